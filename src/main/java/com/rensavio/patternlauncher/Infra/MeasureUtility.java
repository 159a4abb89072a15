package com.rensavio.patternlauncher.Infra;

import android.view.View.MeasureSpec;

public class MeasureUtility {
    private MeasureUtility(){}

    /**
     * The pixel size a measure spec grants. With no limit (UNSPECIFIED) the preferred size is
     * taken instead.
     */
    public static int getMeasurement(int measureSpec, int preferredSize){
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED)
            return preferredSize;
        return MeasureSpec.getSize(measureSpec);
    }
}
