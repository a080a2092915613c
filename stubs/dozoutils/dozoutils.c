/* Stand-in for the maker's native library dozoutils (not served anywhere): the two JNI functions
 * com.obtetix.lib.blur.MBBlurUtil declares, each a box blur of the given radius over every pixel's
 * four 8-bit channels, first along the rows, then along the columns. */
#include <jni.h>
#include <stdlib.h>

static int clamp(int i, int n) {
    return i < 0 ? 0 : i >= n ? n - 1 : i;
}

/* Blurs n pixels of 4 bytes, step bytes apart, from p, through out (room for n pixels). */
static void blurLine(unsigned char *p, int n, int step, int r, unsigned char *out) {
    for (int c = 0; c < 4; c++) {
        int sum = 0;
        for (int i = -r; i <= r; i++) {
            sum += p[clamp(i, n) * step + c];
        }
        for (int i = 0; i < n; i++) {
            out[i * 4 + c] = sum / (2 * r + 1);
            sum += p[clamp(i + r + 1, n) * step + c] - p[clamp(i - r, n) * step + c];
        }
    }
    for (int i = 0; i < n; i++) {
        for (int c = 0; c < 4; c++) {
            p[i * step + c] = out[i * 4 + c];
        }
    }
}

static void blur(unsigned char *pixels, int w, int h, int r) {
    unsigned char *out = malloc((w > h ? w : h) * 4);
    for (int y = 0; y < h; y++) {
        blurLine(pixels + y * w * 4, w, 4, r, out);
    }
    for (int x = 0; x < w; x++) {
        blurLine(pixels + x * 4, h, w * 4, r, out);
    }
    free(out);
}

/* The bitmap's pixels go through its own getPixels and setPixels. */
JNIEXPORT void JNICALL Java_com_obtetix_lib_blur_MBBlurUtil_blurBitmap(JNIEnv *env, jclass cls, jobject bitmap, jint r) {
    jclass type = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, type, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, type, "getHeight", "()I"));
    jintArray array = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, type, "getPixels", "([IIIIIII)V"), array, 0, w, 0, 0, w, h);
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    blur((unsigned char *) pixels, w, h, r);
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, type, "setPixels", "([IIIIIII)V"), array, 0, w, 0, 0, w, h);
}

/* pixels holds w * h pixels of 4 bytes each. */
JNIEXPORT void JNICALL Java_com_obtetix_lib_blur_MBBlurUtil_blurPixels(JNIEnv *env, jclass cls, jbyteArray pixels, jint w, jint h, jint r) {
    jbyte *bytes = (*env)->GetByteArrayElements(env, pixels, NULL);
    blur((unsigned char *) bytes, w, h, r);
    (*env)->ReleaseByteArrayElements(env, pixels, bytes, 0);
}
