package com.ixvonix.lib;

import android.support.annotation.Nullable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0/\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0010\n\u0002\u0010\u0002\n\u0002\b\t*\u0001\u0006\u0018\0  2\u00020\u0001:\u0007\u001e\u001f !\"#$B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u001a\u001a\u0004\u0018\u00010\u0001J\u0006\u0010\u001b\u001a\u00020\u001cJ\u0006\u0010\u001d\u001a\u00020\u001cR\u0010\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\u0007R\u0014\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00030\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001b\u0010\f\u001a\u00020\u000b8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u000f\u0010\u0010\u001a\u0004\b\r\u0010\u000eR\u001b\u0010\u0011\u001a\u00020\u000b8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0013\u0010\u0010\u001a\u0004\b\u0012\u0010\u000eR\u001b\u0010\u0014\u001a\u00020\u000b8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0016\u0010\u0010\u001a\u0004\b\u0015\u0010\u000eR\u001b\u0010\u0017\u001a\u00020\u000b8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0019\u0010\u0010\u001a\u0004\b\u0018\u0010\u000e\u00a8\u0006%", d2 = {"Lcom/android/launcher3/util/ad/FolderAdLoader;", "", "callback", "Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdCallback;", "(Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdCallback;)V", "adCallback", "com/android/launcher3/util/ad/FolderAdLoader$adCallback$1", "Lcom/android/launcher3/util/ad/FolderAdLoader$adCallback$1;", "callbackRef", "Ljava/lang/ref/WeakReference;", "currentAdTask", "Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;", "exchangeBannerAdTask", "getExchangeBannerAdTask", "()Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;", "exchangeBannerAdTask$delegate", "Lkotlin/Lazy;", "exchangeNativeAdTask", "getExchangeNativeAdTask", "exchangeNativeAdTask$delegate", "fbNativeBannerAdTask", "getFbNativeBannerAdTask", "fbNativeBannerAdTask$delegate", "nativeAdTask", "getNativeAdTask", "nativeAdTask$delegate", "getCachedAd", "loadAd", "", "release", "AdExchangeBannerAdTask", "AdExchangeNativeAdTask", "Companion", "FbNativeBannerAdTask", "FolderAdCallback", "FolderAdTask", "NativeAdTask", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleLauncherFormalVerRelease"})
public final class FolderAdLoader {
  public static final int TYPE_FB = 1;
  
  public static final int TYPE_EXCHANGE_BANNER = 2;
  
  public static final int TYPE_EXCHANGE_NATIVE = 3;
  
  private static final String LOG_TAG = "aao";
  
  static final KProperty[] propertyDelegates = new KProperty[] { (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderAdLoader.class), "nativeAdTask", "getNativeAdTask()Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderAdLoader.class), "fbNativeBannerAdTask", "getFbNativeBannerAdTask()Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderAdLoader.class), "exchangeBannerAdTask", "getExchangeBannerAdTask()Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderAdLoader.class), "exchangeNativeAdTask", "getExchangeNativeAdTask()Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;")) };
  
  public static final Companion Companion = new Companion(null);
  
  private FolderAdTask currentAdTask;
  
  private final Lazy nativeAdTask;
  
  private final Lazy fbNativeBannerAdTask;
  
  private final Lazy exchangeBannerAdTask;
  
  private final Lazy exchangeNativeAdTask;
  
  private final WeakReference<FolderAdCallback> callbackRef;
  
  private final AdHelper.LoadAdCallback adCallback;
  
  public FolderAdLoader(@NotNull FolderAdCallback callback) {
    Intrinsics.checkParameterIsNotNull(callback, "callback");
    this.nativeAdTask = LazyKt.lazy((Function0) () -> new NativeAdTask(this));
    this.fbNativeBannerAdTask = LazyKt.lazy((Function0) () -> new FbNativeBannerAdTask(this));
    this.exchangeBannerAdTask = LazyKt.lazy((Function0) () -> new AdExchangeBannerAdTask(this));
    this.exchangeNativeAdTask = LazyKt.lazy((Function0) () -> new AdExchangeNativeAdTask(this));
    this.callbackRef = new WeakReference<>(callback);
    this.adCallback = new AdHelper.LoadAdCallback() {
        @Override
        public void onPreloadSuccess() {
          FolderAdLoader.FolderAdCallback folderCallback = FolderAdLoader.this.callbackRef.get();
          if (folderCallback != null)
            folderCallback.onPreloadSuccess(); 
        }
        
        @Override
        public void onFail(@NotNull Throwable error) {
          Intrinsics.checkParameterIsNotNull(error, "error");
          FolderAdLoader.FolderAdTask currentTask = FolderAdLoader.this.currentAdTask;
          FolderAdLoader.FolderAdTask nextTask = (currentTask != null) ? currentTask.getBackupTask() : null;
          // Fall back to the backup task; report the failure only when none is left.
          if (nextTask != null) {
            FolderAdLoader.this.currentAdTask = nextTask;
            nextTask.loadAd(this);
          } else {
            FolderAdLoader.this.currentAdTask = null;
            FolderAdLoader.FolderAdCallback folderCallback = FolderAdLoader.this.callbackRef.get();
            if (folderCallback != null)
              folderCallback.onFail(error); 
          } 
        }
      };
  }
  
  public static final String getLOG_TAG() {
    Companion companion = Companion;
    return LOG_TAG;
  }
  
  private final FolderAdTask getNativeAdTask() {
    Lazy lazy = this.nativeAdTask;
    KProperty property = propertyDelegates[0];
    return (FolderAdTask)lazy.getValue();
  }
  
  private final FolderAdTask getFbNativeBannerAdTask() {
    Lazy lazy = this.fbNativeBannerAdTask;
    KProperty property = propertyDelegates[1];
    return (FolderAdTask)lazy.getValue();
  }
  
  private final FolderAdTask getExchangeBannerAdTask() {
    Lazy lazy = this.exchangeBannerAdTask;
    KProperty property = propertyDelegates[2];
    return (FolderAdTask)lazy.getValue();
  }
  
  private final FolderAdTask getExchangeNativeAdTask() {
    Lazy lazy = this.exchangeNativeAdTask;
    KProperty property = propertyDelegates[3];
    return (FolderAdTask)lazy.getValue();
  }
  
  public final void loadAd() {
    ConfigManager configManager = ConfigManager.getInstance();
    Intrinsics.checkExpressionValueIsNotNull(configManager, "ConfigManager.getInstance()");
    switch (configManager.getFolderAdType()) {
      default:
        this.currentAdTask = getNativeAdTask();
        break;
      case 1:
        this.currentAdTask = getFbNativeBannerAdTask();
        break;
      case 2:
        this.currentAdTask = getExchangeBannerAdTask();
        break;
      case 3:
        this.currentAdTask = getExchangeNativeAdTask();
        break;
    } 
    FolderAdTask currentTask = this.currentAdTask;
    if (currentTask != null)
      currentTask.loadAd(this.adCallback); 
  }
  
  @Nullable
  public final Object getCachedAd() {
    return AdHelper.getFolderBottomAd();
  }
  
  public final void release() {
    AdHelper.clearFolderBottomAd();
    AdHelper.clearFolderBottomAdFacebook();
    AdHelper.clearFolderBanners();
  }
  
  @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\b\u0010\u0006\u001a\u00020\u0003H&\u00a8\u0006\u0007", d2 = {"Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdCallback;", "", "onFail", "", "error", "", "onPreloadSuccess", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleLauncherFormalVerRelease"})
  public static interface FolderAdCallback {
    void onPreloadSuccess();
    
    void onFail(@NotNull Throwable error);
  }
  
  @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\b&\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\n\u0010\u0007\u001a\u0004\u0018\u00010\0H&J\u0010\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bH&R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\f", d2 = {"Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;", "", "adLoader", "Lcom/android/launcher3/util/ad/FolderAdLoader;", "(Lcom/android/launcher3/util/ad/FolderAdLoader;)V", "getAdLoader", "()Lcom/android/launcher3/util/ad/FolderAdLoader;", "getBackupTask", "loadAd", "", "adCallback", "Lcom/android/launcher3/util/AdHelper$LoadAdCallback;", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleLauncherFormalVerRelease"})
  public static abstract class FolderAdTask {
    @NotNull
    private final FolderAdLoader adLoader;
    
    public FolderAdTask(@NotNull FolderAdLoader adLoader) {
      Intrinsics.checkParameterIsNotNull(adLoader, "adLoader");
      this.adLoader = adLoader;
    }
    
    @NotNull
    public final FolderAdLoader getAdLoader() {
      return this.adLoader;
    }
    
    // Task to try next when this one fails, or null.
    @Nullable
    public abstract FolderAdTask getBackupTask();
    
    public abstract void loadAd(@NotNull AdHelper.LoadAdCallback adCallback);
  }
  
  @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\n\u0010\u0005\u001a\u0004\u0018\u00010\u0001H\u0016J\u0010\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH\u0016\u00a8\u0006\n", d2 = {"Lcom/android/launcher3/util/ad/FolderAdLoader$NativeAdTask;", "Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;", "adLoader", "Lcom/android/launcher3/util/ad/FolderAdLoader;", "(Lcom/android/launcher3/util/ad/FolderAdLoader;)V", "getBackupTask", "loadAd", "", "adCallback", "Lcom/android/launcher3/util/AdHelper$LoadAdCallback;", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleLauncherFormalVerRelease"})
  public static final class NativeAdTask extends FolderAdTask {
    public NativeAdTask(@NotNull FolderAdLoader adLoader) {
      super(adLoader);
    }
    
    @Override
    public void loadAd(@NotNull AdHelper.LoadAdCallback adCallback) {
      Intrinsics.checkParameterIsNotNull(adCallback, "adCallback");
      Logger3.logVerbose(FolderAdLoader.Companion.getLOG_TAG(), "NativeAdTask.loadAd");
      AdHelper.loadFolderBottomAd(adCallback, true);
    }
    
    @Override
    @Nullable
    public FolderAdLoader.FolderAdTask getBackupTask() {
      return null;
    }
  }
  
  @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\n\u0010\u0005\u001a\u0004\u0018\u00010\u0001H\u0016J\u0010\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH\u0016\u00a8\u0006\n", d2 = {"Lcom/android/launcher3/util/ad/FolderAdLoader$FbNativeBannerAdTask;", "Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;", "adLoader", "Lcom/android/launcher3/util/ad/FolderAdLoader;", "(Lcom/android/launcher3/util/ad/FolderAdLoader;)V", "getBackupTask", "loadAd", "", "adCallback", "Lcom/android/launcher3/util/AdHelper$LoadAdCallback;", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleLauncherFormalVerRelease"})
  public static final class FbNativeBannerAdTask extends FolderAdTask {
    public FbNativeBannerAdTask(@NotNull FolderAdLoader adLoader) {
      super(adLoader);
    }
    
    @Override
    @Nullable
    public FolderAdLoader.FolderAdTask getBackupTask() {
      return getAdLoader().getNativeAdTask();
    }
    
    @Override
    public void loadAd(@NotNull AdHelper.LoadAdCallback adCallback) {
      Intrinsics.checkParameterIsNotNull(adCallback, "adCallback");
      Logger3.logVerbose(FolderAdLoader.Companion.getLOG_TAG(), "FbNativeBannerAdTask.loadAd");
      AdHelper.loadFolderBottomAdFacebook(adCallback, true);
    }
  }
  
  @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\n\u0010\u0005\u001a\u0004\u0018\u00010\u0001H\u0016J\u0010\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH\u0016\u00a8\u0006\n", d2 = {"Lcom/android/launcher3/util/ad/FolderAdLoader$AdExchangeBannerAdTask;", "Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;", "adLoader", "Lcom/android/launcher3/util/ad/FolderAdLoader;", "(Lcom/android/launcher3/util/ad/FolderAdLoader;)V", "getBackupTask", "loadAd", "", "adCallback", "Lcom/android/launcher3/util/AdHelper$LoadAdCallback;", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleLauncherFormalVerRelease"})
  public static final class AdExchangeBannerAdTask extends FolderAdTask {
    public AdExchangeBannerAdTask(@NotNull FolderAdLoader adLoader) {
      super(adLoader);
    }
    
    @Override
    @Nullable
    public FolderAdLoader.FolderAdTask getBackupTask() {
      return getAdLoader().getNativeAdTask();
    }
    
    @Override
    public void loadAd(@NotNull AdHelper.LoadAdCallback adCallback) {
      Intrinsics.checkParameterIsNotNull(adCallback, "adCallback");
      Logger3.logVerbose(FolderAdLoader.Companion.getLOG_TAG(), "AdExchangeBannerAdTask.loadAd");
      AdHelper.loadFolderBannerAd(adCallback, true);
    }
  }
  
  @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\n\u0010\u0005\u001a\u0004\u0018\u00010\u0001H\u0016J\u0010\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH\u0016\u00a8\u0006\n", d2 = {"Lcom/android/launcher3/util/ad/FolderAdLoader$AdExchangeNativeAdTask;", "Lcom/android/launcher3/util/ad/FolderAdLoader$FolderAdTask;", "adLoader", "Lcom/android/launcher3/util/ad/FolderAdLoader;", "(Lcom/android/launcher3/util/ad/FolderAdLoader;)V", "getBackupTask", "loadAd", "", "adCallback", "Lcom/android/launcher3/util/AdHelper$LoadAdCallback;", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleLauncherFormalVerRelease"})
  public static final class AdExchangeNativeAdTask extends FolderAdTask {
    public AdExchangeNativeAdTask(@NotNull FolderAdLoader adLoader) {
      super(adLoader);
    }
    
    @Override
    @Nullable
    public FolderAdLoader.FolderAdTask getBackupTask() {
      return getAdLoader().getNativeAdTask();
    }
    
    @Override
    public void loadAd(@NotNull AdHelper.LoadAdCallback adCallback) {
      Intrinsics.checkParameterIsNotNull(adCallback, "adCallback");
      Logger3.logVerbose(FolderAdLoader.Companion.getLOG_TAG(), "AdExchangeNativeAdTask.loadAd");
      AdHelper.loadFolderBottomAdDfp(adCallback, true);
    }
  }
  
  @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R$\u0010\u0003\u001a\n \u0005*\u0004\u0018\u00010\u00040\u00048\u0006X\u0087\u0004\u00a2\u0006\u000e\n\0\u0012\u0004\b\u0006\u0010\u0002\u001a\u0004\b\u0007\u0010\bR\u000e\u0010\t\u001a\u00020\nX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\nX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\nX\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\r", d2 = {"Lcom/android/launcher3/util/ad/FolderAdLoader$Companion;", "", "()V", "LOG_TAG", "", "kotlin.jvm.PlatformType", "LOG_TAG$annotations", "getLOG_TAG", "()Ljava/lang/String;", "TYPE_EXCHANGE_BANNER", "", "TYPE_EXCHANGE_NATIVE", "TYPE_FB", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleLauncherFormalVerRelease"})
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    public final String getLOG_TAG() {
      return FolderAdLoader.LOG_TAG;
    }
    
    // Carries the annotations of LOG_TAG.
    @JvmStatic
    public static void LOG_TAG$annotations() {}
  }
}
