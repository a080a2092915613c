/*
 * Holds one emoji category parsed from JSON: its id, an icon type, a relative icon path and an
 * ordered, mutable list of emoji icons. The nested companions do the parsing. The category parser
 * reads the three category fields, maps the type tag to an EmojiIconType, then hands each element
 * of "emoji_list" to the icon parser and keeps only the icons that parsed. Both icon and category
 * build their Uri by putting EmojiListLoader.EMOJI_LIST_URL_PREFIX in front of their relative
 * path. Parse failures come back as null rather than as exceptions.
 */
package com.ixvonix.lib;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmojiIconCategory implements EmojiIconCategory2 {

    public static final EmojiIconCategory.EmojiIconCategoryCompanion Companion = new EmojiIconCategory.EmojiIconCategoryCompanion((DefaultConstructorMarker)null);
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_CATEGORY_ICON_TYPE = "category_icon_type";
    private static final String KEY_CATEGORY_ICON_PATH = "category_icon_path";
    private static final String KEY_EMOJI_LIST = "emoji_list";
    @NonNull
    private final EmojiIconType categoryIconType;
    @NonNull
    private final String categoryIconPath;
    private final String categoryId;
    /**
     * Starts empty in the constructor and is filled later through addEmojiIcon or
     * setEmojiIconList, so a category exists before its icons are known; the order of the list is
     * the JSON order.
     */
    private final List<EmojiIconCategory2.EmojiIcon> emojiIconList;

    public EmojiIconCategory(
        @NonNull String categoryId,
        @NonNull EmojiIconType categoryIconType,
        @NonNull String categoryIconPath
    ) {

        this.categoryId = categoryId;
        this.categoryIconType = categoryIconType;
        this.categoryIconPath = categoryIconPath;
        this.emojiIconList = (List)(new ArrayList());
    }

    @NonNull
    public final EmojiIconType getCategoryIconType() {
        return this.categoryIconType;
    }

    @NonNull
    public final String getCategoryIconPath() {
        return this.categoryIconPath;
    }

    @Override
    @NonNull
    public String getCategoryId() {
        return this.categoryId;
    }

    public final void addEmojiIcon(@NonNull EmojiIcon emojiIcon) {
        this.emojiIconList.add(emojiIcon);
    }

    /**
     * Replaces the contents in place rather than the list object, so references obtained earlier
     * from getEmojiIconList see the new icons.
     */
    public final void setEmojiIconList(@NonNull List<EmojiIcon> emojiIconList) {
        this.emojiIconList.clear();
        this.emojiIconList.addAll(emojiIconList);
    }

    @Override
    @NonNull
    public List<EmojiIconCategory2.EmojiIcon> getEmojiIconList() {
        // Returns the internal list itself, not a copy, so changes made through the returned list
        // change this category.
        return this.emojiIconList;
    }

    public final Uri getCategoryIconUri() {
        // The path is appended to the prefix with no separator added, so a path "cat/a.png"
        // becomes the prefix followed directly by "cat/a.png".
        return Uri.parse(EmojiListLoader.EMOJI_LIST_URL_PREFIX + this.categoryIconPath);
    }

    public static final class EmojiIcon implements EmojiIconCategory2.EmojiIcon {
        @NonNull
        private final EmojiIconType emojiType;
        @NonNull
        private final String emojiPath;

        public EmojiIcon(@NonNull EmojiIconType emojiType, @NonNull String emojiPath) {
            this.emojiType = emojiType;
            this.emojiPath = emojiPath;
        }

        @NonNull
        public final EmojiIconType getEmojiType() {
            return this.emojiType;
        }

        @NonNull
        public final String getEmojiPath() {
            return this.emojiPath;
        }

        @Override
        @NonNull
        public Uri getEmojiUri() {
            // Built the same way as the category icon Uri, by appending the relative path to the
            // shared prefix.
            Uri uri = Uri.parse(EmojiListLoader.EMOJI_LIST_URL_PREFIX + this.emojiPath);

            return uri;
        }

        public static final EmojiIcon.EmojiIconCompanion Companion = new EmojiIconCompanion((DefaultConstructorMarker)null);
        private static final String KEY_EMOJI_ICON_TYPE = "emoji_icon_type";
        private static final String KEY_EMOJI_ICON_PATH = "emoji_icon_path";

        public static final class EmojiIconCompanion {
            @Nullable
            public final EmojiIcon parseEmojiIconInfo(@NonNull JSONObject emojiIconObj) {
                try {
                    String emojiIconType = emojiIconObj.getString("emoji_icon_type");
                    String emojiIconPath = emojiIconObj.getString("emoji_icon_path");
                    // The tag is resolved through the category companion, so icons and categories
                    // share one tag mapping, including its fallback.
                    EmojiIconType type = EmojiIconCategory.Companion.getEmojiTypeFromTag(emojiIconType);
                    EmojiIcon emojiIcon = new EmojiIcon(type, emojiIconPath);
                    return emojiIcon;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            private EmojiIconCompanion() {
            }

            /**
             * Delegates to the private constructor and ignores the marker argument; this is how
             * the static Companion field is created.
             */
            public EmojiIconCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class EmojiIconCategoryCompanion {
        @Nullable
        public final EmojiIconCategory parseEmojiIconCategoryInfo(@NonNull JSONObject emojiIconCategoryObj) {
            try {
                JSONArray jsonArray;
                JSONObject categoryInfoObj;
                String categoryIconPath;


                String categoryId = emojiIconCategoryObj.getString("category_id");
                String categoryIconTypeTag = emojiIconCategoryObj.getString("category_icon_type");
                categoryIconPath = emojiIconCategoryObj.getString("category_icon_path");
                EmojiIconCategory.EmojiIconCategoryCompanion companion = this;
                EmojiIconType categoryIconType = companion.getEmojiTypeFromTag(categoryIconTypeTag);
                EmojiIconCategory emojiIconCategory = new EmojiIconCategory(categoryId, categoryIconType, categoryIconPath);
                jsonArray = emojiIconCategoryObj.getJSONArray("emoji_list");

                for (int i = 0; i < jsonArray.length(); ++i) {
                    categoryInfoObj = jsonArray.getJSONObject(i);
                    EmojiIcon.EmojiIconCompanion iconCompanion = EmojiIcon.Companion;
                    EmojiIcon emojiIcon = iconCompanion.parseEmojiIconInfo(categoryInfoObj);
                    // Null means that icon's JSON lacked a field; dropping it keeps the rest of
                    // the category.
                    if (emojiIcon != null) {
                        emojiIconCategory.addEmojiIcon(emojiIcon);
                    }
                }

                return emojiIconCategory;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        // Unknown tags fall back to IMAGE.
        @NonNull
        public final EmojiIconType getEmojiTypeFromTag(@NonNull String tag) {
            EmojiIconType type;
            // Intrinsics.areEqual is a null-safe equality test. Because of the fallback, a bad tag
            // never makes parsing fail: a tag equal to GIF's tag gives GIF and any tag matching
            // neither gives IMAGE.
            if(Intrinsics.areEqual((Object)tag, (Object) EmojiIconType.IMAGE.getTag())) {
                type = EmojiIconType.IMAGE;
            } else if(Intrinsics.areEqual((Object)tag, (Object)EmojiIconType.GIF.getTag())) {
                type = EmojiIconType.GIF;
            } else {
                type = EmojiIconType.IMAGE;
            }

            return type;
        }

        private EmojiIconCategoryCompanion() {
        }

        public EmojiIconCategoryCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
