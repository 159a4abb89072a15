/*
 * Drives the pattern list, recording, app selection, editing and settings screens through
 * Robolectric. openNext reads the intent a screen has just started and builds that screen from it.
 * loaded waits for the app list to fill in the background. click, clickText and answer idle the
 * main looper after each tap, so posted work has run before the next check.
 */
package com.rensavio.patternlauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavio.patternlauncher.Infra.Path;
import com.rensavio.patternlauncher.widget.PatternView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest
{
	static final String NOTES = "org.example.notes";

	static <T extends Activity> T open(Class<T> activity, Intent intent)
	{
		// setup takes the activity through create, start and resume and onto the screen, so its
		// views and menus exist on return.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	static <T extends Activity> T openNext(Activity from, Class<T> expected)
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails if the screen started something else; reading the intent uses it up, so each
		// started activity is read once.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return open(expected, next);
	}

	static SelectAppActivity loaded(final SelectAppActivity activity) throws Exception
	{
		Phone.waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// Rows appear only after the background load, so a child count above zero means
				// the list is ready to tap.
				return ((ListView) activity.findViewById(R.id.listView)).getChildCount() > 0;
			}
		});
		return activity;
	}

	static void tapRow(ListView list, int position)
	{
		// Uses the row's child view, so the position must be among the rows laid out.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	static void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view showing this text, as a finger on it would. */
	static void clickText(View root, String text)
	{
		View found = find(root, text);
		// The text is the failure message, so a view that is missing or not clickable is named in
		// the report.
		assertTrue(text, found != null && found.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View view, String text)
	{
		// Searches depth-first with children in order; the first view whose whole text equals the
		// string wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static void answer(int button)
	{
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void patternListSortsOpensEditsDeletesAndLeadsOn() throws Exception
	{
		Start.firstRun();
		ActivityController<AddRemovePatternActivity> screen = Robolectric.buildActivity(AddRemovePatternActivity.class).setup();
		AddRemovePatternActivity activity = screen.get();
		ListView list = (ListView) activity.findViewById(R.id.mainList);
		// Rows are in app-name order, so the presets on 12, 24, 32 and 51 appear in this order.
		String[] names = { "Browser", "Messages", "Phone", "WhatsApp" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((Path) list.getItemAtPosition(i)).appName);

		tapRow(list, 2);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditPatternActivity.class.getName(), edit.getComponent().getClassName());
		// Row 2 is Phone, whose pattern is 32.
		assertEquals("32", edit.getStringExtra("pathId"));

		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		list.setItemChecked(3, true);
		// Unchecking row 1 leaves rows 0 and 3, the apps on 12 and 51, to be deleted.
		list.setItemChecked(1, false);
		clickText(activity.getWindow().getDecorView(), "Delete");
		assertEquals(2, list.getCount());
		assertNull(appFor("12"));
		assertNull(appFor("51"));
		assertEquals(Phone.SMS, appFor("24"));

		appData().removePath("24");
		appData().saveData();
		// Pause and resume make the list pick up a removal made behind its back.
		screen.pause().resume();
		assertEquals(1, list.getCount());

		click(activity, R.id.fab);
		assertEquals(AddPatternActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordingANewPatternAndChoosingItsAppSavesTheBinding() throws Exception
	{
		Start.firstRun();
		Phone.install(NOTES, "Notes", 0xFFFFEB3B, null);
		AddPatternActivity record = open(AddPatternActivity.class, null);
		PatternView patternView = (PatternView) record.findViewById(R.id.patternView);
		Button next = (Button) record.findViewById(R.id.nextButton);

		Phone.draw(patternView, 1, 2);
		// 1-2 is the Browser preset, so recording refuses it.
		assertEquals("Pattern Exists, Cannot Register!", ShadowToast.getTextOfLatestToast());
		click(record, R.id.resetButton);
		Phone.draw(patternView, 4);
		// A single dot is no pattern, so Next stays off.
		assertFalse(next.isEnabled());
		Phone.draw(patternView, 7, 8, 9);
		assertEquals("Pattern Registered!", ShadowToast.getTextOfLatestToast());
		assertTrue(next.isEnabled());
		click(record, R.id.nextButton);

		SelectAppActivity select = loaded(openNext(record, SelectAppActivity.class));
		ListView apps = (ListView) select.findViewById(R.id.listView);
		assertEquals(5, apps.getCount());
		tapRow(apps, 2);
		click(select, R.id.button);
		// Row 2 is expected to be Notes; the binding is checked in storage.
		assertEquals(NOTES, appFor("789"));
		assertTrue(select.isFinishing());
	}

	@Test
	public void choosingAnAppBoundBeforeAsksFirst() throws Exception
	{
		Start.firstRun();
		// The path arrives as JSON with only the dots and their string.
		Intent intent = new Intent().putExtra("path", "{\"verticesShort\":[7,8,9],\"verticesString\":\"789\"}");
		PausedExecutorService listLoader = new PausedExecutorService();
		// Holds the app-list load until runAll, so it runs at a chosen point.
		ShadowPausedAsyncTask.overrideExecutor(listLoader);
		SelectAppActivity select = open(SelectAppActivity.class, intent);
		listLoader.runAll();
		loaded(select);
		// Saving without tapping a row picks the Browser, as the positive answer below confirms;
		// it is already bound to 12, so the screen asks first.
		click(select, R.id.button);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("App Added Previously", shadowOf(dialog).getTitle().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(appFor("789"));
		// No keeps nothing and leaves the screen open for another try.
		assertFalse(select.isFinishing());

		click(select, R.id.button);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Phone.BROWSER, appFor("789"));
	}

	@Test
	public void editingRebindsTheAppAndReplacesThePattern() throws Exception
	{
		Start.firstRun();
		Phone.install(NOTES, "Notes", 0xFFFFEB3B, null);
		EditPatternActivity edit = open(EditPatternActivity.class, new Intent().putExtra("pathId", "12"));
		assertEquals(" Browser", ((TextView) edit.findViewById(R.id.appName)).getText().toString());

		click(edit, R.id.editApp);
		SelectAppActivity select = loaded(openNext(edit, SelectAppActivity.class));
		tapRow((ListView) select.findViewById(R.id.listView), 2);
		click(select, R.id.button);
		assertEquals(NOTES, appFor("12"));

		edit = openNext(select, EditPatternActivity.class);
		assertEquals(" Notes", ((TextView) edit.findViewById(R.id.appName)).getText().toString());
		click(edit, R.id.editPattern);
		AddPatternActivity record = openNext(edit, AddPatternActivity.class);
		// Reached from the edit screen, the record screen's Next button reads Finish.
		assertEquals("Finish", ((Button) record.findViewById(R.id.nextButton)).getText().toString());
		Phone.draw((PatternView) record.findViewById(R.id.patternView), 7, 8, 9);
		click(record, R.id.nextButton);
		assertNull(appFor("12"));
		assertEquals(NOTES, appFor("789"));
		// The binding moves from 12 to 789, and the edit screen is reopened on the new pattern.
		assertEquals("789", shadowOf(record).getNextStartedActivity().getStringExtra("pathId"));
	}

	@Test
	public void settingsSwitchStopsAndStartsTheService()
	{
		PreferenceActivity settings = open(SettingsActivity.class, null);
		ListView list = settings.getListView();
		// The first click turns the switch off, so its listener stops the service; the second
		// click turns it on again.
		list.performItemClick(null, 0, 0);
		assertFalse(settings().getBoolean("enable_disable_notification", true));
		assertEquals(LaunchService.class.getName(), shadowOf(settings.getApplication()).getNextStoppedService().getComponent().getClassName());
		list.performItemClick(null, 0, 0);
		assertEquals(LaunchService.class.getName(), nextStartedService().getComponent().getClassName());
	}
}
