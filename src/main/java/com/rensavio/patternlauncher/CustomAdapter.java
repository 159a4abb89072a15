/*
 * Backs the pattern list in AddRemovePatternActivity, building one row per Path and tracking which
 * rows are selected. getView inflates a row or reuses one, then fills in the app name, package
 * name and icon, and paints the row gray if its Path is in selectedPaths. toggleSelection adds or
 * removes a Path and calls notifyDataSetChanged, so the visible rows repaint with their new
 * backgrounds. The list passed to the constructor is kept by reference, so removeItem changes the
 * caller's list and does not itself refresh the view.
 */
package com.rensavio.patternlauncher;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.patternlauncher.Infra.Path;

import java.util.ArrayList;

/**
 * This is a CustomAdapter used in the AddRemovePatternActivity to customize the contents in the ListView. The Adapter also keeps
 * track of the selected items.
 * 
 */

public class CustomAdapter extends BaseAdapter
{

	private final String logSource = "CustomAdapter";
	private AddRemovePatternActivity activity;
	private ArrayList<Path> data;
	private LayoutInflater inflater;
	private Path path;
	public ArrayList<Path> selectedPaths;
	int pos;
	View rowView;

	public CustomAdapter(AddRemovePatternActivity activity, ArrayList<Path> data)
	{
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedPaths = new ArrayList<Path>();
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The vertex string is parsed as a long, so it must contain only digits; any other text
		// makes Long.parseLong throw NumberFormatException.
		return Long.parseLong(data.get(position).verticesString);
	}

	public void removeItem(Path item)
	{
		data.remove(item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// pos and path are fields that each call overwrites, so they only ever hold the row drawn
		// most recently.
		rowView = convertView;
		pos = position;
		path = data.get(position);

		if (convertView == null)
		{
			rowView = inflater.inflate(R.layout.pattern_list_row, null);
		}
		TextView appName = (TextView) rowView.findViewById(R.id.title);
		TextView appSubtitle = (TextView) rowView.findViewById(R.id.subTitle);
		ImageView appIcon = (ImageView) rowView.findViewById(R.id.appIcon);
		appName.setText(path.appName);
		// Stores the pattern's vertex string on the title view under the R.id.patternView key.
		appName.setTag(R.id.patternView, path.verticesString);
		appSubtitle.setText(path.appQualifiedName);
		// The icon is looked up again every time a row is drawn; if the lookup fails, for example
		// because the package is gone, the Path keeps whatever icon it had and only a debug line
		// is logged.
		try
		{
			path.appIcon = activity.getPackageManager().getApplicationIcon(
					path.appQualifiedName);
		} catch (Exception e)
		{
			Log.d(logSource, "Exception in getting package Icon");
		}

		appIcon.setImageDrawable(path.appIcon);

		// Both branches set a background, because a recycled row would otherwise keep the color of
		// the item it showed before.
		if (selectedPaths.contains(getItem(position)))
		{
			rowView.setBackgroundColor(Color.GRAY);
		}
		else
		{
			rowView.setBackgroundColor(activity.getResources().getColor(
					R.color.background_material_light));
		}

		return rowView;
	}

	/**
	 * Toggles membership and repaints the list.
	 */
	public void toggleSelection(Path item)
	{
		if (!selectedPaths.contains(item))
		{
			selectedPaths.add(item);
		}
		else
		{
			int index = selectedPaths.indexOf(item);
			selectedPaths.remove(index);
		}
		this.notifyDataSetChanged();
	}

}
