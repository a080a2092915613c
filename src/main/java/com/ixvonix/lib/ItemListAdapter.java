/*
 * Abstract RecyclerView adapter over a list of AppListItem. Subclasses supply view creation and
 * binding, and read rows through getItem, getItemTitle and getItemIcon, which give null for
 * positions outside the list.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for lists of {@link AppListItem}.
 */
public abstract class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  @Nullable
  protected List<AppListItem> items = new ArrayList<>();

  private Handler mainHandler = new Handler(Looper.getMainLooper());

  @UiThread
  public void setItems(@Nullable final List<AppListItem> items) {
    if (items == null) {
      return;
    }

    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        ItemListAdapter.this.items.clear();
        ItemListAdapter.this.items.addAll(items);
        ItemListAdapter.this.notifyDataSetChanged();
      }
    });
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Nullable
  protected String getItemTitle(int position) {
    AppListItem item = getItem(position);
    return item != null ? item.getLabel() : null;
  }

  @Nullable
  protected Bitmap getItemIcon(int position) {
    AppListItem item = getItem(position);
    return item != null ? item.getIcon() : null;
  }

  @Nullable
  protected AppListItem getItem(int position) {
    // E.g. with 3 items, positions 0 to 2 are returned, while 3 or -1 give null.
    if (position >= 0 && position < items.size()) {
      return items.get(position);
    }
    return null;
  }

}
