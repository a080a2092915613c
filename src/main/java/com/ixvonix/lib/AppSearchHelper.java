package com.ixvonix.lib;

import android.os.Handler;

import com.android.launcher3.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AppSearchHelper  {

  /**
   * Runs of whitespace, including Unicode space characters, split words. The '|' inside the class
   * is literal, so a pipe separates words too.
   */
  private static final Pattern SPACE_PATTERN = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");

  private final List<AppInfo> apps;
  protected final Handler handler;

  /**
   * new Handler() binds to the constructing thread's Looper, so this must be built on a thread
   * that has one. Results are delivered on that thread.
   */
  public AppSearchHelper(List<AppInfo> apps) {
    this.apps = apps;
    this.handler = new Handler();
  }

  /**
   * With true, drops every result still pending on this handler; with false, nothing is cancelled.
   */
  public void cancelPending(boolean mayInterruptIfRunning) {
    if (mayInterruptIfRunning)
      handler.removeCallbacksAndMessages(null);
  }

  /**
   * Matching runs synchronously on the calling thread; only the callback is posted.
   */
  public void search(final String query, final SearchProvider.SearchResultListener listener) {
    final ArrayList<AppSearchResult> apps = getMatchingApps(query);
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onSearchResult(query, apps);
      }
    });

  }

  protected ArrayList<AppSearchResult> getMatchingApps(String query) {
    // Do an intersection of the words in the query and each title, and filter out all the apps that don't match all of the words in the query
    final String queryTextLower = query.toLowerCase();
    final String[] queryWords = SPACE_PATTERN.split(queryTextLower);

    ArrayList<AppSearchResult> results = new ArrayList<>();
    // Loop over all apps and check if we have a match
    for (AppInfo info : apps) {
      if (matches(info, queryWords)) {
        results.add(info.getSearchKey());
      }
    }
    return results;
  }

  /**
   * Every query word must be a prefix of some title word, in any order, and two query words may
   * match the same title word. An empty query splits into one empty word, which matches every app.
   */
  protected boolean matches(AppInfo info, String[] queryWords) {

    String title = info.title.toString();
    final String[] words = SPACE_PATTERN.split(title.toLowerCase());
    for (int i= 0; i < queryWords.length; i++) {
      boolean found = false;
      // For each word, assume that the word does not match the app
      for (String word : words) {
        if (word.startsWith(queryWords[i])) {
          // if the word has prefix equal to the ith word of the query, then we have a match, break
          found = true;
          break;
        }
      }
      if (!found) {
        return false;
      }
    }
    // At this point, all the words in the query matches some prefix of a word in the title in some permutation, return true
    return true;
  }

}
