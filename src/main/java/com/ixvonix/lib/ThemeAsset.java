/*
 * Plain holder pairing a name with a file path and an optional decoded Bitmap. The bitmap stays
 * null until setBitmap is called, and the no-argument constructor leaves all three fields null.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;

public class ThemeAsset {
  private String name;
  private String path;

  private Bitmap bitmap;

  public ThemeAsset(String name, String path) {
    this.name = name;
    this.path = path;
  }

  public ThemeAsset() {
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }
}
