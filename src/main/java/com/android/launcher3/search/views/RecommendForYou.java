/*
 * Fills a row list from one network request: init wires the more button and asks the recommend
 * service for the channel named by search_recommend_channel, and a successful reply binds up to
 * search_block_item_count names. Nothing is shown until the reply arrives, and only a successful
 * reply changes the rows. Taps build a theme detail intent and hand it to
 * RecommendItemClickListener rather than starting it, so the host decides how to launch.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.test.launcher.vn.R;

import java.util.List;

import retrofit2.Response;

/**
 * The "recommended for you" block of the search screen: the theme store's recommended launcher
 * themes, a tap opening a theme's details; its "more" button opens the store.
 */
public class RecommendForYou extends LinearLayout {

    @Nullable
    private FragmentManager fragmentManager;
    @Nullable
    private RecommendItemClickListener itemClickListener;
    @Nullable
    private MoreRecommendClickListener moreClickListener;

    public RecommendForYou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragmentManager(@Nullable FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Needs the inflated children, so call it after inflation; each call sends a new request and
     * the last successful reply replaces the rows.
     */
    public void init() {
        findViewById(R.id.recommend_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onClick();
                }
            }
        });
        RequestManager.getInstance().getService().fetchRecommend(getResources().getString(R.string.search_recommend_channel))
                .enqueue(new RequestManager.RequestCallback<ResultData<RecommendList>>() {
                    @Override
                    public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                        // Bound only when both the payload and its list are non-null; an empty
                        // list clears the rows.
                        if (data.data != null && data.data.recommendList != null) {
                            bindItems(data.data.recommendList);
                        }
                    }
                });
    }

    /**
     * Example: 10 recommendations with search_block_item_count 6 become six rows in reply order.
     */
    private void bindItems(List<Recommend> recommends) {
        ViewGroup items = (ViewGroup) findViewById(R.id.recommend_items);
        items.removeAllViews();
        int count = Math.min(recommends.size(), getResources().getInteger(R.integer.search_block_item_count));
        for (int i = 0; i < count; i++) {
            final Recommend recommend = recommends.get(i);
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dashboard_recommend, items, false);
            item.setText(recommend.name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The intent is created at tap time from the recommendation captured for
                        // that row, with "search" passed as its source.
                        itemClickListener.onItemClick(LauncherDetailActivity.createIntent(getContext(), recommend, "search"));
                    }
                }
            });
            items.addView(item);
        }
    }

    public void setRecommendItemClickListener(@Nullable RecommendItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setMoreRecommendBtnClickListener(@Nullable MoreRecommendClickListener listener) {
        moreClickListener = listener;
    }

    public interface RecommendItemClickListener {
        void onItemClick(@NonNull Intent intent);
    }

    public interface MoreRecommendClickListener {
        void onClick();
    }
}
