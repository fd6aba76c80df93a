/* Stand-in for the game's C++ side: GameActivity's two native callbacks, each logged through
   android.util.Log with the method's name as tag and its argument as message. */
#include <jni.h>

static void logCall(JNIEnv *env, const char *method, jstring arg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, method), arg);
}

JNIEXPORT void JNICALL Java_com_lantavel_gameactivity_GameActivity_nativeOnSignIn(JNIEnv *env, jclass cls, jstring name)
{
	logCall(env, "nativeOnSignIn", name);
}

JNIEXPORT void JNICALL Java_com_lantavel_gameactivity_GameActivity_nativeReviewAccepted(JNIEnv *env, jclass cls, jstring event)
{
	logCall(env, "nativeReviewAccepted", event);
}
