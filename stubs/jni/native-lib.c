/*
 * Stand-in for the app's libnative-lib: the device id and signature functions that
 * com.belsalix.module.util.deviceinfo declares. Each result is an FNV-1a 64-bit hex digest of
 * its arguments, with a prefix per function, so equal inputs give equal ids.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t fnv(uint64_t h, const char *s) {
    for (; s && *s; s++) { h ^= (unsigned char) *s; h *= 1099511628211ULL; }
    return h;
}

static jstring digest(JNIEnv *env, const char *prefix, const char *a, jstring b) {
    const char *c = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    uint64_t h = fnv(fnv(fnv(1469598103934665603ULL, prefix), a), c);
    if (c) (*env)->ReleaseStringUTFChars(env, b, c);
    char out[17];
    snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_belsalix_module_util_deviceinfo_getDeviceSignFromJNI(JNIEnv *env, jobject self, jint type, jstring id) {
    char t[16];
    snprintf(t, sizeof t, "%d:", (int) type);
    return digest(env, "sign:", t, id);
}

JNIEXPORT jstring JNICALL Java_com_belsalix_module_util_deviceinfo_getV3DeviceIDFromJNI(JNIEnv *env, jobject self, jint type, jstring id) {
    char t[16];
    snprintf(t, sizeof t, "%d:", (int) type);
    return digest(env, "v3:", t, id);
}

JNIEXPORT jstring JNICALL Java_com_belsalix_module_util_deviceinfo_getV2DeviceIDFromJNI(JNIEnv *env, jobject self, jstring uuid, jstring utdid) {
    const char *u = uuid ? (*env)->GetStringUTFChars(env, uuid, NULL) : NULL;
    jstring r = digest(env, "v2:", u, utdid);
    if (u) (*env)->ReleaseStringUTFChars(env, uuid, u);
    return r;
}
