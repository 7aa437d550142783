// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): only the members the app calls, drawing plainly.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;
import java.util.ArrayList;
import java.util.List;

/** Range, labels and limit lines of one axis. */
public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter mAxisValueFormatter;
    protected final List<LimitLine> mLimitLines = new ArrayList<>();
    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected boolean mDrawLimitLineBehindData = false;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled = false;
    protected int mLabelCount = 6;
    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;

    public void setValueFormatter(ValueFormatter f) { mAxisValueFormatter = f; }

    public ValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null) mAxisValueFormatter = new ValueFormatter();
        return mAxisValueFormatter;
    }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return mDrawLabels; }
    public void setDrawLimitLinesBehindData(boolean enabled) { mDrawLimitLineBehindData = enabled; }
    public boolean isDrawLimitLinesBehindDataEnabled() { return mDrawLimitLineBehindData; }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public float getGranularity() { return mGranularity; }

    public void setLabelCount(int count) { mLabelCount = Math.max(2, Math.min(25, count)); }
    public int getLabelCount() { return mLabelCount; }

    public void addLimitLine(LimitLine l) { mLimitLines.add(l); }
    public void removeAllLimitLines() { mLimitLines.clear(); }
    public List<LimitLine> getLimitLines() { return mLimitLines; }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() { return mAxisMinimum; }
    public float getAxisMaximum() { return mAxisMaximum; }

    /** Sets the range from the data, keeping the bounds the app fixed. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        // A range of zero or less becomes min to min + 1 here; the library widens an empty range
        // by 1 on each side. Its y axis also pads the data range, 10% top and bottom by default,
        // which no code here does.
        if (max <= min) max = min + 1f;
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** Label positions: labelCount evenly spaced values, at least one granularity apart. */
    public float[] labelValues() {
        // Labels are evenly spaced from the minimum. For example, range 0 to 10 with 6 labels
        // gives a step of 2, so the labels are 0, 2, 4, 6, 8 and 10. The library instead rounds
        // the interval to a neat value.
        int count = mLabelCount;
        float step = (mAxisMaximum - mAxisMinimum) / (count - 1);
        if (mGranularityEnabled && step < mGranularity) {
            step = mGranularity;
            count = (int) ((mAxisMaximum - mAxisMinimum) / step) + 1;
        }
        float[] values = new float[Math.max(count, 1)];
        for (int i = 0; i < values.length; i++) values[i] = mAxisMinimum + i * step;
        return values;
    }
}
