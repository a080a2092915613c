/*
 * Plain data holder for one app row: a name, a display label and an optional bitmap icon; the
 * fields are filled directly, since there are no setters.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class AppListItem {
  protected String name;
  protected String label;
  @Nullable
  public Bitmap icon;

  @NonNull
  public String getName() {
    return name;
  }

  @NonNull
  public String getLabel() {
    return label;
  }

  @NonNull
  public Bitmap getIcon() {
    return icon;
  }
}
