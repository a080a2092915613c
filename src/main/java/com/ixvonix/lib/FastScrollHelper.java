package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.launcher3.allapps.AllAppsGridAdapter;
import com.android.launcher3.allapps.AllAppsRecyclerView;

import java.util.HashSet;

/**
 * The ScrollHelper is responsible for controlling the poller/stepper which automatically scrolls
 * to the section that the user's finger is currently resting on.  It communicates with adapters
 * to update the highlight state of the bound icons.
 */
public class FastScrollHelper implements AllAppsGridAdapter.BindViewCallback {

  /**
   * Delay before the first pending section is activated since the last reset().
   */
  private static final int SHORT_DELAY_MS = 100;
  /**
   * Delay used once a section has been activated since the last reset(), as tracked by wasActive.
   */
  private static final int LONG_DELAY_MS = 200;

  private static final float DEFAULT_SCROLL_HEIGHT = 1900f;

  String activeSection;
  String pendingSection;
  int scrollIndex;
  private boolean isActive;
  private boolean wasActive;
  int highlightedIndex = -1;
  private HashSet<FastScrollFocus.Focusable> highlightedViews = new HashSet<>();

  /**
   * Each scroll is split into ten equal parts, and scrollStepper applies one part per animation
   * frame.
   */
  final int[] scrollSteps = new int[10];
  Runnable scrollStepper = new Runnable() {
    @Override
    public void run() {
      // The stepper stops after the last step. scrollToSection resets scrollIndex to 0 before
      // posting it again.
      if (scrollIndex < scrollSteps.length) {
        recyclerView.scrollBy(0, scrollSteps[scrollIndex]);
        scrollIndex++;
        recyclerView.postOnAnimation(scrollStepper);
      }
    }
  };

  Runnable activateRunnable = new Runnable() {
    @Override
    public void run() {
      // Promotes the pending section once the delay has passed. wasActive stays set until reset(),
      // so later delays use LONG_DELAY_MS.
      activeSection = pendingSection;
      isActive = true;
      wasActive = true;
      refreshHighlights();
    }
  };

  private AllAppsRecyclerView recyclerView;
  private WorkspaceItems apps;

  /**
   * Creates a new ScrollHelper instance
   */
  public FastScrollHelper(AllAppsRecyclerView recyclerView, WorkspaceItems apps) {
    this.recyclerView = recyclerView;
    this.apps = apps;
  }

  /**
   * Registers this helper as the bind callback of the given adapter
   */
  public void attachAdapter(AllAppsGridAdapter adapter) {
    adapter.setBindViewCallback(this);
  }

  /**
   * Scrolls to the given {@code section} if it differs from the current one. Returns whether
   * a scroll was started.
   */
  public boolean updateSection(int maxScrollY, int totalScrollableSize, WorkspaceItems.FastScrollSection section) {
    // Sections are compared by their target item's index. After reset() the index is -1, so the
    // next section always scrolls.
    if (highlightedIndex != section.targetItem.page) {
      highlightedIndex = section.targetItem.page;
      scrollToSection(maxScrollY, totalScrollableSize, section);
      return true;
    }
    return false;
  }

  private void scrollToSection(int maxScrollY, int totalScrollableSize, WorkspaceItems.FastScrollSection section) {
    // Stop the stepper from executing any of its animations, we need to recalc the scrolls before
    // it resumes
    recyclerView.removeCallbacks(scrollStepper);
    recyclerView.removeCallbacks(activateRunnable);

    // Track all the currently attached children
    collectChildHighlights();
    // The children collected just above are included in the refresh in both branches.
    if (isActive) {
      // Immediately trigger highlight if active
      activeSection = section.sectionName;
      pendingSection = null;
      refreshHighlights();
    } else {
      // Mark the pending header, and delay activating and highlighting headers until we've been
      // scrolling in this direction for a brief amount of time
      activeSection = null;
      pendingSection = section.sectionName;
      isActive = false;
      refreshHighlights();
      recyclerView.postDelayed(activateRunnable, wasActive ?
          LONG_DELAY_MS : SHORT_DELAY_MS);
    }

    // Determine where to rest
    int restY = recyclerView.getScrollYForRow(section.targetItem.rowIndex);
    restY = recyclerView.getPaddingTop() + restY;
    // The resting position never exceeds totalScrollableSize.
    int endScroll = Math.min(totalScrollableSize, restY);
    // Split the distance into equal steps
    for (int i = 0; i < scrollSteps.length; i++) {
      // Integer division drops the remainder: a distance of 1905 px gives ten steps of 190, ending
      // 5 px short. A negative distance scrolls up.
      scrollSteps[i] = (endScroll - maxScrollY) / scrollSteps.length;
    }
    scrollIndex = 0;
    recyclerView.postOnAnimation(scrollStepper);
  }

  /**
   * Resets the fast scroll state and highlights
   */
  public void reset() {
    // Clear the scroller animations
    recyclerView.removeCallbacks(scrollStepper);
    recyclerView.removeCallbacks(activateRunnable);

    isActive = false;
    wasActive = false;
    activeSection = null;
    pendingSection = null;
    highlightedIndex = -1;
    // This refresh runs before the clear so every tracked view goes back to NORMAL while
    // activeSection is null.
    refreshHighlights();
    highlightedViews.clear();
  }

  @Override
  public void onBindView(AllAppsGridAdapter.ViewHolder holder) {
    // Bound views are tracked only while a section is active or pending. Otherwise their state is
    // left alone.
    if (activeSection != null || pendingSection != null) {
      if (!(holder.content instanceof FastScrollFocus.Focusable)) {
        return;
      }

      FastScrollFocus.Focusable icv = (FastScrollFocus.Focusable) holder.content;
      applyHighlight(icv, holder.getPosition(), false);
      highlightedViews.add(icv);
    }
  }

  private void collectChildHighlights() {
    int n = recyclerView.getChildCount();
    for (int i = 0; i < n; i++) {
      View child = recyclerView.getChildAt(i);
      if (child instanceof FastScrollFocus.Focusable) {
        FastScrollFocus.Focusable icv = (FastScrollFocus.Focusable) child;
        highlightedViews.add(icv);
      }
    }
  }

  private void refreshHighlights() {
    // Animate them in
    for (FastScrollFocus.Focusable icv : highlightedViews) {
      RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder((View) icv);
      // A view without a holder gets position -1, which applyHighlight maps to NORMAL.
      applyHighlight(icv, holder != null ? holder.getPosition() : -1, true);
    }
  }

  private void applyHighlight(FastScrollFocus.Focusable icv, int pos, boolean animate) {
    // With no active section, or a position outside the adapter items, the view returns to its
    // normal state.
    if (activeSection == null || pos <= -1 || pos >= apps.getAdapterItems().size()) {
      // Just reset to normal state
      icv.setFastScrollFocusState(IconDrawable.State.NORMAL, animate);
      return;
    }

    // Update text based on whether it is visible
    AppListModel.Page page = (AppListModel.Page) apps.getAdapterItems().get(pos);
    IconDrawable.State state;
    if (!TextUtils.isEmpty(page.tag)) {
      // Within the active section only the target item (index highlightedIndex) is highlighted.
      // Every other item is unhighlighted.
      if (page.tag.equals(activeSection)) {
        // Animate is highlighted
        state = page.page == highlightedIndex ?
            IconDrawable.State.FAST_SCROLL_HIGHLIGHTED :
            IconDrawable.State.FAST_SCROLL_UNHIGHLIGHTED;
        icv.setFastScrollFocusState(state, animate);
        return;
      }
    }
    // Animate
    icv.setFastScrollFocusState(IconDrawable.State.FAST_SCROLL_UNHIGHLIGHTED, animate);
  }
}
