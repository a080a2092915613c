/*
 * Checks that the stored page transition effect drives the workspace. An effect saved through
 * TransitionEffectKt before the launcher is built becomes the workspace's private
 * mPageTransformer, read by reflection, and turns each page according to its offset. A stored name
 * that matches no effect falls back to CUBE.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.TransitionEffect;
import com.ixvonix.lib.TransitionEffectKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PageEffectsTest {

    @Test
    public void chosenEffectTurnsTheWorkspacePages() {
        // The effect is saved before the build so the workspace picks it up while it is being
        // created.
        TransitionEffectKt.saveCachedTransitionEffect(TransitionEffect.ROTATION);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().visible().get();

        ViewPager.PageTransformer transformer =
                ReflectionHelpers.getField(launcher.getWorkspace(), "mPageTransformer");
        assertSame(TransitionEffect.ROTATION, transformer);

        View page = new View(launcher);
        // Worked values: a page half a page to the left, at offset -0.5, is turned to -45 degrees
        // about the Y axis. A page a full page away, at -1, is left at 0.
        transformer.transformPage(page, -0.5f);
        assertEquals(-45f, page.getRotationY(), 0.01f);
        transformer.transformPage(page, -1f);
        assertEquals(0f, page.getRotationY(), 0f);
    }

    @Test
    public void unknownStoredEffectFallsBackToTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the read on the next line sees the unknown name.
        PreferenceHelper.getPreferences(context).edit()
                .putString(TransitionEffectKt.PREF_KEY_TRANSITION_EFFECT, "GONE").commit();
        assertSame(TransitionEffect.CUBE, TransitionEffectKt.getCachedTransitionEffect());
    }
}
