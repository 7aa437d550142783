// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): only the members the app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Base chart view: data, description, legend, marker, renderer. */
public abstract class Chart<T extends LineData> extends View {
    protected T mData;
    /**
     * Nothing in this stub draws the description or the legend; these objects only hold the app's
     * settings.
     */
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected LineChartRenderer mRenderer;
    protected IMarker mMarker;
    protected Highlight mHighlight;
    protected boolean mTouchEnabled = true;
    protected String mNoDataText = "No chart data available.";

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        if (data != null) data.calcMinMax();
        invalidate();
    }

    public T getData() { return mData; }

    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public ChartAnimator getAnimator() { return mAnimator; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public LineChartRenderer getRenderer() { return mRenderer; }
    public void setRenderer(LineChartRenderer renderer) { mRenderer = renderer; }
    public IMarker getMarker() { return mMarker; }
    public void setMarker(IMarker marker) { mMarker = marker; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public void setNoDataText(String text) { mNoDataText = text; }
}
