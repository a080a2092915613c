/*
 * Tracks a RecyclerView's accumulated vertical scroll and turns it into a depth cue for a header.
 * The base class adds each onScrolled dy to scrollOffset and passes the running total to
 * onScrollOffsetChanged; reset sets it back to zero. HeaderElevationListener maps the offset to
 * the header's elevation. HeaderShadowListener instead fades in a gradient view that it inserts
 * below the header. Both reach their full effect once the offset equals the
 * all_apps_header_scroll_to_elevation dimension.
 */
package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.test.launcher.vn.R;

/**
 * Scroll listener which reports scroll changes to the header view so that its elevation can be
 * updated.
 */
public abstract class ScrollElevationListener extends RecyclerView.OnScrollListener {

  /**
   * Running sum of dy since the last reset; it goes negative if the list scrolls up past the reset
   * point.
   */
  private int scrollOffset = 0;

  /**
   * Sets the current scroll position as the top.
   */
  public void reset() {
    scrollOffset = 0;
    onScrollOffsetChanged(scrollOffset);
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    scrollOffset += dy;
    onScrollOffsetChanged(scrollOffset);
  }

  abstract void onScrollOffsetChanged(int scrollOffset);

  /**
   * A no-op by default; HeaderShadowListener overrides it.
   */
  public void applyPadding(Rect rect) {
  }

  /**
   * Sets the elevation of the header to match the scroll offset.
   */
  @TargetApi(21)
  public static class HeaderElevationListener extends ScrollElevationListener {
    private final View headerView;
    private final float maxElevation;
    private final float scrollToElevation;

    public HeaderElevationListener(View headerView) {
      this.headerView = headerView;
      // An outline is needed for the view to cast its elevation shadow, and BOUNDS takes it from
      // the view's rectangle.
      headerView.setOutlineProvider(ViewOutlineProvider.BOUNDS);
      Resources res = headerView.getContext().getResources();
      maxElevation = res.getDimension(R.dimen.all_apps_header_max_elevation);
      scrollToElevation = res.getDimension(R.dimen.all_apps_header_scroll_to_elevation);
    }

    @Override
    public void onScrollOffsetChanged(int scrollOffset) {
      // The offset is clamped to scrollToElevation: with scrollToElevation 8 and offset 4, the
      // fraction is 0.5, giving half of maxElevation; any offset of 8 or more gives the full
      // value.
      final float fraction = (Math.min(scrollOffset, scrollToElevation) / scrollToElevation);
      float elevation = fraction * maxElevation;
      // setElevation is skipped when the value is unchanged.
      if (Float.compare(headerView.getElevation(), elevation) != 0) {
        headerView.setElevation(elevation);
      }
    }
  }

  public static class HeaderShadowListener extends ScrollElevationListener {
    private final View shadowView;
    private final float scrollToElevation;

    public HeaderShadowListener(View headerView) {
      Resources res = headerView.getContext().getResources();
      scrollToElevation = res.getDimension(R.dimen.all_apps_header_scroll_to_elevation);
      shadowView = new View(headerView.getContext());
      // The gradient runs from faint translucent black at the top to fully transparent at the
      // bottom.
      shadowView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
          new int[]{0x1E000000, 0x00000000}));
      shadowView.setAlpha(0f);
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          res.getDimensionPixelSize(R.dimen.all_apps_header_shadow_height));
      // A top margin equal to the header's layout height places the shadow just below the header;
      // the header must use LinearLayout params and have a ViewGroup parent.
      lp.topMargin = ((LinearLayout.LayoutParams) headerView.getLayoutParams()).height;
      ((ViewGroup) headerView.getParent()).addView(shadowView, lp);
    }

    @Override
    public void onScrollOffsetChanged(int scrollOffset) {
      // The same clamped fraction used for elevation sets the shadow's alpha, from 0 when
      // unscrolled to 1 at scrollToElevation.
      final float fraction = (Math.min(scrollOffset, scrollToElevation) / scrollToElevation);
      shadowView.setAlpha(fraction);
    }

    /**
     * The left and right insets become the shadow's side margins, so it lines up with padded
     * content.
     */
    @Override
    public void applyPadding(Rect rect) {
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shadowView.getLayoutParams();
      lp.leftMargin = rect.left;
      lp.rightMargin = rect.right;
      shadowView.requestLayout();
    }
  }
}
