/*
 * Stand-in for the Cocos2d-x engine's C++ side (libcocos2dlua): the native methods that
 * AppBaseActivity declares. The engine itself is not rebuilt; each function logs what it gets
 * through android.util.Log (tag "engine"), so a run shows what reached the engine.
 */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, line));
}

static void log_str(JNIEnv *env, const char *name, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char line[1024];
    snprintf(line, sizeof line, "%s(%s)", name, c ? c : "null");
    log_line(env, line);
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_belsalix_gameclientlib3_AppBaseActivity_nativeInitPlugins(JNIEnv *env, jclass cls) {
    log_line(env, "nativeInitPlugins()");
}

JNIEXPORT void JNICALL Java_com_belsalix_gameclientlib3_AppBaseActivity_nativeNewScheme(JNIEnv *env, jclass cls) {
    log_line(env, "nativeNewScheme()");
}

JNIEXPORT void JNICALL Java_com_belsalix_gameclientlib3_AppBaseActivity_nativeActivityCallback(JNIEnv *env, jclass cls, jstring info) {
    log_str(env, "nativeActivityCallback", info);
}

JNIEXPORT void JNICALL Java_com_belsalix_gameclientlib3_AppBaseActivity_nativeUploadFace(JNIEnv *env, jclass cls, jstring path) {
    log_str(env, "nativeUploadFace", path);
}

JNIEXPORT void JNICALL Java_com_belsalix_gameclientlib3_AppBaseActivity_nativeAppUpdateLog(JNIEnv *env, jclass cls, jint status, jstring url, jstring err) {
    char line[64];
    snprintf(line, sizeof line, "nativeAppUpdateLog(%d)", (int) status);
    log_line(env, line);
    log_str(env, "nativeAppUpdateLog url", url);
    log_str(env, "nativeAppUpdateLog error", err);
}
