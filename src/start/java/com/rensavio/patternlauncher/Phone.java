package com.rensavio.patternlauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;

import com.rensavio.patternlauncher.widget.PatternView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part of a run under Robolectric (the host): the apps installed beside Pattern
 * Launcher, the launcher that starts it, a finger on the screen and time passing.
 */
public final class Phone
{
	public static final String BROWSER = "org.example.browser";
	public static final String SMS = "org.example.sms";
	public static final String DIALER = "org.example.dialer";
	public static final String WHATSAPP = "com.whatsapp";

	private Phone()
	{
	}

	public static Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** A browser, an SMS app, a dialer and WhatsApp, each launchable with a bitmap icon. */
	public static void installFewApps()
	{
		install(BROWSER, "Browser", Color.rgb(30, 90, 230), "http");
		install(SMS, "Messages", Color.rgb(40, 200, 60), "smsto");
		install(DIALER, "Phone", Color.rgb(230, 50, 40), "tel");
		install(WHATSAPP, "WhatsApp", Color.rgb(20, 160, 100), null);
	}

	/**
	 * Installs a launchable app whose icon is a bitmap of one colour; with a scheme, its main
	 * activity also views URIs of that scheme.
	 */
	public static void install(String packageName, String label, int iconColor, String viewScheme)
	{
		ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		packageInfo.applicationInfo.nonLocalizedLabel = label;
		packageManager.installPackage(packageInfo);

		ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
		packageManager.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(main, launcher);
		if (viewScheme != null)
		{
			IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
			view.addCategory(Intent.CATEGORY_DEFAULT);
			view.addDataScheme(viewScheme);
			packageManager.addIntentFilterForActivity(main, view);
		}

		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(iconColor);
		packageManager.setApplicationIcon(packageName, new BitmapDrawable(context().getResources(), icon));
	}

	/** Starts the activity that the manifest names for the launcher's MAIN/LAUNCHER intent. */
	public static Activity tapLauncherIcon() throws ClassNotFoundException
	{
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, launch).setup().get();
	}

	/** Runs the main thread's queue until the condition holds, giving background work time. */
	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 1000; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Draws the dots in order with one finger: down on the first, moves over the rest, up on the last. */
	public static void draw(PatternView view, int... dots)
	{
		for (int i = 0; i < dots.length; i++)
			touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, dots[i]);
		touch(view, MotionEvent.ACTION_UP, dots[dots.length - 1]);
	}

	/** One touch event over a dot of the 3x3 grid, which sits a quarter of the view apart. */
	public static void touch(PatternView view, int action, int dot)
	{
		float x = ((dot - 1) % 3 + 1) * (view.getWidth() / 4);
		float y = ((dot - 1) / 3 + 1) * (view.getHeight() / 4);
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
