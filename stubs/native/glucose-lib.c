/*
 * Stand-in for the native library "glucose-lib" that com.talrivan.utilpro.AlgorithmUtil loads: the
 * sensor's raw-to-glucose conversion (calcGlu). The maker's calibration is not known; this is a
 * plain conversion from the inputs: glucose (mmol/L) = (current - intercept) / sensitivity, a trend
 * from the glucose change per reading over the last three readings, and a status per current and
 * temperature. Built by the Maven build with the host's C compiler into target/native.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

/* calcGlu(sensitivity, intercept, currents, temperatures): one entry per reading in each array.
 * trendRes: -2 falling fast, -1 falling, 0 steady, 1 rising, 2 rising fast (0.2 and 0.4 mmol/L per
 * reading); currentRes: 1 where the current is not above the intercept; temperatureRes: 1 outside
 * 30-42 degrees C. */
JNIEXPORT jobject JNICALL Java_com_talrivan_utilpro_AlgorithmUtil_calcGlu(JNIEnv *env, jclass cls, jfloat sensitivity,
        jfloat intercept, jfloatArray currents, jfloatArray temperatures) {
    jsize n = (*env)->GetArrayLength(env, currents);
    if ((*env)->GetArrayLength(env, temperatures) < n) n = (*env)->GetArrayLength(env, temperatures);
    jfloat *current = (*env)->GetFloatArrayElements(env, currents, NULL);
    jfloat *temperature = (*env)->GetFloatArrayElements(env, temperatures, NULL);
    size_t size = n > 0 ? n : 1;
    jfloat *glucose = malloc(sizeof(jfloat) * size);
    jint *trend = malloc(sizeof(jint) * size), *currentStatus = malloc(sizeof(jint) * size),
         *temperatureStatus = malloc(sizeof(jint) * size);
    for (int i = 0; i < n; i++) {
        glucose[i] = sensitivity != 0 ? (current[i] - intercept) / sensitivity : 0;
        int back = i < 3 ? i : 3;
        float step = back > 0 ? (glucose[i] - glucose[i - back]) / back : 0;
        trend[i] = fabsf(step) < 0.2f ? 0 : (step > 0 ? 1 : -1) * (fabsf(step) < 0.4f ? 1 : 2);
        currentStatus[i] = current[i] > intercept ? 0 : 1;
        temperatureStatus[i] = temperature[i] >= 30 && temperature[i] <= 42 ? 0 : 1;
    }
    (*env)->ReleaseFloatArrayElements(env, currents, current, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, temperatures, temperature, JNI_ABORT);
    jfloatArray res = (*env)->NewFloatArray(env, n);
    jintArray trendRes = (*env)->NewIntArray(env, n), currentRes = (*env)->NewIntArray(env, n),
              temperatureRes = (*env)->NewIntArray(env, n);
    (*env)->SetFloatArrayRegion(env, res, 0, n, glucose);
    (*env)->SetIntArrayRegion(env, trendRes, 0, n, trend);
    (*env)->SetIntArrayRegion(env, currentRes, 0, n, currentStatus);
    (*env)->SetIntArrayRegion(env, temperatureRes, 0, n, temperatureStatus);
    free(glucose);
    free(trend);
    free(currentStatus);
    free(temperatureStatus);
    jclass type = (*env)->FindClass(env, "com/talrivan/utilpro/Glucose");
    jmethodID init = (*env)->GetMethodID(env, type, "<init>", "([F[I[I[I)V");
    return (*env)->NewObject(env, type, init, res, trendRes, currentRes, temperatureRes);
}
