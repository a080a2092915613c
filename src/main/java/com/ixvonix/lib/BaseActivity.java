/*
 * Base page for the library: on creation it logs a view event and a page-name bundle, it wires an
 * optional toolbar whenever content is set, and it logs a back-click event on every finish. A
 * subclass can assign serviceConnection and serviceClass and then call bindServiceDelayed, which
 * binds the service from a worker handler; onDestroy unbinds it only if binding succeeded.
 * startPage opens another page with IntentBuilder, carrying over this intent's extras, then closes
 * this one. IntentBuilder packs a silence flag, a follow-up intent, and the ad ids and callback
 * keys that AdActivity and RecommendActivity read back.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseActivity extends AppCompatActivity {

  protected Toolbar toolbar;

  /**
   * Created with the activity, so it is tied to the looper of the thread constructing the
   * activity, normally the main thread.
   */
  @NonNull
  protected final Handler handler = new Handler();

  @Nullable
  protected ServiceConnection serviceConnection = null;
  @Nullable
  protected Class<?> serviceClass = null;

  /**
   * Volatile because bindServiceTask writes it on the worker thread while onDestroy reads it on
   * the main thread.
   */
  private volatile boolean serviceBound = false;

  /**
   * Binds through the application context, so onDestroy must also unbind through getApplication();
   * the bindService result is kept so that only a successful bind is undone later.
   */
  protected final Runnable bindServiceTask = new Runnable() {
    @Override
    public void run() {
      if (serviceConnection == null || serviceClass == null) {
        return;
      }

      serviceBound = BaseActivity.this
          .getApplication()
          .bindService(
              new Intent(AppRuntime.getAppContext(), serviceClass),
              serviceConnection,
              Context.BIND_AUTO_CREATE
          );
    }
  };

  /**
   * serviceConnection and serviceClass must be assigned before this call, or the task returns
   * without binding.
   */
  protected void bindServiceDelayed() {
    AppRuntime.getWorkerHandler().post(bindServiceTask);
  }

  @Override
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);

    FirebaseEventLogger.logItemEvent("CATEGORY_VIEW", getClass().getSimpleName());

    Bundle bundle2 = new Bundle();
    bundle2.putString("page_name", getPageName());
    bundle2.putString("launch_type", "app");
    EventBridge.trackBundle(bundle2);
  }

  @Override
  protected void onDestroy() {
    // Clearing both fields also makes a still-queued bindServiceTask return early instead of
    // binding after the page is gone.
    if (serviceConnection != null) {
      if (serviceBound) {
        getApplication().unbindService(serviceConnection);
        serviceBound = false;
      }
      serviceConnection = null;
      serviceClass = null;
    }

    super.onDestroy();
  }

  /**
   * A null page just closes this one; otherwise the new intent gets all of this intent's extras,
   * so ad ids and callback keys pass through. finish() here also logs the back-click event, and
   * the slide animation replaces the default close transition.
   */
  protected void startPage(@Nullable Class<? extends BaseActivity> page) {
    if (page != null) {
      startActivity(new IntentBuilder(page).build(this, getIntent()));
    }

    finish();
    overridePendingTransition(R.anim.mc_slide_left_in, R.anim.mc_slide_right_out);
  }

  /**
   * Both overloads run initToolbar after the layout is attached, because R.id.toolbar can only be
   * found once the content exists.
   */
  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    super.setContentView(layoutResID);
    initToolbar();
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    initToolbar();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Both the home/up arrow and android.R.id.title close the page; every other item goes to the
    // default handling.
    switch (item.getItemId()) {
      case android.R.id.title:
      case android.R.id.home: {
        finish();
        return true;
      }
    }

    return super.onOptionsItemSelected(item);
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  /**
   * The toolbar is optional: without R.id.toolbar in the layout, the field stays null, getToolbar
   * returns null and the action bar is left alone.
   */
  private void initToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);

      ActionBar ab = getSupportActionBar();
      if (ab != null) {
        ab.setDisplayHomeAsUpEnabled(shouldShowHomeUp());
      }
    }
  }

  /**
   * Every close path, including the up arrow and startPage, logs the same click event tagged with
   * toString().
   */
  @Override
  public void finish() {
    FirebaseEventLogger.logContentEvent("CATEGORY_CLICK", "click_back_icon", toString());

    super.finish();
  }

  @Override
  public String toString() {
    // Produces, for example, "UsageAccessActivity @ " followed by the window title.
    return getClass().getSimpleName() + " @ " + getTitle();
  }

  private String pageName;

  public String getPageName() {
    if (pageName != null) {
      return pageName;
    }

    PageName pageNameAnnotation = this.getClass().getAnnotation(PageName.class);

    if (pageNameAnnotation != null) {
      pageName = pageNameAnnotation.value();
    } else {
      pageName = "page";
    }

    return pageName;
  }

  public String getSubPageName() {
    return null;
  }

  /**
   * Read once per setContentView in initToolbar; return false to hide the up arrow.
   */
  protected boolean shouldShowHomeUp() {
    return true;
  }

  /**
   * Runtime retention is required because getPageName reads the annotation by reflection.
   */
  @Target(ElementType.TYPE)
  @Retention(RetentionPolicy.RUNTIME)
  public @interface PageName {
    String value();
  }

  @SuppressWarnings("unused")
  public static class IntentBuilder {
    private Class<?> activityClass;

    /**
     * A Boolean rather than a boolean, so that an unset value (null) leaves the silence_mode extra
     * out instead of writing false.
     */
    private Boolean silenceFlag = null;
    private String processingAdId = null;
    private String processingCallbackKey = null;
    private String doneAdId = null;
    private String doneCallbackKey = null;

    private Intent nextIntent = null;

    public IntentBuilder(Class<?> clazz) {
      activityClass = clazz;
    }

    public IntentBuilder setSilenceMode(boolean silence) {
      silenceFlag = silence;
      return this;
    }

    public IntentBuilder setProcessingAd(String adId, String callbackKey) {
      processingAdId = adId;
      processingCallbackKey = callbackKey;
      return this;
    }

    public IntentBuilder setDoneAd(String adId, String callbackKey) {
      doneAdId = adId;
      doneCallbackKey = callbackKey;
      return this;
    }

    public IntentBuilder setNextIntent(Intent intent) {
      nextIntent = intent;
      return this;
    }

    public Intent build(@NonNull Context context) {
      return build(context, null);
    }

    /**
     * Extras are copied from originalIntent first, so this builder's values overwrite any keys
     * with the same name. FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity
     * context.
     */
    public Intent build(@NonNull Context context, @Nullable Intent originalIntent) {
      Intent intent = new Intent(context, activityClass);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      if (originalIntent != null) {
        intent.putExtras(originalIntent);
      }

      if (silenceFlag != null) {
        intent.putExtra("silence_mode", silenceFlag);
      }

      if (nextIntent != null) {
        intent.putExtra("next_activity", nextIntent);
      }

      // A null or empty ad id skips its pair entirely, even if a callback key was given. A set id
      // with a null key still writes the key extra, so AdActivity sees hasExtra true and its
      // lookup returns null.
      if (!TextUtils.isEmpty(processingAdId)) {
        intent.putExtra("processing_native_ad_id", processingAdId);
        intent.putExtra("processing_native_ad_callback_key", processingCallbackKey);
      }

      if (!TextUtils.isEmpty(doneAdId)) {
        intent.putExtra("done_native_ad_id", doneAdId);
        intent.putExtra("done_native_ad_callback_key", doneCallbackKey);
      }

      return intent;
    }
  }
}
