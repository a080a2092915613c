/*
 * Resolves a TransitionEffect from its string key by scanning the enum values in declaration
 * order, returning the first match or the shared default effect when none matches.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import kotlin.jvm.internal.Intrinsics;

public final class TransitionEffectKt2 {
   @NonNull
   public static final TransitionEffect createTransitionEffectByKey(@NonNull String key) {
      Intrinsics.checkParameterIsNotNull(key, "key");
      TransitionEffect[] effects = TransitionEffect.values();
      int count = effects.length;

      for(int index = 0; index < count; ++index) {
         TransitionEffect effect = effects[index];
         // The comparison is exact, so a key that differs only in letter case gets the default.
         if(Intrinsics.areEqual(effect.getKey(), key)) {
            return effect;
         }
      }

      // no effect matches the key
      return TransitionEffectKt.getDEFAULT_TRANSITION_EFFECT();
   }

   public static final float SCROLL_CAMERA_DISTANCE_SCALE_FACTOR = (float)8000;
}
