package com.android.launcher3.settings;

import android.support.annotation.Nullable;
import kotlin.Metadata;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.test.launcher.vn.R;

import java.util.HashMap;

@Metadata(
   mv = {1, 1, 10},
   bv = {1, 0, 2},
   k = 1,
   d1 = {"\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0002J\u0012\u0010\u0005\u001a\u00020\u00042\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0014J\b\u0010\b\u001a\u00020\u0004H\u0014\u00a8\u0006\t"},
   d2 = {"Lcom/android/launcher3/settings/TermsOfServiceActivity;", "Landroid/support/v7/app/AppCompatActivity;", "()V", "initWebView", "", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "Acme_Launcher_Android_Alpha_Release_PerCommit_acmeColorPhoneLauncherFormalVerRelease"}
)
public final class TermsOfServiceActivity extends AppCompatActivity {
   private HashMap _$_findViewCache;

   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_terms_of_service);
      this.loadPrivacyUrl();
   }

   protected void onDestroy() {
      super.onDestroy();
      WebView webView = (WebView)this._$_findCachedViewById(R.id.webView);
      if(webView != null) {
         webView.destroy();
      }

   }

   private final void loadPrivacyUrl() {
      WebView webView = (WebView)this._$_findCachedViewById(R.id.webView);
      if(webView != null) {
         webView.loadUrl(this.getString(R.string.privacy_url));
      }

   }

   public View _$_findCachedViewById(int viewId) {
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(viewId);
      if(view == null) {
         view = this.findViewById(viewId);
         this._$_findViewCache.put(viewId, view);
      }

      return view;
   }

   public void _$_clearFindViewByIdCache() {
      if(this._$_findViewCache != null) {
         this._$_findViewCache.clear();
      }

   }
}
