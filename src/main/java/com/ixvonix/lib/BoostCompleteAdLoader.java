package com.ixvonix.lib;

import android.support.annotation.Nullable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0/\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0002\n\u0002\b\u0006*\u0001\u0006\u0018\0 \u00162\u00020\u0001:\u0004\u0014\u0015\u0016\u0017B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u0011\u001a\u00020\u0012J\u0006\u0010\u0013\u001a\u00020\u0012R\u0010\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\u0007R\u0014\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00030\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001b\u0010\f\u001a\u00020\u000b8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u000f\u0010\u0010\u001a\u0004\b\r\u0010\u000e\u00a8\u0006\u0018", d2 = {"Lcom/android/launcher3/util/ad/BoostCompleteAdLoader;", "", "callback", "Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$BoostCompleteAdCallback;", "(Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$BoostCompleteAdCallback;)V", "adCallback", "com/android/launcher3/util/ad/BoostCompleteAdLoader$adCallback$1", "Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$adCallback$1;", "callbackRef", "Ljava/lang/ref/WeakReference;", "currentAdTask", "Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$BoostCompleteAdTask;", "nativeAdTask", "getNativeAdTask", "()Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$BoostCompleteAdTask;", "nativeAdTask$delegate", "Lkotlin/Lazy;", "loadAd", "", "release", "BoostCompleteAdCallback", "BoostCompleteAdTask", "Companion", "NativeAdTask", "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
public final class BoostCompleteAdLoader {
    private static final String LOG_TAG = "aam";
    static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BoostCompleteAdLoader.class), "nativeAdTask", "getNativeAdTask()Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$BoostCompleteAdTask;"))};
    public static final Companion Companion = new Companion();
    private final WeakReference<BoostCompleteAdCallback> callbackRef;
    private BoostCompleteAdTask currentAdTask;
    private final Lazy nativeAdTask$delegate;
    private final AdHelper.LoadAdCallback adCallback;

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\b\u0010\u0006\u001a\u00020\u0003H&\u00a8\u0006\u0007", d2 = {"Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$BoostCompleteAdCallback;", "", "onFail", "", "error", "", "onPreloadSuccess", "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    public interface BoostCompleteAdCallback {
        void onFail(@NotNull Throwable th);

        void onPreloadSuccess();
    }

    @Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$NativeAdTask;", "invoke"})
    final class NativeAdTaskFactory extends Lambda implements Function0 {
        @NotNull
        public final NativeAdTask createNativeAdTask() {
            return new NativeAdTask(BoostCompleteAdLoader.this);
        }

        @Override
        public Object invoke() {
            return createNativeAdTask();
        }

        NativeAdTaskFactory() {
            super(0);
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\b&\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\n\u0010\u0007\u001a\u0004\u0018\u00010\0H&J\u0010\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bH&R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\f", d2 = {"Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$BoostCompleteAdTask;", "", "adLoader", "Lcom/android/launcher3/util/ad/BoostCompleteAdLoader;", "(Lcom/android/launcher3/util/ad/BoostCompleteAdLoader;)V", "getAdLoader", "()Lcom/android/launcher3/util/ad/BoostCompleteAdLoader;", "getBackupTask", "loadAd", "", "adCallback", "Lcom/android/launcher3/util/AdHelper$LoadAdCallback;", "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    public static abstract class BoostCompleteAdTask {
        @NotNull
        private final BoostCompleteAdLoader adLoader;

        @Nullable
        public abstract BoostCompleteAdTask getBackupTask();

        public abstract void loadAd(@NotNull AdHelper.LoadAdCallback loadAdCallback);

        public BoostCompleteAdTask(@NotNull BoostCompleteAdLoader boostCompleteAdLoader) {
            Intrinsics.checkParameterIsNotNull(boostCompleteAdLoader, "adLoader");
            this.adLoader = boostCompleteAdLoader;
        }

        @NotNull
        public final BoostCompleteAdLoader getAdLoader() {
            return this.adLoader;
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\n\u0010\u0005\u001a\u0004\u0018\u00010\u0001H\u0016J\u0010\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH\u0016\u00a8\u0006\n", d2 = {"Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$NativeAdTask;", "Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$BoostCompleteAdTask;", "adLoader", "Lcom/android/launcher3/util/ad/BoostCompleteAdLoader;", "(Lcom/android/launcher3/util/ad/BoostCompleteAdLoader;)V", "getBackupTask", "loadAd", "", "adCallback", "Lcom/android/launcher3/util/AdHelper$LoadAdCallback;", "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    public static final class NativeAdTask extends BoostCompleteAdTask {
        @Override
        public void loadAd(@NotNull AdHelper.LoadAdCallback loadAdCallback) {
            Intrinsics.checkParameterIsNotNull(loadAdCallback, "adCallback");
            Logger3.logVerbose(BoostCompleteAdLoader.LOG_TAG, "NativeAdTask.loadAd");
            AdHelper.loadBoostWidgetDonePopupAd(loadAdCallback);
        }

        @Override
        @Nullable
        public BoostCompleteAdTask getBackupTask() {
            return null;
        }

        public NativeAdTask(@NotNull BoostCompleteAdLoader boostCompleteAdLoader) {
            super(boostCompleteAdLoader);
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0016\u0010\u0003\u001a\n \u0005*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"Lcom/android/launcher3/util/ad/BoostCompleteAdLoader$Companion;", "", "()V", "LOG_TAG", "", "kotlin.jvm.PlatformType", "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    public static final class Companion {
        private Companion() {
        }
    }

    public BoostCompleteAdLoader(@NotNull BoostCompleteAdCallback boostCompleteAdCallback) {
        Intrinsics.checkParameterIsNotNull(boostCompleteAdCallback, "callback");
        this.nativeAdTask$delegate = LazyKt.lazy((Function0) new NativeAdTaskFactory());
        this.callbackRef = new WeakReference<>(boostCompleteAdCallback);
        this.adCallback = new AdHelper.LoadAdCallback() {
            @Override
            public void onPreloadSuccess() {
                BoostCompleteAdCallback callback = BoostCompleteAdLoader.this.callbackRef.get();
                if (callback != null) {
                    callback.onPreloadSuccess();
                }
            }

            @Override
            public void onFail(@NotNull Throwable error) {
                Intrinsics.checkParameterIsNotNull(error, "error");
                BoostCompleteAdTask task = BoostCompleteAdLoader.this.currentAdTask;
                BoostCompleteAdTask backupTask;
                if (task != null) {
                    backupTask = task.getBackupTask();
                } else {
                    backupTask = null;
                }
                // Try the backup task first; report the failure only when none is left.
                if (backupTask != null) {
                    BoostCompleteAdLoader.this.currentAdTask = backupTask;
                    backupTask.loadAd(this);
                } else {
                    BoostCompleteAdLoader.this.currentAdTask = null;
                    BoostCompleteAdCallback callback = BoostCompleteAdLoader.this.callbackRef.get();
                    if (callback != null) {
                        callback.onFail(error);
                    }
                }
            }
        };
    }

    private final BoostCompleteAdTask getNativeAdTask() {
        Lazy lazy = this.nativeAdTask$delegate;
        KProperty property = $$delegatedProperties[0];
        return (BoostCompleteAdTask) lazy.getValue();
    }

    public final void loadAd() {
        BoostCompleteAdTask nativeAdTask = getNativeAdTask();
        this.currentAdTask = nativeAdTask;
        if (nativeAdTask != null) {
            nativeAdTask.loadAd(this.adCallback);
        }
    }

    public final void release() {
        AdHelper.clearBoostWidgetDonePopupAd();
    }
}
