/*
 * Declares the hooks a launcher add-on implements. They cover activity lifecycle events, with
 * separate pre-steps for create and resume, workspace, binding and interaction events, and queries
 * for custom content, search, intro and first-run screens and predicted apps. The interface itself
 * fixes no call order; the launcher that calls it decides that.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.android.launcher3.AppInfo;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/** What the launcher tells an add-on as it runs, and what it asks of it (the custom content page among them). */
public interface LauncherCallbacks {
    void preOnCreate();
    void onCreate(Bundle savedInstanceState);
    void preOnResume();
    void onResume();
    void onPause();
    void onStart();
    void onStop();
    void onTrimMemory(int level);
    void onSaveInstanceState(Bundle outState);
    void onPostCreate(Bundle savedInstanceState);
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onWorkspaceLockedChanged();
    void onInteractionBegin();
    void onInteractionEnd();
    void populateCustomContentContainer();
    void onWindowFocusChanged(boolean hasFocus);
    void onHomeIntent();
    boolean handleBackPressed();
    void onLauncherProviderChange();
    void finishBindingItems(boolean upgradePath);
    void onAttachedToWindow();
    void onDetachedFromWindow();
    void onDestroy();
    /**
     * Takes the same parameters as Activity.dump, one for one.
     */
    void dump(String prefix, FileDescriptor fd, PrintWriter w, String[] args);
    UserEventDispatcher getUserEventDispatcher();
    boolean hasSettings();
    boolean onPrepareOptionsMenu(Menu menu);
    boolean providesSearch();
    boolean hasCustomContentToLeft();
    /**
     * Takes a plain Object, so an implementation must cast it to whatever callback type it
     * expects.
     */
    void setLauncherSearchCallback(Object callbacks);
    AllAppsSearchBarController getAllAppsSearchBarController();
    void bindAllApplications(ArrayList<AppInfo> apps);
    boolean hasFirstRunActivity();
    Intent getFirstRunActivity();
    boolean hasDismissableIntroScreen();
    View getIntroScreen();
    boolean shouldMoveToDefaultScreenOnHomeIntent();
    int getSearchBarHeight();
    View getQsbBar();
    Bundle getAdditionalSearchWidgetOptions();
    boolean startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, Rect sourceBounds);
    List<ComponentKey> getPredictedApps();
}
