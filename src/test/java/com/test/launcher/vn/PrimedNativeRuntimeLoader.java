/*
 * Extends Robolectric's native runtime loader so that loading is followed at once by one call that
 * makes the runtime finish its JNI class lookups on the loading thread.
 */
package com.test.launcher.vn;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.util.inject.Supersedes;

/**
 * Robolectric's loader of its native runtime, which also has the runtime look up the Java classes
 * it keeps for JNI once it is loaded, on the thread that loads it (the test's main thread, before
 * the application starts). The runtime looks them up at the first call that needs them, and two
 * threads making that first call at once (the app decodes pictures on background threads:
 * ParallaxView's loader, Glide) can abort the JVM with "JniConstants: Class not found:
 * java/nio/FloatBuffer". Robolectric's injector takes it from META-INF/services.
 */
@Supersedes(DefaultNativeRuntimeLoader.class)
public class PrimedNativeRuntimeLoader extends DefaultNativeRuntimeLoader {

    /**
     * Synchronized, so a second thread calling in while the first is loading waits until the
     * priming call below has run as well.
     */
    @Override
    public synchronized void ensureLoaded() {
        super.ensureLoaded();
        // copying pixels into a buffer is such a call
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }
}
