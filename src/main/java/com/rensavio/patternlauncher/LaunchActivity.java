/*
 * Shows a square pattern pad that launches apps by the pattern the user draws. On the first run it
 * starts AutoConfigTask. That task's callback saves default paths grouped by category, reloads
 * them into a fresh PatternEngine and then plays a three-step tutorial. While the user draws, each
 * start or change event asks the engine for the registered paths that fit the stroke so far and
 * redraws them. A change also previews the label and icon of the app that the current stroke would
 * open. On release, a stroke that matches an app starts that app and closes this activity.
 * onResume reloads the paths, so patterns edited in the settings screens take effect on return.
 */
package com.rensavio.patternlauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.rensavio.patternlauncher.Infra.AppData;
import com.rensavio.patternlauncher.Infra.Callback;
import com.rensavio.patternlauncher.Infra.DrawableUtility;
import com.rensavio.patternlauncher.Infra.Path;
import com.rensavio.patternlauncher.Infra.PatternChangedEvent;
import com.rensavio.patternlauncher.Infra.PatternChangedEventListener;
import com.rensavio.patternlauncher.Infra.PatternEngine;
import com.rensavio.patternlauncher.widget.PatternView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that shows a PatternView which renders all eligible patterns while the user draws. On releasing from a pattern, (after
 * making sure its valid) this activity launches the app registered for it.
 * 
 */

public class LaunchActivity extends AppCompatActivity
{
	final String logSource = "LaunchActivity";
	private Context context;
	private PatternView patternView;
	private AppData appData;
	/**
	 * Created only on the first run, just before AutoConfigTask is built with this activity; its
	 * argument must be a map from category name to paths.
	 */
	Callback registerCallback;
	// Empty until the paths are loaded, so a stroke drawn while the first-run set-up runs opens nothing.
	private PatternEngine patternEngine = new PatternEngine();
	private Vibrator vibrator;
	private EditText editText;
	private ArrayList<Path> paths;

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs after onCreate and again on every return to this activity, so patterns added or
		// removed in AddRemovePatternActivity or AddPatternActivity are picked up without
		// restarting.
		paths = appData.getPaths();
		patternEngine.setRegisteredPath(paths);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// With readAgain false, the defaults from pref_general are written only if they have never
		// been applied, so the user's choices are not reset.
		PreferenceManager.setDefaultValues(this, R.xml.pref_general, false);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		// The notification service starts only when the preference is on; this activity never
		// stops it.
		if (sp.getBoolean("enable_disable_notification", false))
		{
			Intent svc = new Intent(this, LaunchService.class);
			startService(svc);
		}

		WindowManager.LayoutParams params = getWindow().getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int xWidth = size.x;
		int yHeight = size.y;
		int minSize = xWidth < yHeight ? xWidth : yHeight;
		// The window is a square 90% of the shorter side: on 1080 x 1920 it is 972 x 972 px.
		params.width = (int) (minSize * 0.9);
		params.height = params.width;

		this.getWindow().setAttributes(params);

		setContentView(R.layout.activity_launch);

		context = getApplicationContext();
		appData = AppData.getInstance(context);

		// On the first run the paths are loaded only in the task's callback, so until then the
		// engine created at the field stays empty.
		if (appData.isAutoConfigNeeded())
		{
			Log.d(logSource, "AutoConfigTask will be run");
			registerCallback = new Callback()
			{
				@Override
				public void doneProcessing(Object appsToBeConfiguredOriginal)
				{
					// Unchecked cast: the task must hand back a HashMap<String, List<Path>>, or
					// this throws ClassCastException.
					HashMap<String, List<Path>> appsToBeConfigured = (HashMap<String, List<Path>>) appsToBeConfiguredOriginal;
					// The defaults are saved before initializeAppPaths, whose loadData must read
					// them back, and the tutorial comes last, when the dots already hold apps.
					addAndSavePaths(appsToBeConfigured);
					initializeAppPaths();
					showTutorial();
				}
			};

			AutoConfigTask autoConfigTask = new AutoConfigTask(this);
			autoConfigTask.execute();
		}

		else
		{
			initializeAppPaths();
		}

		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		editText = (EditText) findViewById(R.id.editText);
		// The EditText serves only as a read-only label: it cannot take focus, show a cursor or
		// accept keys.
		editText.setFocusable(false);
		editText.setEnabled(false);
		editText.setCursorVisible(false);
		editText.setKeyListener(null);
		patternView = (PatternView) findViewById(R.id.patternView);
		patternView.setRecordMode(false);

		patternView.addPatternChangedEventListener(new PatternChangedEventListener()
		{
			@Override
			public void onPatternStarted(PatternChangedEvent patternChangedEvent)
			{
				vibrator.vibrate(15);
				// Called on the first touch with the stroke so far, so the candidate paths appear
				// as soon as drawing begins.
				ArrayList<Path> result = patternEngine.getAllPossiblePaths(patternChangedEvent.getPath(),
						PatternEngine.OperationMode.GiveMeRegisteredApps);
				patternView.setPaths(result);
			}

			@Override
			public void onPatternEnded(PatternChangedEvent patternChangedEvent)
			{
				// isValidPath yields the matched package name, or an empty string when nothing
				// matches; on no match the pad stays open for another try.
				String s = patternEngine.isValidPath(patternChangedEvent.getPath());

				if (!s.equalsIgnoreCase(""))
				{
					// The launch intent is fetched before the label work, so a failing label
					// lookup does not stop the launch.
					Intent i = getPackageManager().getLaunchIntentForPackage(s);
					try
					{

						ApplicationInfo appInfo = getPackageManager().getApplicationInfo(s,
								0);

						editText.setText(" " + getPackageManager().getApplicationLabel(appInfo));
						Drawable d = getPackageManager().getApplicationIcon(appInfo);
						Bitmap bitmapOrg = DrawableUtility.getBitmap(d);
						// Icons are scaled to minSize / 15, so on a 1080 px short side they are 72
						// px square.
						Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrg,
								minSize / 15, minSize / 15, true);

						d = new BitmapDrawable(getResources(), bitmapResized);

						editText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

					} catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}

					// no launch intent when the app was uninstalled or has no launcher entry
					if (i != null)
						startActivity(i);
					// finish runs for every match, even when no launch intent exists, so a matched
					// stroke always closes the pad.
					finish();
				}

			}

			@Override
			public void onPatternChanged(PatternChangedEvent patternChangedEvent)
			{
				// The label is cleared first, so a partial stroke that matches no app shows an
				// empty label.
				editText.setText("");
				editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				vibrator.vibrate(15);
				ArrayList<Path> result = patternEngine.getAllPossiblePaths(patternChangedEvent.getPath(),
						PatternEngine.OperationMode.GiveMeRegisteredApps);
				String r = patternEngine.isValidPath(patternChangedEvent.getPath());

				try
				{

					// When r names no installed package, this lookup throws, the exception is
					// caught, and the label stays cleared.
					ApplicationInfo appInfo = getPackageManager().getApplicationInfo(r,
							0);

					editText.setText(" " + getPackageManager().getApplicationLabel(appInfo));
					Drawable d = getPackageManager().getApplicationIcon(appInfo);
					Bitmap bitmapOrg = DrawableUtility.getBitmap(d);
					Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrg,
							minSize / 15, minSize / 15, true);

					d = new BitmapDrawable(getResources(), bitmapResized);

					editText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}

				// The view is redrawn with the candidates after the preview is updated.
				patternView.setPaths(result);
			}
		});

		final Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});

		final ImageButton settings = (ImageButton) findViewById(R.id.settingsButton);

		settings.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(context, AddRemovePatternActivity.class);
				startActivity(i);

			}
		});

		// Returning true consumes the long press, so the plain click that opens
		// AddRemovePatternActivity does not also fire.
		settings.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				vibrator.vibrate(15);
				Intent i = new Intent(context, AddPatternActivity.class);
				startActivity(i);
				return true;
			}
		});

	}

	/**
	 * Chains three showcase overlays: each overlay's onShowcaseViewHide builds the next one, so
	 * they appear in order over showcase_button, showcase_button2 and the settings button. Each
	 * overlay is dismissed by a touch outside, and its built-in button is hidden.
	 */
	private void showTutorial()
	{
		ViewTarget viewTarget = new ViewTarget(R.id.showcase_button, this);
		final LaunchActivity activity = this;

		new ShowcaseView.Builder(this, true)
				.setTarget(viewTarget)
				.setContentTitle("We have configured some apps for you on these dots.")
				.setContentText(
						"Touch this dot to see all your Web Browsers. Release on the icon to open the app.")
				.setStyle(R.style.CustomShowcaseTheme)
				.hideOnTouchOutside()
				.setShowcaseEventListener(new OnShowcaseEventListener()
				{

					@Override
					public void onShowcaseViewDidHide(ShowcaseView showcaseView)
					{
					}

					@Override
					public void onShowcaseViewHide(ShowcaseView showcaseView)
					{
						ViewTarget viewTarget = new ViewTarget(R.id.showcase_button2,
								activity);
						new ShowcaseView.Builder(activity, true)
								.setTarget(viewTarget)
								.setContentTitle("Other dots have apps too.")
								.setContentText(
										"Touch this dot to see all your Calling apps. Release on the icon to open the app.")
								.setStyle(R.style.CustomShowcaseTheme)
								.hideOnTouchOutside()
								.setShowcaseEventListener(new OnShowcaseEventListener()
								{

									@Override
									public void onShowcaseViewDidHide(
											ShowcaseView showcaseView)
									{
									}

									@Override
									public void onShowcaseViewHide(ShowcaseView showcaseView)
									{
										ViewTarget viewTarget = new ViewTarget(
												R.id.settingsButton, activity);
										new ShowcaseView.Builder(activity, true)
												.setTarget(viewTarget)
												.setContentTitle("Settings")
												.setContentText(
														"Touch the settings button to add or remove, or edit the apps")
												.setStyle(R.style.CustomShowcaseTheme)
												.hideOnTouchOutside()
												.build().hideButton();

									}

									@Override
									public void onShowcaseViewShow(ShowcaseView showcaseView)
									{
									}

								}).build().hideButton();

					}

					@Override
					public void onShowcaseViewShow(ShowcaseView showcaseView)
					{
					}

				}).build().hideButton();
	}

	/**
	 * Adds the default paths one category per pass, picking the first key still present in a fixed
	 * order: Browsing, Messaging, Calling, OtherMessengers. The picked key is then removed from
	 * the map. For a map holding Calling and Browsing, size is 2, so the first pass takes Browsing
	 * and the second takes Calling. The map is emptied of these keys, and the data is saved once,
	 * after all passes.
	 */
	private void addAndSavePaths(HashMap<String, List<Path>> appsToBeConfigured)
	{
		int categories = appsToBeConfigured.size();
		String category = "";
		for (int i = 0; i < categories; i++)
		{
			if (appsToBeConfigured.containsKey("Browsing"))
				category = "Browsing";

			else if (appsToBeConfigured.containsKey("Messaging"))
				category = "Messaging";

			else if (appsToBeConfigured.containsKey("Calling"))
				category = "Calling";

			else if (appsToBeConfigured.containsKey("OtherMessengers"))
				category = "OtherMessengers";

			if (category != "")
			{
				ArrayList<Path> paths = new ArrayList<Path>();
				paths.addAll(appsToBeConfigured.get(category));
				for (int j = 0; j < paths.size(); j++)
				{
					appData.addPath(paths.get(j));
				}
			}

			appsToBeConfigured.remove(category);
		}

		appData.saveData();

	}

	/**
	 * Reloads the stored paths and replaces the engine with a new one holding only those paths.
	 */
	private void initializeAppPaths()
	{
		appData.loadData();
		paths = appData.getPaths();
		patternEngine = new PatternEngine();
		patternEngine.setRegisteredPath(paths);
	}

}
