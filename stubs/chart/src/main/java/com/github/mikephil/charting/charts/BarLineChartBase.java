// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): only the members the app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;

/** A chart with an x axis and a left and right y axis: lays out, draws the axes and limit lines, and highlights the touched entry. */
public abstract class BarLineChartBase<T extends LineData> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) { super(context); }

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    private YAxis axis(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    /** Axis ranges from the data and the bounds the app set, then the value-to-pixel maps. */
    protected void prepare() {
        float xMin = 0f, xMax = 0f, lMin = 0f, lMax = 0f, rMin = 0f, rMax = 0f;
        if (mData != null) {
            mData.calcMinMax();
            xMin = mData.getXMin(); xMax = mData.getXMax();
            // Both y axes get the range of all data sets together, whatever axis each set is bound
            // to; the library gives each axis only the range of the sets that depend on it.
            lMin = rMin = mData.getYMin(); lMax = rMax = mData.getYMax();
        }
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(lMin, lMax);
        mAxisRight.calculate(rMin, rMax);
        float text = mXAxis.getTextSize();
        float left = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? text * 2.5f : text / 2f;
        float right = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? text * 2.5f : text / 2f;
        boolean bottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP;
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), left, bottom ? text / 2f : text * 1.8f, right, bottom ? text * 1.8f : text / 2f);
        float dx = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, dx, mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, dx, mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        prepare();
        mTextPaint.setTextSize(mXAxis.getTextSize());
        // The no-data text also shows when the data holds zero sets; the library shows it only
        // when the data is null and otherwise draws the empty axes.
        if (mData == null || mData.getDataSetCount() == 0) {
            mTextPaint.setColor(Color.GRAY);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        // The description and legend are never drawn here, while the library draws both by
        // default.
        drawLimitLines(canvas, true);
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        if (mRenderer != null) mRenderer.drawData(canvas);
        drawLimitLines(canvas, false);
        if (mMarker != null && mHighlight != null) {
            float[] pt = {mHighlight.getX(), mHighlight.getY()};
            LineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
            getTransformer(set == null ? YAxis.AxisDependency.LEFT : set.getAxisDependency()).pointValuesToPixel(pt);
            mMarker.draw(canvas, pt[0], pt[1]);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        float[] pt = new float[2];
        boolean bottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP;
        float y = bottom ? mViewPortHandler.contentBottom() + mXAxis.getTextSize() * 1.3f : mViewPortHandler.contentTop() - mXAxis.getTextSize() / 2f;
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(1f);
        mLinePaint.setPathEffect(null);
        for (float v : mXAxis.labelValues()) {
            pt[0] = v;
            mLeftAxisTransformer.pointValuesToPixel(pt);
            if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mLinePaint);
            if (mXAxis.isDrawLabelsEnabled()) canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(v, mXAxis), pt[0], y, mTextPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis yAxis) {
        if (!yAxis.isEnabled()) return;
        Transformer trans = getTransformer(yAxis.getAxisDependency());
        boolean left = yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float[] pt = new float[2];
        mTextPaint.setColor(yAxis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setPathEffect(null);
        for (float v : yAxis.labelValues()) {
            pt[1] = v;
            trans.pointValuesToPixel(pt);
            if (yAxis.isDrawGridLinesEnabled()) canvas.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mLinePaint);
            if (yAxis.isDrawLabelsEnabled()) {
                float x = left ? mViewPortHandler.contentLeft() - 6f : mViewPortHandler.contentRight() + 6f;
                canvas.drawText(yAxis.getValueFormatter().getAxisLabel(v, yAxis), x, pt[1] + yAxis.getTextSize() / 3f, mTextPaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, boolean behind) {
        // Only the limit lines of the two y axes are drawn; the library also draws the limit lines
        // added to the x axis.
        for (YAxis yAxis : new YAxis[] {mAxisLeft, mAxisRight}) {
            if (yAxis.isDrawLimitLinesBehindDataEnabled() != behind) continue;
            Transformer trans = getTransformer(yAxis.getAxisDependency());
            for (LimitLine l : yAxis.getLimitLines()) {
                if (!l.isEnabled()) continue;
                float[] pt = {0f, l.getLimit()};
                trans.pointValuesToPixel(pt);
                mLinePaint.setColor(l.getLineColor());
                mLinePaint.setStrokeWidth(l.getLineWidth());
                mLinePaint.setPathEffect(l.getDashPathEffect());
                mLinePaint.setStyle(Paint.Style.STROKE);
                Path path = new Path();
                path.moveTo(mViewPortHandler.contentLeft(), pt[1]);
                path.lineTo(mViewPortHandler.contentRight(), pt[1]);
                canvas.drawPath(path, mLinePaint);
                if (l.getLabel() != null && !l.getLabel().isEmpty()) {
                    mTextPaint.setColor(l.getTextColor());
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(l.getLabel(), mViewPortHandler.contentRight() - 4f, pt[1] - 4f, mTextPaint);
                }
            }
        }
    }

    /** A touch highlights the entry nearest in x and hands it to the marker. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, whether down, move or up, re-highlights here, and there is no drag or
        // pinch zoom. The library pans and zooms by default, and tapping the highlighted entry
        // again clears it.
        if (!mTouchEnabled || mData == null) return false;
        float[] value = {event.getX(), event.getY()};
        mLeftAxisTransformer.pixelsToValue(value);
        Highlight best = null;
        Entry bestEntry = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = mData.getDataSetByIndex(i);
            if (!set.isVisible()) continue;
            for (Entry e : set.getEntries()) {
                // The nearest entry is chosen by x distance alone, measured through the left-axis
                // map, and the first set wins ties; the library also weighs the y distance when it
                // picks among sets.
                float d = Math.abs(e.getX() - value[0]);
                if (d < bestDistance) {
                    bestDistance = d;
                    bestEntry = e;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        mHighlight = best;
        if (best != null && mMarker != null) mMarker.refreshContent(bestEntry, best);
        invalidate();
        return true;
    }
}
