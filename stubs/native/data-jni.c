/* Stand-in for the app's native library data-jni: each native method the Java code declares answers an empty string. */
#include <jni.h>

static jstring empty(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_pelsanor_android_directseguros_App_fbData(JNIEnv *env, jobject self) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_pelsanor_android_directseguros_activity_ContactaActivity_ibentaSecret(JNIEnv *env, jobject self) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_pelsanor_android_directseguros_activity_ContactaActivity_ibentaKey(JNIEnv *env, jobject self) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_pelsanor_android_directseguros_model_carglass_requests_AccessTokenRequest_carglassPass(JNIEnv *env, jobject self) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_pelsanor_android_directseguros_model_carglass_requests_AccessTokenRequest_carglassToken(JNIEnv *env, jobject self) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_pelsanor_android_directseguros_model_carglass_requests_AccessTokenRequest_carglassTokenPro(JNIEnv *env, jobject self) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_pelsanor_android_directseguros_util_TwitterHelper_twtDataS(JNIEnv *env, jobject self) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_pelsanor_android_directseguros_util_TwitterHelper_twtDataCon(JNIEnv *env, jobject self) {
    return empty(env);
}
