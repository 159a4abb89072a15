/*
 * Tests PatternEngine as a stroke grows. Each test feeds getAllPossiblePaths the stroke one dot
 * longer at a time, starts again from a single dot for a new stroke, and asks isValidPath about
 * the same dots right after.
 */
package com.rensavio.patternlauncher.Infra;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static com.rensavio.patternlauncher.Infra.PatternEngine.OperationMode.GiveMeRegisteredApps;
import static com.rensavio.patternlauncher.Infra.PatternEngine.OperationMode.HelpMeRegisterApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PatternEngineTest
{
	/** A path as PatternView builds it while the dots are drawn, bound to an app when one is given. */
	static Path path(String app, int... dots)
	{
		Path path = new Path();
		for (int dot : dots)
		{
			path.vertices.add(new Vertex((short) dot));
			path.fillOtherFields();
		}
		path.firstVertex = (short) dots[0];
		path.lastVertex = (short) dots[dots.length - 1];
		path.appQualifiedName = app;
		return path;
	}

	static HashSet<String> names(ArrayList<Path> paths)
	{
		HashSet<String> names = new HashSet<>();
		for (Path path : paths)
			names.add(path.verticesString);
		return names;
	}

	@Test
	public void strokeNarrowsTheRegisteredPathsAndMatchesOnlyACompletedOne()
	{
		PatternEngine engine = new PatternEngine();
		engine.setRegisteredPath(new ArrayList<>(Arrays.asList(path("a", 1, 2), path("b", 1, 4), path("c", 1, 2, 5), path("d", 3, 2))));

		// From dot 1 the candidates are the registered paths that start there: 12, 14 and 125, but
		// not 32.
		assertEquals(new HashSet<>(Arrays.asList("12", "14", "125")), names(engine.getAllPossiblePaths(path(null, 1), GiveMeRegisteredApps)));
		// After 1-2 only paths that extend it remain; 12 itself is a complete match, not a
		// candidate, and isValidPath returns its app a.
		assertEquals(new HashSet<>(Arrays.asList("125")), names(engine.getAllPossiblePaths(path(null, 1, 2), GiveMeRegisteredApps)));
		assertEquals("a", engine.isValidPath(path(null, 1, 2)));
		engine.getAllPossiblePaths(path(null, 1, 2, 5), GiveMeRegisteredApps);
		assertEquals("c", engine.isValidPath(path(null, 1, 2, 5)));

		engine.getAllPossiblePaths(path(null, 1), GiveMeRegisteredApps);
		assertTrue(engine.getAllPossiblePaths(path(null, 1, 5), GiveMeRegisteredApps).isEmpty());
		// No registered path begins 1-5: there are no candidates, and a non-match comes back as an
		// empty string, not null.
		assertEquals("", engine.isValidPath(path(null, 1, 5)));
	}

	@Test
	public void recordingStillOffersAFreeStepThatAnEarlierStrokeRuledOut()
	{
		PatternEngine engine = new PatternEngine();
		engine.setRegisteredPath(new ArrayList<>(Arrays.asList(path("a", 1, 2, 5))));

		engine.getAllPossiblePaths(path(null, 1), HelpMeRegisterApp);
		// In recording mode the registered 125 is left out and a free next step such as 126 is
		// offered.
		ArrayList<String> offered = engine.getPathsMap(engine.getAllPossiblePaths(path(null, 1, 2), HelpMeRegisterApp));
		assertFalse(offered.contains("125"));
		assertTrue(offered.contains("126"));

		engine.getAllPossiblePaths(path(null, 3), HelpMeRegisterApp);
		assertTrue(engine.getPathsMap(engine.getAllPossiblePaths(path(null, 3, 2), HelpMeRegisterApp)).contains("325"));
	}
}
