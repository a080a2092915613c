/*
 * Base row holder that finds a switch, a title and an icon by fixed ids in the item view; each
 * setter skips its work when its view is absent from the layout.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

  protected final Switch switchView;
  protected TextView titleView;
  protected ImageView iconView;

  protected ItemViewHolder(View itemView) {
    super(itemView);
    switchView = (Switch) itemView.findViewById(R.id.nc_app_choose_item_switch);
    titleView = (TextView) itemView.findViewById(R.id.nc_app_choose_item_title);
    iconView = (ImageView) itemView.findViewById(R.id.nc_app_choose_item_icon);
  }

  public void setIcon(@Nullable Bitmap icon) {
    if (iconView != null) {
      iconView.setImageBitmap(icon);
    }
  }

  public void setTitle(@Nullable String title) {
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  public void setChecked(boolean isChecked) {
    if (switchView != null) {
      switchView.setChecked(isChecked);
    }
  }

  /**
   * CompoundButton.setChecked calls the listener set here when the state changes. On a recycled
   * row, a listener left from an earlier binding fires if setChecked runs before it is replaced.
   */
  public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
    if (switchView != null) {
      switchView.setOnCheckedChangeListener(listener);
    }
  }
}
