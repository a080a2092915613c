package com.ixvonix.lib;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import android.content.Context;

import com.android.launcher3.LauncherApplication;

@Metadata(k = 2, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\"\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0011\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\u001a\u0006\u0010\u0006\u001a\u00020\u0001\u001a\u0011\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\u00010\b\u00a2\u0006\u0002\u0010\t\u001a\u000e\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u0001\"\u0011\u0010\0\u001a\u00020\u0001\u00a2\u0006\b\n\0\u001a\u0004\b\u0002\u0010\u0003\"\u000e\u0010\u0004\u001a\u00020\u0005X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\r", d2 = {"DEFAULT_TRANSITION_EFFECT", "Lcom/android/launcher3/effects/TransitionEffect;", "getDEFAULT_TRANSITION_EFFECT", "()Lcom/android/launcher3/effects/TransitionEffect;", "PREF_KEY_TRANSITION_EFFECT", "", "getCachedTransitionEffect", "getTransitionEffects", "", "()[Lcom/android/launcher3/effects/TransitionEffect;", "saveCachedTransitionEffect", "", "effect", "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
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
        String string = prefs.getString("prefKeyTransitionEffect", "");
        String str = string;
        Intrinsics.checkExpressionValueIsNotNull(str, "transitionKey");
        return com.ixvonix.lib.TransitionEffectKt2.createTransitionEffectByKey(str);
    }

    public static final void saveCachedTransitionEffect(@NotNull TransitionEffect effect) {
        Intrinsics.checkParameterIsNotNull(effect, "effect");
        android.content.SharedPreferences prefs = com.ixvonix.lib.PreferenceHelper.getPreferences((Context) LauncherApplication.getInstance());
        prefs.edit().putString("prefKeyTransitionEffect", effect.getKey()).apply();
    }

    @NotNull
    public static final TransitionEffect[] getTransitionEffects() {
        return TransitionEffect.values();
    }
}
