/*
 * Carries the result of AlgorithmUtil.calcGlu: one float array and three int arrays, stored by
 * reference. toString formats each array, and prints null for a missing one.
 */
package com.talrivan.utilpro;

import java.util.Arrays;

public class Glucose {
    public float[] res;
    public int[] trendRes;
    public int[] currentRes;
    public int[] temperatureRes;

    public Glucose(float[] res, int[] trendRes, int[] currentRes, int[] temperatureRes) {
        this.res = res;
        this.trendRes = trendRes;
        this.currentRes = currentRes;
        this.temperatureRes = temperatureRes;
    }

    @Override
    public String toString() {
        return "Glucose{" +
                "res=" + Arrays.toString(res) +
                ", trendRes=" + Arrays.toString(trendRes) +
                ", currentRes=" + Arrays.toString(currentRes) +
                ", temperatureRes=" + Arrays.toString(temperatureRes) +
                '}';
    }
}
