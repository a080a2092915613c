package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;

/**
 * Row for the app picker. The checked state is stored as the check mark view's selected flag.
 */
class AppViewHolder extends RecyclerView.ViewHolder {
    private static final int LAYOUT_RES = R.layout.view_apps_item;

    @Nullable
    private TextView titleView;
    @Nullable
    private ImageView iconView;
    @Nullable
    private ImageView checkMarkView;

    public interface AppCheckListener {
        void onItemChecked(@Nullable AppInfo info, boolean checked);
    }

    @Nullable
    private AppCheckListener checkListener = null;
    /**
     * Held weakly so the row does not keep the app alive. The listener may therefore receive a
     * null app.
     */
    @NonNull
    private WeakReference<AppInfo> appInfoRef = new WeakReference<>(null);

    public static AppViewHolder create(@NonNull Context context, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout_ attributes on the XML root.
        View view = inflater.inflate(LAYOUT_RES, null);
        return new AppViewHolder(view);
    }

    private AppViewHolder(View itemView) {
        super(itemView);
        titleView = (AppCompatTextView) itemView.findViewById(R.id.app_title);
        iconView = (AppCompatImageView) itemView.findViewById(R.id.app_icon);
        checkMarkView = (AppCompatImageView) itemView.findViewById(R.id.app_icon_check_mark);

        // on a view click, we switch check mark's state instead. And receiver cascades up
        //the full selection state
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMarkView != null) {
                    setChecked(!checkMarkView.isSelected());
                }
            }
        });
        // No listener is attached yet, so this only resets the view.
        setChecked(false);

        // inner children forward their clicks to the item view
        bindItemClick(checkMarkView);
        bindItemClick(titleView);
        bindItemClick(iconView);
    }

    /**
     * On a pick press, we switch check mark's state and cascades up to receiver's list
     *
     * @param checked new checked state
     */
    public void setChecked(boolean checked) {
        if (checkMarkView != null) {
            checkMarkView.setSelected(checked);
        }
        if (checkListener != null) {
            checkListener.onItemChecked(appInfoRef.get(), checkMarkView.isSelected());
        }
    }

    /**
     * Hold the app info for later transferring back to observers
     *
     * @param appInfo bound app info.
     */
    public void bindApp(@NonNull AppInfo appInfo) {
        // Call this before setChecked so that the notification carries this app.
        appInfoRef = new WeakReference<>(appInfo);
    }

    public void setCheckListener(@Nullable AppCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    private void bindItemClick(@Nullable View view) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemView != null) {
                        itemView.performClick();
                    }
                }
            });
        }
    }

    /**
     * Set icon in form of drawable
     *
     * @param drawable incoming drawable
     */
    public void setIconDrawable(@Nullable Drawable drawable) {
        if (iconView == null) {
            return;
        }
        iconView.setImageDrawable(drawable);
    }

    /**
     * Set icon in form of bitmap
     *
     * @param bitmap incoming bitmap
     */
    public void setIconBitmap(@Nullable Bitmap bitmap) {
        if (iconView == null) {
            return;
        }
        iconView.setImageBitmap(bitmap);
    }

    /**
     * Set label text for this
     *
     * @param title incoming title which is used to display in associate text view
     */
    public void setTitle(@Nullable CharSequence title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }
}
