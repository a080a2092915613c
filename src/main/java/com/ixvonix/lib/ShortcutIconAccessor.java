/*
 * Gives Kotlin property-reference access to the mShortcutIcon property of a CPUCoolerIconView. get
 * and set go through the view's accessor methods, while getName, getSignature and getOwner
 * describe the property to Kotlin reflection.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;
import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import com.android.launcher3.kikawidget.CPUCoolerIconView;
import com.gelitenight.waveview.library.WaveView;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final class ShortcutIconAccessor extends MutablePropertyReference0 {
    // The receiver must be a CPUCoolerIconView and the value a WaveView, or the casts throw
    // ClassCastException.
    @Override
    public void set(@Nullable Object value) {
        ((CPUCoolerIconView) this.receiver).setMShortcutIcon((WaveView) value);
    }

    @Override
    @Nullable
    public Object get() {
        return ((CPUCoolerIconView) this.receiver).getMShortcutIcon();
    }

    ShortcutIconAccessor(CPUCoolerIconView view) {
        super(view);
    }

    @Override
    public String getName() {
        return "mShortcutIcon";
    }

    // The JVM descriptor of the getter, a no-argument method returning WaveView.
    @Override
    public String getSignature() {
        return "getMShortcutIcon()Lcom/gelitenight/waveview/library/WaveView;";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CPUCoolerIconView.class);
    }
}
