/*
 * Holds an installed app's label, icon and package name. The shared comparator orders entries by
 * label without regard to case.
 */
package com.rensavio.patternlauncher;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class Application
{

    public static Comparator<Application> applicationComparator = new Comparator<Application>()
    {
        @Override
        public int compare(Application lhs, Application rhs)
        {
            // Both labels are upper-cased before comparing, so "camera" sorts before "Dialer".
            return lhs.appName.toUpperCase().compareTo(rhs.appName.toUpperCase());
        }

    };
    public Drawable appIcon;
    public String appName;
    public String appQualifiedName;

    @Override
    public String toString()
    {
        return "Application{" +
                "appName='" + appName + '\'' +
                ", appQualifiedName='" + appQualifiedName + '\'' +
                '}';
    }
}
