/*
 * Draws a square grid of dots that the user joins by touch into a pattern, and reports the pattern
 * to registered listeners as it starts, grows and ends. Each measure rebuilds gridMap and
 * dotRadius from the view size, and both drawing and hit testing read them. Touch events add the
 * index of each newly reached dot to the live path, and each dot may appear only once. Saved paths
 * given to setPaths are drawn beneath the live path, with their icons on their end dots, until a
 * pattern ends. Record mode keeps the live path after it ends and stops icons being placed;
 * read-only mode ignores touch.
 */
package com.rensavio.patternlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rensavio.patternlauncher.Infra.MeasureUtility;
import com.rensavio.patternlauncher.Infra.Path;
import com.rensavio.patternlauncher.Infra.PatternChangedEvent;
import com.rensavio.patternlauncher.Infra.PatternChangedEventListener;
import com.rensavio.patternlauncher.Infra.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

public class PatternView extends View {
    //consts and data member
	private final String logSource = "PatternView";
    int width;
    int height;
    /**
     * Dots per row and per column; it is read only when onMeasure rebuilds the grid.
     */
    int gridSize = 3;
    /**
     * Keyed by dot index, 1 to gridSize squared, row by row.
     */
    HashMap<Short, Dot> gridMap = new HashMap<Short,Dot>();
    Paint paint = new Paint();
    /**
     * The pattern being drawn by touch; after it ends it is replaced by a new Path, unless in
     * record mode.
     */
    Path path = new Path();
    float dotRadius;
    private ArrayList<PatternChangedEventListener> eventListeners = new ArrayList<PatternChangedEventListener>();
    /**
     * Saved paths drawn under the live path; set to null when a pattern ends.
     */
    ArrayList<Path> pathsToDraw;
    boolean recordMode;
    boolean readOnly;
    boolean smallSizeDots;

    //Event associated/related methods
    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PatternView(Context context) {
        super(context);
    }
    
    public void addPatternChangedEventListener(PatternChangedEventListener patternChangedEventListener) {
        if(!this.eventListeners.contains(patternChangedEventListener)){
            this.eventListeners.add(patternChangedEventListener);
        }
    }

    //methods
    public void clearPath(){
        path = new Path();
        invalidate();
    }
    
    public void setSmallSizeDots(boolean smallSizeDots){
        this.smallSizeDots = smallSizeDots;
    }
    
    /**
     * Every dot is first reset to a plain black circle with no icon, so icons from an earlier call
     * never stay behind.
     */
    public void setPaths(ArrayList<Path> paths){
        //pathToDraw
        pathsToDraw = paths;
        Paint temp = new Paint();
        temp.setColor(Color.BLACK);
        //remove all previous icons
        for(Entry<Short, Dot> entry :  gridMap.entrySet()){
            entry.getValue().setDrawable(null, 0);
            entry.getValue().setPaint(temp);            
        }        
        
        // In record mode, or with no paths, the dots stay plain, though any given paths are still
        // stored and drawn as lines.
        if(recordMode || paths==null) return;
        //setting icons in grid
        for(Path currentPath : paths){
            // Only the end dot of each path gets its icon; a last vertex with no matching dot is
            // skipped, and a path without icon (its app is not installed) leaves the dot without one.
            Dot lastDot = gridMap.get(currentPath.lastVertex);
             if(lastDot!=null){
                 // The icon is copied through its constant state, so the bounds set for this dot
                 // go on a new drawable rather than on the path's own icon.
                 lastDot.setDrawable(currentPath.appIcon == null ? null : currentPath.appIcon.getConstantState().newDrawable(), dotRadius);
                 lastDot.setPaint(currentPath.color);
             }
        }       
    }

    public void setRecordMode(boolean recordMode){
        this.recordMode = recordMode;
    }
    
    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }
    
    /**
     * Runs after each ended event, so the next frame shows only plain black dots and the cleared
     * or kept live path, with no saved paths.
     */
    private void clearAllIconsFromGrid(){
        for(Entry<Short, Dot> entry :  gridMap.entrySet()){
            entry.getValue().setDrawable(null, 0); 
            Paint temp = new Paint();
            temp.setColor(Color.BLACK);
            entry.getValue().setPaint(temp);
        }
        pathsToDraw = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        //calculate new dimentions
        width = MeasureUtility.getMeasurement(widthMeasureSpec,  widthMeasureSpec);
        height = MeasureUtility.getMeasurement(heightMeasureSpec,  heightMeasureSpec);
        
        //fill grid with values
        fillGridWithValues();
        
        //calculate dot radius
        this.dotRadius = calculateDotRadius();

        //set new dimensions
        setMeasuredDimension(width, height);
    }
    
    //calculate dot radius
    private float calculateDotRadius(){        
        // Uses the larger side: a 480x720 view gives 720/24 = 30, or 22.5 with small dots, so
        // smallSizeDots must be set before measuring.
        int param = width>height?width:height;
        return smallSizeDots?param/32f:param/24f;
    }
        
    private void fillGridWithValues(){
        //fill grid with values
        float xDistance, orgXDistance, currentXdistance, yDistance, currentYdistance;
        short currentIndex;

        // Integer division: width 490 with gridSize 3 gives 490/4 = 122, so the dots sit at x =
        // 122, 244 and 366.
        xDistance = width/(gridSize+1);
        orgXDistance=currentXdistance=xDistance;

        yDistance = height/(gridSize+1); 
        currentYdistance=yDistance;

        // Indices start at 1 and run row by row, so a 3x3 grid has 1, 2, 3 on the top row. Dots of
        // a larger grid measured before are dropped.
        gridMap.clear();
        currentIndex=1;
        for(int i = 0 ; i < gridSize; i++){
            for(int j = 0 ; j < gridSize; j++){
                Dot dot = new Dot();
                dot.x=currentXdistance;
                dot.y=currentYdistance;
                dot.index=currentIndex;
                Paint temp = new Paint();
                temp.setColor(Color.BLACK);
                dot.setPaint(temp);
                gridMap.put(currentIndex, dot);
                currentIndex++;
                currentXdistance+=xDistance;
            }
            currentYdistance+=yDistance;
            // Each row starts again at the first column's x.
            currentXdistance = orgXDistance;
        }      
        printGrid();
    }
    
    private void printGrid(){
        for(Entry<Short, Dot> entry :  gridMap.entrySet()){
        }        
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(pathsToDraw!=null){
            for(Path currentPath : pathsToDraw){
                drawLines(canvas, currentPath, currentPath.color);
            }
        }
        // The shared paint also gets its stroke width set in drawLine.
        paint.setColor(Color.CYAN);
        //draw path
        drawLines(canvas, path, paint);

        //draw grid
        paint.setColor(Color.BLACK);
        for(Entry<Short, Dot> entry :  gridMap.entrySet()){
            canvas.drawCircle(entry.getValue().x, entry.getValue().y, dotRadius, entry.getValue().getPaint());            
        }
        
        paint.setColor(Color.CYAN);
        //mark used dots
        for(Vertex v : path.vertices){
            Dot dotFound = gridMap.get(v.name);
            setColor(dotFound, paint, canvas);
        }
        
        //writeIcons that appear in grid
        for(Entry<Short, Dot> entry :  gridMap.entrySet()){
            if(entry.getValue().getDrawable()!=null){
                entry.getValue().getDrawable().draw(canvas);
            }
        }        
    }

    /**
     * Draws one segment between each pair of neighbouring vertices, so n vertices give n-1 lines
     * and a single vertex gives none; a path with no paint is drawn in black.
     */
    private void drawLines(Canvas canvas, Path currentPathToDraw, Paint paint) {
        if(paint==null){
            paint = new Paint();
            paint.setColor(Color.BLACK);
        }
        for(int i=0 ; i<currentPathToDraw.vertices.size(); i++){            
            Vertex v1= currentPathToDraw.vertices.get(i);
            if(i+1>=currentPathToDraw.vertices.size()) break;
            Vertex v2= currentPathToDraw.vertices.get(i+1);
            drawLine(canvas, v1,v2, paint);
        }
    }
    
    //drawing line
    private void drawLine(Canvas canvas, Vertex vertex1, Vertex vertex2, Paint paint){
        Dot dot1 = gridMap.get(vertex1.name);
        Dot dot2 = gridMap.get(vertex2.name);
        // Stroke is half the dot radius, e.g. 15 px for radius 30; a pair is skipped when either
        // vertex names no dot in the grid.
        paint.setStrokeWidth(this.dotRadius/2);
        if(dot1!=null &&dot2!=null){
            canvas.drawLine(dot1.x, dot1.y, dot2.x, dot2.y, paint);
        }
    }
    
    //set Dot color
    private void setColor(Dot dot, Paint paint, Canvas canvas){
        canvas.drawCircle(dot.x, dot.y, this.dotRadius, paint);
    } 
    
    /**
     * Always returns true, so the view keeps the whole gesture; in read-only mode touches are
     * consumed with no change.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(readOnly) 
            return true;
        
        //getting action
        switch(event.getAction() & MotionEvent.ACTION_MASK)
        {
            // DOWN and MOVE follow the same rules: the first dot hit starts the path and fires
            // started, and each later dot that is new and not already used is appended and fires
            // changed.
            case MotionEvent.ACTION_DOWN:
                if(path.vertices.size()>0){
                    //setting vertex index - finger is in x,Y from index square
                    short index = getIndexForCoordinate(event.getX(), event.getY());
                    // Nothing happens while the finger stays on the last added dot.
                    if(path.vertices.get(path.vertices.size()-1).name!=index){
                        if(index!=0 && !vertexExists(index)){
                            Vertex vertex = new Vertex(index);
                            path.vertices.add(vertex);
                            path.fillOtherFields();
                            fireNewPatternChangedEvent();
                        }                        
                    }
                    
                }else{
                    short index = getIndexForCoordinate(event.getX(), event.getY());
                    if(!vertexExists(index) && index!=0){
                        Vertex vertex = new Vertex(index);
                        path.vertices.add(vertex);                        
                        path.fillOtherFields();
                        fireNewPatternStartedEvent();
                    }                    
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(path.vertices.size()>0){
                    //setting vertex index - finger is in x,Y from index square
                    short index = getIndexForCoordinate(event.getX(), event.getY());
                    if(path.vertices.get(path.vertices.size()-1).name!=index){
                        if(index!=0 && !vertexExists(index)){
                            Vertex vertex = new Vertex(index);
                            path.vertices.add(vertex);
                            path.fillOtherFields();
                            fireNewPatternChangedEvent();
                        }                        
                    }
                    
                }else{
                    short index = getIndexForCoordinate(event.getX(), event.getY());
                    if(index!=0 && !vertexExists(index)){
                        Vertex vertex = new Vertex(index);
                        path.vertices.add(vertex);                        
                        path.fillOtherFields();
                        fireNewPatternStartedEvent();
                    }                    
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Whenever the path is not empty the pattern ends here; a new unused dot under the
                // finger is appended first, while an empty path ends nothing.
                if(path.vertices.size()>0){
                    //setting vertex index - finger is in x,Y from index square
                    short index = getIndexForCoordinate(event.getX(), event.getY());
                    if(path.vertices.get(path.vertices.size()-1).name!=index){
                        // Index 0 means the finger is outside every dot's hit zone.
                        if(index==0){// mouse up out of grid or in "hole"
                            if(path.vertices.size()>=1){
                                fireNewPatternEndedEvent();
                                //clear all icons from grid
                                clearAllIconsFromGrid();
                            }
                            break;
                        }if(vertexExists(index)){
                            if(path.vertices.size()>=1){
                                fireNewPatternEndedEvent();
                                //clear all icons from grid
                                clearAllIconsFromGrid();
                            }
                            break;
                        }else{
                            Vertex vertex = new Vertex(index);
                            path.vertices.add(vertex);
                            path.fillOtherFields();
                            if(path.vertices.size()>=1){
                                fireNewPatternEndedEvent();
                                //clear all icons from grid
                                clearAllIconsFromGrid();
                            }
                        }
                        
                    }else{
                        if(path.vertices.size()>=1){
                            fireNewPatternEndedEvent();
                            //clear all icons from grid
                            clearAllIconsFromGrid();
                        }
                    }                    
                }
                break;
        }
        return true;
    }

    /**
     * A linear scan of the live path, which is what stops any dot from being used twice.
     */
    private boolean vertexExists(short index) {
        for(Vertex vertex :path.vertices){
            if(vertex.name==index){
                return true;
            }
        }
        return false;
    }

    //RaiseEvent
    private void fireNewPatternChangedEvent() {
        ArrayList<PatternChangedEventListener> tempListenerList = lockAndCloneListenersList() ;
        // Listeners get the live path object itself, and invalidate then redraws it.
        PatternChangedEvent patternChangedEvent = new PatternChangedEvent(this, path);
        for(PatternChangedEventListener listener : tempListenerList){
            listener.onPatternChanged(patternChangedEvent);
        }
        invalidate();
    }
    
    private void fireNewPatternEndedEvent() {
        ArrayList<PatternChangedEventListener> tempListenerList = lockAndCloneListenersList() ;
        PatternChangedEvent patternChangedEvent = new PatternChangedEvent(this, path);
        for(PatternChangedEventListener listener : tempListenerList){
            listener.onPatternEnded(patternChangedEvent);
        }
        // The path is replaced only after the listeners run, so they see the finished pattern; in
        // record mode it stays, and later touches extend it.
        if(!recordMode)
            this.path = new Path();
        invalidate();
    }
    
    private void fireNewPatternStartedEvent() {
        ArrayList<PatternChangedEventListener> tempListenerList = lockAndCloneListenersList() ;
        PatternChangedEvent patternChangedEvent = new PatternChangedEvent(this, path);
        for(PatternChangedEventListener listener : tempListenerList){
            listener.onPatternStarted(patternChangedEvent);
        }
        invalidate();
    }
        
    /**
     * Listeners are run over a copy, so a listener added during dispatch doesn't change the list
     * being looped; an empty list is returned as it is.
     */
    private ArrayList<PatternChangedEventListener> lockAndCloneListenersList() {
        ArrayList<PatternChangedEventListener> tempListenerList ;
        //lock and clone the listeners collection 
        synchronized(this){
            if(this.eventListeners.size()==0)
                tempListenerList = this.eventListeners;
            else
                tempListenerList = (ArrayList<PatternChangedEventListener>)this.eventListeners.clone();
        }
        return tempListenerList;
    }
    
    //get Index for Coordinate
    private short getIndexForCoordinate(float x, float y){
        // Returns the first dot whose centre lies within two radii of the point, or 0 if none;
        // with radius 30, a touch 50 px from a centre hits it. Where zones overlap, the HashMap
        // order decides.
        short index=0;
        for(Entry<Short, Dot> entry :  gridMap.entrySet()){
            double distance = Math.sqrt((x-entry.getValue().x)*(x-entry.getValue().x)+(y-entry.getValue().y)*(y-entry.getValue().y));
            if(distance<=dotRadius+dotRadius){
                index = entry.getKey();
                return index;
            }
        }
        return index;
    }

	/**
	 * The new size is used only at the next onMeasure, which rebuilds gridMap.
	 */
	public void setGridSize(int gridSize) {
		this.gridSize = gridSize;
	}

}
