// Stand-in for the MPAndroidChart class of this name, which no registry here serves.
// Written from the app's callers only: the data set a pie chart shows, with its value text style.
package com.github.mikephil.charting.data;

public class PieData {
    private PieDataSet dataSet;
    private float valueTextSize;
    private int valueTextColor;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
