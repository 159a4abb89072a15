/*
 * Builds default launch patterns off the UI thread. doInBackground collects the packages that
 * handle web, SMS and phone view intents, plus four fixed messenger packages. It then assigns each
 * category's first packages to fixed two-vertex paths, filling in each path's package name and
 * label. A progress dialog is shown from onPreExecute until onPostExecute, which passes the
 * resulting category-to-paths map to the activity's registerCallback.
 */
package com.rensavio.patternlauncher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.rensavio.patternlauncher.Infra.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AutoConfigTask extends AsyncTask<Void, Void, HashMap<String, ArrayList<Path>>>
{
    private final String logSource = "AutoConfigTask";
    ProgressDialog autoConfigProgressDialog;
    /**
     * Maps each category to its fixed paths, in slot order. The Path objects stored here are the
     * ones later filled in and returned.
     */
    HashMap<String, ArrayList<Path>> staticPaths;
    HashMap<String, ArrayList<String>> categorizedApps;
    /**
     * The result map. A category is added only if at least one of its apps received a path.
     */
    HashMap<String, ArrayList<Path>> categorizedAppsPaths;
    private LaunchActivity activity;

    public AutoConfigTask(LaunchActivity activity)
    {
        this.categorizedApps = new HashMap<>();
        this.categorizedAppsPaths = new HashMap<>();
        this.staticPaths = new HashMap<>();

        this.activity = activity;

    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        autoConfigProgressDialog = ProgressDialog.show(activity, "PatternLauncher", "Configuring App.. Please Wait..", true);
    }

    @Override
    protected HashMap<String, ArrayList<Path>> doInBackground(Void... params)
    {
        Log.d(logSource, "Performing action");

        categorizedApps.put("Browsing", getInstalledApps("Browsing"));
        categorizedApps.put("Messaging", getInstalledApps("Messaging"));
        categorizedApps.put("Calling", getInstalledApps("Calling"));
        categorizedApps.put("OtherMessengers", getOtherMessengers());

        createStaticPaths();
        createPaths(categorizedApps);

        return categorizedAppsPaths;
    }

    private void createStaticPaths()
    {
        // Each pass rebuilds all four entries with fresh Path objects and overwrites the previous
        // ones, so the outcome matches a single pass.
        for (int i = 0; i < 4; i++)
        {
            createStaticPathsForBrowsing();
            createStaticPathsForMessaging();
            createStaticPathsForCalling();
            createStaticPathsForOtherMessengers();

        }
    }

    /**
     * Browsing paths all start at vertex 1 and end at 2, 4 and 5. verticesShort and verticesString
     * are set together so they describe the same two vertices.
     */
    private void createStaticPathsForBrowsing()
    {
        ArrayList<Path> staticPathForBrowsing = new ArrayList<>();
        for (int i = 0; i < 3; i++)
        {
            Path path = new Path();

            path.firstVertex = 1;
            path.verticesShort.add((short) (1));

            if (i == 0)
            {
                path.lastVertex = 2;
                path.verticesShort.add((short) 2);
                path.verticesString = "12";
            }
            else if (i == 1)
            {
                path.lastVertex = 4;
                path.verticesShort.add((short) 4);
                path.verticesString = "14";
            }
            else
            {
                path.lastVertex = 5;
                path.verticesShort.add((short) 5);
                path.verticesString = "15";
            }

            staticPathForBrowsing.add(path);
        }

        staticPaths.put("Browsing", staticPathForBrowsing);

    }

    /**
     * Messaging paths start at vertex 2 and end at 4, 5 and 6.
     */
    private void createStaticPathsForMessaging()
    {
        ArrayList<Path> staticPathForMessaging = new ArrayList<>();
        for (int i = 0; i < 3; i++)
        {
            Path path = new Path();

            path.firstVertex = 2;
            path.verticesShort.add((short) 2);


            if (i == 0)
            {
                path.lastVertex = 4;
                path.verticesShort.add((short) 4);
                path.verticesString = "24";
            }
            else if (i == 1)
            {
                path.lastVertex = 5;
                path.verticesShort.add((short) 5);
                path.verticesString = "25";
            }
            else
            {
                path.lastVertex = 6;
                path.verticesShort.add((short) 6);
                path.verticesString = "26";
            }

            staticPathForMessaging.add(path);
        }
        staticPaths.put("Messaging", staticPathForMessaging);
    }

    /**
     * Calling paths start at vertex 3 and end at 2, 5 and 6.
     */
    private void createStaticPathsForCalling()
    {
        ArrayList<Path> staticPathForCalling = new ArrayList<>();
        for (int i = 0; i < 3; i++)
        {
            Path path = new Path();

            path.firstVertex = 3;
            path.verticesShort.add((short) 3);


            if (i == 0)
            {
                path.lastVertex = 2;
                path.verticesShort.add((short) 2);
                path.verticesString = "32";
            }
            else if (i == 1)
            {
                path.lastVertex = 5;
                path.verticesShort.add((short) 5);
                path.verticesString = "35";
            }
            else
            {
                path.lastVertex = 6;
                path.verticesShort.add((short) 6);
                path.verticesString = "36";
            }

            staticPathForCalling.add(path);
        }
        staticPaths.put("Calling", staticPathForCalling);

    }

    /**
     * The four messenger paths start at vertex 5 and end at the corners 1, 3, 7 and 9, which
     * matches the four packages that getOtherMessengers can return.
     */
    private void createStaticPathsForOtherMessengers()
    {
        ArrayList<Path> staticPathForOtherMessengers = new ArrayList<>();
        for (int i = 0; i < 4; i++)
        {
            Path path = new Path();

            path.firstVertex = 5;
            path.verticesShort.add((short) 5);


            if (i == 0)
            {
                path.lastVertex = 1;
                path.verticesShort.add((short) 1);
                path.verticesString = "51";
            }
            else if (i == 1)
            {
                path.lastVertex = 3;
                path.verticesShort.add((short) 3);
                path.verticesString = "53";
            }
            else if (i == 2)
            {
                path.lastVertex = 7;
                path.verticesShort.add((short) 7);
                path.verticesString = "57";
            }
            else
            {
                path.lastVertex = 9;
                path.verticesShort.add((short) 9);
                path.verticesString = "59";
            }


            staticPathForOtherMessengers.add(path);
        }
        staticPaths.put("OtherMessengers", staticPathForOtherMessengers);

    }

    /**
     * Each iteration picks the first category still present, in the fixed order Browsing,
     * Messaging, Calling, OtherMessengers. It fills that category's slots and then removes it, so
     * one iteration per starting key covers every category once. For example, with five browsers
     * installed, the first three get "12", "14" and "15", and the other two get nothing.
     */
    private void createPaths(HashMap<String, ArrayList<String>> categorizedApps)
    {
        int categories = categorizedApps.size();
        ArrayList<Path> paths = new ArrayList<>();
        String category = "";
        int appCount = 3;

        for (int i = 0; i < categories; i++)
        {
            if (categorizedApps.containsKey("Browsing"))
            {
                category = "Browsing";
            }
            else if (categorizedApps.containsKey("Messaging"))
            {
                category = "Messaging";
            }
            else if (categorizedApps.containsKey("Calling"))
            {
                category = "Calling";
            }
            else if (categorizedApps.containsKey("OtherMessengers"))
            {
                category = "OtherMessengers";
                // appCount only changes for OtherMessengers, which is handled last, so the three
                // earlier categories all use 3.
                appCount = 4;
            }

            if (category != "")
            {
                // A fresh list per category means a category with no packages leaves this list
                // empty, and it is then skipped at the size check below.
                paths = new ArrayList<>();
                ArrayList<String> packages = categorizedApps.get(category);
                // The index is bounded both by the installed packages and by appCount, which
                // equals the number of fixed paths for the category, so it never runs past the
                // static list.
                for (int j = 0; j < packages.size() && j <= appCount - 1; j++)
                {
                    Path p = staticPaths.get(category).get(j);
                    p.appQualifiedName = packages.get(j);
                    try
                    {
                        // If the label lookup fails, appName stays unset but the path is still
                        // added with its package name.
                        p.appName = activity.getPackageManager().getPackageInfo(p.appQualifiedName, 0).applicationInfo.loadLabel(activity.getPackageManager()).toString();
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    paths.add(p);
                }

            }
            if (paths.size() > 0)
            {
                categorizedAppsPaths.put(category, paths);
            }
            // Removing the handled key is what lets the next iteration move on to the next
            // category.
            categorizedApps.remove(category);
        }
    }

    /**
     * Packages are checked in a fixed order, and that order decides which installed messenger
     * receives 51, 53, 57 or 59.
     */
    private ArrayList<String> getOtherMessengers()
    {

        ArrayList<String>appList = new ArrayList<>();
        ArrayList<String>appsToCheck = new ArrayList<>();
        //First check if Whatsapp is installed
        appsToCheck.add("com.whatsapp");
        //Then Hike
        appsToCheck.add("com.bsb.hike");
        //then Line
        appsToCheck.add("jp.naver.line.android");
        //Then WeChat
        appsToCheck.add("com.tencent.mm");

        for(String app: appsToCheck)
        {
            if(checkAppExists(app))
            {
                appList.add(app);

            }

        }
        return appList;
    }

    private boolean checkAppExists(String app)
    {
        boolean exists = false;
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching the next line means the package exists.
        try
        {
            activity.getPackageManager().getPackageInfo(app, 0);
            exists = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.d(logSource,  app + " not installed");
        }
        return exists;
    }

    private ArrayList<String> getInstalledApps(String category)
    {
        // An ACTION_VIEW intent with a sample URI for the category's scheme makes
        // queryIntentActivities return the apps that handle that scheme. Any other category leaves
        // the data unset.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        switch (category)
        {
            case "Browsing":
            {
                intent.setData(Uri.parse("http://www.someWebStuff.com"));
                break;
            }
            case "Messaging":
            {
                intent.setData(Uri.parse("smsto:someone"));
                break;
            }
            case "Calling":
            {
                intent.setData(Uri.parse("tel:1234567891"));
                break;
            }
        }
        return getApps(intent);

    }

    private ArrayList<String> getApps(Intent intent)
    {
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> info = packageManager.queryIntentActivities(intent, 0);
        ArrayList<String> appList = new ArrayList<>();
        for (ResolveInfo resolveInfo : info)
        {
            // One package can register several matching activities. Each package is listed once,
            // in the order of its first match.
            if(!appList.contains(resolveInfo.activityInfo.packageName))
                appList.add(resolveInfo.activityInfo.packageName);
        }
        if (!info.isEmpty())
            Log.d(logSource, info.get(0).activityInfo.packageName);
        return appList;
    }

    @Override
    protected void onPostExecute(HashMap<String, ArrayList<Path>> apps)
    {
        super.onPostExecute(apps);

        // The dialog is dismissed before the callback, on the UI thread where onPostExecute runs.
        autoConfigProgressDialog.dismiss();

        activity.registerCallback.doneProcessing(apps);
    }
}
