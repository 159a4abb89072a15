/*
 * Builds a 3 x 3 PatternView in code and registers three hard-coded paths with a PatternEngine.
 * The listener vibrates on every event. On start and change it asks the engine which registered
 * paths fit the stroke drawn so far, and redraws only those. On release it only vibrates, so
 * nothing is launched from this screen. The view is created and wired before setContentView, which
 * comes last.
 */
package com.rensavio.patternlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;

import com.rensavio.patternlauncher.Infra.Path;
import com.rensavio.patternlauncher.Infra.PatternChangedEvent;
import com.rensavio.patternlauncher.Infra.PatternChangedEventListener;
import com.rensavio.patternlauncher.Infra.PatternEngine;
import com.rensavio.patternlauncher.Infra.Vertex;
import com.rensavio.patternlauncher.widget.PatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a PatternView with a few hard-coded patterns
 * 
 */

public class MainActivity extends Activity
{
	private final String logSource = "MainActivity";

	ArrayList<Path> pathstodraw = new ArrayList<>();

	PatternEngine patternEngine;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PatternView patternView = new PatternView(this);
		// With a grid size of 3, the vertex numbers used below range from 1 to 9.
		patternView.setGridSize(3);
		final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		patternEngine = new PatternEngine();

		// First pattern: vertices 1, 2, 5 and 6 in drawing order.
		Vertex v1 = new Vertex((short) 1);
		Vertex v2 = new Vertex((short) 2);
		Vertex v3 = new Vertex((short) 5);
		Vertex v4 = new Vertex((short) 6);

		List<Vertex> listOfVertices = new ArrayList<Vertex>();
		listOfVertices.add(v1);
		listOfVertices.add(v2);
		listOfVertices.add(v3);
		listOfVertices.add(v4);

		Path p = new Path();
		p.vertices = new ArrayList<Vertex>(listOfVertices);
		// firstVertex and lastVertex are set by hand and must match the first and last entries of
		// the vertex list, here 1 and 6.
		p.firstVertex = 1;
		p.lastVertex = 6;
		p.appName = "Chrome";
		p.appQualifiedName = "com.android.chrome";
		p.color = new Paint();
		p.color.setColor(Color.YELLOW);
		// If the app is not installed, the lookup throws, the trace is printed, and the path is
		// registered without an icon.
		try
		{
			p.appIcon = getPackageManager().getApplicationIcon(p.appQualifiedName);
		} catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}

		ArrayList<Path> result = new ArrayList<Path>();
		result.add(p);

		// Second pattern: 1, 2, 4, 7, sharing only its first two vertices with the first one.
		Vertex v11 = new Vertex((short) 1);
		Vertex v21 = new Vertex((short) 2);
		Vertex v31 = new Vertex((short) 4);
		Vertex v41 = new Vertex((short) 7);

		List<Vertex> listOfVertices1 = new ArrayList<Vertex>();
		listOfVertices1.add(v11);
		listOfVertices1.add(v21);
		listOfVertices1.add(v31);
		listOfVertices1.add(v41);

		Path p1 = new Path();
		p1.vertices = new ArrayList<Vertex>(listOfVertices1);
		p1.firstVertex = 1;
		p1.lastVertex = 7;
		p1.appName = "Whatsapp";
		p1.appQualifiedName = "com.whatsapp";
		p1.color = new Paint();
		p1.color.setColor(Color.GREEN);
		try
		{
			p1.appIcon = getPackageManager().getApplicationIcon(p1.appQualifiedName);
		} catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		result.add(p1);

		// Third pattern: 1, 2, 5, 6, 9, which repeats all four vertices of the first pattern and
		// adds 9.
		Vertex v12 = new Vertex((short) 1);
		Vertex v22 = new Vertex((short) 2);
		Vertex v32 = new Vertex((short) 5);
		Vertex v42 = new Vertex((short) 6);
		Vertex v5 = new Vertex((short) 9);

		List<Vertex> listOfVertices2 = new ArrayList<Vertex>();
		listOfVertices2.add(v12);
		listOfVertices2.add(v22);
		listOfVertices2.add(v32);
		listOfVertices2.add(v42);
		listOfVertices2.add(v5);

		Path p2 = new Path();
		p2.vertices = new ArrayList<Vertex>(listOfVertices2);
		p2.firstVertex = 1;
		p2.lastVertex = 9;
		p2.appName = "Axis";
		p2.appQualifiedName = "com.axis.mobile";
		p2.color = new Paint();
		p2.color.setColor(Color.RED);
		try
		{
			p2.appIcon = getPackageManager().getApplicationIcon(p2.appQualifiedName);
		} catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		result.add(p2);

		// The paths are registered before the listener is attached, so the first touch already has
		// candidates to match against.
		patternEngine.setRegisteredPath(result);

		patternView.addPatternChangedEventListener(new PatternChangedEventListener()
		{
			@Override
			public void onPatternStarted(PatternChangedEvent patternChangedEvent)
			{
				vibrator.vibrate(20);
				// This local result shadows the list built above; each event replaces what the
				// view draws with the engine's fresh answer.
				ArrayList<Path> result = patternEngine.getAllPossiblePaths(patternChangedEvent.getPath(),
						PatternEngine.OperationMode.GiveMeRegisteredApps);
				patternView.setPaths(result);

			}

			@Override
			public void onPatternEnded(PatternChangedEvent patternChangedEvent)
			{
				vibrator.vibrate(20);

			}

			@Override
			public void onPatternChanged(PatternChangedEvent patternChangedEvent)
			{
				vibrator.vibrate(20);
				ArrayList<Path> result = patternEngine.getAllPossiblePaths(patternChangedEvent.getPath(),
						PatternEngine.OperationMode.GiveMeRegisteredApps);
				patternView.setPaths(result);
			}
		});

		// The PatternView fills the whole window, with no layout file.
		setContentView(patternView);

	}

}
