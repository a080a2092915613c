/*
 * Holds the full emoji catalogue: the server categories in JSON order, plus an EmojiHistory
 * pseudo-category, plus a timestamp that tells whether the catalogue was ever loaded and whether
 * it is more than a day old. The companion parses the top-level JSON object by handing each
 * element of "emoji_category_list" to EmojiIconCategory's parser and keeping the categories that
 * parse. Parsing never sets the timestamp, so callers must set it after a load for initialized and
 * isOverdue to mean anything.
 */
package com.ixvonix.lib;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmojiIconCategoryList {

    /**
     * One day, 86,400,000 ms. A catalogue stamped 25 hours ago is overdue; one stamped 23 hours
     * ago is not.
     */
    private static final long DUE_TIME_INTERVAL = TimeUnit.DAYS.toMillis(1L);
    private static final String KEY_EMOJI_CATEGORY_LIST = "emoji_category_list";

    public static final EmojiIconCategoryList.EmojiIconCategoryListCompanion Companion = new EmojiIconCategoryList.EmojiIconCategoryListCompanion((DefaultConstructorMarker)null);
    @Nullable
    public static final EmojiIconCategoryList parseEmojiIconCategoryListInfo(@NonNull String emojiIconCategoryListInfo) {
        // Static shortcut that forwards to the companion's parser.
        return Companion.parseEmojiIconCategoryListInfo(emojiIconCategoryListInfo);
    }

    /**
     * Zero until setMTimeStamp is called. Zero counts as not initialized, and also as overdue,
     * since now minus zero exceeds a day.
     */
    private long mTimeStamp;
    @NonNull
    private final EmojiHistory mEmojiHistory = new EmojiHistory();
    @NonNull
    private final List<EmojiIconCategory> mEmojiIconCategoryList = (List)(new ArrayList());

    public final long getMTimeStamp() {
        return this.mTimeStamp;
    }

    public final void setMTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    @NonNull
    public final EmojiHistory getMEmojiHistory() {
        return this.mEmojiHistory;
    }

    @NonNull
    public final List<EmojiIconCategory> getMEmojiIconCategoryList() {
        return this.mEmojiIconCategoryList;
    }

    public final boolean initialized() {
        return this.mTimeStamp > 0L;
    }

    public final boolean isOverdue() {
        return System.currentTimeMillis() - this.mTimeStamp > DUE_TIME_INTERVAL;
    }

    @NonNull
    public final List<EmojiIconCategory2> getEmojiIconCategoryList() {
        // Builds a fresh list on every call with the history first, so index 0 is always the
        // history and the server categories follow. Changing the returned list does not affect
        // this object, though the category objects in it are shared.
        List<EmojiIconCategory2> list = (List)(new ArrayList());
        list.add(this.mEmojiHistory);
        list.addAll(this.mEmojiIconCategoryList);
        return list;
    }

    public final void addCategory(@NonNull EmojiIconCategory category) {
        this.mEmojiIconCategoryList.add(category);
    }

    public final void setEmojiIconCategoryList(@NonNull List<EmojiIconCategory> emojiIconCategoryList) {
        this.mEmojiIconCategoryList.clear();
        this.mEmojiIconCategoryList.addAll(emojiIconCategoryList);
    }

    public static final class EmojiIconCategoryListCompanion {
        @Nullable
        public final EmojiIconCategoryList parseEmojiIconCategoryListInfo(@NonNull String emojiIconCategoryListInfo) {
            try {

                JSONObject jsonObj = new JSONObject(emojiIconCategoryListInfo);

                EmojiIconCategoryList emojiIconCategoryList = new EmojiIconCategoryList();
                JSONArray jsonArray = jsonObj.getJSONArray("emoji_category_list");

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject categoryInfoObj = jsonArray.getJSONObject(i);
                    EmojiIconCategory.EmojiIconCategoryCompanion companion = EmojiIconCategory.Companion;
                    EmojiIconCategory category = companion.parseEmojiIconCategoryInfo(categoryInfoObj);
                    if (category != null) {
                        emojiIconCategoryList.addCategory(category);
                    }
                }

                return emojiIconCategoryList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        private EmojiIconCategoryListCompanion() {
        }

        public EmojiIconCategoryListCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
