/*
 * An image view that paints a badge drawable at its top-left corner while it is marked chosen,
 * serving as a choice item for SingleChoiceGroup. Each constructor calls initBadge, which reads
 * the badge and its size from the BadgeImageView styleable attributes. It falls back to a default
 * drawable and square size when there are no attributes, when no drawable is set, or when reading
 * fails. setChosen stores the flag and invalidates just the badge area, and onDraw then draws the
 * badge over the image.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.crashlytics.android.Crashlytics;
import com.ixvonix.lib.SingleChoiceGroup;
import com.test.launcher.vn.R;

/**
 * @Description 在ImageView的基础上添加选中标记，符合{@link SingleChoiceGroup}的形式
 */
public class BadgeImageView extends android.support.v7.widget.AppCompatImageView implements SingleChoiceGroup.ChoiceItem {

    /**
     * Null until initBadge runs.
     */
    private Drawable badge = null;
    /**
     * Badge rectangle in view coordinates, anchored at the top-left; it both places the badge and
     * limits the redraw in setChosen.
     */
    private Rect badgeBounds = new Rect(0, 0, 0, 0);
    private boolean chosen = false;

    public BadgeImageView(Context context) {
        super(context);
        initBadge(context, null, 0);
    }

    public BadgeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBadge(context, attrs, 0);
    }

    public BadgeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBadge(context, attrs, defStyleAttr);
    }

    private void initBadge(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Keeps a badge that is already set instead of reading it again.
        if (badge != null) {
            return;
        }
        if (attrs != null) {
            try {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeImageView, defStyleAttr, 0);
                // Styleable index 0 is the drawable; below, index 2 gives the width and index 1
                // the height.
                badge = typedArray.getDrawable(0);
                int res_dims = context.getResources().getDimensionPixelSize(R.dimen.choose_wallpaper_item_badge_size);
                // Each side falls back to the shared badge size on its own, e.g. width set to 40px
                // with a 24px default gives 40×24 bounds.
                int dims_x = typedArray.getDimensionPixelSize(2, res_dims);
                int dims_y = typedArray.getDimensionPixelSize(1, res_dims);
                typedArray.recycle();
                badgeBounds.set(0, 0, dims_x, dims_y);
            } catch (Exception e) {
                // Any failure drops a partly read badge and logs it, so the default below takes
                // over; the bounds are only set after a full read.
                badge = null;
                Crashlytics.logException(e);
            }
        }
        // Also reached when attrs is null or the attribute has no drawable; the size then comes
        // only from the dimension resource, and any width or height attribute is ignored.
        if (badge == null) {
            // Context.getDrawable exists from API 21 on; older versions go through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                badge = context.getDrawable(R.drawable.selected_wallpaper_badge);
            } else {
                //noinspection deprecation
                badge = context.getResources().getDrawable(R.drawable.selected_wallpaper_badge);
            }
            int dims = context.getResources().getDimensionPixelSize(R.dimen.choose_wallpaper_item_badge_size);
            badgeBounds.set(0, 0, dims, dims);
        }
        badge.setBounds(badgeBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chosen && badge != null) {
            badge.draw(canvas);
        }
    }

    @Override
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        // Only the badge rectangle is redrawn, since nothing else depends on chosen.
        invalidate(badgeBounds);
    }

    @Override
    public boolean isChosen() {
        return chosen;
    }
}
