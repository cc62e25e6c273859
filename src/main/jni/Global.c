/*
 * libGlobal: the natives of Global.JniFunc that the app calls.
 * En- and decoding is plain lowercase hex of the text's UTF-8 bytes, the encoding the stand-in
 * server (stubs/server) shares; a string that is not hex decodes to itself. Register refuses.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* UTF-16 of a Java string to real UTF-8; the caller frees the result */
static char *to_utf8(JNIEnv *env, jstring s, size_t *out_len) {
	jsize n = (*env)->GetStringLength(env, s);
	const jchar *c = (*env)->GetStringChars(env, s, NULL);
	char *buf = malloc((size_t) n * 4 + 1);
	size_t k = 0;
	for (jsize i = 0; i < n; i++) {
		unsigned long cp = c[i];
		if (cp >= 0xD800 && cp < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000) {
			cp = 0x10000 + ((cp - 0xD800) << 10) + (c[++i] - 0xDC00);
		}
		if (cp < 0x80) {
			buf[k++] = (char) cp;
		} else if (cp < 0x800) {
			buf[k++] = (char) (0xC0 | (cp >> 6));
			buf[k++] = (char) (0x80 | (cp & 0x3F));
		} else if (cp < 0x10000) {
			buf[k++] = (char) (0xE0 | (cp >> 12));
			buf[k++] = (char) (0x80 | ((cp >> 6) & 0x3F));
			buf[k++] = (char) (0x80 | (cp & 0x3F));
		} else {
			buf[k++] = (char) (0xF0 | (cp >> 18));
			buf[k++] = (char) (0x80 | ((cp >> 12) & 0x3F));
			buf[k++] = (char) (0x80 | ((cp >> 6) & 0x3F));
			buf[k++] = (char) (0x80 | (cp & 0x3F));
		}
	}
	(*env)->ReleaseStringChars(env, s, c);
	buf[k] = 0;
	*out_len = k;
	return buf;
}

/* UTF-8 bytes to a Java string */
static jstring from_utf8(JNIEnv *env, const unsigned char *b, size_t len) {
	jchar *out = malloc((len + 1) * sizeof(jchar));
	jsize k = 0;
	for (size_t i = 0; i < len;) {
		unsigned long cp = b[i];
		int extra = cp >= 0xF0 ? 3 : cp >= 0xE0 ? 2 : cp >= 0xC0 ? 1 : 0;
		cp = extra == 3 ? cp & 0x07 : extra == 2 ? cp & 0x0F : extra == 1 ? cp & 0x1F : cp;
		i++;
		for (int e = 0; e < extra && i < len; e++, i++) {
			cp = (cp << 6) | (b[i] & 0x3F);
		}
		if (cp >= 0x10000) {
			cp -= 0x10000;
			out[k++] = (jchar) (0xD800 + (cp >> 10));
			out[k++] = (jchar) (0xDC00 + (cp & 0x3FF));
		} else {
			out[k++] = (jchar) cp;
		}
	}
	jstring result = (*env)->NewString(env, out, k);
	free(out);
	return result;
}

static int hexval(char c) {
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	if (c >= 'A' && c <= 'F') return c - 'A' + 10;
	return -1;
}

static jstring encode(JNIEnv *env, jstring s) {
	static const char digits[] = "0123456789abcdef";
	if (s == NULL) return (*env)->NewStringUTF(env, "");
	size_t len;
	char *utf8 = to_utf8(env, s, &len);
	char *hex = malloc(len * 2 + 1);
	for (size_t i = 0; i < len; i++) {
		hex[2 * i] = digits[(unsigned char) utf8[i] >> 4];
		hex[2 * i + 1] = digits[(unsigned char) utf8[i] & 0x0F];
	}
	hex[len * 2] = 0;
	jstring result = (*env)->NewStringUTF(env, hex);
	free(utf8);
	free(hex);
	return result;
}

static jstring decode(JNIEnv *env, jstring s) {
	if (s == NULL) return (*env)->NewStringUTF(env, "");
	size_t len;
	char *hex = to_utf8(env, s, &len);
	int valid = len % 2 == 0;
	for (size_t i = 0; valid && i < len; i++) {
		valid = hexval(hex[i]) >= 0;
	}
	if (!valid) {
		free(hex);
		return s;
	}
	unsigned char *bytes = malloc(len / 2 + 1);
	for (size_t i = 0; i < len / 2; i++) {
		bytes[i] = (unsigned char) (hexval(hex[2 * i]) << 4 | hexval(hex[2 * i + 1]));
	}
	jstring result = from_utf8(env, bytes, len / 2);
	free(hex);
	free(bytes);
	return result;
}

JNIEXPORT jstring JNICALL Java_Global_JniFunc_EncryptInPara(JNIEnv *env, jobject self, jstring para) {
	(void) self;
	return encode(env, para);
}

JNIEXPORT jstring JNICALL Java_Global_JniFunc_DecryptOutPara(JNIEnv *env, jobject self, jstring para) {
	(void) self;
	return decode(env, para);
}

JNIEXPORT jstring JNICALL Java_Global_JniFunc_DecryptSubtitle(JNIEnv *env, jobject self, jstring para, jint crypt) {
	(void) self;
	(void) crypt;
	return decode(env, para);
}

JNIEXPORT jstring JNICALL Java_Global_JniFunc_DecryptWordLesson(JNIEnv *env, jobject self, jstring para) {
	(void) self;
	return decode(env, para);
}

/* a word's file key: lower case, every character but a letter or a digit turned into '_' */
static jstring word_key(JNIEnv *env, jstring word) {
	if (word == NULL) return (*env)->NewStringUTF(env, "");
	size_t len;
	char *key = to_utf8(env, word, &len);
	for (size_t i = 0; i < len; i++) {
		char c = key[i];
		if (c >= 'A' && c <= 'Z') {
			key[i] = (char) (c - 'A' + 'a');
		} else if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
			key[i] = '_';
		}
	}
	jstring result = (*env)->NewStringUTF(env, key);
	free(key);
	return result;
}

JNIEXPORT jstring JNICALL Java_Global_JniFunc_GetWordSpeech(JNIEnv *env, jobject self, jstring word) {
	(void) self;
	return word_key(env, word);
}

JNIEXPORT jstring JNICALL Java_Global_JniFunc_GetWordImage(JNIEnv *env, jobject self, jstring word) {
	(void) self;
	return word_key(env, word);
}

/* the dictionary database holds plain text, so a word comes back as it was read */
JNIEXPORT jobject JNICALL Java_Global_JniFunc_ConvertWord(JNIEnv *env, jobject self, jobject word) {
	(void) env;
	(void) self;
	return word;
}

/* no licence key is made here: registration always refuses */
JNIEXPORT jint JNICALL Java_Global_JniFunc_Register(JNIEnv *env, jobject self, jstring code) {
	(void) env;
	(void) self;
	(void) code;
	return -1;
}
