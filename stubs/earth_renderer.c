/*
 * Stand-in for the native "Earth" renderer, which draws the Earth and is not part of this source.
 * It implements the natives of com.renrovik.application.Signals and com.renrovik.nativeui.XMODSurface,
 * reads the config as the renderer does when it sets up, draws nothing and writes one line to
 * standard error for each call, so that a run shows what reached it.
 */
#include <jni.h>
#include <stdio.h>

static void print_config(JNIEnv *env, jclass config, jmethodID get, const char *key)
{
    jstring value = (*env)->CallStaticObjectMethod(env, config, get, (*env)->NewStringUTF(env, key));
    const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    fprintf(stderr, "Earth: config %s=%s\n", key, text ? text : "(unset)");
    if (text)
        (*env)->ReleaseStringUTFChars(env, value, text);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    jclass config = (*env)->FindClass(env, "com/renrovik/application/Config");
    jmethodID get = config ? (*env)->GetStaticMethodID(env, config, "getConfigValue", "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
    if (!get)
        return JNI_ERR;
    fprintf(stderr, "Earth: loaded\n");
    print_config(env, config, get, "brand");
    print_config(env, config, get, "model");
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_renrovik_application_Signals_Send(JNIEnv *env, jclass cls, jstring signal, jstring value)
{
    const char *s = (*env)->GetStringUTFChars(env, signal, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    fprintf(stderr, "Earth: signal %s \"%s\"\n", s, v);
    (*env)->ReleaseStringUTFChars(env, signal, s);
    (*env)->ReleaseStringUTFChars(env, value, v);
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XMODSurface_nativeSetSurface(JNIEnv *env, jclass cls, jint id, jobject surface, jint width, jint height)
{
    if (surface)
        fprintf(stderr, "Earth: surface %d set, %dx%d\n", id, width, height);
    else
        fprintf(stderr, "Earth: surface %d destroyed\n", id);
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XMODSurface_nativeSetVisible(JNIEnv *env, jclass cls, jint id, jboolean visible)
{
    fprintf(stderr, "Earth: surface %d %s\n", id, visible ? "visible" : "hidden");
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XMODSurface_nativeSetRotation(JNIEnv *env, jclass cls, jint id, jint rotation)
{
    fprintf(stderr, "Earth: surface %d rotation %d\n", id, rotation);
}

JNIEXPORT void JNICALL Java_com_renrovik_nativeui_XMODSurface_nativeTouch(JNIEnv *env, jclass cls, jint id, jint action, jfloat x, jfloat y)
{
    fprintf(stderr, "Earth: surface %d touch action %d at %.0f,%.0f\n", id, action, x, y);
}
