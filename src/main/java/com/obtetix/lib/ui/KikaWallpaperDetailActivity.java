/*
 * Shows one wallpaper taken from a parcelled list at a requested index and lets the user apply it
 * to the home screen, the lock screen, or both. onCreate resolves the entry with findWallpaper and
 * holds it in a weak reference. onDataLoaded then builds a one-page pager and wires the two set
 * buttons. notifyDetailDismissed reacts to base button ids: the download button reveals the set
 * actions, while a set button loads a display-sized bitmap through WallpaperHelper and applies it
 * on a background thread, showing the result in a toast.
 */
package com.obtetix.lib.ui;

import com.test.launcher.vn.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixvonix.lib.AdActionListener;
import com.ixvonix.lib.BaseDetailActivity;
import com.ixvonix.lib.LibConfig;
import com.ixvonix.lib.LibInitializer;
import com.ixvonix.lib.ScreenUtil;
import com.ixvonix.lib.WallpaperDetailAdapter;
import com.ixvonix.lib.WallpaperHelper;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KikaWallpaperDetailActivity extends BaseDetailActivity<KikaWallpaperInfo> implements View.OnClickListener {

    /**
     * The full list from the intent, which is used only to pick the starting wallpaper.
     */
    private List<KikaWallpaperInfo> wallpapers;
    private ViewPager viewPager;
    private View setHomeWallpaperButton;
    private View setLockerWallpaperButton;
    /**
     * These are the views revealed after a download: the lock button, the separator and the home
     * button. Any entry may be null if the layout lacks it.
     */
    private View[] actionViews;
    /**
     * The weak reference does not keep the info alive on its own, so get() may return null. It is
     * replaced whenever the pager selects a page.
     */
    private WeakReference<KikaWallpaperInfo> currentWallpaper = null;

    /**
     * The caller's requested index. Out-of-range values resolve to entry 0 in findWallpaper.
     */
    @NonNull
    private int selectedIndex;
    private final static int defaultIndex = 0;

    /**
     * The source is later returned by getItemAuthor, and the index and list are read back in
     * onCreate under the same keys.
     */
    public static Intent createIntent(@NonNull Context context, int index,
                                      ArrayList<KikaWallpaperInfo> list, String source) {
        final Intent intent = new Intent(context, KikaWallpaperDetailActivity.class);
        intent.putExtra("key_selected_idx", index);
        intent.putExtra("key_source", source);
        intent.putParcelableArrayListExtra("key_wallpaper_info_list", list);
        return intent;
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.activity_kikawallpaper_item_detail;
    }

    @Override
    @LayoutRes
    protected int getAdLayoutId() {
        return R.layout.activity_kikawallpaper_item_detail_admob;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        KikaWallpaperInfo wallpaper = null;
        // The pager must be found before onDataLoaded calls setupPager.
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        if (intent != null) {
            selectedIndex = intent.getIntExtra("key_selected_idx", defaultIndex);
            wallpapers = intent.getParcelableArrayListExtra("key_wallpaper_info_list");
            wallpaper = findWallpaper(wallpapers, selectedIndex);
        }

        // An empty list yields no wallpaper, and the screen finishes without rendering.
        if (wallpaper != null) {
            currentWallpaper = new WeakReference<>(wallpaper);
            onDataLoaded(wallpaper);
        } else {
            finish();
        }
    }

    /**
     * Returns null for an empty list and the element at idx when it is in range. Otherwise it
     * returns element 0; for example, idx 5 or -1 with 3 entries both return the first.
     */
    @Nullable
    private KikaWallpaperInfo findWallpaper(@NonNull List<KikaWallpaperInfo> list, int idx) {

        if (list.size() == 0)
            return null;
        if (idx >= 0 && idx < list.size())
            return list.get(idx);
        else
            return list.get(defaultIndex);
    }

    @Override
    protected void onDataLoaded(@NonNull KikaWallpaperInfo wallpaper) {
        // The pager is given only the chosen wallpaper, so it always shows one page at index 0,
        // not the whole intent list.
        List<KikaWallpaperInfo> list = new ArrayList<>();
        list.add(wallpaper);

        setupPager(list, defaultIndex);

        setHomeWallpaperButton = findViewById(R.id.set_home_wallpaper);
        if (setHomeWallpaperButton != null) setHomeWallpaperButton.setOnClickListener(this);

        setLockerWallpaperButton = findViewById(R.id.set_home_locker_wallpaper);
        if (setLockerWallpaperButton != null) setLockerWallpaperButton.setOnClickListener(this);

        // All three views are made visible together once the download button reports.
        actionViews = new View[]{
                setLockerWallpaperButton,
                findViewById(R.id.separator),
                setHomeWallpaperButton};
    }

    /**
     * Installs the adapter, jumps to index, and adds a listener that points currentWallpaper at
     * the item of each newly selected page in list.
     */
    private void setupPager(@NonNull final List<KikaWallpaperInfo> list, int index) {
        viewPager.setAdapter(new WallpaperDetailAdapter(this, list));
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentWallpaper = new WeakReference<>(findWallpaper(list, position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Left empty because all data arrives in the intent and nothing is fetched by key.
     */
    @Override
    protected void onDataError(String key) {
    }

    @Override
    protected String getItemTitle() {
        return LibConfig.getPrivacyUrl();
    }

    @Nullable
    @Override
    protected AdActionListener getAdListener() {
        return LibConfig.getConfigProvider();
    }

    @Override
    protected String getItemDescription() {
        return ScreenUtil.getString("kk_comn_emj_detl");
    }

    @Override
    protected String getItemAuthor() {
        return getIntent().getStringExtra("key_source");
    }

    @NonNull
    @Override
    protected ThemeType getThemeType() {
        return ThemeType.WALLPAPER;
    }

    @Nullable
    @Override
    protected String getItemId() {
        // The image URL serves as the item id, and it is null once the weak reference has been
        // cleared.
        final KikaWallpaperInfo info = currentWallpaper.get();
        return info == null ? null : info.getImgUrl();
    }

    @Override
    protected void notifyDetailDismissed(final int resId) {

        // A lock-button press also sets isHome, so choosing lock applies the bitmap to both the
        // system wallpaper and the lock screen.
        final boolean isLocker = setLockerWallpaperButton != null
                && resId == setLockerWallpaperButton.getId();

        final boolean isHome = (setHomeWallpaperButton != null
                && resId == setHomeWallpaperButton.getId())
                || isLocker;

        // A download press only reveals the set actions and does not reach
        // super.notifyDetailDismissed.
        if (downloadButton != null
                && resId == downloadButton.getId()) {
            if (actionViews != null) {
                for (View view : actionViews)
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
            }
        } else if (isLocker || isHome) {
            // This toast is shown immediately, before the bitmap starts loading.
            LibInitializer.showToast(WallpaperHelper.getSetWallpaperSettingRes());
            if (currentWallpaper != null) {
                // The target size is the display size: getRealSize on API 17 and later, getSize
                // before that. If no WindowManager is returned, the size stays 0 by 0.
                WindowManager wm = (WindowManager) LibInitializer.getContext().getSystemService(Context.WINDOW_SERVICE);

                Point outSize = new Point();
                outSize.x = 0;
                outSize.y = 0;

                if (wm != null) {
                    Display display = wm.getDefaultDisplay();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        display.getRealSize(outSize);
                    } else {
                        display.getSize(outSize);
                    }
                }

                final int width = outSize.x;
                final int height = outSize.y;

                // The bitmap for the current info is requested at screen size, and the result
                // arrives in onResourceReady, which forwards it to setWallpaper.
                WallpaperHelper.loadWallpaperBitmap(LibInitializer.getContext(), width, height, currentWallpaper.get(), new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        setWallpaper((Bitmap) resource, glideAnimation);
                    }
                    public void setWallpaper(final Bitmap resource, GlideAnimation glideAnimation) {
                        // Apply the bitmap off the main thread; a target that was not requested counts as done
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean homeResult = true;
                                if (isHome) {
                                    homeResult = WallpaperHelper.setSystemWallpaper(KikaWallpaperDetailActivity.this, resource);
                                }

                                boolean lockerResult = true;
                                if (isLocker) {
                                    lockerResult = WallpaperHelper.setWallpaperViaRegistry(resource);
                                }

                                // The toast text depends on both outcomes. For a home-only press,
                                // lockerResult stays true and only homeResult can be false.
                                LibInitializer.showToast(WallpaperHelper.getWallpaperResultRes(homeResult, lockerResult));
                            }
                        }).start();
                    }
                });
            } else {
                // Without a current wallpaper, the toast text is chosen from the requested targets
                // rather than from any real outcome.
                LibInitializer.showToast(WallpaperHelper.getWallpaperResultRes(isHome, isLocker));
            }

            // The base is notified for set-button presses, before the background work has
            // finished.
            super.notifyDetailDismissed(resId);
        }
    }

    @Override
    protected boolean isDesignerVisible() {
        // This screen never shows the designer row.
        return false;
    }

    @Override
    protected String getItemName() {
        return "";
    }

    @Override
    protected String getItemPreviewUrl() {
        return "kk_comn_emj_detl";
    }

    @Override
    protected boolean isPreviewEnabled() {
        // Preview is turned off, unlike the other detail screens, which keep the base default.
        return false;
    }
}
