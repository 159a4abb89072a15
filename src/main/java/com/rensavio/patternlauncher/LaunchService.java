/*
 * Keeps Pattern Launcher reachable through an ongoing, minimum-priority notification whose tap
 * opens LaunchActivity. Each start command rebuilds the notification and promotes the service to
 * the foreground with it, and START_STICKY asks the system to restart the service if it is killed.
 * Binding is not supported: onBind throws.
 */
package com.rensavio.patternlauncher;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

/**
 * Runs in the foreground with an ongoing notification that allows the user to open the LaunchActivity
 * 
 */

public class LaunchService extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Intent notficationIntent = new Intent(this, LaunchActivity.class);
		// NEW_TASK is required to start an activity from outside an activity context. SINGLE_TOP
		// reuses an instance that is already on top instead of stacking another one.
		notficationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// A random request code makes each start produce a distinct PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes the extras of any PendingIntent that matches.
		PendingIntent notificationPendingIntent = PendingIntent.getActivity(getApplicationContext(),
				new Random().nextInt(), notficationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(getApplicationContext())
				.setContentIntent(notificationPendingIntent)
				.setPriority(NotificationCompat.PRIORITY_MIN)
				.setContentTitle("Pattern Launcher")
				.setContentText("Click to View Pattern Launcher")
				.setTicker("Click to View Pattern Launcher")
				.setSmallIcon(R.drawable.patternlauncherlogo)
				.setOngoing(true)
				.build();

		// The fixed id 500 means repeated start commands replace the same notification rather than
		// adding new ones.
		startForeground(500, notification);

		return START_STICKY;
	}
}
