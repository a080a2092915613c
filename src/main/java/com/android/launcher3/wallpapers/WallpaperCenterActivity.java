/*
 * Wallpaper tab of the theme center: it opens on the wallpaper page and routes each detail request
 * by kind. Kind 1 opens a live wallpaper detail screen, and kind 2 looks up a displacement
 * wallpaper and opens WallpaperDetailActivity; any other kind is ignored.
 */
package com.android.launcher3.wallpapers;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.themes.ThemeCenterActivity;
import com.ixvonix.lib.DisplacementWallpaper;
import com.ixvonix.lib.DisplacementWallpaperManager;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.ui.KikaLiveWallpaperDetailActivity;
import com.obtetix.lib.ui.LauncherDetailActivity;

public class WallpaperCenterActivity extends ThemeCenterActivity {

  @NonNull
  @Override
  public Page getDefaultPage() {
    return Page.WALLPAPER;
  }

  @Override
  public void openDetail(@NonNull String id, int kind,
      @Nullable String source) {
    if (kind == 1) {
      Launcher theme = new Launcher();
      theme.key = id;
      theme.pkgName = source;

      // The intent is built with LauncherDetailActivity's builder so its extras are filled in,
      // then retargeted to KikaLiveWallpaperDetailActivity with setClass. campaignRef and from
      // come from the superclass.
      Intent it = new LauncherDetailActivity.Builder()
          .setLauncher(theme)
          .setMedium("Push")
          .setCampaignRef(campaignRef)
          .build(this);
      if (!TextUtils.isEmpty(from)) {
        it.putExtra("start_from", from);
      }
      it.setClass(this, KikaLiveWallpaperDetailActivity.class);
      startActivity(it);
    } else if (kind == 2) {
      DisplacementWallpaper wallpaper = DisplacementWallpaperManager.INSTANCE.getWallpaper(id);
      // An id the manager does not know opens nothing.
      if (wallpaper == null) {
        return;
      }

      WallpaperDetailActivity.Builder builder = new WallpaperDetailActivity.Builder(this)
              .setWallpaperId(wallpaper.getId())
              .setName(wallpaper.getName())
              .setAuthor(wallpaper.getAuthor());

      // The thumbnail is set only when non-empty; otherwise the detail screen loads no image.
      if(!TextUtils.isEmpty(wallpaper.getThumbnailUrl())){
        builder.setThumbnailPath(wallpaper.getThumbnailUrl());
      }

      Intent intent = builder.build();

      if(!TextUtils.isEmpty(from)){
        intent.putExtra("start_from", from);
      }
      startActivity(intent);
    }
  }

  @NonNull
  @Override
  public String getCategory() {
    return WallpaperCenterActivity.class.getSimpleName();
  }

  @Nullable
  @Override
  public String getSubPage() {
    return null;
  }
}
