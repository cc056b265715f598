/*
 * Stand-in for the Speex codec library (libSpeex) that nativemethod/SpeexWrapper loads: no Speex
 * build can be had here, so this small JNI library does the work that the wrapper's callers
 * expect in a plainer way. encode turns 16-bit PCM into G.711 mu-law, one byte a sample (half the
 * size, lossy as a codec is), and decode turns such bytes back into 16-bit PCM. Quality,
 * complexity and vbr are kept in the state but change nothing. The build (pom.xml, gcc) makes it
 * into target/native/libSpeex.so, on the tests' java.library.path.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
	int vbr, quality, complexity;
} speex_state;

#define FN(name) Java_com_brirebex_musicclient_nativemethod_SpeexWrapper_native_1speex_1##name

static unsigned char to_ulaw(int s) {
	int sign = s < 0 ? 0x80 : 0, exp = 7, mask;
	if (sign)
		s = -s;
	if (s > 32635)
		s = 32635;
	s += 0x84;
	for (mask = 0x4000; !(s & mask) && exp > 0; mask >>= 1)
		exp--;
	return (unsigned char) ~(sign | (exp << 4) | ((s >> (exp + 3)) & 0x0f));
}

static int from_ulaw(unsigned char u) {
	int t;
	u = ~u;
	t = ((((u & 0x0f) << 3) + 0x84) << ((u >> 4) & 7)) - 0x84;
	return u & 0x80 ? -t : t;
}

JNIEXPORT jlong JNICALL FN(init)(JNIEnv *env, jobject self) {
	return (jlong) (intptr_t) calloc(1, sizeof(speex_state));
}

JNIEXPORT void JNICALL FN(encodeInit)(JNIEnv *env, jobject self, jlong ptr, jint vbr) {
	((speex_state *) (intptr_t) ptr)->vbr = vbr;
}

JNIEXPORT void JNICALL FN(decodeInit)(JNIEnv *env, jobject self, jlong ptr, jint vbr) {
	((speex_state *) (intptr_t) ptr)->vbr = vbr;
}

JNIEXPORT void JNICALL FN(setQuality)(JNIEnv *env, jobject self, jlong ptr, jint quality, jint complexity) {
	((speex_state *) (intptr_t) ptr)->quality = quality;
	((speex_state *) (intptr_t) ptr)->complexity = complexity;
}

JNIEXPORT void JNICALL FN(finalizer)(JNIEnv *env, jobject self, jlong ptr) {
	free((void *) (intptr_t) ptr);
}

/* Little-endian 16-bit samples in, one mu-law byte a sample out; an odd last byte is dropped. */
JNIEXPORT jbyteArray JNICALL FN(encode)(JNIEnv *env, jobject self, jlong ptr, jbyteArray pcm, jboolean flush) {
	jsize n = (*env)->GetArrayLength(env, pcm) / 2, i;
	jbyte *in = (*env)->GetByteArrayElements(env, pcm, NULL);
	jbyteArray out = (*env)->NewByteArray(env, n);
	jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
	for (i = 0; i < n; i++)
		o[i] = (jbyte) to_ulaw((int16_t) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8)));
	(*env)->ReleaseByteArrayElements(env, out, o, 0);
	(*env)->ReleaseByteArrayElements(env, pcm, in, JNI_ABORT);
	return out;
}

JNIEXPORT jbyteArray JNICALL FN(decode)(JNIEnv *env, jobject self, jlong ptr, jbyteArray coded) {
	jsize n = (*env)->GetArrayLength(env, coded), i;
	jbyte *in = (*env)->GetByteArrayElements(env, coded, NULL);
	jbyteArray out = (*env)->NewByteArray(env, 2 * n);
	jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
	for (i = 0; i < n; i++) {
		int s = from_ulaw((unsigned char) in[i]);
		o[2 * i] = (jbyte) (s & 0xff);
		o[2 * i + 1] = (jbyte) ((s >> 8) & 0xff);
	}
	(*env)->ReleaseByteArrayElements(env, out, o, 0);
	(*env)->ReleaseByteArrayElements(env, coded, in, JNI_ABORT);
	return out;
}
