/*
 * Binds a list of Application entries to rows showing a label, an icon and a radio button. A
 * single selectedPosition shared by all rows makes the radio buttons act as one group across
 * recycled views.
 */
package com.rensavio.patternlauncher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class AppicationListAdapter extends BaseAdapter
{

    View vi;
    /**
     * The first application is preselected whenever the list is not empty.
     */
    int selectedPosition = 0;
    private ArrayList<Application> data;
    /**
     * vi and currentApplication only hold the row most recently bound by getView.
     */
    private Application currentApplication;
    private LayoutInflater inflater;
    private SelectAppActivity activity;

    public AppicationListAdapter(SelectAppActivity selectAppActivity, ArrayList<Application> applications)
    {
        activity = selectAppActivity;
        data = applications;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Application getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        vi = convertView;
        currentApplication = data.get(position);
        if (convertView == null)
            vi = inflater.inflate(R.layout.appselect_list_row, null);
        TextView appName = (TextView) vi.findViewById(R.id.title); // title
        ImageView appIcon = (ImageView) vi.findViewById(R.id.appIcon); // app icon
        RadioButton radioButton = (RadioButton) vi.findViewById(R.id.radioButton);


        // The checked state is set explicitly on every bind, because a recycled row would
        // otherwise keep the check mark of the row it last showed.
        if (position == selectedPosition)
            radioButton.setChecked(true);
        else
            radioButton.setChecked(false);

        // The tag records the position this view is currently bound to, so the listener reads the
        // current position rather than a captured one. For example, tapping row 3 sets
        // selectedPosition to 3. The following notifyDataSetChanged rebinds the visible rows,
        // which unchecks row 0.
        radioButton.setTag(position);
        radioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                selectedPosition = (Integer) v.getTag();
                //For updating the listview data
                notifyDataSetChanged();
            }
        });

        appName.setText(currentApplication.appName);
        appIcon.setImageDrawable(currentApplication.appIcon);
        return vi;
    }


}
