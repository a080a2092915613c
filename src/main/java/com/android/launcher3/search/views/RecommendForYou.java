package com.android.launcher3.search.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.test.launcher.vn.R;

/**
 * The "recommended for you" block of the search screen: its "more" button opens the store.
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

    public void init() {
        findViewById(R.id.recommend_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onClick();
                }
            }
        });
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
