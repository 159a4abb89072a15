/*
 * Shows one saved pattern, found through AppData by the "pathId" extra, and offers two ways to
 * change it. The pattern is drawn read-only with small dots, and it is handed to the PatternView
 * only after a layout pass. The app name is shown next to its icon, scaled to a ninth of the
 * shorter screen side. The edit-app button sends the whole path as JSON to SelectAppActivity. The
 * edit-pattern button sends the app names and the old vertex string to AddPatternActivity. Both
 * buttons finish this activity, so Back does not return to the outdated view.
 */
package com.rensavio.patternlauncher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensavio.patternlauncher.Infra.AppData;
import com.rensavio.patternlauncher.Infra.DrawableUtility;
import com.rensavio.patternlauncher.Infra.JsonUtils;
import com.rensavio.patternlauncher.Infra.Path;
import com.rensavio.patternlauncher.widget.PatternView;

import java.util.ArrayList;

/**
 * 
 * Shows a single registered pattern. This activity can be used for modifying the underlying App for the pattern as well as the
 * actual pattern itself.
 * 
 */

public class EditPatternActivity extends AppCompatActivity
{
	private Context context;
	private AppData appData;
	private ImageButton editPattern;
	private ImageButton editApp;
	private ArrayList<Path> pathArrayList;
	private TextView appName;
	private PatternView patternView;
	private Path path;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pattern);

		// The caller must supply extras with "pathId"; if there are no extras, getExtras returns
		// null and this line throws.
		String pathString = this.getIntent().getExtras().getString("pathId");

		appData = AppData.getInstance(getApplicationContext());

		path = appData.getPath(pathString);
		// The single path is wrapped in a list because setPaths takes a list of paths.
		pathArrayList = new ArrayList<Path>();
		pathArrayList.add(path);

		context = getApplicationContext();

		patternView = (PatternView) findViewById(R.id.patternView);
		editApp = (ImageButton) this.findViewById(R.id.editApp);
		editPattern = (ImageButton) this.findViewById(R.id.editPattern);
		appName = (TextView) this.findViewById(R.id.appName);
		patternView.setReadOnly(true);
		patternView.setSmallSizeDots(true);

		ViewTreeObserver viewTreeObserver = patternView.getViewTreeObserver();
		// setPaths runs from the global-layout callback, after the view has been measured. The
		// listener is never removed, so every later layout pass sets the same one-element list
		// again.
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						patternView.setPaths(pathArrayList);
					}
				});

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int xWidth = size.x;
		int yHeight = size.y;
		// Takes the shorter display side, so the icon below is minSize / 9 square; on a 1080 x
		// 1920 screen that is 120 px.
		int minSize = xWidth < yHeight ? xWidth : yHeight;

		// No icon is shown when the app was uninstalled.
		Drawable d = path.appIcon;
		if (d != null)
		{
			Bitmap bitmapOrg = DrawableUtility.getBitmap(d);
			Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrg,
					minSize / 9, minSize / 9, true);

			d = new BitmapDrawable(getResources(), bitmapResized);
		}

		appName.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		appName.setText(" " + path.appName);

		editApp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(context, SelectAppActivity.class);
				// The path is converted and serialised only when the button is pressed. The JSON
				// goes in the "path" extra, with editMode set to true.
				path.convertVertextoShort();
				String pathToEdit = JsonUtils.getInstance().toJson(path);
				i.putExtra("path", pathToEdit);
				i.putExtra("editMode", true);
				startActivity(i);
				finish();
			}
		});

		editPattern.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(context, AddPatternActivity.class);
				i.putExtra("editMode", true);
				i.putExtra("appName", path.appName);
				i.putExtra("appQualifiedName", path.appQualifiedName);
				// Passes the current vertex string as "pathNameToDelete", together with the app's
				// names, so the redrawn pattern is tied to the same app.
				i.putExtra("pathNameToDelete", path.verticesString);
				startActivity(i);
				finish();
			}
		});
	}

}
