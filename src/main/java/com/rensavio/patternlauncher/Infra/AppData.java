/*
 * Keeps the registered pattern paths in memory, keyed by verticesString, and stores them as one
 * JSON list in private shared preferences under RegisteredApps. getInstance binds the single
 * shared object to a context and must be called before anything that touches preferences or the
 * package manager. loadData and addPath rebuild the fields that are not persisted: vertex objects,
 * first and last vertex, icon and colour. The other methods only edit the in-memory map, and only
 * saveData writes it back.
 */
package com.rensavio.patternlauncher.Infra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.graphics.Palette;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensavio.patternlauncher.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppData {
    private static AppData appData = new AppData();
    private HashMap<String, Path> loadedPaths = new HashMap<>();
    private final String logSource = "AppData";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    private Context context;
    private boolean dataLoaded = false;
    /**
     * Holds the last JSON read by loadData; reloadData compares the stored string against it to
     * decide whether to reload.
     */
    private String registeredApps = "";

    private AppData(){}

    /**
     * Each call replaces the context and preference handles of the one shared instance, so the
     * latest caller's context is the one used afterwards.
     */
    public static AppData getInstance(Context context){
        appData.context = context;
        appData.sharedPreferences = context.getSharedPreferences("PreferencesFile", Context.MODE_PRIVATE);
        appData.sharedPreferencesEditor = context.getSharedPreferences("PreferencesFile", Context.MODE_PRIVATE).edit();
        return appData;
    }

    public void loadData() {
        Gson gson = JsonUtils.getInstance();
        registeredApps = sharedPreferences.getString("RegisteredApps", "");
        Log.d(logSource, "The registered apps JSON is: " + registeredApps);
        // Only @Expose fields are filled from the JSON. An empty stored string yields null, which
        // the next check turns into an empty list.
        List<Path> paths = gson.fromJson(registeredApps, new TypeToken<List<Path>>() {}.getType());
        if (paths == null) {
            paths = new ArrayList<>();
        }
        for (Path p : paths) {
            // convertShortToVertex appends, so the list is reset first. An empty verticesShort
            // makes the get(0) below throw.
            p.vertices = new ArrayList<Vertex>();
            p.convertShortToVertex(); //Important
            p.firstVertex = p.vertices.get(0).name;
            p.lastVertex = p.vertices.get(p.vertices.size() - 1).name;
            try {
                p.appIcon = context.getPackageManager().getApplicationIcon(p.appQualifiedName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (p.appIcon != null) {
                // If no vibrant colour is found, black is used.
                Palette palette = new Palette.Builder(DrawableUtility.getBitmap(p.appIcon)).generate();
                Paint paint = new Paint();
                paint.setColor(palette.getVibrantColor(Color.BLACK));
                p.color = paint;
            } else {
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                p.color = paint;
            }
            // The map is not cleared beforehand, so a later load overwrites entries with matching
            // keys and leaves the others in place.
            loadedPaths.put(p.verticesString, p);
        }
        dataLoaded = true;
    }

    /**
     * After saveData writes new JSON, the stored string differs from registeredApps, which only
     * loadData updates, so the next call reloads and returns true. With nothing stored, both
     * strings are empty and it returns false.
     */
    public boolean reloadData() { //returns true if data was loaded, else false
        boolean result = false;
        String newRegisteredApps = sharedPreferences.getString("RegisteredApps", "");
        if(registeredApps != null && !registeredApps.equalsIgnoreCase(newRegisteredApps)){
            loadData();
            result = true;
        }
        return result;
    }

    public boolean isDataLoaded(){
        return dataLoaded;
    }

    /**
     * The saved list follows HashMap iteration order, not insertion order, and commit writes
     * synchronously.
     */
    public void saveData(){
        ArrayList<Path> pathList = new ArrayList<>();
        for (Map.Entry<String, Path> entry : loadedPaths.entrySet())
        {
            pathList.add(entry.getValue());
        }
        String listToSave = JsonUtils.getInstance().toJson(pathList, new TypeToken<List<Path>>() {}.getType());
        sharedPreferencesEditor.putString("RegisteredApps", listToSave);
        sharedPreferencesEditor.commit();
    }

    public ArrayList<Path> getPaths(){
        ArrayList<Path> list = new ArrayList<>();
        if(loadedPaths.size() > 0){
            for (Map.Entry<String, Path> entry : loadedPaths.entrySet())
            {
                list.add(entry.getValue());
            }
        }
        else
            list = new ArrayList<>();
        return list;
    }

    /**
     * Changes only the name and package of the path stored under the same key. The icon and colour
     * stay as they were, and nothing is saved.
     */
    public boolean updateAppforPath(Path path, Application app) {
        boolean result = false;
        Path pathToUpdate = loadedPaths.get(path.verticesString);
        if(pathToUpdate!= null){
            pathToUpdate.appName = app.appName;
            pathToUpdate.appQualifiedName = app.appQualifiedName;
            result = true;
        }
        return result;
    }

    public boolean removePath(String verticesString){
        Path removedPath = loadedPaths.remove(verticesString);
        return (removedPath !=null)? true : false;
    }

    /**
     * Derives the vertices, endpoints, icon and colour the same way loadData does, so verticesShort
     * must not be empty.
     */
    public void addPath(Path path){
        path.vertices = new ArrayList<Vertex>();
        path.convertShortToVertex();
        path.firstVertex = path.vertices.get(0).name;
        path.lastVertex = path.vertices.get(path.vertices.size() - 1).name;
        try {
            path.appIcon  = context.getPackageManager().getApplicationIcon(path.appQualifiedName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(path.appIcon !=null){
            Palette palette = new Palette.Builder(DrawableUtility.getBitmap(path.appIcon)).generate();
            Paint paint = new Paint();
            paint.setColor(palette.getVibrantColor(Color.BLACK));
            path.color = paint;
        }
        else{
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            path.color = paint;
        }
        // Replaces any path already stored under the same verticesString; the change is persisted
        // only by a later saveData.
        loadedPaths.put(path.verticesString, path);
    }

    public Path getPath(String key) {
        return loadedPaths.get(key);
    }

    /**
     * True when nothing, or an empty string, is stored under the key.
     */
    public boolean isAutoConfigNeeded() {
        String autoConfig = sharedPreferences.getString("RegisteredApps", "");
        return (autoConfig!=null && autoConfig.equals("")) ? true : false;
    }

    /**
     * Compares package names case-insensitively against every loaded path and stops at the first
     * match.
     */
    public boolean appExists(Application application) {
        boolean result = false;
        for( Map.Entry<String, Path> entry: loadedPaths.entrySet()){
            if(application.appQualifiedName.equalsIgnoreCase( entry.getValue().appQualifiedName)){
                result = true;
                break;
            }

        }
        return result;
    }
}
