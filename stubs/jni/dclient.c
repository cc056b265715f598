/*
 * Stand-in for the recognition client library (libDClient) that nativemethod/DClientSessionWrapper
 * loads: no build of it can be had here, so this small JNI library does the work its callers
 * expect in the plainest way. A session gathers the 8000 Hz 16-bit mono PCM it is given; flush
 * hands on what came since the last flush (the stand-in server fingerprints the PCM itself, so
 * the "fingerprint" matrix is the PCM, and splitting it cuts whole seconds off its start); the
 * session length counts 16 a second. The protocol's encoded strings (the start reply's ekey) are
 * hexadecimal text, which the stand-in server writes; nothing is encrypted. Resampling is linear.
 * The build (pom.xml, gcc) makes it into target/native/libDClient.so, on the tests'
 * java.library.path.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_brirebex_musicclient_nativemethod_DClientSessionWrapper_native_1##name
#define BYTES_PER_SECOND 16000

typedef struct {
	char *pcm;
	int len, cap, flushed, type, stopped;
} session;

static jbyteArray bytes(JNIEnv *env, const char *data, int len) {
	jbyteArray out = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) data);
	return out;
}

JNIEXPORT jlong JNICALL FN(dclient_1init)(JNIEnv *env, jobject self) {
	return (jlong) (intptr_t) calloc(1, sizeof(session));
}

JNIEXPORT void JNICALL FN(dclient_1finalizer)(JNIEnv *env, jobject self, jlong handle) {
	session *s = (session *) (intptr_t) handle;
	free(s->pcm);
	free(s);
}

JNIEXPORT void JNICALL FN(dclient_1set_1type)(JNIEnv *env, jobject self, jlong handle, jint type) {
	((session *) (intptr_t) handle)->type = type;
}

JNIEXPORT void JNICALL FN(dclient_1set_1config)(JNIEnv *env, jobject self, jlong handle, jintArray config) {
}

JNIEXPORT void JNICALL FN(dclient_1set_1log_1status)(JNIEnv *env, jobject self, jint debug) {
}

JNIEXPORT jint JNICALL FN(dclient_1resume)(JNIEnv *env, jobject self, jlong handle, jbyteArray buf, jint len) {
	session *s = (session *) (intptr_t) handle;
	if (s->stopped)
		return -1;
	if (s->len + len > s->cap) {
		s->cap = (s->len + len) * 2;
		s->pcm = realloc(s->pcm, s->cap);
	}
	(*env)->GetByteArrayRegion(env, buf, 0, len, (jbyte *) s->pcm + s->len);
	s->len += len;
	return 0;
}

JNIEXPORT jint JNICALL FN(dclient_1get_1all_1wav_1data_1len)(JNIEnv *env, jobject self, jlong handle) {
	return ((session *) (intptr_t) handle)->len * 16 / BYTES_PER_SECOND;
}

/* isFlush 1: the PCM gathered since the last flush; 0: no extra payload. */
JNIEXPORT jbyteArray JNICALL FN(dclient_1encode)(JNIEnv *env, jobject self, jlong handle, jint isFlush, jint len) {
	session *s = (session *) (intptr_t) handle;
	jbyteArray out;
	if (!isFlush)
		return NULL;
	out = bytes(env, s->pcm + s->flushed, s->len - s->flushed);
	s->flushed = s->len;
	return out;
}

JNIEXPORT void JNICALL FN(dclient_1stop)(JNIEnv *env, jobject self, jlong handle) {
	((session *) (intptr_t) handle)->stopped = 1;
}

JNIEXPORT jstring JNICALL FN(gen_1sig)(JNIEnv *env, jclass cls, jstring key) {
	return key;
}

static jbyteArray hex(JNIEnv *env, jbyteArray data, int decode) {
	static const char digits[] = "0123456789abcdef";
	int n = (*env)->GetArrayLength(env, data), i, m = decode ? n / 2 : n * 2;
	jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
	char *out = malloc(m + 1);
	jbyteArray result;
	for (i = 0; i < m; i++) {
		if (decode) {
			const char *hi = strchr(digits, in[2 * i] | 0x20), *lo = strchr(digits, in[2 * i + 1] | 0x20);
			out[i] = (char) (((hi ? hi - digits : 0) << 4) | (lo ? lo - digits : 0));
		} else {
			out[i] = digits[((unsigned char) in[i / 2] >> (i % 2 ? 0 : 4)) & 15];
		}
	}
	result = bytes(env, out, m);
	free(out);
	(*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
	return result;
}

JNIEXPORT jbyteArray JNICALL FN(nice_1enc)(JNIEnv *env, jclass cls, jbyteArray data, jint code, jbyteArray sig, jint cut) {
	return hex(env, data, 0);
}

JNIEXPORT jbyteArray JNICALL FN(nice_1dec)(JNIEnv *env, jclass cls, jbyteArray data, jint code, jbyteArray sig, jint cut) {
	return hex(env, data, 1);
}

/* The matrix of the first len bytes: the PCM itself. */
JNIEXPORT jbyteArray JNICALL FN(gen_1nice_1matrix)(JNIEnv *env, jclass cls, jbyteArray data, jint len, jintArray config) {
	int n = (*env)->GetArrayLength(env, data);
	jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
	jbyteArray out = bytes(env, (const char *) in, len < n ? len : n);
	(*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
	return out;
}

/* The matrix from whole second cut on (empty past its end). */
JNIEXPORT jbyteArray JNICALL FN(split_1fd)(JNIEnv *env, jclass cls, jbyteArray data, jint cut) {
	int n = (*env)->GetArrayLength(env, data), from = cut * BYTES_PER_SECOND;
	jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
	jbyteArray out = bytes(env, (const char *) in + (from < n ? from : n), from < n ? n - from : 0);
	(*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
	return out;
}

/* 16-bit PCM of channel channels at inRate to mono at outRate, by linear interpolation. */
JNIEXPORT jbyteArray JNICALL FN(resample)(JNIEnv *env, jclass cls, jbyteArray wav, jint inRate, jint outRate,
		jint channel, jboolean broadband) {
	int n = (*env)->GetArrayLength(env, wav) / 2 / channel, m = (int) ((long long) n * outRate / inRate), i, c;
	jbyte *raw = (*env)->GetByteArrayElements(env, wav, NULL);
	short *in = (short *) raw, *out = malloc(sizeof(short) * (m > 0 ? m : 1));
	jbyteArray result;
	for (i = 0; i < m; i++) {
		double pos = (double) i * inRate / outRate, a = 0, b = 0;
		int k = (int) pos, k2 = k + 1 < n ? k + 1 : k;
		for (c = 0; c < channel; c++) {
			a += in[k * channel + c];
			b += in[k2 * channel + c];
		}
		out[i] = (short) ((a + (b - a) * (pos - k)) / channel);
	}
	result = bytes(env, (const char *) out, m * 2);
	free(out);
	(*env)->ReleaseByteArrayElements(env, wav, raw, JNI_ABORT);
	return result;
}
