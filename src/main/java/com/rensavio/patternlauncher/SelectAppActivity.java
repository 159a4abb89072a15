/*
 * Lets the user pick an installed, launchable app for a pattern path and stores the pairing.
 * onCreate reads the path JSON and the edit flag from the intent, shows a progress dialog and
 * starts ListLoader. ListLoader builds and sorts the app list off the main thread, then binds it
 * and dismisses the dialog through registerCallBack. Pressing the button takes the adapter's
 * selected app and asks for confirmation when that package already has a path.
 * setPathInfoAndFinish then saves the pairing through AppData.
 */
package com.rensavio.patternlauncher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.rensavio.patternlauncher.Infra.AppData;
import com.rensavio.patternlauncher.Infra.Callback;
import com.rensavio.patternlauncher.Infra.JsonUtils;
import com.rensavio.patternlauncher.Infra.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectAppActivity extends ActionBarActivity {

    private final String logSource = "SelectAppActivity";
    private ListView listView;
    private ArrayList<Application> applicationArrayList;
    AppicationListAdapter appicationListAdapter;
    Callback registerCallBack;
    SelectAppActivity selectAppActivity;
    AppData appData;
    Path path;
    Context context;
    boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app);
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            String pathString = (String) extras.get("path");
            // Only exposed fields arrive, so vertices and the endpoints stay empty until addPath
            // rebuilds them. Without extras, path stays null and editMode stays false.
            path = JsonUtils.getInstance().fromJson(pathString, Path.class);
             editMode = extras.getBoolean("editMode");
        }
        appData = AppData.getInstance(getApplicationContext());
        selectAppActivity = this;
        // The application context is kept for building the later intent.
        context = getApplicationContext();
        listView = (ListView)findViewById(R.id.listView);
        listView.setClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Forwards a tap anywhere on the row to that row's radio button, so selection is
            // handled in one place.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RadioButton itemRadioButton = (RadioButton) view.findViewById(R.id.radioButton);
                itemRadioButton.callOnClick();
            }
        });
        // ListLoader reads the packages in the background while the progress dialog shows.
        final ProgressDialog dialog = ProgressDialog.show(this, "Loading Apps", "Please wait...", true);
        // registerCallBack is assigned after execute. This works because onPostExecute runs on the
        // main thread and cannot start until onCreate returns.
        new ListLoader(this).execute();

        registerCallBack = new Callback() {
            @Override
            public void doneProcessing(Object result) {
                dialog.dismiss();
            }
        };
        Button button = (Button)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedPosition is kept by the adapter. A package already linked to any path
                // brings up the confirm dialog, and only Yes proceeds.
                Application application = appicationListAdapter.getItem(appicationListAdapter.selectedPosition);
                boolean result = appData.appExists(application);
                if(result){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(selectAppActivity).setTitle("App Added Previously").setMessage("Do you still want to add it again?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // continue with the save operation
                                    setPathInfoAndFinish();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing just close the dialog
                                }
                            });
                    Dialog dialogOpened = alertDialog.create();
                    dialogOpened.show();
                }
                else{
                    setPathInfoAndFinish();
                }
            }
        });
    }

    /**
     * Edit mode builds a fresh Path with the old key and vertex numbers but the new app. It
     * removes the old entry and adds the new one so that addPath recomputes icon and colour,
     * saves, and reopens EditPatternActivity on that key. Otherwise the incoming path gets the app
     * and is added and saved.
     */
    private void setPathInfoAndFinish() {
        if(editMode){
            Application application = appicationListAdapter.getItem(appicationListAdapter.selectedPosition);
            Path editedPath = new Path();
            editedPath.appName = application.appName;
            editedPath.appQualifiedName = application.appQualifiedName;
            editedPath.verticesString = path.verticesString;
            // Shares the list object with path rather than copying it.
            editedPath.verticesShort = path.verticesShort;
            appData.removePath(path.verticesString);
            appData.addPath(editedPath);
            appData.saveData();
            //refresh with edit
            Intent intent = new Intent(context, EditPatternActivity.class);
            intent.putExtra("pathId",editedPath.verticesString);
            startActivity(intent);
            finish();
        }
        else{
            Application application = appicationListAdapter.getItem(appicationListAdapter.selectedPosition);
            path.appName =application.appName;
            path.appQualifiedName = application.appQualifiedName;
            appData.addPath(path);
            appData.saveData();
            finish();
        }
    }

    /**
     * Runs on the background thread. It skips this app's own package and any package without a
     * launch intent, then loads the label and icon for the rest.
     */
    private ArrayList<Application> loadPackages(){
        final ArrayList<Application>applicationsList = new ArrayList<>();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for(int i=0;i < packs.size();i++) {
            PackageInfo p = packs.get(i);
            if(p.packageName.equals("com.rensavio.patternlauncher"))
                continue;
            if(getPackageManager().getLaunchIntentForPackage(p.packageName)!= null){
                Application application = new Application();
                application.appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
                application.appQualifiedName = p.packageName;
                application.appIcon = p.applicationInfo.loadIcon(getPackageManager());
                applicationsList.add(application);
            }
        }
        return applicationsList;
    }

    /**
     * Loads and sorts the list by app name in the background, binds the adapter on the main thread
     * and then signals registerCallBack so the progress dialog closes.
     */
    class ListLoader extends AsyncTask<Void, Void, Void>
    {
        SelectAppActivity activity;
        public ListLoader(SelectAppActivity activity) {
            this.activity = activity;
        }

        protected Void doInBackground(Void... params)
        {
            // Assigns the activity's fields from the background thread; onPostExecute then binds
            // the adapter.
            applicationArrayList = loadPackages();
            Collections.sort(applicationArrayList, Application.applicationComparator);
            appicationListAdapter = new AppicationListAdapter(activity, applicationArrayList);
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, the only thread where the ListView may be given its
            // adapter.
            listView.setAdapter(appicationListAdapter);
            activity.registerCallBack.doneProcessing(null);
        }
    }

}
