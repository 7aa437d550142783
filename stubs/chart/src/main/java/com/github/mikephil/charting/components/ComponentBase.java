// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): only the members the app calls, drawing plainly.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Base of the chart's parts: enabled flag, text colour and size. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = 28f;

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public int getTextColor() { return mTextColor; }
    public void setTextColor(int color) { mTextColor = color; }
    public float getTextSize() { return mTextSize; }
    public void setTextSize(float size) { mTextSize = size; }
}
