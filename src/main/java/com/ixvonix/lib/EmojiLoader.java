package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * The emoji of one category: the sent history, or a category of the emoji list as it stands.
 */
public final class EmojiLoader {

    public static final EmojiLoader INSTANCE = new EmojiLoader();

    private EmojiLoader() {
    }

    /** Null for a category the list does not hold. */
    @Nullable
    public final List<EmojiIconCategory2.EmojiIcon> loadEmojiIcons(@NonNull String categoryId) {
        if (EmojiManager.Companion.isHistoryCategory(categoryId)) {
            return EmojiHistoryManager.INSTANCE.getEmojiHistory().getEmojiIconList();
        }
        for (EmojiIconCategory category : EmojiManager.getCurrentList().getMEmojiIconCategoryList()) {
            if (categoryId.equals(category.getCategoryId())) {
                return category.getEmojiIconList();
            }
        }
        return null;
    }
}
