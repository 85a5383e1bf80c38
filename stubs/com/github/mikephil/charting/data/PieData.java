// Stand-in for MPAndroidChart 2 (com.github.mikephil.charting): PieData, the x labels plus one PieDataSet.
// Labels and value texts are not drawn by the stand-in chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueTextColor(int color) {
    }

    public void setValueFormatter(PercentFormatter formatter) {
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
