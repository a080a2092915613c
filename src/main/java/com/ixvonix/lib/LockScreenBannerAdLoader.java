/*
 * Loads a lock-screen banner ad through one of two task types and passes the outcome to a caller
 * callback held by weak reference. loadAd reads ConfigManager to choose the Facebook-backed task
 * or the native task, stores it in currentAdTask and starts it with the shared adCallback. On
 * failure, adCallback asks currentAdTask for a backup: FbNativeBannerAdTask returns the native
 * task and NativeAdTask returns none. So one load tries at most two tasks before the error reaches
 * the caller. Both tasks are created lazily, once each, and keep a reference back to this loader.
 */
package com.ixvonix.lib;

import java.lang.ref.WeakReference;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LockScreenBannerAdLoader {
    /**
     * Kotlin property references for the two lazily created tasks, filled in by the static block
     * below.
     */
    static final KProperty[] propertyDelegates;
    private static final String logTag = "aap";
    public static final Companion Companion = new Companion();
    @NotNull
    private final Lazy nativeAdTask$delegate;
    @NotNull
    private final Lazy fbNativeBannerAdTask$delegate;
    /**
     * Held weakly so the loader does not keep the caller alive; once the caller is collected,
     * every event is silently dropped.
     */
    private final WeakReference<LockerAdCallback> callbackRef;
    /**
     * The task whose load was last started; onFail reads it to find the next fallback and clears
     * it when the chain ends.
     */
    @Nullable
    private LockerAdTask currentAdTask;
    /**
     * One instance is shared by every task load, so a fallback task reports through the same
     * handlers as the first task.
     */
    private final AdHelper.LoadAdCallback adCallback;

    public LockScreenBannerAdLoader(@NotNull LockerAdCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // Built on the first getter call; later calls return the same instance, so the Facebook
        // task's backup is always this one native task.
        nativeAdTask$delegate = LazyKt.lazy(new Function0<NativeAdTask>() {
            @NotNull
            public final NativeAdTask invoke() {
                return new NativeAdTask(LockScreenBannerAdLoader.this);
            }
        });
        fbNativeBannerAdTask$delegate = LazyKt.lazy(new Function0<FbNativeBannerAdTask>() {
            @NotNull
            public final FbNativeBannerAdTask invoke() {
                return new FbNativeBannerAdTask(LockScreenBannerAdLoader.this);
            }
        });
        callbackRef = new WeakReference<>(callback);
        adCallback = new AdHelper.LoadAdCallback() {
            // Forwards the loaded ad to the caller; currentAdTask is left as it is.
            @Override
            public void onSuccess(@NotNull Object nativeAd) {
                Intrinsics.checkParameterIsNotNull(nativeAd, "nativeAd");
                WeakReference weakReference = callbackRef;
                if (weakReference != null) {
                    LockerAdCallback cb = (LockerAdCallback) weakReference.get();
                    if (cb != null) {
                        cb.onSuccess(nativeAd);
                    }
                }
            }

            // Example with the Facebook flag on: the Facebook task fails, so the native task
            // becomes current and loads with this same callback. If that also fails, its backup is
            // null, so the error goes to the caller.
            @Override
            public void onFail(@NotNull Throwable error) {
                Intrinsics.checkParameterIsNotNull(error, "error");
                // Try the backup task before reporting the failure
                LockerAdTask backupTask = currentAdTask != null ? currentAdTask.getBackupTask() : null;
                if (backupTask != null) {
                    // Set before loading so that the next failure asks the backup for its own
                    // backup, which is what ends the chain.
                    LockScreenBannerAdLoader.this.currentAdTask = backupTask;
                    backupTask.loadAd(this);
                } else {
                    // Cleared once no fallback remains; the next loadAd call sets it again.
                    currentAdTask = null;
                    WeakReference weakReference = callbackRef;
                    if (weakReference != null) {
                        LockerAdCallback cb = (LockerAdCallback) weakReference.get();
                        if (cb != null) {
                            cb.onFail(error);
                        }
                    }
                }
            }

            @Override
            public void onOpened() {
                WeakReference weakReference = callbackRef;
                if (weakReference != null) {
                    LockerAdCallback cb = (LockerAdCallback) weakReference.get();
                    if (cb != null) {
                        cb.onAdClicked();
                    }
                }
            }

            @Override
            public void onClicked() {
                WeakReference weakReference = callbackRef;
                if (weakReference != null) {
                    LockerAdCallback cb = (LockerAdCallback) weakReference.get();
                    if (cb != null) {
                        cb.onAdOpened();
                    }
                }
            }
        };
    }

    static {
        propertyDelegates = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LockScreenBannerAdLoader.class), "nativeAdTask", "getNativeAdTask()Lcom/android/launcher3/util/ad/LockScreenBannerAdLoader$LockerAdTask;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LockScreenBannerAdLoader.class), "fbNativeBannerAdTask", "getFbNativeBannerAdTask()Lcom/android/launcher3/util/ad/LockScreenBannerAdLoader$LockerAdTask;"))};
    }

    public static final String getLogTag() {
        return logTag;
    }

    @NotNull
    public final LockerAdTask getNativeAdTask() {
        return (LockerAdTask) nativeAdTask$delegate.getValue();
    }

    @NotNull
    public final LockerAdTask getFbNativeBannerAdTask() {
        return (LockerAdTask) fbNativeBannerAdTask$delegate.getValue();
    }

    /**
     * The config flag is read on every call, so a changed flag takes effect on the next load.
     */
    public final void loadAd() {
        ConfigManager configManager = ConfigManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(configManager, "ConfigManager.getInstance()");
        currentAdTask = configManager.isEnableLockerBannerFbAd() ? getFbNativeBannerAdTask() : getNativeAdTask();
        LockerAdTask lockerAdTask = currentAdTask;
        if (lockerAdTask != null) {
            lockerAdTask.loadAd(adCallback);
        }
    }

    /**
     * Reads whatever banner AdHelper has stored without starting a load; the result may be null.
     */
    @Nullable
    public final Object getCachedAd() {
        return AdHelper.getLockerBannerAd();
    }

    /**
     * Clears both the native and the Facebook banner state in AdHelper, whichever task actually
     * ran.
     */
    public final void release() {
        AdHelper.clearLockerBanner();
        AdHelper.clearLockerBannerFacebook();
    }

    /**
     * Implemented by the caller; it receives events only while the weak reference still resolves.
     */
    public interface LockerAdCallback {
        void onSuccess(@NotNull Object nativeAd);

        void onAdClicked();

        void onAdOpened();

        void onFail(@NotNull Throwable error);
    }

    /**
     * Last link in the fallback chain: it has no backup, so its failure goes straight to the
     * caller.
     */
    public static final class NativeAdTask extends LockerAdTask {
        public NativeAdTask(@NotNull LockScreenBannerAdLoader adLoader) {
            super(adLoader);
            Intrinsics.checkParameterIsNotNull(adLoader, "adLoader");
        }

        @Override
        @Nullable
        public LockerAdTask getBackupTask() {
            return null;
        }

        @Override
        public void loadAd(@NotNull AdHelper.LoadAdCallback adCallback) {
            Intrinsics.checkParameterIsNotNull(adCallback, "adCallback");
            Logger3.logVerbose(Companion.getLogTag(), "NativeAdTask.loadAd");
            AdHelper.loadLockerBanner(adCallback);
        }
    }

    /**
     * Tried first when the config flag enables it; on failure the loader falls back to the shared
     * native task.
     */
    public static final class FbNativeBannerAdTask extends LockerAdTask {
        public FbNativeBannerAdTask(@NotNull LockScreenBannerAdLoader adLoader) {
            super(adLoader);
            Intrinsics.checkParameterIsNotNull(adLoader, "adLoader");
        }

        @Override
        public void loadAd(@NotNull AdHelper.LoadAdCallback adCallback) {
            Intrinsics.checkParameterIsNotNull(adCallback, "adCallback");
            Logger3.logVerbose(Companion.getLogTag(), "FbNativeBannerAdTask.loadAd");
            AdHelper.loadLockerBannerFacebook(adCallback);
        }

        @Override
        @Nullable
        public LockerAdTask getBackupTask() {
            // Goes through the owning loader so the lazily created native task is reused rather
            // than a new one being built.
            return this.getAdLoader().getNativeAdTask();
        }
    }

    /**
     * Gives the static nested tasks access to the log tag for their verbose logging.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getLogTag() {
            return LockScreenBannerAdLoader.logTag;
        }
    } public abstract static class LockerAdTask {
        /**
         * Back-reference to the owning loader, which getBackupTask implementations use to reach a
         * sibling task.
         */
        @NotNull
        private final LockScreenBannerAdLoader adLoader;

        public LockerAdTask(@NotNull LockScreenBannerAdLoader adLoader) {
            Intrinsics.checkParameterIsNotNull(adLoader, "adLoader");
            this.adLoader = adLoader;
        }

        /**
         * Returning null ends the fallback chain; a non-null task is made current and loaded with
         * the same callback.
         */
        @Nullable
        public abstract LockerAdTask getBackupTask();

        /**
         * The two tasks shown here pass the callback straight to AdHelper, which reports success
         * or failure through it.
         */
        public abstract void loadAd(@NotNull AdHelper.LoadAdCallback adCallback);

        @NotNull
        public final LockScreenBannerAdLoader getAdLoader() {
            return this.adLoader;
        }
    }
}
