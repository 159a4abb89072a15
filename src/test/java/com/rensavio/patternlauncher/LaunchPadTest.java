/*
 * Drives LaunchActivity on a phone prepared by Start.firstRun. It covers drawing on the pad, the
 * buttons, icons that are missing or not bitmaps, strokes made during first-run set-up and the
 * tutorial. It also checks the ongoing notification, the start on boot and the crash reporter.
 */
package com.rensavio.patternlauncher;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.rensavio.patternlauncher.widget.PatternView;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchPadTest extends AppTest
{
	@Test
	public void drawingARegisteredPatternOpensItsAppAndAnythingElseNothing() throws Exception
	{
		LaunchActivity activity = Start.firstRun();
		activity.findViewById(R.id.settingsButton).performClick();
		// A short click opens the pattern list; a long click goes straight to recording a new
		// pattern.
		assertEquals(AddRemovePatternActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.settingsButton).performLongClick();
		assertEquals(AddPatternActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		PatternView patternView = (PatternView) activity.findViewById(R.id.patternView);
		// 1-3 is none of the presets (12, 24, 32, 51), so lifting the finger starts nothing and
		// the pad stays open.
		Phone.draw(patternView, 1, 3);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		Phone.touch(patternView, MotionEvent.ACTION_DOWN, 1);
		Phone.touch(patternView, MotionEvent.ACTION_MOVE, 2);
		TextView editText = (TextView) activity.findViewById(R.id.editText);
		// With the finger still down on 1-2, the preview already names the Browser, with a space
		// before the label, and puts its icon on the left.
		assertEquals(" Browser", editText.getText().toString());
		assertNotNull(editText.getCompoundDrawables()[0]);
		Phone.touch(patternView, MotionEvent.ACTION_UP, 2);
		// Lifting on 2 completes 12, which opens the browser and closes the pad.
		assertEquals(Phone.BROWSER, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(activity.isFinishing());

		LaunchActivity again = (LaunchActivity) Phone.tapLauncherIcon();
		again.findViewById(R.id.cancelButton).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void appsWhoseIconIsNoBitmapOrGoneStillLoadShowAndOpen() throws Exception
	{
		Start.firstRun();
		ShadowPackageManager packageManager = shadowOf(Phone.context().getPackageManager());
		Drawable bitmapIcon = Phone.context().getPackageManager().getApplicationIcon(Phone.BROWSER);
		// The browser now has a layered icon that is not a bitmap, and the SMS app is uninstalled
		// with no icon left; their saved patterns stay.
		packageManager.setApplicationIcon(Phone.BROWSER, new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), bitmapIcon));
		packageManager.removePackage(Phone.SMS);
		packageManager.setApplicationIcon(Phone.SMS, null);
		// Restart, so the pad reloads the saved patterns and looks the icons up again.
		freshProcess();
		LaunchActivity activity = (LaunchActivity) Phone.tapLauncherIcon();
		PatternView patternView = (PatternView) activity.findViewById(R.id.patternView);
		Phone.touch(patternView, MotionEvent.ACTION_DOWN, 1);
		Phone.touch(patternView, MotionEvent.ACTION_MOVE, 2);
		assertNotNull(((TextView) activity.findViewById(R.id.editText)).getCompoundDrawables()[0]);
		Phone.touch(patternView, MotionEvent.ACTION_UP, 2);
		assertEquals(Phone.BROWSER, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		TextView browser = (TextView) ScreensTest.open(EditPatternActivity.class, new Intent().putExtra("pathId", "12")).findViewById(R.id.appName);
		assertNotNull(browser.getCompoundDrawables()[0]);
		TextView sms = (TextView) ScreensTest.open(EditPatternActivity.class, new Intent().putExtra("pathId", "24")).findViewById(R.id.appName);
		assertEquals(" Messages", sms.getText().toString());
		// An app that is gone keeps its saved label but shows no icon.
		assertNull(sms.getCompoundDrawables()[0]);
	}

	@Test
	public void aStrokeDrawnWhileTheFirstRunSetUpRunsOpensNothing() throws Exception
	{
		PausedExecutorService setUp = new PausedExecutorService();
		// AsyncTask work now queues on this executor and waits for runAll, so the first-run set-up
		// cannot finish before the stroke below.
		ShadowPausedAsyncTask.overrideExecutor(setUp);
		Phone.installFewApps();
		LaunchActivity activity = (LaunchActivity) Phone.tapLauncherIcon();
		PatternView patternView = (PatternView) activity.findViewById(R.id.patternView);
		Phone.draw(patternView, 1, 2);
		// With no patterns saved yet, 1-2 opens nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		setUp.runAll();
		// runAll does the background part; idling the main looper then runs what it posts back
		// before the same stroke is tried again.
		shadowOf(Looper.getMainLooper()).idle();
		Phone.draw(patternView, 1, 2);
		assertEquals(Phone.BROWSER, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void firstRunBindsPresetPatternsAndShowsTheTutorial() throws Exception
	{
		LaunchActivity activity = Start.firstRun();
		assertEquals(Phone.BROWSER, appFor("12"));
		assertEquals(Phone.SMS, appFor("24"));
		assertEquals(Phone.DIALER, appFor("32"));
		assertEquals(Phone.WHATSAPP, appFor("51"));

		ShowcaseView step = Start.findShowcase(activity.getWindow().getDecorView());
		assertEquals("We have configured some apps for you on these dots.", Start.title(step));
		step.hide();
		Start.findShowcase(activity.getWindow().getDecorView()).hide();
		step = Start.findShowcase(activity.getWindow().getDecorView());
		// Let a second of main-thread time pass so that the step found after the two hides can
		// place its spotlight.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View settings = activity.findViewById(R.id.settingsButton);
		int[] at = new int[2];
		int[] showcaseAt = new int[2];
		settings.getLocationInWindow(at);
		step.getLocationInWindow(showcaseAt);
		// The spotlight centre is the settings button's centre relative to the showcase view, with
		// integer halves: a 96×96 button at (900, 40) over a showcase at (0, 0) gives (948, 88).
		assertEquals(at[0] + settings.getWidth() / 2 - showcaseAt[0], step.getShowcaseX());
		assertEquals(at[1] + settings.getHeight() / 2 - showcaseAt[1], step.getShowcaseY());
	}

	@Test
	public void launchPadStartsTheOngoingNotificationThatReopensIt() throws Exception
	{
		Phone.tapLauncherIcon();
		Intent started = nextStartedService();
		assertEquals(LaunchService.class.getName(), started.getComponent().getClassName());

		// Runs the service with the same intent, flags 0 and start id 1, as the system would after
		// that start request.
		LaunchService service = Robolectric.buildService(LaunchService.class, started).create().startCommand(0, 1).get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("Pattern Launcher", shadowOf(notification).getContentTitle());
		// Tapping the notification brings back the launch pad.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(LaunchActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void bootStartsTheServiceOnlyWhenThePreferenceIsOn() throws Exception
	{
		// With no preference written yet, the boot broadcast starts the service; receivers run on
		// the main looper, hence the idle.
		Phone.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LaunchService.class.getName(), nextStartedService().getComponent().getClassName());

		// commit writes at once, so the next broadcast sees the switch turned off.
		settings().edit().putBoolean("enable_disable_notification", false).commit();
		Phone.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStartedService());
	}

	@Test
	public void crashReporterIsInstalledAtStart()
	{
		assertTrue(ACRA.isInitialised());
		// The reporter is already the thread's default handler for uncaught exceptions before any
		// test code runs.
		assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());
	}
}
