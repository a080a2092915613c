/*
 * Base activity that runs a fixed setup sequence when it is created. It stores itself as the
 * context, calls the subclass hooks for views, data and listeners in that order, then reports a
 * page name to LauncherApplication. The page name comes from a runtime PageName annotation on the
 * concrete class, falls back to "page", and is cached after the first lookup. It also records the
 * last request code passed to startActivityForResult and the last result code seen in
 * onActivityResult, and builds one main-looper Handler on first use.
 */
package com.ixvonix.lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.android.launcher3.LauncherApplication;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class BaseLockActivity extends FragmentActivity {
    private Context context;
    private Handler handler;
    private String pageName;
    private Integer requestCode;
    private Integer resultCode;

    /**
     * Retention is RUNTIME so getPageName can read the annotation through reflection; the TYPE
     * target means it goes on the activity subclass itself.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PageName {
        String value();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // The hooks run after super.onCreate, so the window exists. Views come before data and
        // listeners, so initData can fill views that already exist.
        initViews();
        initData();
        initListeners();
        registerApp();
    }

    private void registerApp() {
        LauncherApplication.reportPage(getPageName());
    }

    protected String getPageName() {
        if (pageName != null) {
            return pageName;
        }
        Class clazz = this.getClass();
        Annotation annotation = clazz.getAnnotation(PageName.class);
        if (annotation != null) {
            pageName = ((PageName) annotation).value();
        } else {
            pageName = "page";
        }
        return pageName;
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    public Context getContext() {
        return context;
    }

    /**
     * Built on first use inside a lock on this activity; every later call returns the same Handler
     * bound to the main looper.
     */
    public Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("RestrictedApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Recorded after the super call. It is null before any launch and keeps its value until
        // the next launch.
        this.requestCode = requestCode;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        this.requestCode = requestCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is kept; the request code and data of the result are not stored
        // here.
        this.resultCode = resultCode;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    public Integer getResultCode() {
        return resultCode;
    }
}
