/* Request signature of SignUtils.getString: the lowercase hex MD5 of the sign string,
 * computed by com.dradavik.gamesdk.tools.HashUtils.hash through JNI. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dradavik_gamesdk_tools_SignUtils_getString(JNIEnv *env, jclass clazz, jstring text) {
    jclass hashUtils = (*env)->FindClass(env, "com/dradavik/gamesdk/tools/HashUtils");
    if (hashUtils == NULL) {
        return NULL;
    }
    jmethodID hash = (*env)->GetStaticMethodID(env, hashUtils, "hash",
                                               "(Ljava/lang/String;)Ljava/lang/String;");
    if (hash == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, hashUtils, hash, text);
}
