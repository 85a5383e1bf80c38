// Stand-in for MPAndroidChart 2 (com.github.mikephil.charting): Legend of a chart. The stand-in chart never draws
// a legend, so setEnabled has no effect.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
