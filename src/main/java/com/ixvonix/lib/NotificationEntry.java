/*
 * Data for one posted notification. matches treats two entries as the same when both title and
 * content are equal.
 */
package com.ixvonix.lib;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class NotificationEntry {

    public String pkgName;

    public String key;

    public String tag;

    public int id;

    @Nullable
    public String title;

    @Nullable
    public String content;

    public long postTime;

    public int flags;

	@Nullable
    public Bitmap icon;

    public PendingIntent pendingIntent;

    /**
     * Ignores package, key, tag and id; TextUtils.equals counts two nulls as equal, so two entries
     * without a title or content match each other.
     */
    public final boolean matches(@NonNull final NotificationEntry other) {
        return (TextUtils.equals(title, other.title) && TextUtils.equals(content, other.content));
    }

    @Override
    @NonNull
    public String toString() {
        return "mTitle:" + title +
                ", mContent:" + content +
                ", mPostTime:" + postTime;
    }

}
