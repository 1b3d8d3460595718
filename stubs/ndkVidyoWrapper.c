/*
 * Stand-in for libndkVidyoWrapper, the JNI side of the native video-conference engine that
 * com.galvonex.commapp.util.VidyoPlugin wraps. It exports the plugin's 32 native methods. Construct
 * keeps a global reference to the plugin and returns a non-zero handle; logging in joins the call
 * and leaving ends it, with the callbacks the engine would make; sendMessage comes back as a group
 * chat event; getNumParticipants counts who has joined. The other calls have nothing to do here.
 */
#include <jni.h>
#include <stdint.h>

static jobject plugin;
static int participants;

static void callback(JNIEnv *env, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, plugin);
    (*env)->CallVoidMethod(env, plugin, (*env)->GetMethodID(env, cls, name, "()V"));
}

JNIEXPORT jlong JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_Construct(JNIEnv *env, jobject thiz, jstring lmi, jstring cIdx, jstring cDir,
        jstring vidyoapp, jobject act) {
    plugin = (*env)->NewGlobalRef(env, thiz);
    participants = 0;
    callback(env, "libraryStartedCallback");
    return (jlong) (intptr_t) plugin;
}

static void join(JNIEnv *env) {
    participants++;
    callback(env, "loginSuccessfulCallback");
    callback(env, "callStartedCallback");
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_Login(JNIEnv *env, jobject thiz, jstring host, jstring mi, jstring room) {
    join(env);
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_GuestLogin(JNIEnv *env, jobject thiz, jstring host, jstring name, jstring pin) {
    join(env);
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_LeaveConference(JNIEnv *env, jobject thiz) {
    participants = 0;
    callback(env, "callEndedCallback");
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_sendMessage(JNIEnv *env, jobject thiz, jstring currentMsg) {
    jclass cls = (*env)->GetObjectClass(env, plugin);
    (*env)->CallVoidMethod(env, plugin, (*env)->GetMethodID(env, cls, "outEventGroupChat", "(Ljava/lang/String;)V"), currentMsg);
}

JNIEXPORT jint JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_getNumParticipants(JNIEnv *env, jobject thiz) {
    return participants;
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_Dispose(JNIEnv *env, jobject thiz) {
    (*env)->DeleteGlobalRef(env, plugin);
    plugin = NULL;
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_TouchEvent(JNIEnv *env, jobject thiz, jint touchType, jint x, jint y, jint touchId) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_Resize(JNIEnv *env, jobject thiz, jint w, jint h) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_Render(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_RenderRelease(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_EnableAllVideoStreams(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_DisableAllVideoStreams(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_MuteDefaultRendering(JNIEnv *env, jobject thiz, jboolean mute) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_SetOrientation(JNIEnv *env, jobject thiz, jint screenRotation) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_SetCameraDevice(JNIEnv *env, jobject thiz, jint idx) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_ToggleCameraDevice(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_MuteCamera(JNIEnv *env, jobject thiz, jboolean mute) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_SetPreviewModeON(JNIEnv *env, jobject thiz, jboolean on) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_StartConferenceMedia(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_SetSpeakerVolume(JNIEnv *env, jobject thiz, jint vol) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_SetPixelDensity(JNIEnv *env, jobject thiz, jdouble pDensity) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_setBgBlack(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_FreezeImage(JNIEnv *env, jobject thiz, jboolean flag) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_hideDisplayName(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_setVideoPreference(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_setPort(JNIEnv *env, jobject thiz, jint a, jint b) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_ShowToolBar(JNIEnv *env, jobject thiz, jboolean show) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_SetEchoCancellation(JNIEnv *env, jobject thiz, jboolean b) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_SetProxy(JNIEnv *env, jobject thiz, jstring proxyIP, jstring proxyPort) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_DisableAutoLogin(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_galvonex_commapp_util_VidyoPlugin_DisableShareEvents(JNIEnv *env, jobject thiz) {
}
