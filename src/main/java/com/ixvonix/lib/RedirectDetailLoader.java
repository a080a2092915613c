package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.text.TextUtils;
import android.util.Pair;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0i\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0004\n\u0002\u0010!\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\u0010 \n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010%\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0017*\u0001\u0006\u0018\0 =2\u00020\u0001:\u0006=>?@ABB\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0016\u0010+\u001a\u00020,2\f\u0010-\u001a\b\u0012\u0004\u0012\u00020\u00130\u0011H\u0002J\b\u0010.\u001a\u00020,H\u0002J\n\u0010/\u001a\u0004\u0018\u00010\u0013H\u0002J\u001e\u0010/\u001a\u0004\u0018\u00010\u00132\u0012\u00100\u001a\u000e\u0012\u0004\u0012\u00020\u000b\u0012\u0004\u0012\u00020\u000b0\u000fH\u0002J\b\u00101\u001a\u00020,H\u0002J\u0006\u00102\u001a\u00020,J\b\u00103\u001a\u00020,H\u0002J\u0018\u00103\u001a\u00020,2\u0006\u00104\u001a\u00020\u000b2\u0006\u00105\u001a\u00020\u0010H\u0002J\u0010\u00106\u001a\u00020,2\u0006\u00107\u001a\u00020\u0013H\u0002J\u0010\u00108\u001a\u00020,2\u0006\u00109\u001a\u00020\u0010H\u0002J\u0012\u0010:\u001a\u00020,2\b\u0010;\u001a\u0004\u0018\u00010\u0013H\u0002J\u0006\u0010<\u001a\u00020,R\u0010\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\u0007R\u000e\u0010\b\u001a\u00020\u0001X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0001X\u0082\u0004\u00a2\u0006\u0002\n\0R*\u0010\r\u001a\u001e\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\u000b\u0012\u0004\u0012\u00020\u00100\u000f\u0012\b\u0012\u0006\u0012\u0002\b\u00030\u00110\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001c\u0010\u0014\u001a\u0010\u0012\f\u0012\n \u0016*\u0004\u0018\u00010\u00030\u00030\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001e\u0010\u0017\u001a\u0012\u0012\u0004\u0012\u00020\u000b\u0012\b\u0012\u00060\u0019R\u00020\u00000\u0018X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0018\u0010\u001a\u001a\u00020\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\b\n\0\u0012\u0004\b\u001b\u0010\u001cR\u0014\u0010\u001d\u001a\b\u0012\u0004\u0012\u00020\u00130\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u001e\u001a\u00020\u0001X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u001f\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001f\u0010 \u001a\u00060!R\u00020\08BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b$\u0010%\u001a\u0004\b\"\u0010#R\u001f\u0010&\u001a\u00060'R\u00020\08BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b*\u0010%\u001a\u0004\b(\u0010)\u00a8\u0006C", d2 = {"Lcom/android/launcher3/landing/utils/RedirectDetailLoader;",
        "", "callback", "Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectLoaderCallback;",
        "(Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectLoaderCallback;)V",
        "displacementWallpaperDataListener",
        "com/android/launcher3/landing/utils/RedirectDetailLoader$displacementWallpaperDataListener$1",
        "Lcom/android/launcher3/landing/utils/RedirectDetailLoader$displacementWallpaperDataListener$1;",
        "mCacheListLock", "mCacheTasks", "", "", "mCacheTasksLock", "mCachedList", "Ljava/util/HashMap;",
        "Landroid/util/Pair;", "", "", "mComplementRedirectInfo",
        "Lcom/android/launcher3/landing/utils/PreInstalledPkgInfo;", "mLoaderCallbackRef",
        "Ljava/lang/ref/WeakReference;", "kotlin.jvm.PlatformType", "mLoaderRecommendCallbackMap", "",
        "Lcom/android/launcher3/landing/utils/RedirectDetailLoader$LoaderRecommendCallback;", "mLoadingState",
        "mLoadingState$annotations", "()V", "mPreInstallInfoList", "mPreloadKeyListLock", "mRedirectInfo",
        "redirectToConfigPkgDetailTask",
        "Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectToConfigPkgDetailTask;",
        "getRedirectToConfigPkgDetailTask",
        "()Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectToConfigPkgDetailTask;",
        "redirectToConfigPkgDetailTask$delegate", "Lkotlin/Lazy;", "redirectToInstallPkgDetailTask",
        "Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectToInstallPkgDetailTask;",
        "getRedirectToInstallPkgDetailTask",
        "()Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectToInstallPkgDetailTask;",
        "redirectToInstallPkgDetailTask$delegate", "appendPreInstallInfos", "", "preInstallInfoList",
        "checkCachingComplete", "getPreInstalledPkgInfo", "pkgInfoPair", "preloadComplete", "release",
        "retrieveCacheList", "key", "pageIndex", "setComplementRedirectInfo", "complementRedirectInfo",
        "setLoadingState", "loadingState", "setPreInstalledPkgInfo", "redirectInfo", "startLoading", "Companion",
        "LoaderRecommendCallback", "RedirectDetailTask", "RedirectLoaderCallback", "RedirectToConfigPkgDetailTask",
        "RedirectToInstallPkgDetailTask",
        "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
public final class RedirectDetailLoader {
    private int mLoadingState;
    private PreInstalledPkgInfo mRedirectInfo;
    private PreInstalledPkgInfo mComplementRedirectInfo;
    private final Lazy redirectToInstallPkgDetailTask$delegate;
    private final Lazy redirectToConfigPkgDetailTask$delegate;
    private WeakReference<RedirectLoaderCallback> mLoaderCallbackRef;
    private final HashMap<Pair<String, Integer>, List<?>> mCachedList;
    private final Object mCacheListLock;
    private final List<String> mCacheTasks;
    private final Object mCacheTasksLock;
    private List<PreInstalledPkgInfo> mPreInstallInfoList;
    private final Object mPreloadKeyListLock;
    private final DisplacementWallpaperDataListener displacementWallpaperDataListener;
    private final Map<String, LoaderRecommendCallback> mLoaderRecommendCallbackMap;
    public static final int LOADING_STATE_NONE = 0;
    public static final int LOADING_STATE_LOADING = 1;
    public static final int LOADING_STATE_COMPLETE = 2;
    @NonNull
    public static final String CONFIG_KEY_GOTO = "goto";
    @NonNull
    public static final String CONFIG_KEY_TAB = "tab";
    @NonNull
    public static final String CONFIG_KEY_DETAIL_PAGE_KEY = "detail_page_key";
    @NonNull
    public static final String CONFIG_KEY_CHANNEL = "channel";
    @NonNull
    public static final String CONFIG_KEY_CONDITION = "condition";
    private static final String LOG_TAG = "pz";
    private static final String WALLPAPER_3D_TAB_TMP_KEY = "3D";
    static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RedirectDetailLoader.class), "redirectToInstallPkgDetailTask",
            "getRedirectToInstallPkgDetailTask()Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectToInstallPkgDetailTask;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RedirectDetailLoader.class), "redirectToConfigPkgDetailTask",
            "getRedirectToConfigPkgDetailTask()Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectToConfigPkgDetailTask;"))};
    public static final RedirectDetailLoader.Companion Companion = new RedirectDetailLoader.Companion((DefaultConstructorMarker) null);

    public final void startLoading() {
        this.setLoadingState(1);
        this.mPreInstallInfoList.clear();
        this.retrieveCacheList();
    }

    private final void retrieveCacheList() {
        synchronized (this.mCacheTasksLock) {
            this.mCacheTasks.add("t-EL6RH_qS");
            this.mCacheTasks.add("LglqI3K8ZC");
            this.mCacheTasks.add("mA1cfrwpx1");
            this.mCacheTasks.add(WALLPAPER_3D_TAB_TMP_KEY);
        }

        DisplacementWallpaperManager.INSTANCE.addListener(this.displacementWallpaperDataListener);
        this.retrieveCacheList("t-EL6RH_qS", WallpaperTabAdapter.WallpaperTab.LIVE_WALLPAPER.getId());
        this.retrieveCacheList("LglqI3K8ZC", 1);
        this.retrieveCacheList("mA1cfrwpx1", 0);
        DisplacementWallpaperManager.INSTANCE.getWallpapers(false);
    }

    public final void release() {
        DisplacementWallpaperManager.INSTANCE.removeListener(this.displacementWallpaperDataListener);
        this.getRedirectToInstallPkgDetailTask().release();
        this.getRedirectToConfigPkgDetailTask().release();
    }

    private final void retrieveCacheList(String key, int pageIndex) {
        if (this.mLoaderRecommendCallbackMap.get(key) == null) {
            this.mLoaderRecommendCallbackMap.put(key, new LoaderRecommendCallback(key, pageIndex));
        }

        RecommendCache.getInstance().loadRecommendForced(key, this.mLoaderRecommendCallbackMap.get(key), true);
    }

    private final void checkCachingComplete() {
        if (this.mCacheTasks.isEmpty()) {
            ConfigManager configManager = ConfigManager.getInstance();
            if (configManager.isShowInstalledPkgDetailStartup()) {
                this.getRedirectToInstallPkgDetailTask().getRedirectTarget();
            } else {
                this.getRedirectToConfigPkgDetailTask().getRedirectTarget();
            }
        }

    }

    private final PreInstalledPkgInfo getPreInstalledPkgInfo() {
        PreInstalledPkgInfo info;
        synchronized (this.mPreloadKeyListLock) {
            Iterator<PreInstalledPkgInfo> iterator = this.mPreInstallInfoList.iterator();

            do {
                if (!iterator.hasNext()) {
                    Unit unit = Unit.INSTANCE;
                    return null;
                }

                info = iterator.next();
            } while (info == null);
        }
        return info;
    }

    private final void appendPreInstallInfos(List<? extends PreInstalledPkgInfo> preInstallInfoList) {
        synchronized (this.mPreloadKeyListLock) {
            this.mPreInstallInfoList.addAll(preInstallInfoList);
        }
    }

    private final void preloadComplete() {
        PreInstalledPkgInfo preInstalledInfo = this.getPreInstalledPkgInfo();
        Logger3.logVerbose(LOG_TAG, "preloadComplete, preInstalledInfo: " + preInstalledInfo);
        if (preInstalledInfo != null) {
            this.setPreInstalledPkgInfo(preInstalledInfo);
        } else {
            this.setPreInstalledPkgInfo(this.mComplementRedirectInfo);
        }

    }

    private final void setLoadingState(int loadingState) {
        this.mLoadingState = loadingState;
        RedirectLoaderCallback callback = this.mLoaderCallbackRef.get();
        if (callback != null) {
            callback.onLoadingStateChange(this.mLoadingState);
        }

    }

    private final void setPreInstalledPkgInfo(PreInstalledPkgInfo redirectInfo) {
        this.mRedirectInfo = redirectInfo;
        RedirectLoaderCallback callback = this.mLoaderCallbackRef.get();
        if (callback != null)
            callback.onResult(this.mRedirectInfo);

        this.setLoadingState(2);
    }

    private final void setComplementRedirectInfo(PreInstalledPkgInfo complementRedirectInfo) {
        this.mComplementRedirectInfo = complementRedirectInfo;
    }

    private final PreInstalledPkgInfo getPreInstalledPkgInfo(Pair<String, String> pkgInfoPair) {
        synchronized (this.mCacheListLock) {
            for (Pair<String, Integer> keyPair : this.mCachedList.keySet()) {
                if (keyPair == null || keyPair.first == null || keyPair.second == null) {
                    continue;
                }

                List<?> cachedItems = this.mCachedList.get(keyPair);
                if (cachedItems == null || cachedItems.isEmpty()) {
                    continue;
                }

                String tabKey = keyPair.first;
                Integer pageIndex = keyPair.second;
                boolean isTheme = Intrinsics.areEqual((Object) "LglqI3K8ZC", (Object) tabKey) || Intrinsics.areEqual((Object) "mA1cfrwpx1", (Object) tabKey);
                boolean isWallpaper = Intrinsics.areEqual((Object) "t-EL6RH_qS", (Object) tabKey) || Intrinsics.areEqual((Object) WALLPAPER_3D_TAB_TMP_KEY, (Object) tabKey);

                PreInstalledPkgInfo.StoreType storeType = null;
                if (isTheme) {
                    storeType = PreInstalledPkgInfo.StoreType.Theme;
                } else if (isWallpaper) {
                    storeType = PreInstalledPkgInfo.StoreType.Wallpaper;
                }

                if (storeType == null) {
                    continue;
                }

                for (Object item : cachedItems) {
                    if (item instanceof Recommend) {
                        Recommend recommend = (Recommend) item;
                        if (!Intrinsics.areEqual((Object) pkgInfoPair.first, (Object) recommend.key)
                                && !Intrinsics.areEqual((Object) pkgInfoPair.second, (Object) recommend.pkgName)) {
                            continue;
                        }

                        return PreInstalledPkgInfo.Companion.create(storeType, pageIndex.intValue(), recommend.key, recommend.pkgName, "pre_install");
                    }

                    if (item instanceof DisplacementWallpaper && Intrinsics.areEqual((Object) pkgInfoPair.first, (Object) ((DisplacementWallpaper) item).getKey())) {
                        return PreInstalledPkgInfo.Companion.create(storeType, pageIndex.intValue(), ((DisplacementWallpaper) item).getKey(), "", "pre_install");
                    }
                }
            }

            return null;
        }
    }

    private final RedirectToInstallPkgDetailTask getRedirectToInstallPkgDetailTask() {
        Lazy lazy = this.redirectToInstallPkgDetailTask$delegate;
        KProperty property = $$delegatedProperties[0];
        return (RedirectToInstallPkgDetailTask) lazy.getValue();
    }

    private final RedirectToConfigPkgDetailTask getRedirectToConfigPkgDetailTask() {
        Lazy lazy = this.redirectToConfigPkgDetailTask$delegate;
        KProperty property = $$delegatedProperties[1];
        return (RedirectToConfigPkgDetailTask) lazy.getValue();
    }

    public RedirectDetailLoader(@NonNull RedirectDetailLoader.RedirectLoaderCallback callback) {
        this.redirectToInstallPkgDetailTask$delegate = LazyKt.lazy((Function0) (new InstallTaskFactory()));
        this.redirectToConfigPkgDetailTask$delegate = LazyKt.lazy((Function0) (new ConfigTaskFactory()));
        this.mLoaderCallbackRef = new WeakReference<>(callback);
        this.mCachedList = new HashMap<>();
        this.mCacheListLock = new Object();
        this.mCacheTasks = new ArrayList<>();
        this.mCacheTasksLock = new Object();
        this.mPreInstallInfoList = new ArrayList<>();
        this.mPreloadKeyListLock = new Object();
        this.displacementWallpaperDataListener = new DisplacementWallpaperDataListener();
        this.mLoaderRecommendCallbackMap = new LinkedHashMap<>();
    }

    @Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\f\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00060\u0001R\u00020\u0002H\n\u00a2\u0006\u0002\b\u0003", d2 = {"<anonymous>",
            "Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectToInstallPkgDetailTask;",
            "Lcom/android/launcher3/landing/utils/RedirectDetailLoader;", "invoke"})
    final class InstallTaskFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.createInstallTask();
        }

        @NonNull
        public final RedirectDetailLoader.RedirectToInstallPkgDetailTask createInstallTask() {
            return new RedirectDetailLoader.RedirectToInstallPkgDetailTask();
        }

        InstallTaskFactory() {
            super(0);
        }
    }

    @Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\f\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00060\u0001R\u00020\u0002H\n\u00a2\u0006\u0002\b\u0003", d2 = {"<anonymous>",
            "Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectToConfigPkgDetailTask;",
            "Lcom/android/launcher3/landing/utils/RedirectDetailLoader;", "invoke"})
    final class ConfigTaskFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.createConfigTask();
        }

        @NonNull
        public final RedirectDetailLoader.RedirectToConfigPkgDetailTask createConfigTask() {
            return new RedirectDetailLoader.RedirectToConfigPkgDetailTask();
        }

        ConfigTaskFactory() {
            super(0);
        }
    }

    @Nullable
    public static final PreInstalledPkgInfo getPreInstalledPkgInfo(RedirectDetailLoader $this, @NonNull Pair pkgInfoPair) {
        return $this.getPreInstalledPkgInfo(pkgInfoPair);
    }

    @NonNull
    public static final Object getCacheListLock(RedirectDetailLoader $this) {
        return $this.mCacheListLock;
    }

    public static final void setComplementRedirectInfo(RedirectDetailLoader $this, @NonNull PreInstalledPkgInfo complementRedirectInfo) {
        $this.setComplementRedirectInfo(complementRedirectInfo);
    }

    public static final void appendPreInstallInfos(RedirectDetailLoader $this, @NonNull List preInstallInfoList) {
        $this.appendPreInstallInfos(preInstallInfoList);
    }

    @NonNull
    public static final HashMap getCachedList(RedirectDetailLoader $this) {
        return $this.mCachedList;
    }

    @NonNull
    public static final Object getCacheTasksLock(RedirectDetailLoader $this) {
        return $this.mCacheTasksLock;
    }

    public static final String getLogTag() {
        return LOG_TAG;
    }

    @NonNull
    public static final List getCacheTasks(RedirectDetailLoader $this) {
        return $this.mCacheTasks;
    }

    public static final void checkCachingComplete(RedirectDetailLoader $this) {
        $this.checkCachingComplete();
    }

    public static final void preloadComplete(RedirectDetailLoader $this) {
        $this.preloadComplete();
    }

    @NonNull
    public static final RedirectDetailLoader.RedirectToConfigPkgDetailTask getRedirectToConfigPkgDetailTask(RedirectDetailLoader $this) {
        return $this.getRedirectToConfigPkgDetailTask();
    }

    final class DisplacementWallpaperDataListener extends DisplacementWallpaperManager.WallpaperListener {
        @Override
        public void onListRefreshed() {
            List<DisplacementWallpaper> wallpaperList = DisplacementWallpaperManager.INSTANCE.getWallpapers(false);
            if (wallpaperList != null) {
                synchronized (RedirectDetailLoader.getCacheListLock(RedirectDetailLoader.this)) {
                    List previousList = (List) RedirectDetailLoader.getCachedList(RedirectDetailLoader.this).put(new Pair<>(WALLPAPER_3D_TAB_TMP_KEY, WallpaperTabAdapter.WallpaperTab.WALLPAPER_3D.getId()), wallpaperList);
                }

                synchronized (RedirectDetailLoader.getCacheTasksLock(RedirectDetailLoader.this)) {
                    RedirectDetailLoader.getCacheTasks(RedirectDetailLoader.this).remove(WALLPAPER_3D_TAB_TMP_KEY);
                }

                RedirectDetailLoader.checkCachingComplete(RedirectDetailLoader.this);
                return;
            }

        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00a6\u0004\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004J\u000e\u0010\u0005\u001a\b\u0018\u00010\0R\u00020\u0006H&J\b\u0010\u0007\u001a\u00020\u0004H&J\b\u0010\b\u001a\u00020\u0004H\u0016\u00a8\u0006\t", d2 = {"Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectDetailTask;",
            "", "(Lcom/android/launcher3/landing/utils/RedirectDetailLoader;)V", "checkToRunBackupTask", "",
            "getBackupTask", "Lcom/android/launcher3/landing/utils/RedirectDetailLoader;", "getRedirectTarget",
            "release", "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    public abstract class RedirectDetailTask {
        public abstract void getRedirectTarget();

        @Nullable
        public abstract RedirectDetailTask getBackupTask();

        public void release() {
        }

        public final void checkToRunBackupTask() {
            RedirectDetailTask backupTask = this.getBackupTask();
            if (backupTask != null) {
                backupTask.getRedirectTarget();
            } else {
                RedirectDetailLoader.this.preloadComplete();
            }

        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0082\u0004\u0018\u00002\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00030\u00020\u0001B\u0015\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ.\u0010\r\u001a\u00020\u000e2\u0014\u0010\u000f\u001a\u0010\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00030\u0002\u0018\u00010\u00102\u000e\u0010\u0011\u001a\n\u0012\u0004\u0012\u00020\u0003\u0018\u00010\u0002H\u0016R\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u0011\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\u0012", d2 = {"Lcom/android/launcher3/landing/utils/RedirectDetailLoader$LoaderRecommendCallback;",
            "Lcom/obtetix/lib/kika/request/RequestManager$Callback;", "Lcom/obtetix/lib/kika/model/ResultData;",
            "Lcom/obtetix/lib/kika/model/RecommendList;", "key", "", "pageIndex", "",
            "(Lcom/android/launcher3/landing/utils/RedirectDetailLoader;Ljava/lang/String;I)V", "getKey",
            "()Ljava/lang/String;", "getPageIndex", "()I", "success", "", "response", "Lretrofit2/Response;", "result",
            "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    final class LoaderRecommendCallback extends RequestManager.Callback<ResultData<RecommendList>> {
        @NonNull
        private final String key;
        private final int pageIndex;

        @NonNull
        public final String getKey() {
            return this.key;
        }

        public final int getPageIndex() {
            return this.pageIndex;
        }

        public LoaderRecommendCallback(@NonNull String key, int pageIndex) {
            super();
            this.key = key;
            this.pageIndex = pageIndex;
        }

        @Override
        public void success(@Nullable Response<ResultData<RecommendList>> response, @Nullable ResultData<RecommendList> result) {
            List<Recommend> recommendList;
            RecommendList resultData;
            if (result != null && (resultData = result.data) != null) {
                recommendList = resultData.recommendList;
            } else {
                recommendList = null;
            }

            if (recommendList != null && recommendList.size() > 0) {
                synchronized (RedirectDetailLoader.this.mCacheListLock) {
                    List previousList = (List) RedirectDetailLoader.getCachedList(RedirectDetailLoader.this).put(new Pair<>(this.key, this.pageIndex), recommendList);
                }
            }

            synchronized (RedirectDetailLoader.this.mCacheTasksLock) {
                RedirectDetailLoader.this.mCacheTasks.remove(this.key);
            }

            RedirectDetailLoader.checkCachingComplete(RedirectDetailLoader.this);
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\b\u0086\u0004\u0018\u00002\u00060\u0001R\u00020\u0002B\u0005\u00a2\u0006\u0002\u0010\u0003J\u000e\u0010\u0004\u001a\b\u0018\u00010\u0001R\u00020\u0002H\u0016J\b\u0010\u0005\u001a\u00020\u0006H\u0016\u00a8\u0006\u0007", d2 = {"Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectToInstallPkgDetailTask;",
            "Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectDetailTask;",
            "Lcom/android/launcher3/landing/utils/RedirectDetailLoader;",
            "(Lcom/android/launcher3/landing/utils/RedirectDetailLoader;)V", "getBackupTask", "getRedirectTarget", "",
            "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    public final class RedirectToInstallPkgDetailTask extends RedirectDetailLoader.RedirectDetailTask {
        @Override
        @Nullable
        public RedirectDetailLoader.RedirectDetailTask getBackupTask() {
            RedirectToConfigPkgDetailTask configTask = RedirectDetailLoader.getRedirectToConfigPkgDetailTask(RedirectDetailLoader.this);
            return (RedirectDetailLoader.RedirectDetailTask) configTask;
        }

        @Override
        public void getRedirectTarget() {
            Logger3.logVerbose(RedirectDetailLoader.getLogTag(), "RedirectToInstallPkgDetailTask.getRedirectTarget");
            InstalledThemeLoader.loadInstalledThemes((ThemeItemsCallback) (new InstalledThemeCallback(this, RedirectDetailLoader.this)));
        }

        public RedirectToInstallPkgDetailTask() {
            super();
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\b\u0086\u0004\u0018\u00002\u00060\u0001R\u00020\u0002B\u0005\u00a2\u0006\u0002\u0010\u0003J\u000e\u0010\u0004\u001a\b\u0018\u00010\u0001R\u00020\u0002H\u0016J\b\u0010\u0005\u001a\u00020\u0006H\u0016\u00a8\u0006\u0007", d2 = {"Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectToConfigPkgDetailTask;",
            "Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectDetailTask;",
            "Lcom/android/launcher3/landing/utils/RedirectDetailLoader;",
            "(Lcom/android/launcher3/landing/utils/RedirectDetailLoader;)V", "getBackupTask", "getRedirectTarget", "",
            "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    public final class RedirectToConfigPkgDetailTask extends RedirectDetailLoader.RedirectDetailTask {

        @Override
        public void getRedirectTarget() {
            InstallChannelManager referrerHelper = InstallChannelManager.getInstance();
            String redirectInfoStr = referrerHelper.getFlowJson();
            if (redirectInfoStr == null) {
                ConfigManager configManager = ConfigManager.getInstance();
                redirectInfoStr = configManager.getDetailRedirectFromStartup();
            }

            Logger3.logVerbose(RedirectDetailLoader.getLogTag(), "RedirectToConfigPkgDetailTask.getRedirectTarget, redirectInfoStr: " + redirectInfoStr);
            if (!TextUtils.isEmpty((CharSequence) redirectInfoStr)) {
                InstallChannelManager channelManager = InstallChannelManager.getInstance();
                String installChannel = channelManager.getInstallChannel();

                try {
                    JSONArray jsonArray = new JSONArray(redirectInfoStr);
                    int len = jsonArray.length();
                    int index = 0;

                    while (index < len) {
                        JSONObject channelRedirectInfoObj = jsonArray.getJSONObject(index);
                        String channelJsonStr;
                        if (channelRedirectInfoObj.has("channel")) {
                            channelJsonStr = channelRedirectInfoObj.getString("channel");
                        } else {
                            channelJsonStr = "";
                        }

                        PreInstalledPkgInfo.StoreType storeType = Intrinsics.areEqual((Object) channelRedirectInfoObj.getString("goto"), (Object) "0")
                                ? PreInstalledPkgInfo.StoreType.Theme : PreInstalledPkgInfo.StoreType.Wallpaper;
                        int tab = -1;

                        try {
                            if (channelRedirectInfoObj.has("tab")) {
                                String strTab = channelRedirectInfoObj.getString("tab");
                                tab = Integer.parseInt(strTab);
                            }
                        } catch (NumberFormatException numberFormatException) {
                        }

                        String condition;
                        if (channelRedirectInfoObj.has("condition")) {
                            condition = channelRedirectInfoObj.getString("condition");
                        } else {
                            condition = "";
                        }

                        String pageKey;
                        if (channelRedirectInfoObj.has("detail_page_key")) {
                            pageKey = channelRedirectInfoObj.getString("detail_page_key");
                        } else {
                            pageKey = null;
                        }

                        // entries bound to another install channel are skipped
                        if (!TextUtils.isEmpty((CharSequence) channelJsonStr) && !Intrinsics.areEqual((Object) channelJsonStr, (Object) installChannel)) {
                            ++index;
                            continue;
                        }

                        RedirectDetailLoader.setComplementRedirectInfo(RedirectDetailLoader.this, PreInstalledPkgInfo.Companion.create(storeType, tab, "", "", condition));
                        if (pageKey != null && !TextUtils.isEmpty((CharSequence) pageKey)) {
                            PreInstalledPkgInfo pageInfo = RedirectDetailLoader.getPreInstalledPkgInfo(RedirectDetailLoader.this, new Pair(pageKey, ""));
                            if (pageInfo != null) {
                                pageInfo.setCondition(condition);
                                RedirectDetailLoader.appendPreInstallInfos(RedirectDetailLoader.this, CollectionsKt.listOf(pageInfo));
                            }
                        }
                        break;
                    }
                } catch (JSONException jsonException) {
                    Logger3.logVerboseError(RedirectDetailLoader.getLogTag(), "Fail to get redirect target by config", jsonException);
                }
            }

            this.checkToRunBackupTask();
        }

        @Override
        @Nullable
        public RedirectDetailLoader.RedirectDetailTask getBackupTask() {
            return null;
        }

        public RedirectToConfigPkgDetailTask() {
            super();
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0007\b\u0086\u0003\u0018\u00002\u00020\u0001:\u0001\u0010B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\nX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\nX\u0086T\u00a2\u0006\u0002\n\0R\u0016\u0010\r\u001a\n \u000e*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0011", d2 = {"Lcom/android/launcher3/landing/utils/RedirectDetailLoader$Companion;",
            "", "()V", "CONFIG_KEY_CHANNEL", "", "CONFIG_KEY_CONDITION", "CONFIG_KEY_DETAIL_PAGE_KEY",
            "CONFIG_KEY_GOTO", "CONFIG_KEY_TAB", "LOADING_STATE_COMPLETE", "", "LOADING_STATE_LOADING",
            "LOADING_STATE_NONE", "LOG_TAG", "kotlin.jvm.PlatformType", "WALLPAPER_3D_TAB_TMP_KEY", "LoadingState",
            "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002", d2 = {"Lcom/android/launcher3/landing/utils/RedirectDetailLoader$Companion$LoadingState;",
                "", "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
        @Retention(RetentionPolicy.SOURCE)
        public @interface LoadingState {
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\b\u0001\u0010\u0004\u001a\u00020\u0005H&J\u0012\u0010\u0006\u001a\u00020\u00032\b\u0010\u0007\u001a\u0004\u0018\u00010\bH&\u00a8\u0006\t", d2 = {"Lcom/android/launcher3/landing/utils/RedirectDetailLoader$RedirectLoaderCallback;",
            "", "onLoadingStateChange", "", "state", "", "onResult", "info",
            "Lcom/android/launcher3/landing/utils/PreInstalledPkgInfo;",
            "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    public interface RedirectLoaderCallback {
        void onResult(@Nullable PreInstalledPkgInfo info);

        void onLoadingStateChange(int state);
    }
}
