// Stand-in for MPAndroidChart 2 (com.github.mikephil.charting): Entry, one value of a data set. The stand-in
// chart draws entries in list order, so the x index is not kept.
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
