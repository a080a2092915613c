/*
 * Loads a wallpaper ad through a chain of tasks. loadAd starts the chain with the lazily built
 * native task, and the shared adCallback forwards success straight to the caller. On failure, the
 * callback moves currentAdTask to that task's backup and retries, reporting the error only when no
 * backup remains. The caller's LoadCallback is held weakly, so results are dropped once it has
 * been collected. release clears ad state kept in AdHelper.
 */
package com.ixvonix.lib;

import java.lang.ref.WeakReference;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WallpaperAdLoader {
    /**
     * Tag returned by both static getters and the companion, and used by NativeAdTask when
     * logging.
     */
    private static final String LOG_TAG = "aan";
    /**
     * Property metadata for the lazy native task delegate; getNativeAdTask reads entry 0.
     */
    static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WallpaperAdLoader.class), "nativeAdTask", "getNativeAdTask()Lcom/android/launcher3/util/ad/DisplacementWallpaperAdLoader$NativeAdTask;"))};
    public static final Companion Companion = new Companion(null);

    @NotNull
    private final AdHelper.LoadAdCallback adCallback;
    @Nullable
    private final WeakReference<LoadCallback> callbackRef;
    @Nullable
    private WallpaperAdTask currentAdTask;
    @NotNull
    private final Lazy nativeAdTaskDelegate;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getLogTag() {
            return WallpaperAdLoader.getLogTag();
        }

        @JvmStatic
        public static void init() {
        }
    }

    /**
     * One step in a fallback chain; a task whose getBackupTask returns null ends the chain.
     */
    public static abstract class WallpaperAdTask {
        @NotNull
        private final WallpaperAdLoader adLoader;

        public WallpaperAdTask(@NotNull WallpaperAdLoader adLoader) {
            this.adLoader = adLoader;
        }

        @Nullable
        public abstract WallpaperAdTask getBackupTask();

        @NotNull
        public final WallpaperAdLoader getAdLoader() {
            return this.adLoader;
        }

        /**
         * Implementations report the outcome through the given callback, which decides whether to
         * fall back.
         */
        public abstract void loadAd(@NotNull AdHelper.LoadAdCallback adCallback);
    }

    public interface LoadCallback {
        void onFail(@NotNull Throwable error);

        void onSuccess(@NotNull Object nativeAd);
    }

    public WallpaperAdLoader(@Nullable LoadCallback callback) {
        // Lazily created native ad task
        this.nativeAdTaskDelegate = LazyKt.lazy(new Function0() {
            @NotNull
            public final NativeAdTask invoke() {
                return createNativeAdTask();
            }

            @NotNull
            public final NativeAdTask createNativeAdTask() {
                return new NativeAdTask(WallpaperAdLoader.this);
            }
        });

        this.callbackRef = callback != null ? new WeakReference<>(callback) : null;
        this.adCallback = new AdHelper.LoadAdCallback() {
            @Override
            public void onSuccess(@NotNull Object nativeAd) {
                WeakReference<LoadCallback> weakReference = WallpaperAdLoader.this.callbackRef;
                if (weakReference != null) {
                    LoadCallback loadCallback = weakReference.get();
                    if (loadCallback != null) {
                        loadCallback.onSuccess(nativeAd);
                    }
                }
            }

            @Override
            public void onFail(@NotNull Throwable error) {
                // Example: the native task fails, its backup is null, so currentAdTask is cleared
                // and the caller's onFail receives the error.
                WallpaperAdTask task = WallpaperAdLoader.this.currentAdTask;
                WallpaperAdTask backupTask = null;
                if (task != null) {
                    backupTask = task.getBackupTask();
                }
                // Fall back to the next task in the chain, if there is one
                if (backupTask != null) {
                    // Updating currentAdTask before loading means a further failure asks this
                    // backup for its own backup, not the failed task again.
                    WallpaperAdLoader.this.currentAdTask = backupTask;
                    // Passing this same callback keeps the backup's result on the same success and
                    // fallback routing.
                    backupTask.loadAd(this);
                    return;
                }
                WallpaperAdLoader.this.currentAdTask = null;
                WeakReference<LoadCallback> weakReference = WallpaperAdLoader.this.callbackRef;
                if (weakReference != null) {
                    LoadCallback loadCallback = weakReference.get();
                    if (loadCallback != null) {
                        loadCallback.onFail(error);
                    }
                }
            }
        };
    }

    public static final String getDefaultLogTag() {
        return Companion.getLogTag();
    }

    public static final String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Each call restarts the chain at the native task, replacing whatever task was current.
     */
    public final void loadAd() {
        this.currentAdTask = getNativeAdTask();
        WallpaperAdTask wallpaperAdTask = this.currentAdTask;
        if (wallpaperAdTask != null) {
            wallpaperAdTask.loadAd(this.adCallback);
        }
    }

    /**
     * Only AdHelper state is cleared; currentAdTask and the callbacks are left as they are.
     */
    public final void release() {
        AdHelper.clearSearchPageBottomAdSecond();
        AdHelper.clearSearchPageBottomFbAd();
    }

    @NotNull
    public final NativeAdTask getNativeAdTask() {
        Lazy lazy = this.nativeAdTaskDelegate;
        KProperty kProperty = delegatedProperties[0];
        return (NativeAdTask) lazy.getValue();
    }

    /**
     * Delegates the request to AdHelper and has no backup, so its failure goes straight to the
     * caller.
     */
    public static final class NativeAdTask extends WallpaperAdTask {
        public NativeAdTask(@NotNull WallpaperAdLoader adLoader) {
            super(adLoader);
        }

        @Override
        public void loadAd(@NotNull AdHelper.LoadAdCallback adCallback) {
            Logger3.logDebug(WallpaperAdLoader.Companion.getLogTag(), "NativeAdTask.loadAd");
            AdHelper.loadDisplacementWallpaperAd(adCallback);
        }

        @Override
        @Nullable
        public WallpaperAdTask getBackupTask() {
            return null;
        }
    }
}
