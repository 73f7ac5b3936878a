// Stand-in for the MPAndroidChart class of this name, which no registry here serves.
// Written from the app's callers only: a ready-made list of slice colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * Bright colours for chart slices, used in order.
     */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(255, 152, 0),
            Color.rgb(76, 175, 80),
            Color.rgb(33, 150, 243),
            Color.rgb(233, 30, 99),
            Color.rgb(255, 235, 59)
    };
}
