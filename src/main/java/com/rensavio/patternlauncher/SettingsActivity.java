/*
 * Preference screen built from one XML resource; its only code is a listener that turns the
 * notification switch into a start or a stop of LaunchService.
 */
package com.rensavio.patternlauncher;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Shows pref_general. Switching the ongoing notification on starts LaunchService, switching it off
 * stops it.
 */
public class SettingsActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_general);

		findPreference("enable_disable_notification").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				Intent svc = new Intent(SettingsActivity.this, LaunchService.class);
				if ((Boolean) newValue)
					startService(svc);
				else
					stopService(svc);
				// Returning true lets the preference store the new value; the service call above
				// has been made either way.
				return true;
			}
		});
	}
}
