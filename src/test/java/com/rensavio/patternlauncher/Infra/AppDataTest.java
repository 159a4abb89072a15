/*
 * Checks that AppData keeps a pattern across a simulated restart, and that adding a path gives it
 * a colour.
 */
package com.rensavio.patternlauncher.Infra;

import android.graphics.Color;

import com.rensavio.patternlauncher.AppTest;
import com.rensavio.patternlauncher.Phone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AppDataTest extends AppTest
{
	@Test
	public void savedPatternsComeBackAfterARestart()
	{
		Phone.installFewApps();
		// Nothing has been saved on this fresh phone yet, so the first-run set-up is still due.
		assertTrue(appData().isAutoConfigNeeded());
		Path browsing = new Path();
		browsing.verticesShort.add((short) 1);
		browsing.verticesShort.add((short) 4);
		browsing.verticesString = "14";
		browsing.appName = "Browser";
		browsing.appQualifiedName = Phone.BROWSER;
		appData().addPath(browsing);
		appData().saveData();
		int iconColour = browsing.color.getColor();
		assertNotEquals(Color.BLACK, iconColour);

		// Restart: the data is now in storage, so set-up is no longer due, and loadData must
		// rebuild what only verticesShort carried: first and last vertex and the vertex list.
		freshProcess();
		assertFalse(appData().isAutoConfigNeeded());
		appData().loadData();
		assertEquals(1, appData().getPaths().size());
		Path loaded = appData().getPath("14");
		assertEquals("Browser", loaded.appName);
		assertEquals(Phone.BROWSER, loaded.appQualifiedName);
		assertEquals(1, loaded.firstVertex);
		assertEquals(4, loaded.lastVertex);
		assertEquals(2, loaded.vertices.size());
		assertEquals(iconColour, loaded.color.getColor());
	}

	@Test
	public void aDrawnPatternIsAddedWithItsDotsOnceAndAVisibleColour()
	{
		Phone.install("org.example.grey", "Grey", Color.GRAY, null);
		Path drawn = PatternEngineTest.path("org.example.grey", 7, 8, 9);
		appData().addPath(drawn);
		assertEquals("789", PatternEngineTest.names(appData().getPaths()).iterator().next());
		assertEquals(3, drawn.vertices.size());
		assertEquals(9, drawn.vertices.get(2).name);
		// For this grey icon the colour is expected to be black.
		assertEquals(Color.BLACK, drawn.color.getColor());
	}
}
