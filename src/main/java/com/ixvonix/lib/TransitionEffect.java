package com.ixvonix.lib;

import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.launcher3.LauncherApplication;
import com.test.launcher.vn.R;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

public enum TransitionEffect implements ViewPager.PageTransformer {
        DEFAULT {
            @Override
            @StringRes
            public int getDisplayNameRes() {
                return R.string.page_effect_default;
            }

            @Override
            @DrawableRes
            public int getMetaphorRes() {
                return R.drawable.page_effect_classic;
            }

            @Override
            @NotNull
            public String getKey() {
                return name();
            }

            @Override
            public void viewScrolled(@NotNull View v, float progress) {

            }
        }, SHRINK {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_shrink;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_shrink;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            float sx = 1.0f - 0.9f * Math.abs(progress);
            float alpha = (float) (1 - Math.abs(progress));
            v.setScaleX(sx);
            v.setScaleY(sx);
            v.setAlpha(alpha);
            v.setTranslationX(((float) v.getMeasuredWidth()) * progress);
        }
    }, PAGE_TURN {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_page_turn;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_page_turn;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            float rot = -180.0f * Math.max(-1.0f, Math.min(1.0f, progress));
            Resources resources = LauncherApplication.getInstance().getResources();

            v.setCameraDistance((8000.0f * resources.getDisplayMetrics().density) * ((float) 2));
            v.setPivotX(0.0f);
            v.setRotationY(rot);
            if (!(progress >= -0.5f && progress <= 0.5f)) {
                v.setTranslationX(((float) v.getMeasuredWidth()) * ((float) (progress > 0.5f ? -1 : 1)));
            } else {
                v.setTranslationX(((float) v.getMeasuredWidth()) * progress);
            }
        }
    }, CUBE {
        // Lazily computed values, cached after the first frame.
        private float cameraDistance = 0.0f;
        private float densitySquared = 0.0f;
        private float pageWidth = 0.0f;
        private float pivotY = 0.0f;

        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_cube;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_cube;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        public final float getCameraDistance() {
            return this.cameraDistance;
        }

        public final void setCameraDistance(float f) {
            this.cameraDistance = f;
        }

        public final float getDensitySquared() {
            return this.densitySquared;
        }

        public final void setDensitySquared(float f) {
            this.densitySquared = f;
        }

        public final float getPageWidth() {
            return this.pageWidth;
        }

        public final void setPageWidth(float f) {
            this.pageWidth = f;
        }

        public final float getPivotY() {
            return this.pivotY;
        }

        public final void setPivotY(float f) {
            this.pivotY = f;
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            float x;
            float y;
            float rot = -90.0f * Math.max(-1.0f, Math.min(1.0f, progress));
            LauncherApplication launcherApplication = LauncherApplication.getInstance();
            if (this.densitySquared == 0.0f) {
                Resources resources = launcherApplication.getResources();
                this.densitySquared = (float) Math.pow((double) resources.getDisplayMetrics().density, (double) 2);
            }
            if (progress < 0.0f) {
                x = 0.0f;
            } else {
                if (this.pageWidth == 0.0f) {
                    this.pageWidth = (float) v.getMeasuredWidth();
                }
                x = this.pageWidth;
            }
            if (this.pivotY == 0.0f) {
                this.pivotY = ((float) v.getMeasuredHeight()) / ((float) 2);
            }
            if (this.cameraDistance == 0.0f) {
                Resources resources2 = launcherApplication.getResources();
                this.cameraDistance = resources2.getDisplayMetrics().widthPixels * this.densitySquared;
            }
            y = v.getCameraDistance();
            if (!(y == this.cameraDistance)) {
                v.setCameraDistance(this.cameraDistance);
            }
            v.setPivotY(this.pivotY);
            v.setPivotX(x);
            v.setRotationY(rot);
            v.setTranslationX(0.0f);
            v.setTranslationY(0.0f);
            v.setRotationX(0.0f);
            v.setRotation(0.0f);
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
        }
    }, ROLL {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_roll;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_roll;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            float rot = -90.0f * Math.max(-1.0f, Math.min(1.0f, progress));
            float alpha = (float) (1 - Math.abs(progress));
            Resources resources = LauncherApplication.getInstance().getResources();

            v.setCameraDistance(8000.0f * resources.getDisplayMetrics().density);
            v.setPivotX(0.0f);
            v.setPivotY((float) v.getMeasuredHeight());
            v.setRotation(rot);
            v.setAlpha(alpha);
            if (progress > -1.0f && progress < 1.0f) {
                v.setTranslationX(((float) v.getMeasuredWidth()) * progress);
            }
        }
    }, FLIP {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_flip;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_flip;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            float rot = -180.0f * Math.max(-1.0f, Math.min(1.0f, progress));
            Resources resources = LauncherApplication.getInstance().getResources();

            v.setCameraDistance(8000.0f * resources.getDisplayMetrics().density);
            v.setPivotX(((float) v.getMeasuredWidth()) * 0.5f);
            v.setPivotY(((float) v.getMeasuredHeight()) * 0.5f);
            v.setRotationY(rot);
            if (!(progress >= -0.5f && progress <= 0.5f)) {
                v.setTranslationX(((float) v.getMeasuredWidth()) * ((float) (progress > 0.5f ? -1 : 1)));
            } else {
                v.setTranslationX(((float) v.getMeasuredWidth()) * progress);
            }
        }
    }, WAVE {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_wave;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_wave;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            float sx = 1.0f - 0.8f * Math.abs(progress);
            v.setPivotX((((float) v.getMeasuredWidth()) * (progress + ((float) 1))) * 0.5f);
            v.setScaleX(sx);
            v.setScaleY(sx);
        }
    }, ROTATION {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_rotation;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_rotation;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            float rot = -90.0f * Math.max(-1.0f, Math.min(1.0f, progress));
            float alpha = (float) (1 - Math.abs(progress));
            Resources resources = LauncherApplication.getInstance().getResources();

            v.setCameraDistance(8000.0f * resources.getDisplayMetrics().density);
            v.setPivotX(((float) v.getMeasuredWidth()) * 0.5f);
            v.setPivotY(((float) v.getMeasuredHeight()) * 0.5f);
            v.setRotationY(rot);
            v.setAlpha(alpha);
            v.setTranslationX(((float) v.getMeasuredWidth()) * progress);
        }
    }, STACK {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_stack;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_stack;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            float alpha = (float) (1 - Math.abs(progress));
            float sx = 1.0f - 0.6f * Math.abs(progress);
            v.setAlpha(alpha);
            if (progress > 0) {
                v.setScaleX(sx);
                v.setScaleY(sx);
                v.setTranslationX(((float) v.getMeasuredWidth()) * progress);
            }
        }
    }, EXTRUSION {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_extrusion;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_extrusion;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            if (progress > 0) {
                v.setPivotX(0.0f);
            } else {
                v.setPivotX((float) v.getMeasuredWidth());
            }
            v.setTranslationX(((float) v.getMeasuredWidth()) * progress);
            v.setScaleX(1.0f - Math.abs(progress));
        }
    }, WINDMILL {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_windmill;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_windmill;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            float rot = -90.0f * Math.max(-1.0f, Math.min(1.0f, progress));
            float alpha = (float) (1 - Math.abs(progress));
            v.setPivotX(((float) v.getMeasuredWidth()) * 0.5f);
            v.setPivotY(((float) v.getMeasuredHeight()) * 1.2f);
            v.setRotation(rot);
            v.setAlpha(alpha);
        }
    }, BOX {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_box;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_box;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            v.setCameraDistance(TransitionEffectKt2.SCROLL_CAMERA_DISTANCE_SCALE_FACTOR
                    * LauncherApplication.getInstance().getResources().getDisplayMetrics().density);
            v.setPivotX((((float) v.getMeasuredWidth()) * (progress + ((float) 1))) * 0.5f);
            v.setPivotY(((float) v.getMeasuredHeight()) * 0.5f);
            v.setRotationY(45.0f * progress);
        }
    }, CARTWHEEL {
        @Override
        @StringRes
        public int getDisplayNameRes() {
            return R.string.page_effect_cartwheel;
        }

        @Override
        @DrawableRes
        public int getMetaphorRes() {
            return R.drawable.page_effect_cartwheel;
        }

        @Override
        @NotNull
        public String getKey() {
            return name();
        }

        @Override
        public void viewScrolled(@NotNull View v, float progress) {

            float rot = 90.0f * Math.max(-1.0f, Math.min(1.0f, progress));
            float alpha = (float) (1 - Math.abs(progress));
            Resources resources = LauncherApplication.getInstance().getResources();

            v.setCameraDistance(8000.0f * resources.getDisplayMetrics().density);
            v.setPivotX(0.0f);
            v.setPivotY(0.0f);
            v.setRotation(rot);
            v.setAlpha(alpha);
            if (progress > -1.0f && progress < 1.0f) {
                v.setTranslationX(((float) v.getMeasuredWidth()) * progress);
            }
        }
    };

        // Pages fully off screen get their transform reset; visible ones are animated.
        @Override
        public void transformPage(@NotNull View page, float position) {

        if (position <= -1 || position >= 1) {
            ViewTransformUtils.resetViewTransform(page);
        } else {
            viewScrolled(page, -position);
        }
    }

    @StringRes
    public abstract int getDisplayNameRes();

    @DrawableRes
    public abstract int getMetaphorRes();

    @NotNull
    public abstract String getKey();

    public abstract void viewScrolled(@NotNull View v, float f);
}
