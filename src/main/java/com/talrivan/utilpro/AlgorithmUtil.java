/*
 * Exposes glucose statistics as static native methods. The static block loads both libraries when
 * the class is initialized, so if either library is missing, the first use fails with
 * UnsatisfiedLinkError.
 */
package com.talrivan.utilpro;

public class AlgorithmUtil {

    // Native implementations of the glucose indicator calculations
    static {
        System.loadLibrary("indicator-lib");
        System.loadLibrary("glucose-lib");
    }

    public static native float calcMeanGlucose(float[] rawData);

    /**
     * These two take values that were computed earlier, not raw data, so callers must run the data
     * methods first.
     */
    public static native float calcCv(float meanGlucose, float sd);

    public static native float mg2EA1c(float meanGlucose);

    public static native float mg2Gmi(float meanGlucose);

    public static native float calcSdbg(float[] rawData);

    public static native float calcMage(float[] rawData);

    public static native float calcModd(float[] rawData, float[] timeArr);

    public static native float calcLage(float[] rawData);

    public static native float[] calcTir(float[] rawData, int limitCnt);

    public static native Agp calcAgpLines(String[] timeArr, float[] rawData);

    public static native Glucose calcGlu(float lowThresh, float highThresh, float[] timeArr, float[] rawArr);
}
