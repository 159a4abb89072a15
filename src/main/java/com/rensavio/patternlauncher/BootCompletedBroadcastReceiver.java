/*
 * On receiving a broadcast, applies the defaults from pref_general and starts LaunchService only
 * when the "enable_disable_notification" preference is true.
 */
package com.rensavio.patternlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("BootCompleted","Boot completed. Launching service");
        // With readAgain false, the XML defaults are written only if they have not been applied
        // before, so values the user already chose are kept.
        PreferenceManager.setDefaultValues(context, R.xml.pref_general, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as false, so the service is not started.
        if(prefs.getBoolean("enable_disable_notification", false))
            context.startService(new Intent(context, LaunchService.class));

    }


}
