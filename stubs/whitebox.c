/*
 * Stand-in for libwhitebox, the proprietary white-box AES library that
 * tw.com.zenlatec.authsdk.storage.SecureStorage loads. The attestation key it would decrypt is
 * hidden and stays so: decryption leaves the output untouched, and encryption evaluates no tables
 * and raises a Java exception that says so.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_tw_com_zenlatec_authsdk_storage_SecureStorage_aesWhiteboxDecryptCfb(
        JNIEnv *env, jclass cls, jbyteArray iv, jbyteArray encoded, jbyteArray decoded) {
}

JNIEXPORT jbyteArray JNICALL Java_tw_com_zenlatec_authsdk_storage_SecureStorage_aesWhiteboxEncryptCfb(
        JNIEnv *env, jclass cls, jbyteArray plaintext, jbyteArray iv, jobjectArray tyboxes, jobjectArray tboxesLast,
        jobjectArray mbl, jobjectArray permutations) {
    jclass error = (*env)->FindClass(env, "java/lang/UnsupportedOperationException");
    (*env)->ThrowNew(env, error, "white-box encryption needs the real libwhitebox: this stand-in evaluates no tables");
    return NULL;
}
