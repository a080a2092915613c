/*
 * Holds fixed string keys for events, tabs and menu entries. Only the values matter to code that
 * compares or records them, so renaming a constant is local, but changing a value changes the key.
 */
package com.ixvonix.lib;

public class EventNames {
    public static final String bannerEvent = "banner";
    public static final String buttonEvent = "button";
    public static final String sliderEvent = "slider";
    public static final String themeEvent = "theme";
    public static final String fontCategoryEvent = "font_category";

    public static final String stickerEvent = "sticker";
    public static final String emojiEvent = "emoji";
    public static final String soundEvent = "sound";
    public static final String webEvent = "web";
    public static final String itemEvent = "item";
    public static final String showDetailsEvent = "show_details";

    public static final String installedEvent = "installed";
    public static final String clickEvent = "click";
    public static final String showEvent = "show";

    public static final String pageEvent = "page";
    public static final String positionEvent = "position";

    public static final String downloadEvent = "download";
    public static final String appMenuEvent = "app_menu";

    public static final String fontModeMenuEvent = "font_mode_menu";
    public static final String fontRecoveryModeMenuEvent = "font_recovery_mode_menu";

    public static final String pageShowEvent = "page_show";
    public static final String pageDismissEvent = "page_dismiss";

    public static final String myFontEvent = "my_font";
    public static final String fontModeEvent = "font_mode";
    /**
     * The value is exactly "clearcahce"; matching must use this literal as written.
     */
    public static final String clearCacheEvent = "clearcahce";
    public static final String languageEvent = "language";
    public static final String categoryEvent = "category";
    public static final String fontRecoveryEvent = "font_recovery";
    public static final String feedbackEvent = "feedback";
    /**
     * aboutEvent and aboutTab share the value "about", and categoryEvent and categoryTab share
     * "category", so a receiver cannot tell these pairs apart by value alone.
     */
    public static final String aboutEvent = "about";
    /**
     * This is the only value with capital letters, so case-sensitive comparisons need "Fragments"
     * exactly.
     */
    public static final String fragmentsEvent = "Fragments";

    public static final String tabChangeEvent = "tab_change";
    public static final String differentSignaturesEvent = "different_signatures";

    public static final String hotEvent = "hot";
    public static final String newEvent = "new";
    public static final String allFontEvent = "allfont";
    public static final String flipFontEvent = "flipfont";
    public static final String colorFontEvent = "colorfont";
    public static final String expandEvent = "expand";

    public static final String categoryOnlineEvent = "category_online";
    public static final String mainNavigationOnlineEvent = "main_navigation_online";
    public static final String homeEvent = "home";

    /**
     * The value is the literal "papular_online"; it must be matched as written.
     */
    public static final String papularOnlineEvent = "papular_online";
    public static final String emojiOnlineEvent = "emoji_online";
    public static final String allOnlineEvent = "all_online";
    public static final String keyboardOnlineEvent = "keyboard_online";
    public static final String keyboardPromotionEvent = "keyboard_promotion";

    public static final String fontOnlineEvent = "font_online";
    public static final String openEvent = "open";
    /**
     * myFontTab is "myfont" while myFontEvent is "my_font", so these two do not compare equal.
     */
    public static final String myFontTab = "myfont";
    public static final String aboutTab = "about";
    
    /**
     * The flip group prefixes its values with "flip_", which keeps them distinct from the plain
     * "category", "home" and "emoji" keys above.
     */
    public static final String flipCategoryEvent = "flip_category";
    public static final String flipHomeEvent = "flip_home";
    public static final String flipPopularEvent = "flip_popular";
    public static final String flipEmojiEvent = "flip_emoji";
    public static final String flipAllEvent = "flip_all";

    public static final String cardEvent = "card";
    public static final String categoryTab = "category";
}
