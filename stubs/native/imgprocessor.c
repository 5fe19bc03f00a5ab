/* Stand-in for the native image library "imgprocessor", built with gcc for the host JVM.
 * dealPicture returns a grayscale copy; the CvPhotoAnalyzer calls keep a source's pixels behind a
 * pointer, make each patch from the mean colour of the source around a rect, and halve a bitmap. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct { int w, h; jint *px; } Source;

static jint *read_pixels(JNIEnv *env, jobject bmp, int *w, int *h) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    *w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    jintArray a = (*env)->NewIntArray(env, *w * *h);
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"),
                           a, 0, *w, 0, 0, *w, *h);
    jint *px = malloc(sizeof(jint) * (size_t)(*w * *h));
    (*env)->GetIntArrayRegion(env, a, 0, *w * *h, px);
    (*env)->DeleteLocalRef(env, a);
    return px;
}

static jobject new_bitmap(JNIEnv *env, const jint *px, int w, int h) {
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, cc,
        (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jintArray a = (*env)->NewIntArray(env, w * h);
    (*env)->SetIntArrayRegion(env, a, 0, w * h, px);
    return (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
        "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), a, w, h, argb);
}

static int channel(jint p, int shift) { return (p >> shift) & 0xff; }

JNIEXPORT jobject JNICALL
Java_com_cylerex_translate_test_TestActivity_dealPicture(JNIEnv *env, jobject thiz, jobject bitmap) {
    int w, h;
    jint *px = read_pixels(env, bitmap, &w, &h);
    for (int i = 0; i < w * h; i++) {
        int g = (channel(px[i], 16) * 299 + channel(px[i], 8) * 587 + channel(px[i], 0) * 114) / 1000;
        px[i] = (jint)(((uint32_t)px[i] & 0xff000000u) | (uint32_t)(g << 16 | g << 8 | g));
    }
    jobject res = new_bitmap(env, px, w, h);
    free(px);
    return res;
}

JNIEXPORT jobject JNICALL
Java_com_cylerex_translate_ocr_CvPhotoAnalyzer_nativeCreate(JNIEnv *env, jclass clazz, jobject bitmap) {
    Source *s = malloc(sizeof(Source));
    s->px = read_pixels(env, bitmap, &s->w, &s->h);
    jobject analyzer = (*env)->NewObject(env, clazz, (*env)->GetMethodID(env, clazz, "<init>", "(J)V"),
                                         (jlong)(intptr_t)s);
    (*env)->SetIntField(env, analyzer, (*env)->GetFieldID(env, clazz, "mWidth", "I"), s->w);
    (*env)->SetIntField(env, analyzer, (*env)->GetFieldID(env, clazz, "mHeight", "I"), s->h);
    return analyzer;
}

JNIEXPORT void JNICALL
Java_com_cylerex_translate_ocr_CvPhotoAnalyzer_nativeRecycle(JNIEnv *env, jclass clazz, jlong ptr) {
    Source *s = (Source *)(intptr_t)ptr;
    free(s->px);
    free(s);
}

static int clamp(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

/* A rect-sized patch filled with the mean colour of the source pixels on the rect's border. */
JNIEXPORT jobject JNICALL
Java_com_cylerex_translate_ocr_CvPhotoAnalyzer_nativeGenBitmap(JNIEnv *env, jclass clazz, jlong ptr,
        jobject rect, jobjectArray corners, jobjectArray linePoints) {
    Source *s = (Source *)(intptr_t)ptr;
    jclass rc = (*env)->GetObjectClass(env, rect);
    int l = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rc, "left", "I"));
    int t = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rc, "top", "I"));
    int r = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rc, "right", "I"));
    int b = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rc, "bottom", "I"));
    int w = r - l > 0 ? r - l : 1, h = b - t > 0 ? b - t : 1;
    long sum[3] = {0, 0, 0}, n = 0;
    for (int y = t; y < t + h; y++)
        for (int x = l; x < l + w; x++) {
            if (y != t && y != t + h - 1 && x != l && x != l + w - 1) continue;
            jint p = s->px[clamp(y, 0, s->h - 1) * s->w + clamp(x, 0, s->w - 1)];
            for (int c = 0; c < 3; c++) sum[c] += channel(p, 16 - 8 * c);
            n++;
        }
    jint mean = (jint)(0xff000000u | (uint32_t)(sum[0] / n << 16 | sum[1] / n << 8 | sum[2] / n));
    jint *px = malloc(sizeof(jint) * (size_t)(w * h));
    for (int i = 0; i < w * h; i++) px[i] = mean;
    jobject res = new_bitmap(env, px, w, h);
    free(px);
    return res;
}

/* Half each side (at least 1), each pixel the mean of a 2x2 block. */
JNIEXPORT jobject JNICALL
Java_com_cylerex_translate_ocr_CvPhotoAnalyzer_nativeCompressBitmap(JNIEnv *env, jclass clazz, jobject bitmap) {
    int w, h;
    jint *src = read_pixels(env, bitmap, &w, &h);
    int w2 = w > 1 ? w / 2 : 1, h2 = h > 1 ? h / 2 : 1;
    jint *px = malloc(sizeof(jint) * (size_t)(w2 * h2));
    for (int y = 0; y < h2; y++)
        for (int x = 0; x < w2; x++) {
            uint32_t out = 0;
            for (int c = 0; c < 4; c++) {
                int sum = 0;
                for (int d = 0; d < 4; d++)
                    sum += channel(src[clamp(2 * y + d / 2, 0, h - 1) * w + clamp(2 * x + d % 2, 0, w - 1)], 24 - 8 * c);
                out |= (uint32_t)(sum / 4) << (24 - 8 * c);
            }
            px[y * w2 + x] = (jint)out;
        }
    jobject res = new_bitmap(env, px, w2, h2);
    free(src);
    free(px);
    return res;
}
