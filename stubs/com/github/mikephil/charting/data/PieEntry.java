// Stand-in for the MPAndroidChart class of this name, which no registry here serves.
// Written from the app's callers only: one slice of a pie, a value with its label.
package com.github.mikephil.charting.data;

public class PieEntry {
    private float value;
    private String label;

    /**
     * The third argument is extra data for the slice; the app passes null and nothing reads it.
     */
    public PieEntry(float value, String label, Object data) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
