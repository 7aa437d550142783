// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): only the members the app calls, drawing plainly.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

/** Maps chart values (x, y) to pixels of the view port. */
public class Transformer {
    protected final Matrix mMatrixValueToPx = new Matrix();
    protected final ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Fits the value range [xChartMin, xChartMin + deltaX] x [yChartMin, yChartMin + deltaY] to the content area, y upwards. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        float scaleX = deltaX == 0f ? 1f : mViewPortHandler.contentWidth() / deltaX;
        float scaleY = deltaY == 0f ? 1f : mViewPortHandler.contentHeight() / deltaY;
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        mMatrixValueToPx.postScale(scaleX, -scaleY);
        mMatrixValueToPx.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
    }

    public void pathValueToPixel(Path path) {
        path.transform(mMatrixValueToPx);
    }

    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
    }

    /** Pixel position back to values. */
    public void pixelsToValue(float[] pixels) {
        Matrix inverse = new Matrix();
        mMatrixValueToPx.invert(inverse);
        inverse.mapPoints(pixels);
    }
}
