package com.ixvonix.lib;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * A drawable laid out at fractional offsets within given bounds, optionally centered on them.
 */
public class IconDrawable {

  /** How an icon shows during a fast scroll. */
  public enum State {
    NORMAL, FAST_SCROLL_HIGHLIGHTED, FAST_SCROLL_UNHIGHLIGHTED
  }

  private Drawable drawable;
  private float xFraction, yFraction;
  private int gravity;
  private int alpha;

  public IconDrawable(Resources resources, int drawableId, float xFraction, float yFraction, int gravity) {
    this.drawable = resources.getDrawable(drawableId);
    this.xFraction = xFraction;
    this.yFraction = yFraction;
    this.gravity = gravity;
  }

  /**
   * Sets the alpha on this drawable.
   */
  public void setAlpha(int alpha) {
    // The value is also kept here because getAlpha reads this field, which stays 0 until setAlpha
    // is first called.
    drawable.setAlpha(alpha);
    this.alpha = alpha;
  }

  public int getAlpha() {
    return this.alpha;
  }

  /**
   * Layout the drawable in the given bounds.
   */
  public void layoutIn(Rect bounds) {
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    // The anchor sits at the given fraction of the bounds and is then centered per gravity. For
    // example, bounds 100 wide, xFraction 0.5 and a drawable 20 wide, centered, give x = 40.
    int x = bounds.left + (int) (xFraction * bounds.width());
    int y = bounds.top + (int) (yFraction * bounds.height());
    if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
      x -= width / 2;
    }

    if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
      y -= height / 2;
    }
    // Uses the intrinsic size, so the drawable is never scaled to fit the bounds.
    drawable.setBounds(x, y, x + width, y + height);
	}

  /**
   * Draws at the bounds from the last layoutIn call, so layoutIn must run first.
   */
  public void draw(Canvas canvas) {
    int restoreCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
    drawable.draw(canvas);
    canvas.restoreToCount(restoreCount);
  }
}
