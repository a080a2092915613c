/*
 * Loads a search-page banner ad through AdHelper. It tries a Facebook native banner first when
 * ConfigManager enables it and falls back to the plain native ad when that fails. loadAd picks the
 * starting task, stores it in currentAdTask and hands it the shared adCallback. On failure, that
 * callback asks the current task for a backup and, if there is one, makes it current and loads
 * again. A success, or a failure with no backup left, goes to the caller's weakly held callback.
 * Each task is created lazily once per loader and then reused.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;

public final class SearchBannerAdLoader {
    private static final String LOG_TAG = "aar";

    static final KProperty[] taskDelegates = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SearchBannerAdLoader.class), "nativeAdTask", "getNativeAdTask()Lcom/android/launcher3/util/ad/SearchBannerAdLoader$SearchBannerAdTask;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SearchBannerAdLoader.class), "fbNativeBannerAdTask", "getFbNativeBannerAdTask()Lcom/android/launcher3/util/ad/SearchBannerAdLoader$SearchBannerAdTask;"))
    };
    public static final Companion Companion;
    /**
     * Task whose result adCallback is waiting for. It is replaced by the backup on failure and set
     * to null when the fallback chain runs out.
     */
    private SearchBannerAdTask currentAdTask;
    @NotNull
    private final Lazy nativeAdTask$delegate;
    @NotNull
    private final Lazy fbNativeBannerAdTask$delegate;
    /**
     * Held weakly so the loader does not keep the caller alive. Once the callback is collected,
     * results are dropped without notice.
     */
    private final WeakReference<SearchBannerAdCallback> callbackRef;
    /**
     * Passed to the first task by loadAd and to each backup by onFail, so all attempts report
     * through the same routing.
     */
    private final AdHelper.LoadAdCallback adCallback;

    @NotNull
    public final SearchBannerAdTask getNativeAdTask() {
        Lazy nativeAdTaskLazy = nativeAdTask$delegate;
        KProperty delegate = taskDelegates[0];
        return (SearchBannerAdTask) nativeAdTaskLazy.getValue();
    }

    @NotNull
    public final SearchBannerAdTask getFbNativeBannerAdTask() {
        Lazy fbNativeBannerAdTaskLazy = fbNativeBannerAdTask$delegate;
        KProperty delegate = taskDelegates[1];
        return (SearchBannerAdTask) fbNativeBannerAdTaskLazy.getValue();
    }

    public SearchBannerAdLoader(@NotNull SearchBannerAdCallback callback) {
        // Function0 that the lazy delegate invokes once to build the native task bound to this
        // loader.
        final class NativeAdTaskProvider extends Lambda implements Function0 {

            @Override
            public Object invoke() {
                return create();
            }

            @NotNull
            public final NativeAdTask create() {
                return new NativeAdTask(SearchBannerAdLoader.this);
            }

            NativeAdTaskProvider() {
                super(0);
            }
        }

        this.nativeAdTask$delegate = LazyKt.lazy(new NativeAdTaskProvider());
        final class FbNativeAdTaskProvider extends Lambda implements Function0 {

            @Override
            public Object invoke() {
                return create();
            }

            @NotNull
            public final FbNativeBannerAdTask create() {
                return new FbNativeBannerAdTask(SearchBannerAdLoader.this);
            }

            FbNativeAdTaskProvider() {
                super(0);
            }
        }

        this.fbNativeBannerAdTask$delegate = LazyKt.lazy(new FbNativeAdTaskProvider());
        this.callbackRef = new WeakReference<>(callback);
        this.adCallback = new AdHelper.LoadAdCallback() {
            @Override
            public void onSuccess(@NotNull Object nativeAd) {
                WeakReference reference = SearchBannerAdLoader.this.callbackRef;
                if (reference != null) {
                    SearchBannerAdCallback callback = (SearchBannerAdCallback) reference.get();
                    if (callback != null) {
                        callback.onSuccess(nativeAd);
                    }
                }
            }

            @Override
            public void onFail(@NotNull Throwable error) {
                // Example chain: the FB banner fails, and its backup is the native task, which
                // becomes current and loads with this same callback. If that also fails,
                // NativeAdTask returns no backup, so currentAdTask is cleared and the native
                // task's error reaches the caller.
                SearchBannerAdTask currentTask = SearchBannerAdLoader.this.currentAdTask;
                SearchBannerAdTask backupTask;
                if (currentTask != null) {
                    backupTask = currentTask.getBackupTask();
                } else {
                    backupTask = null;
                }

                if (backupTask != null) {
                    // Set before loading, so that the backup's own failure is judged against its
                    // own getBackupTask. Otherwise a failing native task would be retried again
                    // and again as the FB task's backup.
                    SearchBannerAdLoader.this.currentAdTask = backupTask;
                    backupTask.loadAd(this);
                } else {
                    SearchBannerAdLoader.this.currentAdTask = null;
                    WeakReference reference = SearchBannerAdLoader.this.callbackRef;
                    if (reference != null) {
                        SearchBannerAdCallback callback = (SearchBannerAdCallback) reference.get();
                        if (callback != null) {
                            callback.onFail(error);
                        }
                    }
                }

            }
        };
    }

    public final void loadAd() {
        // The config flag is read on every call, so a change applies from the next load. The
        // chosen task overwrites any task already stored in currentAdTask.
        ConfigManager configManager = ConfigManager.getInstance();
        this.currentAdTask = (configManager.isEnableSearchBannerFbAd() ? this.getFbNativeBannerAdTask() : this.getNativeAdTask());
        SearchBannerAdTask current = this.currentAdTask;
        if (current != null) {
            current.loadAd(this.adCallback);
        }

    }

    @Nullable
    public final Object getCachedAd() {
        return AdHelper.getSearchPageBottomAd();
    }

    /**
     * Clears both ad slots held in AdHelper. currentAdTask and the callback reference are not
     * reset here.
     */
    public final void release() {
        AdHelper.clearSearchPageBottomAdSecond();
        AdHelper.clearSearchPageBottomFbAd();
    }

    public static final String getLogTag() {
        return LOG_TAG;
    }

    static {
        Companion = new Companion(null);

    }

    /**
     * Implemented by the caller. It receives either the ad from whichever task succeeded or the
     * error from the last task tried.
     */
    public interface SearchBannerAdCallback {

        void onSuccess(@NotNull Object nativeAd);

        void onFail(@NotNull Throwable error);
    }

    /**
     * One ad source in the fallback chain: getBackupTask names the task to try when this one
     * fails, and null ends the chain.
     */
    public abstract static class SearchBannerAdTask {
        @NotNull
        private final SearchBannerAdLoader adLoader;

        @NotNull
        public final SearchBannerAdLoader getAdLoader() {
            return this.adLoader;
        }

        @Nullable
        public abstract SearchBannerAdTask getBackupTask();

        public abstract void loadAd(@NotNull AdHelper.LoadAdCallback adCallback);

        public SearchBannerAdTask(@NotNull SearchBannerAdLoader adLoader) {
            this.adLoader = adLoader;
        }
    }

    /**
     * Last link of the chain: it has no backup, so its failure goes straight to the caller.
     */
    public static final class NativeAdTask extends SearchBannerAdTask {
        @Override
        @Nullable
        public SearchBannerAdTask getBackupTask() {
            return null;
        }

        @Override
        public void loadAd(@NotNull AdHelper.LoadAdCallback adCallback) {
            Logger3.logVerbose(SearchBannerAdLoader.Companion.getLogTag(), "NativeAdTask.loadAd");
            AdHelper.loadSearchPageBottomAd(adCallback);
        }

        public NativeAdTask(@NotNull SearchBannerAdLoader adLoader) {
            super(adLoader);
        }
    }

    /**
     * First choice when the FB config flag is on; its backup is the loader's lazily created native
     * task.
     */
    public static final class FbNativeBannerAdTask extends SearchBannerAdTask {
        @Override
        @Nullable
        public SearchBannerAdTask getBackupTask() {
            return this.getAdLoader().getNativeAdTask();
        }

        @Override
        public void loadAd(@NotNull AdHelper.LoadAdCallback adCallback) {
            Logger3.logVerbose(SearchBannerAdLoader.Companion.getLogTag(), "FbNativeBannerAdTask.loadAd");
            AdHelper.loadSearchPageBottomFbAd(adCallback);
        }

        public FbNativeBannerAdTask(@NotNull SearchBannerAdLoader adLoader) {
            super(adLoader);
        }
    }

    /**
     * Holds the accessor for LOG_TAG used by the tasks' verbose logging. The single instance is
     * created in the static initializer.
     */
    public static final class Companion {
        public final String getLogTag() {
            return SearchBannerAdLoader.LOG_TAG;
        }

        @JvmStatic
        public static void LOG_TAG$annotations() {

        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
