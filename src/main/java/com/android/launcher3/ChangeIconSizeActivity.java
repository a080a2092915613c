package com.android.launcher3;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.DeviceProfile;
import com.ixvonix.lib.LauncherPrefs;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.PreferenceHelper;
import com.test.launcher.vn.R;

import java.util.HashMap;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0001\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0007\n\0\n\u0002\u0010\b\n\u0002\b\u0006\u0018\0 *2\u00020\u0001:\u0001*B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0010\u001a\n \u0012*\u0004\u0018\u00010\u00110\u0011H\u0002J\b\u0010\u0013\u001a\u00020\u0014H\u0016J\n\u0010\u0015\u001a\u0004\u0018\u00010\u0016H\u0016J\u000e\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u001aJ\u0012\u0010\u001b\u001a\u00020\u00182\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0014J\u0010\u0010\u001e\u001a\u00020\u001f2\u0006\u0010 \u001a\u00020!H\u0016J\u0010\u0010\"\u001a\u00020#2\u0006\u0010$\u001a\u00020%H\u0002J\u0010\u0010&\u001a\u00020%2\u0006\u0010'\u001a\u00020#H\u0002J\b\u0010(\u001a\u00020\u0018H\u0002J\b\u0010)\u001a\u00020\u0018H\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006+", d2 = {"Lcom/android/launcher3/ChangeIconSizeActivity;", "Lcom/android/launcher3/BaseActivity;", "()V", "mSbIconScale", "Landroid/widget/SeekBar;", "mShortcutPreview1", "Lcom/android/launcher3/KikaTextView;", "mShortcutPreview2", "mShortcutPreview3", "mShortcutPreview4", "mShortcutPreview5", "mShortcutPreview6", "mShortcutPreview7", "mShortcutPreview8", "mToolbar", "Landroid/support/v7/widget/Toolbar;", "getDeviceProfile", "Lcom/android/launcher3/DeviceProfile;", "kotlin.jvm.PlatformType", "getKaolaPageName", "", "getSubPageName", "", "onButtonClicked", "", "view", "Landroid/view/View;", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onOptionsItemSelected", "", "item", "Landroid/view/MenuItem;", "progressToScale", "", "progress", "", "scaleToProgress", "scale", "setupShortcutPreviews", "setupViews", "Companion", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleColorPhoneLauncherFormalVerRelease"})
public final class ChangeIconSizeActivity extends BaseActivity3 {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    private Toolbar mToolbar;
    private SeekBar mSbIconScale;
    private BubbleTextView mShortcutPreview1;
    private BubbleTextView mShortcutPreview2;
    private BubbleTextView mShortcutPreview3;
    private BubbleTextView mShortcutPreview4;
    private BubbleTextView mShortcutPreview5;
    private BubbleTextView mShortcutPreview6;
    private BubbleTextView mShortcutPreview7;
    private BubbleTextView mShortcutPreview8;
    private HashMap viewCache;

    public static final void onIconScaleChanged(ChangeIconSizeActivity changeIconSizeActivity) {
        changeIconSizeActivity.setupShortcutPreviews();
    }

    @Override
    public String getSubPage() {
        return (String) (Object) initTracker();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private final void setupViews() {
        setContentView(R.layout.activity_change_icon_size);
        View findViewById = findViewById(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.toolbar)");
        this.mToolbar = (Toolbar) findViewById;
        Toolbar toolbar = this.mToolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToolbar");
        }
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        View findViewById2 = findViewById(R.id.sb_icon_scale);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(R.id.sb_icon_scale)");
        this.mSbIconScale = (SeekBar) findViewById2;
        SeekBar seekBar = this.mSbIconScale;
        if (seekBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSbIconScale");
        }
        LauncherPrefs instance = LauncherPrefs.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "MiscPrefs.getInstance()");
        seekBar.setProgress(scaleToProgress(instance.getIconResizeScale()));
        SeekBar seekBar2 = this.mSbIconScale;
        if (seekBar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSbIconScale");
        }
        seekBar2.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(@Nullable SeekBar bar, int progress, boolean fromUser) {
                ChangeIconSizeActivity.onIconScaleChanged(ChangeIconSizeActivity.this);
            }

            @Override
            public void onStartTrackingTouch(@Nullable SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(@Nullable SeekBar bar) {}
        });
        View findViewById3 = findViewById(R.id.shortcut_preview_1);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(R.id.shortcut_preview_1)");
        this.mShortcutPreview1 = (BubbleTextView) findViewById3;
        BubbleTextView kikaTextView = this.mShortcutPreview1;
        if (kikaTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview1");
        }
        kikaTextView.setCompoundDrawablePadding(getGridPrefs().iconDrawablePadding);
        BubbleTextView kikaTextView2 = this.mShortcutPreview1;
        if (kikaTextView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview1");
        }
        kikaTextView2.setText(R.string.kika_widget_list_title_effects);
        View findViewById4 = findViewById(R.id.shortcut_preview_2);
        Intrinsics.checkExpressionValueIsNotNull(findViewById4, "findViewById(R.id.shortcut_preview_2)");
        this.mShortcutPreview2 = (BubbleTextView) findViewById4;
        BubbleTextView kikaTextView3 = this.mShortcutPreview2;
        if (kikaTextView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview2");
        }
        kikaTextView3.setCompoundDrawablePadding(getGridPrefs().iconDrawablePadding);
        BubbleTextView kikaTextView4 = this.mShortcutPreview2;
        if (kikaTextView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview2");
        }
        kikaTextView4.setText(R.string.kika_widget_list_title_lucky_box);
        View findViewById5 = findViewById(R.id.shortcut_preview_3);
        Intrinsics.checkExpressionValueIsNotNull(findViewById5, "findViewById(R.id.shortcut_preview_3)");
        this.mShortcutPreview3 = (BubbleTextView) findViewById5;
        BubbleTextView kikaTextView5 = this.mShortcutPreview3;
        if (kikaTextView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview3");
        }
        kikaTextView5.setCompoundDrawablePadding(getGridPrefs().iconDrawablePadding);
        BubbleTextView kikaTextView6 = this.mShortcutPreview3;
        if (kikaTextView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview3");
        }
        kikaTextView6.setText(R.string.kika_widget_list_title_wallpapers);
        View findViewById6 = findViewById(R.id.shortcut_preview_4);
        Intrinsics.checkExpressionValueIsNotNull(findViewById6, "findViewById(R.id.shortcut_preview_4)");
        this.mShortcutPreview4 = (BubbleTextView) findViewById6;
        BubbleTextView kikaTextView7 = this.mShortcutPreview4;
        if (kikaTextView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview4");
        }
        kikaTextView7.setCompoundDrawablePadding(getGridPrefs().iconDrawablePadding);
        BubbleTextView kikaTextView8 = this.mShortcutPreview4;
        if (kikaTextView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview4");
        }
        kikaTextView8.setText(R.string.kika_widget_list_title_themes);
        View findViewById7 = findViewById(R.id.shortcut_preview_5);
        Intrinsics.checkExpressionValueIsNotNull(findViewById7, "findViewById(R.id.shortcut_preview_5)");
        this.mShortcutPreview5 = (BubbleTextView) findViewById7;
        BubbleTextView kikaTextView9 = this.mShortcutPreview5;
        if (kikaTextView9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview5");
        }
        kikaTextView9.setCompoundDrawablePadding(getGridPrefs().iconDrawablePadding);
        BubbleTextView kikaTextView10 = this.mShortcutPreview5;
        if (kikaTextView10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview5");
        }
        kikaTextView10.setText(R.string.kika_widget_list_title_battery);
        View findViewById8 = findViewById(R.id.shortcut_preview_6);
        Intrinsics.checkExpressionValueIsNotNull(findViewById8, "findViewById(R.id.shortcut_preview_6)");
        this.mShortcutPreview6 = (BubbleTextView) findViewById8;
        BubbleTextView kikaTextView11 = this.mShortcutPreview6;
        if (kikaTextView11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview6");
        }
        kikaTextView11.setCompoundDrawablePadding(getGridPrefs().iconDrawablePadding);
        BubbleTextView kikaTextView12 = this.mShortcutPreview6;
        if (kikaTextView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview6");
        }
        kikaTextView12.setText(R.string.kika_widget_list_title_junk_cleaner);
        View findViewById9 = findViewById(R.id.shortcut_preview_7);
        Intrinsics.checkExpressionValueIsNotNull(findViewById9, "findViewById(R.id.shortcut_preview_7)");
        this.mShortcutPreview7 = (BubbleTextView) findViewById9;
        BubbleTextView kikaTextView13 = this.mShortcutPreview7;
        if (kikaTextView13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview7");
        }
        kikaTextView13.setCompoundDrawablePadding(getGridPrefs().iconDrawablePadding);
        BubbleTextView kikaTextView14 = this.mShortcutPreview7;
        if (kikaTextView14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview7");
        }
        kikaTextView14.setText(R.string.kika_widget_list_title_settings);
        View findViewById10 = findViewById(R.id.shortcut_preview_8);
        Intrinsics.checkExpressionValueIsNotNull(findViewById10, "findViewById(R.id.shortcut_preview_8)");
        this.mShortcutPreview8 = (BubbleTextView) findViewById10;
        BubbleTextView kikaTextView15 = this.mShortcutPreview8;
        if (kikaTextView15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview8");
        }
        kikaTextView15.setCompoundDrawablePadding(getGridPrefs().iconDrawablePadding);
        BubbleTextView kikaTextView16 = this.mShortcutPreview8;
        if (kikaTextView16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview8");
        }
        kikaTextView16.setText(R.string.kika_widget_list_title_emoji_sending);
        setupShortcutPreviews();
    }

    private final void setupShortcutPreviews() {
        SeekBar seekBar = this.mSbIconScale;
        if (seekBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSbIconScale");
        }
        float progressToScale = progressToScale(seekBar.getProgress());
        LauncherState appState = LauncherState.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(appState, "LauncherAppState.getInstance()");
        float iconSize = appState.getIconProfile().iconSize;
        Resources resources = getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        float applyUnit = PreferenceHelper.toPixels(iconSize, resources.getDisplayMetrics()) * progressToScale;
        LauncherState appState2 = LauncherState.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(appState2, "LauncherAppState.getInstance()");
        float f = appState2.getIconProfile().iconTextSize * progressToScale;
        Drawable drawable = getResources().getDrawable(R.drawable.recommend_icon_effects);
        Bitmap bitmap = PreferenceHelper.createIconBitmap(drawable, (Context) this, (int) (PreferenceHelper.getIconScale(drawable) * applyUnit));
        BubbleTextView kikaTextView = this.mShortcutPreview1;
        if (kikaTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview1");
        }
        kikaTextView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) new BitmapDrawable(getResources(), bitmap), (Drawable) null, (Drawable) null);
        BubbleTextView kikaTextView2 = this.mShortcutPreview1;
        if (kikaTextView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview1");
        }
        kikaTextView2.setTextSize(2, f);
        Drawable drawable2 = getResources().getDrawable(R.drawable.icon_lucky_box);
        Bitmap bitmap2 = PreferenceHelper.createIconBitmap(drawable2, (Context) this, (int) (PreferenceHelper.getIconScale(drawable2) * applyUnit));
        BubbleTextView kikaTextView3 = this.mShortcutPreview2;
        if (kikaTextView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview2");
        }
        kikaTextView3.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) new BitmapDrawable(getResources(), bitmap2), (Drawable) null, (Drawable) null);
        BubbleTextView kikaTextView4 = this.mShortcutPreview2;
        if (kikaTextView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview2");
        }
        kikaTextView4.setTextSize(2, f);
        Drawable drawable3 = getResources().getDrawable(R.drawable.icon_wallpapers);
        Bitmap bitmap3 = PreferenceHelper.createIconBitmap(drawable3, (Context) this, (int) (PreferenceHelper.getIconScale(drawable3) * applyUnit));
        BubbleTextView kikaTextView5 = this.mShortcutPreview3;
        if (kikaTextView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview3");
        }
        kikaTextView5.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) new BitmapDrawable(getResources(), bitmap3), (Drawable) null, (Drawable) null);
        BubbleTextView kikaTextView6 = this.mShortcutPreview3;
        if (kikaTextView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview3");
        }
        kikaTextView6.setTextSize(2, f);
        Drawable drawable4 = getResources().getDrawable(R.drawable.icon_themes);
        Bitmap bitmap4 = PreferenceHelper.createIconBitmap(drawable4, (Context) this, (int) (PreferenceHelper.getIconScale(drawable4) * applyUnit));
        BubbleTextView kikaTextView7 = this.mShortcutPreview4;
        if (kikaTextView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview4");
        }
        kikaTextView7.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) new BitmapDrawable(getResources(), bitmap4), (Drawable) null, (Drawable) null);
        BubbleTextView kikaTextView8 = this.mShortcutPreview4;
        if (kikaTextView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview4");
        }
        kikaTextView8.setTextSize(2, f);
        Drawable drawable5 = getResources().getDrawable(R.drawable.icon_battery);
        Bitmap bitmap5 = PreferenceHelper.createIconBitmap(drawable5, (Context) this, (int) (PreferenceHelper.getIconScale(drawable5) * applyUnit));
        BubbleTextView kikaTextView9 = this.mShortcutPreview5;
        if (kikaTextView9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview5");
        }
        kikaTextView9.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) new BitmapDrawable(getResources(), bitmap5), (Drawable) null, (Drawable) null);
        BubbleTextView kikaTextView10 = this.mShortcutPreview5;
        if (kikaTextView10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview5");
        }
        kikaTextView10.setTextSize(2, f);
        Drawable drawable6 = getResources().getDrawable(R.drawable.icon_junk_cleaner);
        Bitmap bitmap6 = PreferenceHelper.createIconBitmap(drawable6, (Context) this, (int) (PreferenceHelper.getIconScale(drawable6) * applyUnit));
        BubbleTextView kikaTextView11 = this.mShortcutPreview6;
        if (kikaTextView11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview6");
        }
        kikaTextView11.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) new BitmapDrawable(getResources(), bitmap6), (Drawable) null, (Drawable) null);
        BubbleTextView kikaTextView12 = this.mShortcutPreview6;
        if (kikaTextView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview6");
        }
        kikaTextView12.setTextSize(2, f);
        Drawable drawable7 = getResources().getDrawable(R.drawable.icon_settings);
        Bitmap bitmap7 = PreferenceHelper.createIconBitmap(drawable7, (Context) this, (int) (PreferenceHelper.getIconScale(drawable7) * applyUnit));
        BubbleTextView kikaTextView13 = this.mShortcutPreview7;
        if (kikaTextView13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview7");
        }
        kikaTextView13.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) new BitmapDrawable(getResources(), bitmap7), (Drawable) null, (Drawable) null);
        BubbleTextView kikaTextView14 = this.mShortcutPreview7;
        if (kikaTextView14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview7");
        }
        kikaTextView14.setTextSize(2, f);
        Drawable drawable8 = getResources().getDrawable(R.drawable.icon_emoji_sending);
        Bitmap bitmap8 = PreferenceHelper.createIconBitmap(drawable8, (Context) this, (int) (applyUnit * PreferenceHelper.getIconScale(drawable8)));
        BubbleTextView kikaTextView15 = this.mShortcutPreview8;
        if (kikaTextView15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview8");
        }
        kikaTextView15.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) new BitmapDrawable(getResources(), bitmap8), (Drawable) null, (Drawable) null);
        BubbleTextView kikaTextView16 = this.mShortcutPreview8;
        if (kikaTextView16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShortcutPreview8");
        }
        kikaTextView16.setTextSize(2, f);
    }

    private final DeviceProfile getGridPrefs() {
        LauncherState appState = LauncherState.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(appState, "LauncherAppState.getInstance()");
        return appState.getIconProfile().deviceProfile;
    }

    public final void onButtonClicked(@NonNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                return;
            case R.id.btn_ok:
                SeekBar seekBar = this.mSbIconScale;
                if (seekBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSbIconScale");
                }
                int progress = seekBar.getProgress();
                LauncherPrefs instance = LauncherPrefs.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance, "MiscPrefs.getInstance()");
                instance.setIconResizeScale(progressToScale(progress));
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "item");
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        boolean onOptionsItemSelected = super.onOptionsItemSelected(menuItem);
        return onOptionsItemSelected;
    }

    private final int scaleToProgress(float f) {
        if (f == 0.8f) {
            return 0;
        }
        if (f == 0.9f) {
            return 1;
        }
        if (f == 1.1f) {
            return 3;
        }
        return f == 1.2f ? 4 : 2;
    }

    private final float progressToScale(int i) {
        switch (i) {
            case 0:
                return 0.8f;
            case 1:
                return 0.9f;
            case 3:
                return 1.1f;
            case 4:
                return 1.2f;
            default:
                return 1.0f;
        }
    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    @NonNull
    public String getCategory() {
        return "ChangeIconSizeActivity";
    }

    @Nullable
    public Void initTracker() {
        return null;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007", d2 = {"Lcom/android/launcher3/ChangeIconSizeActivity$Companion;", "", "()V", "newInstance", "Landroid/content/Intent;", "context", "Landroid/content/Context;", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleColorPhoneLauncherFormalVerRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NonNull
        public final Intent newInstance(@NonNull Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new Intent(context, ChangeIconSizeActivity.class);
        }
    }
}
