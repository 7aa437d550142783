/*
 * Stand-in for the native library "indicator-lib" that com.talrivan.utilpro.AlgorithmUtil loads:
 * the glucose indicators, computed from the arrays the app passes (glucose in mmol/L unless a name
 * says mg/dL). Built by the Maven build with the host's C compiler into target/native.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

static float mean_of(const float *v, int n) {
    double sum = 0;
    for (int i = 0; i < n; i++) sum += v[i];
    return n > 0 ? (float) (sum / n) : 0;
}

/* Sample standard deviation (n - 1); 0 below two readings. */
static float sd_of(const float *v, int n) {
    if (n < 2) return 0;
    double m = mean_of(v, n), sum = 0;
    for (int i = 0; i < n; i++) sum += (v[i] - m) * (v[i] - m);
    return (float) sqrt(sum / (n - 1));
}

JNIEXPORT jfloat JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_calcMeanGlucose(JNIEnv *env, jclass cls, jfloatArray raw) {
    jsize n = (*env)->GetArrayLength(env, raw);
    jfloat *v = (*env)->GetFloatArrayElements(env, raw, NULL);
    float mean = mean_of(v, n);
    (*env)->ReleaseFloatArrayElements(env, raw, v, JNI_ABORT);
    return mean;
}

JNIEXPORT jfloat JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_calcSdbg(JNIEnv *env, jclass cls, jfloatArray raw) {
    jsize n = (*env)->GetArrayLength(env, raw);
    jfloat *v = (*env)->GetFloatArrayElements(env, raw, NULL);
    float sd = sd_of(v, n);
    (*env)->ReleaseFloatArrayElements(env, raw, v, JNI_ABORT);
    return sd;
}

/* Coefficient of variation in percent. */
JNIEXPORT jfloat JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_calcCv(JNIEnv *env, jclass cls, jfloat mean, jfloat sd) {
    return mean != 0 ? sd / mean * 100 : 0;
}

/* Estimated A1c (%) from the mean glucose in mg/dL (ADAG: (mean + 46.7) / 28.7). */
JNIEXPORT jfloat JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_mg2EA1c(JNIEnv *env, jclass cls, jfloat mean) {
    return (mean + 46.7f) / 28.7f;
}

/* Glucose management indicator (%) from the mean glucose in mg/dL: 3.31 + 0.02392 * mean. */
JNIEXPORT jfloat JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_mg2Gmi(JNIEnv *env, jclass cls, jfloat mean) {
    return 3.31f + 0.02392f * mean;
}

/* Mean amplitude of glycaemic excursions: the mean rise or fall between successive turning points
 * of the trace, counting only those larger than one standard deviation. */
JNIEXPORT jfloat JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_calcMage(JNIEnv *env, jclass cls, jfloatArray raw) {
    jsize n = (*env)->GetArrayLength(env, raw);
    jfloat *v = (*env)->GetFloatArrayElements(env, raw, NULL);
    float sd = sd_of(v, n), last = n > 0 ? v[0] : 0;
    double sum = 0;
    int count = 0, direction = 0;
    for (int i = 1; i < n; i++) {
        if (v[i] == v[i - 1]) continue;
        int now = v[i] > v[i - 1] ? 1 : -1;
        if (direction != 0 && now != direction) {
            /* v[i - 1] is a peak or a nadir: the excursion from the previous one ends there. */
            if (fabsf(v[i - 1] - last) > sd) { sum += fabsf(v[i - 1] - last); count++; }
            last = v[i - 1];
        }
        direction = now;
    }
    if (n > 1 && fabsf(v[n - 1] - last) > sd) { sum += fabsf(v[n - 1] - last); count++; }
    (*env)->ReleaseFloatArrayElements(env, raw, v, JNI_ABORT);
    return count > 0 ? (float) (sum / count) : 0;
}

/* Mean of daily differences: for each reading, the absolute difference to the reading taken
 * closest to 24 hours earlier (within 15 minutes). timeArr holds each reading's time in minutes,
 * ascending. */
JNIEXPORT jfloat JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_calcModd(JNIEnv *env, jclass cls, jfloatArray raw, jfloatArray times) {
    jsize n = (*env)->GetArrayLength(env, raw);
    if ((*env)->GetArrayLength(env, times) < n) n = (*env)->GetArrayLength(env, times);
    jfloat *v = (*env)->GetFloatArrayElements(env, raw, NULL);
    jfloat *t = (*env)->GetFloatArrayElements(env, times, NULL);
    double sum = 0;
    int count = 0, j = 0;
    for (int i = 0; i < n; i++) {
        float target = t[i] - 1440;
        while (j + 1 < i && fabsf(t[j + 1] - target) <= fabsf(t[j] - target)) j++;
        if (j < i && fabsf(t[j] - target) <= 15) { sum += fabsf(v[i] - v[j]); count++; }
    }
    (*env)->ReleaseFloatArrayElements(env, raw, v, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, times, t, JNI_ABORT);
    return count > 0 ? (float) (sum / count) : 0;
}

/* Largest amplitude of glycaemic excursions: the highest reading less the lowest. */
JNIEXPORT jfloat JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_calcLage(JNIEnv *env, jclass cls, jfloatArray raw) {
    jsize n = (*env)->GetArrayLength(env, raw);
    if (n == 0) return 0;
    jfloat *v = (*env)->GetFloatArrayElements(env, raw, NULL);
    float lo = v[0], hi = v[0];
    for (int i = 1; i < n; i++) { if (v[i] < lo) lo = v[i]; if (v[i] > hi) hi = v[i]; }
    (*env)->ReleaseFloatArrayElements(env, raw, v, JNI_ABORT);
    return hi - lo;
}

/* Time in ranges: the fractions of readings very low, low, in range, high and very high. The mode
 * picks the limits (mmol/L) by the user's diabetes type, as the callers map it: 0 no diabetes
 * (in range 3.9-7.8), 2 older or high-risk and 1 (or any other) type 1 or 2 (3.9-10.0), 3
 * pregnancy (3.5-7.8); below 3.0 is very low and above 13.9 very high, except without diabetes
 * (above 10.0). */
JNIEXPORT jfloatArray JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_calcTir(JNIEnv *env, jclass cls, jfloatArray raw, jint mode) {
    float veryLow = 3.0f, low = 3.9f, high = 10.0f, veryHigh = 13.9f;
    if (mode == 0) { high = 7.8f; veryHigh = 10.0f; }
    if (mode == 3) { low = 3.5f; high = 7.8f; }
    jsize n = (*env)->GetArrayLength(env, raw);
    jfloat *v = (*env)->GetFloatArrayElements(env, raw, NULL);
    int count[5] = {0, 0, 0, 0, 0};
    for (int i = 0; i < n; i++) count[v[i] < veryLow ? 0 : v[i] < low ? 1 : v[i] <= high ? 2 : v[i] <= veryHigh ? 3 : 4]++;
    jfloat share[5];
    for (int k = 0; k < 5; k++) share[k] = n > 0 ? (float) count[k] / n : 0;
    (*env)->ReleaseFloatArrayElements(env, raw, v, JNI_ABORT);
    jfloatArray result = (*env)->NewFloatArray(env, 5);
    (*env)->SetFloatArrayRegion(env, result, 0, 5, share);
    return result;
}

static int by_value(const void *a, const void *b) {
    float x = *(const float *) a, y = *(const float *) b;
    return x < y ? -1 : x > y;
}

/* The p-th percentile of n sorted values, interpolated linearly between ranks. */
static float percentile(const float *sorted, int n, float p) {
    float rank = p / 100 * (n - 1);
    int below = (int) rank;
    return below + 1 < n ? sorted[below] + (rank - below) * (sorted[below + 1] - sorted[below]) : sorted[below];
}

/* Ambulatory glucose profile: the 5th, 25th, 50th, 75th and 95th percentiles of the readings of
 * each hour of the day (0-23, from "yyyy-MM-dd HH:mm:ss"). An hour without readings takes the
 * nearest earlier hour's values (the last hour's before the first), 0 with no readings at all. */
JNIEXPORT jobject JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_calcAgpLines(JNIEnv *env, jclass cls, jobjectArray times, jfloatArray raw) {
    static const float levels[5] = {5, 25, 50, 75, 95};
    jsize n = (*env)->GetArrayLength(env, raw);
    if ((*env)->GetArrayLength(env, times) < n) n = (*env)->GetArrayLength(env, times);
    jfloat *v = (*env)->GetFloatArrayElements(env, raw, NULL);
    int *hour = malloc(sizeof(int) * (n > 0 ? n : 1));
    float *bin = malloc(sizeof(float) * (n > 0 ? n : 1));
    for (int i = 0; i < n; i++) {
        jstring time = (*env)->GetObjectArrayElement(env, times, i);
        const char *text = time ? (*env)->GetStringUTFChars(env, time, NULL) : NULL;
        hour[i] = text && strlen(text) >= 13 ? ((text[11] - '0') * 10 + text[12] - '0') % 24 : -1;
        if (text) (*env)->ReleaseStringUTFChars(env, time, text);
        if (time) (*env)->DeleteLocalRef(env, time);
    }
    float lines[5][24];
    int filled[24] = {0};
    for (int h = 0; h < 24; h++) {
        int count = 0;
        for (int i = 0; i < n; i++) if (hour[i] == h) bin[count++] = v[i];
        qsort(bin, count, sizeof(float), by_value);
        for (int k = 0; k < 5; k++) lines[k][h] = count > 0 ? percentile(bin, count, levels[k]) : 0;
        filled[h] = count > 0;
    }
    int last = -1;
    for (int h = 23; h >= 0 && last < 0; h--) if (filled[h]) last = h;
    for (int h = 0; h < 24 && last >= 0; h++) {
        if (filled[h]) last = h;
        else for (int k = 0; k < 5; k++) lines[k][h] = lines[k][last];
    }
    free(hour);
    free(bin);
    (*env)->ReleaseFloatArrayElements(env, raw, v, JNI_ABORT);
    jfloatArray arrays[5];
    for (int k = 0; k < 5; k++) {
        arrays[k] = (*env)->NewFloatArray(env, 24);
        (*env)->SetFloatArrayRegion(env, arrays[k], 0, 24, lines[k]);
    }
    jclass agp = (*env)->FindClass(env, "com/talrivan/utilpro/Agp");
    jmethodID init = (*env)->GetMethodID(env, agp, "<init>", "([F[F[F[F[F)V");
    return (*env)->NewObject(env, agp, init, arrays[0], arrays[1], arrays[2], arrays[3], arrays[4]);
}
