package com.rensavio.patternlauncher;

import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.rensavio.patternlauncher.Infra.AppData;
import com.rensavio.patternlauncher.Infra.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The start: a phone with a browser, an SMS app, a dialer and WhatsApp opens Pattern Launcher
 * from its launcher, under Robolectric, for the first time. Once the first-run set-up is done it
 * prints the saved patterns with their apps and the tutorial's first title.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		LaunchActivity activity = firstRun();

		ArrayList<Path> paths = AppData.getInstance(activity.getApplicationContext()).getPaths();
		Collections.sort(paths, Path.pathComparator);
		System.out.println("Saved patterns:");
		for (Path path : paths)
			System.out.println("  " + path.verticesString + "  " + path.appName + " (" + path.appQualifiedName + ")");
		ShowcaseView tutorial = findShowcase(activity.getWindow().getDecorView());
		System.out.println("Tutorial: " + title(tutorial));
	}

	/** The launch pad on a phone with a few apps, once its first-run set-up has saved the presets. */
	static LaunchActivity firstRun() throws Exception
	{
		Phone.installFewApps();
		LaunchActivity activity = (LaunchActivity) Phone.tapLauncherIcon();
		final AppData appData = AppData.getInstance(activity.getApplicationContext());
		Phone.waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !appData.isAutoConfigNeeded();
			}
		});
		return activity;
	}

	/** The title that a tutorial step shows; the library keeps it in its text drawer only. */
	static String title(ShowcaseView step)
	{
		return ReflectionHelpers.getField(ReflectionHelpers.getField(step, "textDrawer"), "mTitle").toString();
	}

	/** The topmost tutorial step on the screen. */
	static ShowcaseView findShowcase(View view)
	{
		if (view instanceof ShowcaseView)
			return (ShowcaseView) view;
		if (view instanceof ViewGroup)
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--)
			{
				ShowcaseView found = findShowcase(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
