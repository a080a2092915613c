/*
 * Shows installed themes as cards in a RecyclerView, drawing each preview from the theme package's
 * own resources and marking the saved theme as chosen. Clicks, long presses and delete taps all go
 * to one LocalThemeListener. highlightItem clears any earlier highlight and rebinds the affected
 * rows, so at most one row shows its delete button. That highlighted row has no long-click
 * listener.
 */
package com.ixvonix.lib;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.themes.model.LocalThemeItem;
import com.android.launcher3.widget.BadgeImageView;
import com.crashlytics.android.Crashlytics;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalThemeAdapter2 extends RecyclerView.Adapter {

    private static final String TAG = "ya";

    /**
     * Owned by the adapter. setItems copies the caller's entries in, so later changes to the
     * caller's list are not seen until setItems runs again.
     */
    private List<LocalThemeItem> items = new ArrayList<>();
    private LocalThemeListener listener;

    /**
     * Holds weak references, so a highlight lapses once the item object is no longer reachable
     * elsewhere. Matching uses equals, so an equal item from a newer setItems list still counts as
     * highlighted while the old object lives.
     */
    private final List<WeakReference<LocalThemeItem>> highlightedItems = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LocalThemeViewHolder) holder, position);
    }

    public void setListener(LocalThemeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<LocalThemeItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public LocalThemeViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_local_theme_item, viewGroup, false);
        LocalThemeViewHolder holder = new LocalThemeViewHolder(v);
        return holder;
    }

    public void bindViewHolder(LocalThemeViewHolder vh, int index) {

        final LocalThemeItem item = getItemAt(index);

        if (item == null) return;

        // The resources come from the theme's installed package, not from the launcher. Null means
        // the name is empty or no such package is installed, and the preview is then cleared.
        Resources res = ThemePackageUtils.getThemeResources(LauncherApplication.getInstance(), item.getPackageName());
        if (res != null) {
            // getIdentifier returns 0 when the package has no drawable of that name.
            // getDrawable(0) then throws, and the catch below turns that into an empty preview.
            int resId = res.getIdentifier(item.getPreviewResName(), ThemePackageUtils.RES_TYPE_DRAWABLE, item.getPackageName());
            try {
                vh.setPreview(res.getDrawable(resId));
            } catch (Exception e) {
                Log.e(TAG, "Fail to retrieve preview from theme package: " + item.getPackageName(), e);
                Crashlytics.logException(e);
                vh.setPreview((Drawable) null);
            } catch (Error e) {
                Crashlytics.logException(e);
            }
        } else {
            vh.setPreview((Drawable) null);
        }

        // Read on every bind, so a changed theme shows once rows are rebound, for example by
        // setItems or notifyItemChanged.
        String usingTheme = ThemeConfigPrefs.getInstance().getThemePackageName();
        if (TextUtils.isEmpty(usingTheme)) {
            // No theme is saved, so the launcher's own package counts as the current one.
            vh.setChosen(LauncherApplication.getInstance().getPackageName().equals(item.getPackageName()));
        } else {
            vh.setChosen(usingTheme.equals(item.getPackageName()));
        }

        vh.setTitle(item.getTitle());
        // Listeners are set again on every bind because holders are recycled across items. Each
        // one captures the item bound now rather than the position.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        // A highlighted row shows and wires its delete button and drops its long-click listener.
        // Every other row hides the button and gets a long-click listener, so each bind resets
        // both states on a recycled view.
        if (isHighlighted(item)) {
            if (vh.deleteButtonContainer != null) {
                vh.deleteButtonContainer.setVisibility(View.VISIBLE);
                vh.deleteButtonContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeleteClick(item);
                        }
                    }
                });
            }
            vh.itemView.setOnLongClickListener(null);
        } else {
            if (vh.deleteButtonContainer != null) {
                vh.deleteButtonContainer.setVisibility(View.GONE);
            }
            // Consumes the press by returning true only when a listener is set. With no listener
            // it returns false and leaves the press unconsumed.
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onItemLongClick(item);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private boolean isHighlighted(@Nullable LocalThemeItem item) {
        if (item == null || highlightedItems.size() == 0) return false;

        for (WeakReference<LocalThemeItem> r : highlightedItems) {
            if (r != null && r.get() != null) {
                if (r.get().equals(item)) return true;
            }
        }

        return false;
    }

    public void clearHighlight() {
        if (highlightedItems.size() == 0) return;

        // The list is emptied before the rows are refreshed, so rebinding a previously highlighted
        // row already sees no highlight and hides its delete button. The copy keeps the old
        // entries for the loop.
        List<WeakReference<LocalThemeItem>> items = new ArrayList<>(highlightedItems);
        highlightedItems.clear();
        for (WeakReference<LocalThemeItem> r : items) {
            if (r != null && r.get() != null) {
                refreshItem(r.get());
            }
        }
    }

    public void highlightItem(@Nullable LocalThemeItem item) {
        if (item == null) return;

        // Clearing first keeps at most one highlighted item. Highlighting the same item twice
        // clears it and adds it again.
        clearHighlight();

        highlightedItems.add(new WeakReference<>(item));
        refreshItem(item);
    }

    private void refreshItem(@Nullable LocalThemeItem item) {
        if (item == null) return;

        // Only the first row whose item equals the given one is rebound. An item no longer in the
        // list triggers no update.
        for (int i = 0; i < getItemCount(); i++) {
            LocalThemeItem p = getItemAt(i);
            if (p != null && p.equals(item)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    private LocalThemeItem getItemAt(int index) {
        if (index < 0 || index >= items.size()) return null;

        return items.get(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LocalThemeViewHolder extends RecyclerView.ViewHolder {

        private BadgeImageView previewView;
        private TextView titleView;
        private View deleteButtonContainer;

        public LocalThemeViewHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(R.id.iv_preview);
            titleView = itemView.findViewById(com.obtetix.lib.cw.R.id.tv_title);
            deleteButtonContainer = itemView.findViewById(R.id.delete_local_btn_container);
        }

        public void setPreview(Drawable drawable) {
            previewView.setImageDrawable(drawable);
        }

        public void setChosen(boolean isChosen) {
            previewView.setChosen(isChosen);
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }
    }

    public interface LocalThemeListener {

        void onItemClick(LocalThemeItem item);

        void onItemLongClick(LocalThemeItem item);

        void onDeleteClick(LocalThemeItem item);
    }

}
