/*
 * Gathers constant values shared across the library: nested interfaces of numbered integer codes,
 * string keys for passing and storing values, package names, tracking parameter names and
 * already-encoded tracking values, display names, and a few sizes and durations. Every class field
 * here is final except the defaultAndSystemNames array. The only logic is
 * CardLayoutType.toLayoutCode, which turns a layout type string into an integer code. Values are
 * matched exactly, so editing any constant changes which stored data or passed extras it will
 * match.
 */
package com.ixvonix.lib;

public class AppConstants2 {

    /**
     * Plain string constants; as interface fields they are implicitly public static final without
     * saying so.
     */
    public interface ProductNames {
        String brandName = "kika";
        String ikeyboardName = "ikeyboard";
        String emojiProName = "emojiPro";
    }

    /**
     * Each code equals the number in its name, so callers rely on the raw values 1 to 4 rather
     * than on any meaning in the names.
     */
    public interface ModeCodes {
        int code1 = 1;
        int code2 = 2;
        int code3 = 3;
        int code4 = 4;
    }

    /**
     * Holds the same values 1 to 4 as ModeCodes; the two are separate types, so nothing stops a
     * value of one being passed where the other is expected.
     */
    public interface ActionCodes {
        int code1 = 1;
        int code2 = 2;
        int code3 = 3;
        int code4 = 4;
    }

    /**
     * Runs 1 to 11, then jumps to 17 and 18; values 12 to 16 are not defined in this group.
     */
    public interface RequestCodes {
        int code1 = 1;
        int code2 = 2;
        int code3 = 3;
        int code4 = 4;
        int code5 = 5;
        int code6 = 6;
        int code7 = 7;
        int code8 = 8;
        int code9 = 9;
        int code10 = 10;
        int code11 = 11;

        int code17 = 17;
        int code18 = 18;
    }

    /**
     * Runs one further than RequestCodes, 1 to 12, then jumps to the same 17 and 18.
     */
    public interface ResultCodes {
        int code1 = 1;
        int code2 = 2;
        int code3 = 3;
        int code4 = 4;
        int code5 = 5;
        int code6 = 6;
        int code7 = 7;
        int code8 = 8;
        int code9 = 9;
        int code10 = 10;
        int code11 = 11;
        int code12 = 12;

        int code17 = 17;
        int code18 = 18;
    }

    /**
     * Deprecated; codeMinusOne sits outside the 1 to 4 range of the other codes in this group.
     */
    @Deprecated
    public interface ItemCodes {
        int codeMinusOne = -1;
        int code1 = 1;
        int code2 = 2;
        int code3 = 3;
        int code4 = 4;
    }

    /**
     * Deprecated holder of the card layout type strings and of toLayoutCode, which maps them to
     * integer codes.
     */
    @Deprecated
    public static class CardLayoutType {
        /**
         * 卡片布局 - 文字介绍
         */
        public static final String textStyle = "text";
        /**
         * 卡片布局 - 图片在右
         */
        public static final String rightPictureStyle = "right_picture";
        /**
         * 卡片布局 - 三张图
         */
        public static final String threePictureStyle = "three_picture";
        /**
         * Maps to 4 in toLayoutCode, the highest code it returns.
         */
        public static final String largePictureStyle = "large_picture";
        /**
         * 卡片布局 - 异常
         */
        public static final String errorStyle = "error";

        /**
         * Switches on the string by equals, so a null type throws NullPointerException. The codes
         * do not follow declaration order: "right_picture" gives 1, "text" 2, "three_picture" 3
         * and "large_picture" 4. "error" and any unrecognised string both give -1, so the result
         * cannot tell an error card from an unknown type.
         */
        public static int toLayoutCode(String type) {
            switch (type) {
                case textStyle:
                    return 2;

                case rightPictureStyle:
                    return 1;

                case threePictureStyle:
                    return 3;

                case largePictureStyle:
                    return 4;

                case errorStyle:
                    return -1;

                // The empty default falls out of the switch to the shared -1 return below, the
                // same value the errorStyle case gives.
                default:
            }
            return -1;
        }
    }

    /**
     * The only code group here that starts at 0 rather than 1.
     */
    public interface ViewCodes {
        int code0 = 0;

        int code1 = 1;
        int code2 = 2;
        int code3 = 3;
        int code4 = 4;
    }

    /**
     * ---------------------------------- 定义关键字 ----------------------------------
     */
    public static final String progressKey = "progress";
    public static final String urlKey = "url";

    /**
     * Keys mix a key_ prefix with bare names such as status and name; this class adds no prefix,
     * so sender and reader must use the same constant for a value to be found.
     */
    public static final String tabCurrentKey = "key_tab_current";
    public static final String pushKey = "key_push";
    /**
     * 通用key
     */
    public static final String genericKey = "key";

    public static final String sourceKey = "key_source";
    public static final String sourceButtonKey = "key_source_button";

    public static final String soundKey = "key_sound";
    public static final String fontKey = "key_font";
    public static final String itemKey = "key_item";
    public static final String fontNameKey = "fontName";
    public static final String fontPathKey = "fontPath";

    public static final String categoryKey = "key_category";
    /**
     * category lookup key
     */
    public static final String categoryLookupKey = "key_category_key";
    /**
     * 商品主题key
     */
    public static final String themeKey = "key_theme";
    /**
     * 表情key
     */
    public static final String emojiKey = "key_emoji";

    public static final String designerKey = "key_designer";
    /**
     * 专题设计者lookup key
     */
    public static final String designerLookupKey = "key_designer_key";

    public static final String statusKey = "status";
    public static final String packageNameKey = "package_name";
    public static final String showTipKey = "show_tip";
    public static final String nameKey = "name";
    public static final String categoryNameKey = "key_category_name";

    /**
     * The value is matched exactly, so its spelling must stay as written for any value already
     * stored or sent under it.
     */
    public static final String positionKey = "key_postion";
    public static final String itemStringKey = "item_string";
    public static final String showAdKey = "key_show_ad";
    public static final String hasDownloadedKey = "key_has_downloaded";
    public static final String adBlockKey = "kika_ad_block";

    public static final int resultStatus = 10001;

    public static final String UNKNOWN = "unknown";

    /**
     * Market Url
     */
    public static final String marketUrl = "http://play.google.com/store/apps/details?id=%1$s";
    /**
     * TTF Monotype
     */
    public static final String monotypeTTFPkg = "com.monotype.android.font";
    public static final String AD = "AD";

    // DATA
    public static final long oneDayMillis = 1 * 24 * 60 * 60 * 1000;     // 一天的毫秒数

    // Category
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";

    // Bundle
    public static final String BUNDLE = "Parcelable";

    public static final String TITLE = "title";

    /**
     * 横向商品缩略图
     */
    public static final int HOR_THUM_WIDTH = 300;
    /**
     * With the width of 300 above this gives a 3:2 horizontal thumbnail, 300 by 200.
     */
    public static final int HOR_THUM_HEIGHT = 200;

    /**
     * 方形商品缩略图
     */
    public static final int SQU_THUM_WIDTH = 100;

    public static final String galaxyName = "Galaxy";

    public static final String purpleName = "Purple";

    public static final String brazilName = "Brazil";

    public static final String greenName = "Green";

    public static final String gorgeousName = "Gorgeous";

    public static final String redName = "Red";

    public static final String dolomiteName = "Dolomite";

    /**
     * Same text as defaultThemeName and defaultStyleName, but each is its own constant, so
     * changing one leaves the others alone.
     */
    public static final String defaultPackName = "Default";

    public static final String testPositionName = "TestPos";

    public static final String windName = "Wind";
    /**
     * The Constant anonymousName.
     */
    public static final String anonymousName = "Anonymous";

    @Deprecated
    public static final String petalThemePackage = "com.ikeyboard.theme.petal";
    public static final String utmPetal = "utm_source=miss_peregrine";
    public static final String referrerAction = "com.kikatech.action.referrer";
    public static final String presetActionThemeUrl = "http://cdn.example/net_famous/";
    /**
     * Package name strings only; nothing here checks that such a package is installed.
     */
    public static final String KeyboardEmojiPkg = "com.emoji.ikeyboard.theme";
    public static final String KeyboardSoundPkg = "com.ikeyboard.theme";
    public static final String KeyboardThemePkg = "com.kikatech.keyboard.theme";
    public static final String KeyboardFontPkg = "com.kikatech.ime.theme";

    public static final String normalMode = "normal";
    public static final String flatMode = "flat";

    public static final String normalStyle = "normal";
    public static final String preInstallChannel = "preInstall";
    public static final String sharkieSource = "sharkie";
    public static final String themeAppSource = "kikatheme";

    public static final String popEmojiBoostPackage = "com.popemoji.happy.boost";
    public static final String buildCode641 = "641";
    public static final String buildCode570 = "570";
    public static final String finishNavigationAction = "finish_navigation_activity";
    public static final String code101 = "101";
    public static final String emojiSoundPackage = "com.emoji.ikeyboard.sound";
    public static final String soundPackage = "com.ikeyboard.sound";

    public static final String emojiPackage = "com.emoji.ikeyboard.emoji";
    public static final String ikeyboardEmojiPackage = "com.ikeyboard.emoji";
    public static final String mauiAppKey = "kika_maui_app";
    public static final String starWithKeyboardSource = "starwithkeyboard";

    /**
     * Names of the standard UTM campaign-tracking query parameters.
     */
    public static final String utmCampaignParam = "utm_campaign";
    public static final String utmSourceParam = "utm_source";
    public static final String utmMediumParam = "utm_medium";
    public static final String utmTermParam = "utm_term";
    public static final String utmContentParam = "utm_content";

    /**
     * Each holds a utm_source pair already percent-encoded, %3D standing for the equals sign, so
     * it can sit inside an encoded parameter value; encoding it again would turn %3D into %253D.
     */
    public static final String utmSourceKeyboardMenu = "utm_source%3Dkeyboard_menu";
    public static final String utmSourceKeyboardEmoji = "utm_source%3Dkeyboard_emoji";
    public static final String utmSourceAppPopUp = "utm_source%3Dapp_pop_up";
    public static final String utmSourceWarningBar = "utm_source%3Dwarning_bar";

    public static final String updateUserInfoJob = "update_user_info_job";
    public static final String defaultThemeName = "Default";

    /**
     * Not final and an array, so any code can reassign it or overwrite its entries; its two
     * entries repeat the text of defaultThemeName and systemName.
     */
    public static String[] defaultAndSystemNames = {"Default", "System"};
    public static final String soundOffLabel = "Sound Off";

    public static final String themeSoundStyle = "Theme.Sound";
    public static final String defaultStyleName = "Default";

    public static final String zeroString = "0";

    public static final String systemName = "System";
    public static final String oneString = "1";
    public static final String materialDarkName = "Material Dark";

    public static final String conciseName = "Concise";
    /**
     * Computed in int arithmetic before widening to long: 12*60*60*1000 = 43,200,000, well under
     * the int limit of about 2.1 billion, so there is no overflow.
     */
    public static final long twelveHoursMillis = 12 * 60 * 60 * 1000;
}
