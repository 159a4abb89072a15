/*
 * Base for the Robolectric tests here: a hook that swaps in a new AppData before each test, plus
 * shortcuts to the default settings, to the record of started services and to the saved pattern
 * data.
 */
package com.rensavio.patternlauncher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rensavio.patternlauncher.Infra.AppData;
import com.rensavio.patternlauncher.Infra.JsonUtils;
import com.rensavio.patternlauncher.Infra.Path;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Each test runs in a fresh app process: AppData's process-wide singleton starts empty. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	@Before
	public void freshProcess()
	{
		// Only the singleton is replaced, so stored preferences survive; calling this in the
		// middle of a test therefore acts as an app restart that has to reload from storage.
		ReflectionHelpers.setStaticField(AppData.class, "appData", ReflectionHelpers.callConstructor(AppData.class));
	}

	protected static AppData appData()
	{
		return AppData.getInstance(Phone.context());
	}

	static SharedPreferences settings()
	{
		return PreferenceManager.getDefaultSharedPreferences(Phone.context());
	}

	static Intent nextStartedService()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/** The app that the saved data binds to this pattern, as a restart would read it. */
	protected static String appFor(String pattern)
	{
		// Reads the JSON under RegisteredApps directly instead of asking AppData, so only what has
		// reached storage counts.
		String saved = Phone.context().getSharedPreferences("PreferencesFile", 0).getString("RegisteredApps", "");
		for (Path path : JsonUtils.getInstance().fromJson(saved, Path[].class))
			if (path.verticesString.equals(pattern))
				return path.appQualifiedName;
		return null;
	}
}
