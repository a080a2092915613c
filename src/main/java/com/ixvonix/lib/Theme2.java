/*
 * Holds one theme as read from the theme list JSON, with Gson filling the fields through the
 * serialized names id, preview, gif, video and usecount. The class is Serializable, so an instance
 * can be passed along in serialized form. The id "System" marks the built-in theme, which
 * createSystemTheme builds with a drawable resource URI as its preview and no gif or video.
 */
package com.ixvonix.lib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Theme2 implements Serializable {

  @SerializedName("id")
  String themeId;

  @SerializedName("preview")
  String previewUrl;

  @SerializedName("gif")
  String gifUrl;

  @SerializedName("video")
  String videoUrl;

  /**
   * Kept as text and starts as "0" for instances built in code, so callers that count with it have
   * to parse it.
   */
  @SerializedName("usecount")
  String useCount = "0";

  public String getThemeId() {
    return themeId;
  }

  public String getPreviewUrl() {
    return previewUrl;
  }

  public String getGifUrl() {
    return gifUrl;
  }

  public String getUseCount() {
    return useCount;
  }

  public void setThemeId(String themeId) {
    this.themeId = themeId;
  }

  public void setPreviewUrl(String previewUrl) {
    this.previewUrl = previewUrl;
  }

  public void setGifUrl(String gifUrl) {
    this.gifUrl = gifUrl;
  }

  public void setUseCount(String useCount) {
    this.useCount = useCount;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public static Theme2 createSystemTheme() {
    String defaultPreview = "android.resource://"
        + AppGlobals.getAppContext().getPackageName() + "/" + R.drawable.bg_default_theme;
    Theme2 theme = new Theme2();
    theme.setThemeId("System");
    theme.setGifUrl("");
    theme.setPreviewUrl(defaultPreview);
    theme.setUseCount("0");
    return theme;
  }

  public boolean isSystem() {
    // Same id test that the view holders and ThemeFileManager write out inline.
    return "System".equals(themeId);
  }

  @Override
  public String toString() {
    return "Theme{" +
        "id='" + themeId + '\'' +
        ", preview='" + previewUrl + '\'' +
        ", gif='" + gifUrl + '\'' +
        ", video='" + videoUrl + '\'' +
        ", usecount='" + useCount + '\'' +
        '}';
  }
}
