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
}
