/*
 * Saves and restores the chosen transition effect as a string key in the app's shared preferences
 * under "prefKeyTransitionEffect". saveCachedTransitionEffect stores effect.getKey(), and
 * getCachedTransitionEffect turns that key back into an effect through
 * TransitionEffectKt2.createTransitionEffectByKey. Both use the application instance as context,
 * so they work without an activity.
 */
package com.ixvonix.lib;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import android.content.Context;

import com.android.launcher3.LauncherApplication;

public final class TransitionEffectKt {
    @NotNull
    private static final TransitionEffect DEFAULT_TRANSITION_EFFECT = TransitionEffect.CUBE;
    @NotNull
    public static final String PREF_KEY_TRANSITION_EFFECT = "prefKeyTransitionEffect";

    @NotNull
    public static final TransitionEffect getDEFAULT_TRANSITION_EFFECT() {
        return DEFAULT_TRANSITION_EFFECT;
    }

    @NotNull
    public static final TransitionEffect getCachedTransitionEffect() {
        android.content.SharedPreferences prefs = com.ixvonix.lib.PreferenceHelper.getPreferences((Context) LauncherApplication.getInstance());
        // With no saved key the default read is an empty string, not the key of
        // DEFAULT_TRANSITION_EFFECT, so the effect chosen then is up to
        // createTransitionEffectByKey.
        String string = prefs.getString("prefKeyTransitionEffect", "");
        String str = string;
        Intrinsics.checkExpressionValueIsNotNull(str, "transitionKey");
        return com.ixvonix.lib.TransitionEffectKt2.createTransitionEffectByKey(str);
    }

    public static final void saveCachedTransitionEffect(@NotNull TransitionEffect effect) {
        Intrinsics.checkParameterIsNotNull(effect, "effect");
        android.content.SharedPreferences prefs = com.ixvonix.lib.PreferenceHelper.getPreferences((Context) LauncherApplication.getInstance());
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString("prefKeyTransitionEffect", effect.getKey()).apply();
    }

    @NotNull
    public static final TransitionEffect[] getTransitionEffects() {
        return TransitionEffect.values();
    }
}
