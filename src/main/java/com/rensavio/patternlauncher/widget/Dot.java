/*
 * Holds one grid point of the pattern view: its centre, its index, the paint for its circle and an
 * optional icon placed around the centre.
 */
package com.rensavio.patternlauncher.widget;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

class Dot {
	//declare
    public float x;
    public float y;
    public short index;
    private Drawable drawable;
    private Paint paint;
    
	//getters & setters
    public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public Drawable getDrawable() {
		return drawable;
	}
	public void setDrawable(Drawable drawable, float dotRadius) {
		if(drawable!=null){
			// The icon square reaches 1.75 radii from the centre, so radius 8 gives size 14 and
			// bounds x-14 to x+14; set x and y first, because the bounds are fixed here.
			float size = dotRadius + 0.75f*dotRadius;
			drawable.setBounds(Math.round(this.x-size), Math.round(this.y-size), Math.round(this.x+size), Math.round(this.y+size));
			this.drawable = drawable;
		}else{
			this.drawable = null;
		}
	}    
    
    //constructor
    public Dot(float x, float y, short index){
        this.x = x;
        this.y = y;
        this.index = index;
    }
    
    public Dot(){
        
    }

	@Override
	public String toString() {
		return "Dot{" +
				"x=" + x +
				", y=" + y +
				", index=" + index +
				", drawable=" + drawable +
				'}';
	}
}
