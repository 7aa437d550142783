// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): only the members the app calls, drawing plainly.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** All lines of a chart, with their common value range. */
public class LineData {
    protected final List<LineDataSet> mDataSets;
    protected float mYMax, mYMin, mXMax, mXMin;

    public LineData() { this(new ArrayList<>()); }

    public LineData(LineDataSet... dataSets) { this(new ArrayList<>(Arrays.asList(dataSets))); }

    public LineData(List<LineDataSet> dataSets) {
        mDataSets = dataSets;
        calcMinMax();
    }

    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE; mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE; mXMin = Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            if (set.getEntryCount() == 0) continue;
            mYMax = Math.max(mYMax, set.getYMax()); mYMin = Math.min(mYMin, set.getYMin());
            mXMax = Math.max(mXMax, set.getXMax()); mXMin = Math.min(mXMin, set.getXMin());
        }
        // With no non-empty set the whole range is set to zero here, while the library leaves the
        // extreme starting values in place.
        if (mYMin > mYMax) { mYMin = 0f; mYMax = 0f; mXMin = 0f; mXMax = 0f; }
    }

    public void notifyDataChanged() {
        for (LineDataSet set : mDataSets) set.calcMinMax();
        calcMinMax();
    }

    public List<LineDataSet> getDataSets() { return mDataSets; }
    public int getDataSetCount() { return mDataSets.size(); }
    public LineDataSet getDataSetByIndex(int index) { return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index); }

    public void addDataSet(LineDataSet set) {
        mDataSets.add(set);
        calcMinMax();
    }

    public float getYMin() { return mYMin; }
    public float getYMax() { return mYMax; }
    public float getXMin() { return mXMin; }
    public float getXMax() { return mXMax; }
}
