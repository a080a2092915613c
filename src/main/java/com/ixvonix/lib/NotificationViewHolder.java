/*
 * Holds the views of one notification row. The constructor looks up the row views by id, and each
 * setter checks its view for null first, so a layout that lacks one of those views skips that
 * field instead of failing.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationViewHolder extends ItemViewHolder {
    private static final int layoutResId = R.layout.nc_blocked_notification;

    public static NotificationViewHolder create(@NonNull LayoutInflater inflater) {
        // Inflating with a null parent means the root's layout_* attributes are not applied.
        return new NotificationViewHolder(inflater.inflate(layoutResId, null));
    }

    protected final View rootView;
    protected final TextView contentText;
    protected final TextView postTimeText;

    private NotificationViewHolder(final View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.nc_root);
        // titleView and iconView are fields inherited from ItemViewHolder, so the base setters
        // also update these views.
        titleView = (TextView) itemView.findViewById(R.id.nc_blocked_notification_app_title);
        contentText = (TextView) itemView.findViewById(R.id.nc_blocked_notification_app_content);
        postTimeText = (TextView) itemView.findViewById(R.id.nc_blocked_notification_post_time);
        iconView = (ImageView) itemView.findViewById(R.id.nc_blocked_notification_app_icon);
    }

    public void setPostTime(long postTime) {
        String postTimeString = null;
        try {
            // Formats as hours and minutes on a 24-hour clock in the default time zone: a postTime
            // of 0 shows 00:00 in UTC and 01:00 in UTC+1. If formatting fails, the null string
            // clears the text.
            postTimeString = new SimpleDateFormat("HH:mm").format(new Date(postTime));
        } catch(Exception ex) {
        }
        if(postTimeText != null) {
            postTimeText.setText(postTimeString);
        }
    }

    /**
     * Delegates to the inherited setTitle, which acts on the titleView assigned above.
     */
    public void setTitle2(String s) {
        super.setTitle(s);
    }

    public void setIcon(Drawable drawable) {
        if(iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setIconBitmap(Bitmap bitmap) {
        if(iconView != null) {
            iconView.setImageBitmap(bitmap);
        }
    }

    public void setContent(String s) {
        if(contentText != null) {
            contentText.setText(s);
        }
    }

    /**
     * Passing null removes the click handler from the row.
     */
    public void setClickListener(@Nullable View.OnClickListener listener) {
        if(rootView != null) {
            rootView.setOnClickListener(listener);
        }
    }
}
