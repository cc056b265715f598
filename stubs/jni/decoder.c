/*
 * Stand-in for the mp3 and aac decoder libraries (libdecodemp3, libdecodeaac) that
 * nativemethod/BelletoMP3DecoderImpl and BelletoAACDecoderImpl load: no decoder build can be had
 * here, so this small JNI library reads the form that the stand-in server's song files take (a
 * RIFF WAV under the song's name) and gives its PCM from offset seconds on, setting the boxed
 * sample rate and channel count that the caller passed. A file in another form decodes to
 * nothing. The build (pom.xml, gcc) makes it into target/native/ under both names.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void set(JNIEnv *env, jobject boxed, int value) {
	jclass cls = (*env)->FindClass(env, "java/lang/Integer");
	(*env)->SetIntField(env, boxed, (*env)->GetFieldID(env, cls, "value", "I"), value);
}

static jbyteArray decode(JNIEnv *env, jstring path, jint offset, jobject rate, jobject channels) {
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(name, "rb");
	unsigned char head[12], chunk[8];
	int sampleRate = 0, channelCount = 0, blockAlign = 0;
	jbyteArray out = NULL;
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (f == NULL)
		return NULL;
	if (fread(head, 1, 12, f) == 12 && !memcmp(head, "RIFF", 4) && !memcmp(head + 8, "WAVE", 4)) {
		while (fread(chunk, 1, 8, f) == 8) {
			long size = chunk[4] | chunk[5] << 8 | chunk[6] << 16 | (long) chunk[7] << 24;
			if (!memcmp(chunk, "fmt ", 4)) {
				unsigned char fmt[16];
				if (fread(fmt, 1, 16, f) != 16)
					break;
				channelCount = fmt[2] | fmt[3] << 8;
				sampleRate = fmt[4] | fmt[5] << 8 | fmt[6] << 16 | fmt[7] << 24;
				blockAlign = fmt[12] | fmt[13] << 8;
				fseek(f, size - 16, SEEK_CUR);
			} else if (!memcmp(chunk, "data", 4) && blockAlign > 0) {
				long skip = (long) offset * sampleRate * blockAlign;
				long len = skip < size ? size - skip : 0;
				char *pcm = malloc(len > 0 ? len : 1);
				fseek(f, skip < size ? skip : size, SEEK_CUR);
				len = (long) fread(pcm, 1, len, f);
				out = (*env)->NewByteArray(env, (jsize) len);
				(*env)->SetByteArrayRegion(env, out, 0, (jsize) len, (const jbyte *) pcm);
				free(pcm);
				set(env, rate, sampleRate);
				set(env, channels, channelCount);
				break;
			} else {
				fseek(f, size + (size & 1), SEEK_CUR);
			}
		}
	}
	fclose(f);
	return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_brirebex_musicclient_nativemethod_BelletoMP3DecoderImpl_native_1decode(
		JNIEnv *env, jclass cls, jstring file, jint offset, jobject rate, jobject channels, jboolean background) {
	return decode(env, file, offset, rate, channels);
}

JNIEXPORT jbyteArray JNICALL Java_com_brirebex_musicclient_nativemethod_BelletoAACDecoderImpl_native_1decode(
		JNIEnv *env, jclass cls, jstring file, jint offset, jobject rate, jobject channels, jboolean background) {
	return decode(env, file, offset, rate, channels);
}
