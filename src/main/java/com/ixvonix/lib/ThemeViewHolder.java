/*
 * Fills one theme list item and controls its animated preview. bind loads the preview image
 * through Glide over a placeholder tinted with a randomly picked color, then checks whether the
 * item's theme is the one ThemeManager reports as applied. Only the applied theme swaps the still
 * image for a live preview and shows the selected icon; the live preview is a video from the mp4
 * path or a gif from the gif path. Every other theme shows only the still image. pausePreview and
 * resumePreview read the theme stored by the last bind, so they need bind to have run first.
 */
package com.ixvonix.lib;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.obtetix.lib.incall.view.VideoPlayerView;

import java.io.File;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class ThemeViewHolder extends RecyclerView.ViewHolder {

  private TextView themeName;

  private ImageView previewImage;

  private ImageView selectedIcon;

  private GifImageView gifPreview;

  private VideoPlayerView videoPreview;

  private View coverView;

  /**
   * Set by bind and read by pausePreview and resumePreview.
   */
  private Theme2 theme;

  /**
   * Colors a placeholder may take. bind picks one at random each time, so a rebound item can
   * change color.
   */
  private int[] placeholderColors = new int[]{
      R.color.default_placeholder_color,
      R.color.default_placeholder_green_color,
      R.color.default_placeholder_blue_color,
      R.color.default_placeholder_orange_color,
      R.color.default_placeholder_pink_color
  };

  private Random random = new Random();


  public ThemeViewHolder(View itemView) {
    super(itemView);
    themeName = (TextView) itemView.findViewById(R.id.themeName);
    previewImage = (ImageView) itemView.findViewById(R.id.theme_preview);
    selectedIcon = (ImageView) itemView.findViewById(R.id.selected_IV);
    gifPreview = (GifImageView) itemView.findViewById(R.id.gif_preview);
    videoPreview = (VideoPlayerView) itemView.findViewById(R.id.video_preview);
    coverView = itemView.findViewById(R.id.cover);
  }

  public void bind(Theme2 theme) {
    this.theme = theme;

    // Sets a fixed string resource rather than the theme id.
    themeName.setText(R.string.user_name);

    // placeholder with a randomly picked color
    Resources resources = AppGlobals.getAppContext().getResources();
    // The cast needs default_place_holder to be a shape drawable, which inflates to a
    // GradientDrawable.
    GradientDrawable placeholderDrawable = (GradientDrawable) resources
        .getDrawable(R.drawable.default_place_holder);
    int index = random.nextInt(placeholderColors.length);

    placeholderDrawable.setColor(resources.getColor(placeholderColors[index]));
    // RGB_565 uses two bytes per pixel instead of four and drops alpha; centerCrop fills the
    // view's bounds.
    Glide.with(AppGlobals.getAppContext())
        .load(theme.getPreviewUrl())
        .asBitmap()
        .format(DecodeFormat.PREFER_RGB_565)
        .centerCrop()
        .placeholder(placeholderDrawable)
        .into(previewImage);

    if (ThemeManager.getInstance().getAppliedTheme().equals(theme.getThemeId())) {
      selectedIcon.setVisibility(View.VISIBLE);
      if ("System".equals(ThemeManager.getInstance().getAppliedTheme())) {
        // the system theme only shows the static preview
        previewImage.setVisibility(View.VISIBLE);
        gifPreview.setVisibility(View.GONE);

        videoPreview.setVisibility(View.GONE);
      } else {
        previewImage.setVisibility(View.GONE);
        // Example: with a video URL and a gif already stored, this test fails and the gif branch
        // below runs. With a video URL and no stored gif, the mp4 path is used.
        if (!TextUtils.isEmpty(theme.getVideoUrl()) && !ThemeFileManager.getInstance()
            .hasGifFile(theme.getThemeId())) {
          videoPreview.setVisibility(View.VISIBLE);
          gifPreview.setVisibility(View.GONE);
          try {
            File file = new File(ThemeFileManager.getInstance().getVideoPath(theme.getThemeId()));
            String videoPath = file.getAbsolutePath();
            InCallLog.error("ThemeViewHolder : path " + videoPath);
            // Only the path is handed over, and its existence is not checked here. Any exception
            // is logged, and the video view stays visible.
            videoPreview.setDataSource(videoPath);
          } catch (Exception e) {
            InCallLog.error("drawble error");
          }
        } else if (!TextUtils.isEmpty(theme.getGifUrl()) || ThemeFileManager.getInstance()
            .hasGifFile(theme.getThemeId())) {
          gifPreview.setVisibility(View.VISIBLE);
          videoPreview.setVisibility(View.GONE);
          try {
            File file = new File(ThemeFileManager.getInstance().getGifPath(theme.getThemeId()));
            GifFileDrawable gd = new GifFileDrawable(file);
            InCallLog.error("gif " + theme.getThemeId());
            gifPreview.setImageDrawable(gd);
          } catch (Exception e) {
            InCallLog.error("drawble error");
          }
        }
      }
    } else {
      // Hides both live views, so a reused holder that last showed the applied theme stops showing
      // its animation.
      previewImage.setVisibility(View.VISIBLE);
      gifPreview.setVisibility(View.GONE);
      videoPreview.setVisibility(View.GONE);
      selectedIcon.setVisibility(View.GONE);
    }
    coverView.setVisibility(View.VISIBLE);
  }

  public void pausePreview() {

    // The video view only plays for the applied theme, so every other item is skipped;
    // resumePreview uses the same test.
    if (!TextUtils.isEmpty(theme.getVideoUrl()) && ThemeManager.getInstance().getAppliedTheme()
        .equals(theme.getThemeId())) {
      if (videoPreview != null) {
        videoPreview.pause();
      }
    }
  }

  public void resumePreview() {

    if (!TextUtils.isEmpty(theme.getVideoUrl()) && ThemeManager.getInstance().getAppliedTheme()
        .equals(theme.getThemeId())) {
      if (videoPreview != null) {
        // prepare runs before play on every resume.
        videoPreview.prepare();
        videoPreview.play();
      }
    }
  }

}
