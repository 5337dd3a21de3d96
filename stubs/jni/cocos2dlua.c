/*
 * Stand-in for the Cocos2d-x engine's C++ side (libcocos2dlua): the native methods that
 * AppBaseActivity declares. The engine itself is not rebuilt; each function logs what it gets,
 * so a run shows what reached the engine.
 */
#include <jni.h>
#include <stdio.h>

static void log_str(JNIEnv *env, const char *name, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    printf("[engine] %s(%s)\n", name, c ? c : "null");
    fflush(stdout);
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_belsalix_gameclientlib3_AppBaseActivity_nativeInitPlugins(JNIEnv *env, jclass cls) {
    printf("[engine] nativeInitPlugins()\n");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_belsalix_gameclientlib3_AppBaseActivity_nativeNewScheme(JNIEnv *env, jclass cls) {
    printf("[engine] nativeNewScheme()\n");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_belsalix_gameclientlib3_AppBaseActivity_nativeActivityCallback(JNIEnv *env, jclass cls, jstring info) {
    log_str(env, "nativeActivityCallback", info);
}

JNIEXPORT void JNICALL Java_com_belsalix_gameclientlib3_AppBaseActivity_nativeUploadFace(JNIEnv *env, jclass cls, jstring path) {
    log_str(env, "nativeUploadFace", path);
}

JNIEXPORT void JNICALL Java_com_belsalix_gameclientlib3_AppBaseActivity_nativeAppUpdateLog(JNIEnv *env, jclass cls, jint status, jstring url, jstring err) {
    printf("[engine] nativeAppUpdateLog(%d)\n", (int) status);
    log_str(env, "nativeAppUpdateLog url", url);
    log_str(env, "nativeAppUpdateLog error", err);
}
