/*
 * Stand-in for the PassGuard native library (libPassGuard.so), which is not available here.
 * It provides only the two natives the app calls, passlevel and getLastCipherText.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* 0 empty, 1 only digits or only letters, 2 letters and digits, 3 any other character */
JNIEXPORT jintArray JNICALL
Java_cn_welnovex_passguard_PassGuardEncrypt_passlevel(JNIEnv *env, jobject self, jstring password)
{
    const char *p = (*env)->GetStringUTFChars(env, password, NULL);
    int digits = 0, letters = 0, others = 0;
    jint level;
    for (const char *c = p; *c; c++) {
        if (*c >= '0' && *c <= '9') digits = 1;
        else if ((*c >= 'a' && *c <= 'z') || (*c >= 'A' && *c <= 'Z')) letters = 1;
        else others = 1;
    }
    level = others ? 3 : (digits && letters) ? 2 : (digits || letters) ? 1 : 0;
    (*env)->ReleaseStringUTFChars(env, password, p);
    jintArray result = (*env)->NewIntArray(env, 1);
    (*env)->SetIntArrayRegion(env, result, 0, 1, &level);
    return result;
}

/* Base64 of the cipher text's bytes XOR the key's bytes repeated; unchanged without a key */
JNIEXPORT jstring JNICALL
Java_cn_welnovex_passguard_PassGuardEncrypt_getLastCipherText(JNIEnv *env, jobject self,
        jstring cipherText, jstring cipherKey)
{
    static const char table[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    size_t keyLen = cipherKey ? (size_t) (*env)->GetStringUTFLength(env, cipherKey) : 0;
    if (keyLen == 0)
        return cipherText;
    const char *text = (*env)->GetStringUTFChars(env, cipherText, NULL);
    const char *key = (*env)->GetStringUTFChars(env, cipherKey, NULL);
    size_t len = strlen(text);
    unsigned char *mixed = malloc(len + 1);
    char *out = malloc((len + 2) / 3 * 4 + 1);
    size_t i, o = 0;
    for (i = 0; i < len; i++)
        mixed[i] = (unsigned char) text[i] ^ (unsigned char) key[i % keyLen];
    for (i = 0; i < len; i += 3) {
        unsigned int n = mixed[i] << 16;
        if (i + 1 < len) n |= mixed[i + 1] << 8;
        if (i + 2 < len) n |= mixed[i + 2];
        out[o++] = table[(n >> 18) & 63];
        out[o++] = table[(n >> 12) & 63];
        out[o++] = i + 1 < len ? table[(n >> 6) & 63] : '=';
        out[o++] = i + 2 < len ? table[n & 63] : '=';
    }
    out[o] = 0;
    (*env)->ReleaseStringUTFChars(env, cipherText, text);
    (*env)->ReleaseStringUTFChars(env, cipherKey, key);
    jstring result = (*env)->NewStringUTF(env, out);
    free(mixed);
    free(out);
    return result;
}
