/*
 * Stand-in for the game's native library "game", which is not part of this code. It answers the
 * calls that the Java side makes into the native game and logs each one to the Android log under
 * the tag "game", as the game would.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* The bundled database that maxGame copies out of assets. */
#define DB_FILE_NAME "jxy.db"

static void logd(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

/* Logs "<name> <tag> <text>", or "<name> <tag>" without a text. */
static void logTagText(JNIEnv *env, const char *name, jint tag, jstring text)
{
	char line[1024];
	const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	snprintf(line, sizeof line, s ? "%s %d %s" : "%s %d", name, (int)tag, s);
	if (s)
		(*env)->ReleaseStringUTFChars(env, text, s);
	logd(env, line);
}

JNIEXPORT jstring JNICALL Java_net_calrizo_jxy_Helper_nativeGetDbFileName(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, DB_FILE_NAME);
}

JNIEXPORT void JNICALL Java_net_calrizo_jxy_Helper_nativeUpdateDownSize(JNIEnv *env, jclass c, jint tag, jlong total, jlong downed)
{
	char line[128];
	snprintf(line, sizeof line, "nativeUpdateDownSize %d %lld/%lld", (int)tag, (long long)downed, (long long)total);
	logd(env, line);
}

JNIEXPORT void JNICALL Java_net_calrizo_jxy_Helper_nativeDownError(JNIEnv *env, jclass c, jint tag, jstring msg)
{
	logTagText(env, "nativeDownError", tag, msg);
}

/* The game lets its web views follow web links only; any other scheme stays with the game. */
JNIEXPORT jboolean JNICALL Java_net_calrizo_jxy_Helper_nativeOnWebViewBeforeRequest(JNIEnv *env, jclass c, jint tag, jstring url)
{
	const char *s = (*env)->GetStringUTFChars(env, url, NULL);
	jboolean load = strncmp(s, "http://", 7) == 0 || strncmp(s, "https://", 8) == 0;
	(*env)->ReleaseStringUTFChars(env, url, s);
	logTagText(env, "nativeOnWebViewBeforeRequest", tag, url);
	return load;
}

JNIEXPORT void JNICALL Java_net_calrizo_jxy_Helper_nativeOnWebViewLoadComplete(JNIEnv *env, jclass c, jint tag)
{
	logTagText(env, "nativeOnWebViewLoadComplete", tag, NULL);
}

JNIEXPORT void JNICALL Java_net_calrizo_jxy_Helper_nativeOnWebViewLoadBegin(JNIEnv *env, jclass c, jint tag)
{
	logTagText(env, "nativeOnWebViewLoadBegin", tag, NULL);
}

JNIEXPORT void JNICALL Java_net_calrizo_jxy_Helper_nativeOnWebViewRequestError(JNIEnv *env, jclass c, jint tag, jstring describe)
{
	logTagText(env, "nativeOnWebViewRequestError", tag, describe);
}

JNIEXPORT void JNICALL Java_net_calrizo_jxy_Helper_nativeOnEditTextFocusChange(JNIEnv *env, jclass c, jint tag, jboolean isFocus)
{
	char line[64];
	snprintf(line, sizeof line, "nativeOnEditTextFocusChange %d %s", (int)tag, isFocus ? "true" : "false");
	logd(env, line);
}
