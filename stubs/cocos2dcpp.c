/* Stand-in for the native game library libcocos2dcpp.so: each reward callback that billing calls
 * prints its own name through Java's System.out, so a run shows which reward the game was told of. */
#include <jni.h>

static void say(JNIEnv *env, const char *name)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, name));
}

#define SUCCESS(n) JNIEXPORT void JNICALL Java_com_bellerio_tkdz2015_egame_billing_success##n(JNIEnv *env, jclass cls) { say(env, "success" #n); }
SUCCESS(0) SUCCESS(1) SUCCESS(2) SUCCESS(3) SUCCESS(4)
SUCCESS(5) SUCCESS(6) SUCCESS(7) SUCCESS(8) SUCCESS(9)
