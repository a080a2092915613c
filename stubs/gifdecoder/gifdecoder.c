/* Stand-in for the native decoder of the GIF library (pl.droidsonroids.gif), which the library ships
 * for Android only: the JNI functions of GifInfoHandle that GifDrawable(File), its drawing, its
 * visibility and its recycling reach. A file is checked by its own header (its size comes from
 * there) and its first frame is decoded by the platform's BitmapFactory; that one frame is what
 * renderFrame puts into the drawable's bitmap. A missing file or one that is no GIF gives the
 * library's GifIOException. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The library's GifError codes. */
#define OPEN_FAILED 101
#define READ_FAILED 102
#define NOT_GIF_FILE 103

typedef struct {
    jint width;
    jint height;
    jint *pixels; /* the first frame, width * height ARGB pixels */
    jboolean opaque;
} Gif;

static void throwGifError(JNIEnv *env, jint code) {
    jclass type = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    jmethodID init = (*env)->GetMethodID(env, type, "<init>", "(ILjava/lang/String;)V");
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, type, init, code, NULL));
}

/* The first frame of the file as a Bitmap of the platform, or NULL when it can't be decoded. */
static jobject decode(JNIEnv *env, jstring path) {
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jmethodID decodeFile = (*env)->GetStaticMethodID(env, factory, "decodeFile",
            "(Ljava/lang/String;)Landroid/graphics/Bitmap;");
    jobject bitmap = (*env)->CallStaticObjectMethod(env, factory, decodeFile, path);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return bitmap;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openFile(JNIEnv *env, jclass cls, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (file == NULL) {
        throwGifError(env, OPEN_FAILED);
        return 0;
    }
    /* Signature, then the logical screen's width and height, little-endian */
    unsigned char header[10];
    size_t read = fread(header, 1, sizeof header, file);
    fclose(file);
    if (read < 6 || (memcmp(header, "GIF87a", 6) != 0 && memcmp(header, "GIF89a", 6) != 0)) {
        throwGifError(env, NOT_GIF_FILE);
        return 0;
    }
    if (read < sizeof header) {
        throwGifError(env, READ_FAILED);
        return 0;
    }
    jint width = header[6] | header[7] << 8;
    jint height = header[8] | header[9] << 8;
    jobject bitmap = decode(env, path);
    if (bitmap == NULL || width == 0 || height == 0) {
        throwGifError(env, NOT_GIF_FILE);
        return 0;
    }
    /* The decoded frame's pixels through the bitmap's own getPixels */
    jclass type = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, type, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, type, "getHeight", "()I"));
    jintArray decoded = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, type, "getPixels", "([IIIIIII)V"),
            decoded, 0, w, 0, 0, w, h);
    Gif *gif = calloc(1, sizeof(Gif));
    gif->width = width;
    gif->height = height;
    gif->pixels = calloc((size_t) width * height, sizeof(jint));
    gif->opaque = JNI_TRUE;
    jint *frame = (*env)->GetIntArrayElements(env, decoded, NULL);
    for (jint y = 0; y < height; y++) {
        for (jint x = 0; x < width; x++) {
            jint pixel = x < w && y < h ? frame[y * w + x] : 0;
            gif->pixels[y * width + x] = pixel;
            if (((unsigned int) pixel >> 24) != 0xff) {
                gif->opaque = JNI_FALSE;
            }
        }
    }
    (*env)->ReleaseIntArrayElements(env, decoded, frame, JNI_ABORT);
    return (jlong) (intptr_t) gif;
}

/* Puts the frame into the bitmap (through its setPixels); no frame follows, so no delay: -1. */
JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_renderFrame(JNIEnv *env, jclass cls, jlong ptr, jobject bitmap) {
    Gif *gif = (Gif *) (intptr_t) ptr;
    if (gif == NULL) {
        return -1;
    }
    jintArray pixels = (*env)->NewIntArray(env, gif->width * gif->height);
    (*env)->SetIntArrayRegion(env, pixels, 0, gif->width * gif->height, gif->pixels);
    jclass type = (*env)->GetObjectClass(env, bitmap);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, type, "setPixels", "([IIIIIII)V"),
            pixels, 0, gif->width, 0, 0, gif->width, gif->height);
    return -1;
}

JNIEXPORT void JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_free(JNIEnv *env, jclass cls, jlong ptr) {
    Gif *gif = (Gif *) (intptr_t) ptr;
    if (gif != NULL) {
        free(gif->pixels);
        free(gif);
    }
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getWidth(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr == 0 ? 0 : ((Gif *) (intptr_t) ptr)->width;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getHeight(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr == 0 ? 0 : ((Gif *) (intptr_t) ptr)->height;
}

JNIEXPORT jboolean JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_isOpaque(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr != 0 && ((Gif *) (intptr_t) ptr)->opaque;
}

/* Only the first frame is decoded. */
JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_getNumberOfFrames(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr == 0 ? 0 : 1;
}

/* Start: no frame is pending, so the next render comes at once (-1). */
JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_restoreRemainder(JNIEnv *env, jclass cls, jlong ptr) {
    return -1;
}

/* Stop: with one frame there is no time left to keep. */
JNIEXPORT void JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_saveRemainder(JNIEnv *env, jclass cls, jlong ptr) {
}

/* A restart shows the first frame again, which is the one there is. */
JNIEXPORT jboolean JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_reset(JNIEnv *env, jclass cls, jlong ptr) {
    return ptr != 0;
}
