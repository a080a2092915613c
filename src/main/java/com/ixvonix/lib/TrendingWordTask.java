/*
 * Describes a trending-words source as a contract: implementers supply the addresses and the
 * parser, and DefaultImpls holds a shared default for the delegate name.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * A trending-words service: where its trending words and its web search pages are, and how its
 * answer is read.
 */
public interface TrendingWordTask {

    @NonNull
    String getTrendingUri();

    @NonNull
    ArrayList<String> parseTrendingWordList(@NonNull String data);

    @NonNull
    String getSearchUri(@NonNull String query);

    /** Name sent with search events. */
    @NonNull
    String getDelegateName();

    final class DefaultImpls {
        private DefaultImpls() {
        }

        @NonNull
        public static String getDelegateName(@NonNull TrendingWordTask task) {
            // Every task gets the same fixed name from this default.
            return "Google";
        }
    }
}
