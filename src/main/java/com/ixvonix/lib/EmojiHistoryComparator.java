/*
 * Orders EmojiIconHistory entries by descending time stamp, as one shared instance used when
 * EmojiHistory sorts its list.
 */
package com.ixvonix.lib;

final class EmojiHistoryComparator<T> implements java.util.Comparator<EmojiHistory.EmojiIconHistory> {
    public static final EmojiHistoryComparator INSTANCE = new EmojiHistoryComparator();
    
    EmojiHistoryComparator() {
        super();
    }
    
    // Orders by time stamp, newest first
    @java.lang.Override()
    public final int compare(EmojiHistory.EmojiIconHistory h1, EmojiHistory.EmojiIconHistory h2) {
        // The arguments are swapped for descending order, so stamps 200 and 100 sort as 200 first.
        return Long.compare(h2.getTimeStamp(), h1.getTimeStamp());
    }
}
