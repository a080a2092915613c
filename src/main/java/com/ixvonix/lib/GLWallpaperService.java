/*
 * Runs a GLSurfaceView inside a wallpaper engine by overriding the view's getHolder, so the view
 * draws on the engine's surface rather than on a window. The engine creates the view in onCreate,
 * and subclasses then configure it through setGlVersion, setPreserveContext and setRenderer.
 * Wallpaper callbacks go to the view first and then to empty protected hooks that subclasses
 * override. Visibility changes resume or pause the view only after a renderer has been set.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {

    public GLWallpaperService() {
        super();
    }

    public class GLEngine extends Engine {

        /**
         * Created in onCreate; the setters below dereference it, so they may only be called after
         * super.onCreate.
         */
        private GLSurface glView;

        /**
         * Set only by setRenderer; it gates onVisibilityChanged, because the view has no render
         * thread to resume or pause until a renderer is set.
         */
        private boolean rendererSet;

        /**
         * Written by the GLSurface constructor with the service instance; it stays null until
         * onCreate.
         */
        public Context context;

        class GLSurface extends GLSurfaceView {

            GLSurface(Context ctx) {
                super(ctx);
                context = ctx;
            }

            /**
             * Exposes the view's protected detach callback so onDestroy can stop its render
             * thread.
             */
            public void detachView() {
                super.onDetachedFromWindow();
            }

            @Override
            public SurfaceHolder getHolder() {
                // Returning the engine's holder makes the GL thread create its EGL surface on the
                // wallpaper surface.
                return GLEngine.this.getSurfaceHolder();
            }
        }

        protected void setGlVersion(int i) {
            glView.setEGLContextClientVersion(i);
        }

        protected void setRenderer(DisplacementWallpaperRenderer renderer) {
            glView.setRenderer(renderer);
            rendererSet = true;
        }

        protected void setPreserveContext(boolean flag) {
            glView.setPreserveEGLContextOnPause(flag);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceholder) {
            super.onCreate(surfaceholder);
            glView = new GLSurface(GLWallpaperService.this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The view is detached before the subclass cleanup hook, so that hook runs after the
            // render thread has been told to exit.
            glView.detachView();
            onGlDestroy();
        }

        protected void onGlDestroy() {
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            onOffsetChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        protected void onOffsetChanged(float xOffset, float yOffset,
                                       float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        }

        @Override
        public void onTouchEvent(MotionEvent motionevent) {
            super.onTouchEvent(motionevent);
            // Touch goes to the GL view first and then to the subclass hook.
            glView.onTouchEvent(motionevent);
            onTouch(motionevent);
        }

        protected void onTouch(MotionEvent motionevent) {
        }

        @Override
        public void onVisibilityChanged(boolean flag) {
            super.onVisibilityChanged(flag);
            if (rendererSet) {
                if (flag) {
                    glView.onResume();
                    onGlResume();
                } else {
                    glView.onPause();
                    onGlPause();
                }
            }
        }

        protected void onGlPause() {
        }

        protected void onGlResume() {
        }
    }
}
