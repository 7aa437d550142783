// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): only the members the app calls, drawing plainly.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each visible line data set: its line (straight or smoothed) and its points. */
public class LineChartRenderer {
    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (LineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, LineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        Path path = new Path();
        Entry first = dataSet.getEntryForIndex(0);
        path.moveTo(first.getX(), first.getY() * mAnimator.getPhaseY());
        boolean smooth = dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER || dataSet.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER;
        for (int i = 1; i < dataSet.getEntryCount(); i++) {
            Entry prev = dataSet.getEntryForIndex(i - 1);
            Entry e = dataSet.getEntryForIndex(i);
            float y = e.getY() * mAnimator.getPhaseY();
            if (smooth) {
                float midX = prev.getX() + (e.getX() - prev.getX()) / 2f;
                path.cubicTo(midX, prev.getY() * mAnimator.getPhaseY(), midX, y, e.getX(), y);
            } else if (dataSet.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(e.getX(), prev.getY() * mAnimator.getPhaseY());
                path.lineTo(e.getX(), y);
            } else {
                path.lineTo(e.getX(), y);
            }
        }
        trans.pathValueToPixel(path);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(path, mRenderPaint);
        if (dataSet.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            float[] pt = new float[2];
            for (Entry e : dataSet.getEntries()) {
                pt[0] = e.getX();
                pt[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(pt);
                c.drawCircle(pt[0], pt[1], dataSet.getLineWidth() * 1.5f, mRenderPaint);
            }
        }
    }
}
