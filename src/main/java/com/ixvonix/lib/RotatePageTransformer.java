/*
 * Gives ViewPager pages a rotation around the vertical axis, hinged on the edge shared with the
 * neighbouring page, and resets every other transform each call.
 */
package com.ixvonix.lib;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class RotatePageTransformer implements ViewPager.PageTransformer{
    final float cameraDistance;
    {
        // Computed once per instance from the system display metrics as 0.8 × width × density²;
        // e.g. width 1080 px and density 3 give 0.8 × 1080 × 3 × 3 = 7776.
        cameraDistance = (0.8f *
                Resources.getSystem().getDisplayMetrics().widthPixels *
                            Resources.getSystem().getDisplayMetrics().density) *
                                    Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Pages one full position or more away are left unrotated.
        if ((position <= -1f) || (position >= 1f)) {
            view.setPivotX(view.getWidth());
            view.setRotationY(0f);
        } else if (position <= 0f) {
            view.setPivotX(view.getWidth());
            view.setRotationY(-90f * Math.abs(position));
        } else {
            view.setPivotX(0f);
            view.setRotationY(90f * Math.abs(position));
        }
        view.setPivotY(view.getMeasuredHeight() * 0.5f);

        view.setCameraDistance(cameraDistance);
        // Clearing these keeps values from other transformers or animations from mixing with the
        // rotation.
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotationX(0f);
        view.setRotation(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
