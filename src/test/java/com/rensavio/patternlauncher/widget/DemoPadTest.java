/*
 * Checks the demo pad that MainActivity shows as its content: a touch on dot 1 brings up the demo
 * patterns, and changing the grid size rebuilds the dot map.
 */
package com.rensavio.patternlauncher.widget;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rensavio.patternlauncher.AppTest;
import com.rensavio.patternlauncher.MainActivity;
import com.rensavio.patternlauncher.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class DemoPadTest extends AppTest
{
	@Test
	public void touchingDotOneShowsTheDemoPatternsEndDotsInTheirColours()
	{
		Phone.install(Phone.WHATSAPP, "WhatsApp", Color.rgb(20, 160, 100), null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		PatternView patternView = (PatternView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

		Phone.touch(patternView, MotionEvent.ACTION_DOWN, 1);
		// Three demo patterns start at dot 1, and their end dots 6, 7 and 9 take yellow, green and
		// red; with the one app installed here, 7 carries an icon and 6 has none.
		assertEquals(3, patternView.pathsToDraw.size());
		assertEquals(Color.YELLOW, patternView.gridMap.get((short) 6).getPaint().getColor());
		assertEquals(Color.GREEN, patternView.gridMap.get((short) 7).getPaint().getColor());
		assertEquals(Color.RED, patternView.gridMap.get((short) 9).getPaint().getColor());
		assertNull(patternView.gridMap.get((short) 6).getDrawable());
		assertNotNull(patternView.gridMap.get((short) 7).getDrawable());

		patternView.setGridSize(2);
		patternView.requestLayout();
		// A measure at the current size follows the resize; a grid size of 2 gives 2×2 = 4 dots.
		patternView.measure(View.MeasureSpec.makeMeasureSpec(patternView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(patternView.getHeight(), View.MeasureSpec.EXACTLY));
		assertEquals(4, patternView.gridMap.size());
	}
}
