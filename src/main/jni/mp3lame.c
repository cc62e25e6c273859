/*
 * libmp3lame (this build's): the JNI natives of com.brinemex.utils.LameUtils, a small shim over Debian's libmp3lame.
 * It is named libmp3lame.so and comes first on java.library.path, so System.loadLibrary("mp3lame") finds it; the
 * encoder itself is the system's libmp3lame.so.0. The raw input is what the app's recorder writes with
 * DataOutputStream.writeShort: 16-bit big-endian PCM.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;
static int channels = 1;

JNIEXPORT void JNICALL Java_com_brinemex_utils_LameUtils_initEncoder(JNIEnv *env, jobject self, jint numChannels,
		jint sampleRate, jint bitRate, jint mode, jint quality) {
	(void) env;
	(void) self;
	if (lame != NULL) lame_close(lame);
	channels = numChannels;
	lame = lame_init();
	lame_set_num_channels(lame, numChannels);
	lame_set_in_samplerate(lame, sampleRate);
	lame_set_out_samplerate(lame, sampleRate);
	lame_set_brate(lame, bitRate);
	lame_set_mode(lame, (MPEG_mode) mode);
	lame_set_quality(lame, quality);
	lame_init_params(lame);
}

JNIEXPORT void JNICALL Java_com_brinemex_utils_LameUtils_encodeFile(JNIEnv *env, jobject self, jstring source,
		jstring target) {
	(void) self;
	if (lame == NULL) return;
	const char *src = (*env)->GetStringUTFChars(env, source, NULL);
	const char *dst = (*env)->GetStringUTFChars(env, target, NULL);
	FILE *in = fopen(src, "rb");
	FILE *out = fopen(dst, "wb");
	if (in != NULL && out != NULL) {
		enum { SAMPLES = 8192 };
		unsigned char raw[SAMPLES * 2];
		short pcm[SAMPLES];
		unsigned char mp3[SAMPLES * 5 / 4 + 7200];
		size_t bytes;
		while ((bytes = fread(raw, 1, sizeof raw, in)) >= 2) {
			int n = (int) (bytes / 2);
			for (int i = 0; i < n; i++) {
				pcm[i] = (short) (raw[2 * i] << 8 | raw[2 * i + 1]);
			}
			int len = channels == 1 ? lame_encode_buffer(lame, pcm, pcm, n, mp3, sizeof mp3)
					: lame_encode_buffer_interleaved(lame, pcm, n / channels, mp3, sizeof mp3);
			if (len > 0) fwrite(mp3, 1, (size_t) len, out);
		}
		int len = lame_encode_flush(lame, mp3, sizeof mp3);
		if (len > 0) fwrite(mp3, 1, (size_t) len, out);
	}
	if (in != NULL) fclose(in);
	if (out != NULL) fclose(out);
	(*env)->ReleaseStringUTFChars(env, source, src);
	(*env)->ReleaseStringUTFChars(env, target, dst);
}

JNIEXPORT void JNICALL Java_com_brinemex_utils_LameUtils_destroyEncoder(JNIEnv *env, jobject self) {
	(void) env;
	(void) self;
	if (lame != NULL) lame_close(lame);
	lame = NULL;
}
