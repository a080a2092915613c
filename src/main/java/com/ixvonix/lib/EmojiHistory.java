/*
 * Holds the sent-history emoji category as an in-memory list of EmojiIconHistory entries. Each
 * entry names a saved file relative to the emoji icon directory and carries a time stamp.
 * addEmojiIcon replaces any entry with the same path and puts the new one first, and
 * setEmojiIconList replaces the whole contents. getEmojiIconList sorts the list in place with
 * EmojiHistoryComparator before returning it. The mInitalized flag is only stored and read here
 * and is never set by this class itself.
 */
package com.ixvonix.lib;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EmojiHistory implements com.ixvonix.lib.EmojiIconCategory2 {
    /**
     * Owned by this object: setEmojiIconList copies the elements in and keeps no reference to the
     * caller's list.
     */
    private final java.util.List<com.ixvonix.lib.EmojiHistory.EmojiIconHistory> mEmojiIconList = new ArrayList<>();
    private boolean mInitalized = false;
    @android.support.annotation.NonNull()
    public static final java.lang.String ID_EMOJI_HISTORY_CATEGORY = "emoji_sent_history";
    public static final com.ixvonix.lib.EmojiHistory.Companion Companion = new Companion();
    
    public final boolean getMInitalized() {
        return mInitalized;
    }
    
    public final void setMInitalized(boolean initialized) {
        this.mInitalized = initialized;
    }
    
    @android.support.annotation.NonNull()
    @java.lang.Override()
    public java.util.List<com.ixvonix.lib.EmojiIconCategory2.EmojiIcon> getEmojiIconList() {
        // Newest first
        Collections.sort(mEmojiIconList, EmojiHistoryComparator.INSTANCE);
        // Returns the live internal list through an unchecked cast, not a copy. Sorting also
        // overrides the front insertion done by addEmojiIcon, so an entry added with stamp 100
        // ends up after an older-added one with stamp 200.
        return (List<com.ixvonix.lib.EmojiIconCategory2.EmojiIcon>) (List) mEmojiIconList;
    }
    
    public final void setEmojiIconList(@android.support.annotation.NonNull()
    java.util.List<com.ixvonix.lib.EmojiHistory.EmojiIconHistory> emojiIconList) {
        mEmojiIconList.clear();
        mEmojiIconList.addAll(emojiIconList);
    }
    
    public final void addEmojiIcon(@android.support.annotation.NonNull()
    com.ixvonix.lib.EmojiHistory.EmojiIconHistory emojiIcon) {
        // Move an already known emoji to the front instead of adding a duplicate
        mEmojiIconList.remove(emojiIcon);
        // remove matches by path, so the new object, with its own time stamp, replaces the old
        // entry instead of sitting beside it.
        mEmojiIconList.add(0, emojiIcon);
    }
    
    @java.lang.Override()
    @android.support.annotation.NonNull()
    public java.lang.String getCategoryId() {
        return ID_EMOJI_HISTORY_CATEGORY;
    }
    
    public EmojiHistory() {
        super();
    }
    
    public static final class EmojiIconHistory implements com.ixvonix.lib.EmojiIconCategory2.EmojiIcon {
        @android.support.annotation.NonNull()
        private final com.ixvonix.lib.EmojiIconType emojiType;
        @android.support.annotation.NonNull()
        private final java.lang.String emojiPath;
        private final long timeStamp;
        
        @android.support.annotation.NonNull()
        public final com.ixvonix.lib.EmojiIconType getEmojiType() {
            return emojiType;
        }
        
        @android.support.annotation.NonNull()
        public final java.lang.String getEmojiPath() {
            return emojiPath;
        }
        
        public final long getTimeStamp() {
            return timeStamp;
        }
        
        // Two history entries are equal when they point to the same emoji file
        @java.lang.Override()
        public boolean equals(@android.support.annotation.Nullable()
        java.lang.Object other) {
            if (!(other instanceof EmojiIconHistory)) {
                return false;
            }
            // TextUtils.equals treats two null paths as equal.
            return TextUtils.equals(((EmojiIconHistory) other).emojiPath, emojiPath);
        }
        
        @java.lang.Override()
        @android.support.annotation.Nullable()
        public android.net.Uri getEmojiUri() {
            LauncherApplication application = LauncherApplication.getInstance();
            File file = new File(getEmojiIconPath());
            // Returns null for a file that has been deleted, so callers must handle a null URI.
            if (!file.exists()) {
                return null;
            }
            // Uses the same scheme as the share path in the fragments: a FileProvider content URI
            // on API 23 and later, a file URI before.
            return Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(application, EmojiIconFiles.getFileProviderAuthority(), file)
                    : Uri.fromFile(file);
        }
        
        @android.support.annotation.NonNull()
        public final java.lang.String getEmojiIconPath() {
            File file = EmojiIconFiles.getEmojiIconDir(LauncherApplication.getInstance());
            // emojiPath is joined onto the application's emoji icon directory on each call, so
            // only the relative name is stored.
            return new File(file, emojiPath).getPath();
        }
        
        public EmojiIconHistory(@android.support.annotation.NonNull()
        com.ixvonix.lib.EmojiIconType emojiType, @android.support.annotation.NonNull()
        java.lang.String emojiPath, long timeStamp) {
            super();
            this.emojiType = emojiType;
            this.emojiPath = emojiPath;
            this.timeStamp = timeStamp;
        }
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
