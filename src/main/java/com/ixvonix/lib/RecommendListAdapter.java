/*
 * Shows recommendations in a RecyclerView, each bound with its picture at a fixed size, its name
 * and a corner mark. A Builder sets the size, the expansion and the corner on one adapter before
 * use; setData and setGifPreviewItems later swap the content and rebind every row. Items in the
 * preview set show their GIF, when they have one, and the corner mark. A tap records the item's
 * key and, if a listener is set, hands it a detail-page intent.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A grid of recommendations: each shows its picture (the preview GIF for the ones picked to
 * preview) and its name, with a corner mark; a tap hands on the intent of its detail page.
 */
public class RecommendListAdapter extends RecyclerView.Adapter<RecommendListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(Intent intent);
    }

    private final List<Recommend> data = new ArrayList<>();
    /**
     * Membership is checked on every bind with contains, so it relies on Recommend's equals and
     * hashCode.
     */
    private final Set<Recommend> gifPreviewItems = new HashSet<>();
    private int imageWidth;
    private int imageHeight;
    private boolean expanded;
    private CornerGravity.Corner corner = CornerGravity.Corner.BOTTOM_RIGHT;
    private OnItemClickListener listener;

    public static class Builder {
        private final RecommendListAdapter adapter = new RecommendListAdapter();

        public Builder setImageSize(int width, int height) {
            adapter.imageWidth = width;
            adapter.imageHeight = height;
            return this;
        }

        public Builder setExpanded(boolean expanded) {
            adapter.expanded = expanded;
            return this;
        }

        public Builder setCornerGravity(CornerGravity.Corner corner) {
            adapter.corner = corner;
            return this;
        }

        public RecommendListAdapter build() {
            return adapter;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<Recommend> list) {
        data.clear();
        data.addAll(list);
        // Preview marks of items no longer in the list are dropped, so a later list that brings an
        // item back shows it without a mark.
        gifPreviewItems.retainAll(data);
        notifyDataSetChanged();
    }

    /** Names show under the pictures only while the panel is expanded. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public void setGifPreviewItems(Set<Recommend> items) {
        gifPreviewItems.clear();
        gifPreviewItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Recommend recommend = data.get(position);
        // The size is written into the existing layout params on every bind, so recycled rows take
        // the current size.
        holder.image.getLayoutParams().width = imageWidth;
        holder.image.getLayoutParams().height = imageHeight;
        // The GIF is used only when the item is marked and has a non-empty GIF address; otherwise
        // the plain image loads.
        String picture = gifPreviewItems.contains(recommend) && !TextUtils.isEmpty(recommend.imgPreviewGif)
                ? recommend.imgPreviewGif : recommend.image;
        Glide.with(holder.itemView.getContext()).load(picture).into(holder.image);
        holder.name.setText(recommend.name);
        holder.name.setVisibility(expanded ? View.VISIBLE : View.GONE);
        ((FrameLayout.LayoutParams) holder.corner.getLayoutParams()).gravity = corner.getGravity();
        // The mark follows the preview set, not whether a GIF was actually loaded.
        holder.corner.setVisibility(gifPreviewItems.contains(recommend) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded even when no listener is set.
                ClickRecord.recordClick(recommend.key);
                if (listener != null) {
                    // The intent is built anew on each click, with the fixed "folder_recommend"
                    // argument.
                    listener.onItemClick(LauncherDetailActivity.createIntent(v.getContext(), recommend, "folder_recommend"));
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final View corner;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_recommend);
            name = (TextView) itemView.findViewById(R.id.tv_recommend_name);
            corner = itemView.findViewById(R.id.iv_recommend_corner);
        }
    }
}
