/*
 * Records a new unlock-style pattern and checks it against the paths already stored in AppData.
 * While the user draws, PatternView events pass the partial path to PatternEngine in
 * HelpMeRegisterApp mode, and any candidate paths it returns are drawn as hints. When the drawing
 * ends, a path of two or more vertices that is not already registered is kept in newPath and
 * enables the next button. In edit mode that button swaps the old path for the new one and opens
 * EditPatternActivity. Otherwise it sends the path as JSON to SelectAppActivity so an app can be
 * chosen.
 */
package com.rensavio.patternlauncher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rensavio.patternlauncher.Infra.AppData;
import com.rensavio.patternlauncher.Infra.JsonUtils;
import com.rensavio.patternlauncher.Infra.Path;
import com.rensavio.patternlauncher.Infra.PatternChangedEvent;
import com.rensavio.patternlauncher.Infra.PatternChangedEventListener;
import com.rensavio.patternlauncher.Infra.PatternEngine;
import com.rensavio.patternlauncher.widget.PatternView;

import java.util.ArrayList;

public class AddPatternActivity extends AppCompatActivity
{

    private Button nextButton;
    private Button resetButton;
    private PatternView patternView;
    private Context context;
    private Vibrator vibrator;
    private ArrayList<Path> paths;
    private AppData appData;
    private PatternEngine patternEngine;
    private Path newPath;
    /**
     * Set from the intent extras. appName, appQualifiedName and pathNameToDelete are read only
     * when this is true.
     */
    private boolean editMode;
    private String pathNameToDelete;
    private String appName;
    private String appQualifiedName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_add_pattern);

        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            // In edit mode the caller must supply all three char-sequence extras, because each one
            // is converted with toString straight away.
            editMode = extras.getBoolean("editMode");
            if (editMode)
            {
                appName = extras.getCharSequence("appName").toString();
                appQualifiedName = extras.getCharSequence("appQualifiedName").toString();
                pathNameToDelete = extras.getCharSequence("pathNameToDelete").toString();
            }
        }

        appData = AppData.getInstance(getApplicationContext());
        paths = appData.getPaths();

        patternView = (PatternView) findViewById(R.id.patternView);
        patternView.setRecordMode(true);
        patternView.setSmallSizeDots(true);

        patternEngine = new PatternEngine();
        // The engine gets the list loaded from AppData, so the duplicate check and the hints are
        // based on what is stored at the time this screen is created.
        patternEngine.setRegisteredPath(paths);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        patternView.addPatternChangedEventListener(new PatternChangedEventListener()
        {
            @Override
            public void onPatternStarted(PatternChangedEvent patternChangedEvent)
            {
                vibrator.vibrate(15L);

                // A null result leaves whatever hints the view already shows.
                ArrayList<Path> pathsToShow = patternEngine.getAllPossiblePaths(patternChangedEvent.getPath(), PatternEngine.OperationMode.HelpMeRegisterApp);
                if (pathsToShow != null)
                {
                    patternView.setPaths(pathsToShow);
                }

            }

            @Override
            public void onPatternEnded(PatternChangedEvent patternChangedEvent)
            {
                vibrator.vibrate(15L);
                // A tap on one dot, or no dot at all, is not treated as a pattern. The drawing is
                // cleared and newPath is left untouched.
                if (patternChangedEvent.getPath().vertices.size() <= 1)
                {
                    patternView.clearPath();
                    return;
                }
                // A duplicate only shows a toast. newPath and the next button stay as they were,
                // so an earlier accepted pattern can still be submitted.
                if (!patternEngine.isPathAlreadyRegistered(patternChangedEvent.getPath()))
                {
                    Toast.makeText(getApplicationContext(), "Pattern Registered!", Toast.LENGTH_LONG).show();
                    // nextButton is assigned later in onCreate. This is fine because the listener
                    // only runs on user touch, after onCreate has finished.
                    nextButton.setEnabled(true);
                    newPath = patternChangedEvent.getPath();

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Pattern Exists, Cannot Register!", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onPatternChanged(PatternChangedEvent patternChangedEvent)
            {
                vibrator.vibrate(15L);
                ArrayList<Path> pathsToShow = patternEngine.getAllPossiblePaths(patternChangedEvent.getPath(), PatternEngine.OperationMode.HelpMeRegisterApp);
                if (pathsToShow != null)
                {
                    patternView.setPaths(pathsToShow);
                }
            }
        });

        context = getApplicationContext();
        nextButton = (Button) findViewById(R.id.nextButton);
        if (editMode)
        {
            nextButton.setText("Finish");
        }
        nextButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Both branches rely on newPath having been set by an earlier successful
                // onPatternEnded.
                if (editMode)
                {
                    newPath.appName = appName;
                    newPath.appQualifiedName = appQualifiedName;

                    // The old entry is removed by its key before the replacement is added and
                    // saved. This way the store ends up with one entry carrying the same app,
                    // filed under the new vertices.
                    appData.removePath(pathNameToDelete);
                    appData.addPath(newPath);
                    appData.saveData();
                    Intent intent = new Intent(context, EditPatternActivity.class);
                    // The edit screen finds the path by its verticesString, which is also the key
                    // that removePath uses.
                    intent.putExtra("pathId", newPath.verticesString);

                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(context, SelectAppActivity.class);
                    // The vertices are converted to short form before serialising, so the JSON
                    // handed to SelectAppActivity carries that representation.
                    newPath.convertVertextoShort();
                    String path = JsonUtils.getInstance().toJson(newPath);
                    intent.putExtra("path", path);
                    startActivity(intent);
                    finish();
                }
            }

        });

        resetButton = (Button) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                patternView.clearPath();
                // Reset only clears the drawing and disables next. The stale newPath is kept but
                // cannot be submitted until a new pattern is accepted.
                nextButton.setEnabled(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_pattern, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
}
