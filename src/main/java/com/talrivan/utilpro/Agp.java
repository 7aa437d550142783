/*
 * Holds five float arrays named for the 5, 25, 50, 75 and 95 percent lines, in the form that
 * AlgorithmUtil.calcAgpLines returns. The constructor stores the arrays by reference without
 * copying, and toString prints each one with Arrays.toString.
 */
package com.talrivan.utilpro;

import java.util.Arrays;

public class Agp {
    public float[] line5p;
    public float[] line25p;
    public float[] line50p;
    public float[] line75p;
    public float[] line95p;

    public Agp(float[] line5p, float[] line25p, float[] line50p, float[] line75p, float[] line95p) {
        this.line5p = line5p;
        this.line25p = line25p;
        this.line50p = line50p;
        this.line75p = line75p;
        this.line95p = line95p;
    }

    @Override
    public String toString() {
        return "Agp{" +
                "line5p=" + Arrays.toString(line5p) +
                ", line25p=" + Arrays.toString(line25p) +
                ", line50p=" + Arrays.toString(line50p) +
                ", line75p=" + Arrays.toString(line75p) +
                ", line95p=" + Arrays.toString(line95p) +
                '}';
    }
}
