/*
 * Holds one promoted theme icon: an icon file name, its type, the theme package, a recommend key
 * and a GIF URL that may be empty. Instances come through the nested Parser along two paths. A
 * JSON object must supply four string keys or parsing yields null. A Recommend model always yields
 * a GIF-typed icon carrying its launcher GIF. The static parseFromJson and parseFromRecommend both
 * forward to the single PARSER, and getIconUrl turns the icon name into a CDN address.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obtetix.lib.kika.model.Recommend;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.JvmStatic;

public final class PromoteThemeIcon {
    
    /**
     * Empty when built by the four-argument constructor, which is the path JSON parsing takes;
     * only parseFromRecommend fills it.
     */
    @NonNull
    private final String gifUrl;
    
    @NonNull
    private final String icon;
    
    @NonNull
    private final EmojiIconType iconType;
    
    @NonNull
    private final String themePackage;
    
    @NonNull
    private final String recommendKey;
    
    /**
     * These four keys match the fields of every entry in PromoteThemeIconSync.DEFAULT_JSON_DATA.
     */
    private static final String KEY_ICON = "icon";
    
    private static final String KEY_ICON_TYPE = "icon_type";
    
    private static final String KEY_THEME_PACKAGE = "theme_package";
    
    private static final String KEY_RECOMMEND_KEY = "recommend_key";
    
    /**
     * Parser's constructor is private, so this is the only Parser instance, and both static
     * helpers share it.
     */
    public static final com.ixvonix.lib.PromoteThemeIcon.Parser PARSER = new Parser();
    
    @NonNull
    public final String getGifUrl() {
        return gifUrl;
    }
    
    @NonNull
    public final String getIcon() {
        return icon;
    }
    
    @NonNull
    public final EmojiIconType getIconType() {
        return iconType;
    }
    
    @NonNull
    public final String getThemePackage() {
        return themePackage;
    }
    
    @NonNull
    public final String getRecommendKey() {
        return recommendKey;
    }
    
    public PromoteThemeIcon(@NonNull
    String gifUrl, @NonNull
    String icon, @NonNull
    EmojiIconType iconType, @NonNull
    String themePackage, @NonNull
    String recommendKey) {
        super();
        this.gifUrl = gifUrl;
        this.icon = icon;
        this.iconType = iconType;
        this.themePackage = themePackage;
        this.recommendKey = recommendKey;
    }
    
    /**
     * Delegates with an empty gifUrl, so objects built from JSON have no GIF address.
     */
    public PromoteThemeIcon(@NonNull
    String icon, @NonNull
    EmojiIconType iconType, @NonNull
    String themePackage, @NonNull
    String recommendKey) {
        this("", icon, iconType, themePackage, recommendKey);
    }
    
    @NonNull
    public final String getIconUrl() {
        // Appends icon without encoding, so an icon of "emoji.gif" yields the base followed by
        // emoji.gif; the base is the same as PromoteThemeIconSync.PROMOTE_THEME_ICON_URL.
        return "https://cdn.example/promoteThemeIcon/" + icon;
    }
    
    @NonNull
    @java.lang.Override
    public java.lang.String toString() {
        // gifUrl is left out of this text.
        return "icon: " + icon + ", iconType: " + iconType.name() + ", themePackage: " + themePackage
                + ", recommendKey: " + recommendKey;
    }
    
    @JvmStatic
    @NonNull
    public static final com.ixvonix.lib.PromoteThemeIcon parseFromRecommend(@NonNull
    Recommend recommend) {
        return PARSER.parseFromRecommend(recommend);
    }
    
    @JvmStatic
    @Nullable
    public static final com.ixvonix.lib.PromoteThemeIcon parseFromJson(@NonNull
    JSONObject object) {
        return PARSER.parseAppsPromoteThemeIcon(object);
    }
    
    public static final class Parser {
        
        private Parser() {
            super();
        }
        
        @JvmStatic
        @Nullable
        public final com.ixvonix.lib.PromoteThemeIcon parseAppsPromoteThemeIcon(@NonNull
        JSONObject appsPromoteThemeIconObj) {
            // getString throws JSONException when any key is missing or null, so one absent field
            // rejects the whole object: the trace is printed and null returned.
            try {
                String icon = appsPromoteThemeIconObj.getString(KEY_ICON);
                EmojiIconType iconType =
                        getAppsPromoteThemeIconTypeFromTag(appsPromoteThemeIconObj.getString(KEY_ICON_TYPE));
                String themePackage = appsPromoteThemeIconObj.getString(KEY_THEME_PACKAGE);
                String recommendKey = appsPromoteThemeIconObj.getString(KEY_RECOMMEND_KEY);
                return new com.ixvonix.lib.PromoteThemeIcon(icon, iconType, themePackage, recommendKey);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        
        @JvmStatic
        @NonNull
        public final com.ixvonix.lib.PromoteThemeIcon parseFromRecommend(@NonNull
        Recommend recommend) {
            // Field mapping: imgLauncherGif to gifUrl, name to icon, pkgName to themePackage and
            // key to recommendKey; the type is fixed to GIF whatever the Recommend holds.
            return new com.ixvonix.lib.PromoteThemeIcon(recommend.imgLauncherGif, recommend.name, EmojiIconType.GIF,
                    recommend.pkgName, recommend.key);
        }
        
        // Unknown tags fall back to IMAGE
        private final EmojiIconType getAppsPromoteThemeIconTypeFromTag(String tag) {
            // Matching uses String.equals, so it is case-sensitive: a tag that differs from GIF's
            // tag only in letter case resolves to IMAGE.
            return tag.equals(EmojiIconType.IMAGE.getTag()) ? EmojiIconType.IMAGE
                    : tag.equals(EmojiIconType.GIF.getTag()) ? EmojiIconType.GIF : EmojiIconType.IMAGE;
        }
    }
}
