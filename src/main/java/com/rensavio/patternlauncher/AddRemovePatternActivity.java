/*
 * Shows the stored pattern paths from AppData, sorted with Path.pathComparator, in a list backed
 * by CustomAdapter. The floating button opens AddPatternActivity, and tapping a row opens
 * EditPatternActivity for that row's path id. A long press enters multi-select action mode, where
 * checked rows are collected in adapter.selectedPaths and the delete action removes them from both
 * AppData and the adapter. onResume rebuilds the adapter only when AppData reports reloaded data,
 * so changes made on other screens show up on return.
 */
package com.rensavio.patternlauncher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.rensavio.patternlauncher.Infra.AppData;
import com.rensavio.patternlauncher.Infra.Path;

import java.util.ArrayList;
import java.util.Collections;

public class AddRemovePatternActivity extends AppCompatActivity
{
    final String logSource = "AddRemovePatternActivity";
    CustomAdapter adapter;
    FloatingActionButton floatingActionButton;
    ListView registeredAppsList;
    public ArrayList<Path> paths;
    Context context;
    AppData appData;

    @Override
    protected void onResume()
    {
        super.onResume();

        // The list and adapter are rebuilt, and re-sorted, only when reloadData returns true.
        // Otherwise the existing adapter stays in place.
        if (appData.reloadData())
        {
            paths = appData.getPaths();
            Collections.sort(paths, Path.pathComparator);
            adapter = new CustomAdapter(this, paths);
            registeredAppsList.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remove_pattern);
        context = getApplicationContext();

        appData = AppData.getInstance(getApplicationContext());

        paths = appData.getPaths();

        registeredAppsList = (ListView) findViewById(R.id.mainList);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, AddPatternActivity.class);
                startActivity(intent);


            }
        });
        registeredAppsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        registeredAppsList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
        {
            @Override
            public void onItemCheckedStateChanged(android.view.ActionMode mode, int position,
                                                  long id, boolean checked)
            {
                // The selection is flipped on every checked-state change, ignoring the checked
                // flag. It therefore stays correct only while each row's check state and its
                // membership in selectedPaths change together.
                adapter.toggleSelection((Path) adapter.getItem(position));
            }

            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu)
            {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_edit_pattern, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu)
            {
                // Returning false tells the framework the action menu was not changed.
                return false;
            }

            @Override
            public boolean
            onActionItemClicked(android.view.ActionMode mode, MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.action_delete:
                    {

                        // Each selected path is removed from storage by its verticesString, then
                        // from the adapter, and the data is saved after every single removal.
                        for (Path selectedPath : adapter.selectedPaths)
                        {
                            appData.removePath(selectedPath.verticesString);
                            adapter.removeItem(selectedPath);
                            appData.saveData();
                            adapter.notifyDataSetChanged();
                        }
                        // The selection is reset here and again in onDestroyActionMode, so the
                        // next action mode starts empty whether or not delete was used.
                        adapter.selectedPaths = new ArrayList<>();
                        mode.finish();
                        return true;
                    }
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode)
            {
                adapter.selectedPaths = new ArrayList<>();
                adapter.notifyDataSetChanged();
            }
        });


        registeredAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
            {
                TextView patternTextView = (TextView) view.findViewById(R.id.title);

                // The path id is read from a tag stored on the row's title view under the key
                // R.id.patternView. CustomAdapter must set that tag for the tap to open the right
                // path.
                String pathId = (String) patternTextView.getTag(R.id.patternView);

                Intent intent = new Intent(context, EditPatternActivity.class);
                intent.putExtra("pathId", pathId);
                startActivity(intent);
            }
        });

        // The list is sorted before the first adapter is built. onResume may later replace this
        // adapter if AppData reports a reload.
        Collections.sort(paths, Path.pathComparator);
        adapter = new CustomAdapter(this, paths);
        registeredAppsList.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_remove_pattern, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
