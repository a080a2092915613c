package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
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
import com.obtetix.lib.ui.ThemeDetailActivity;
import com.test.launcher.vn.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A panel of the performance dashboard: a few items of the store channel named by the view's tag,
 * each opening its detail page, and "more" opening the store. It stays hidden while it has none.
 */
public class DashboardRecommendPanelView extends LinearLayout {

    /** Told when an item (with the intent that opens it) or "more" is tapped. */
    public interface RecommendPanelClickListener {
        void onRecommendClicked(Intent intent);

        void onMoreClicked();
    }

    private ViewGroup mItems;
    private RecommendPanelClickListener mListener;
    private boolean mShown;
    private Call<ResultData<RecommendList>> mCall;

    public DashboardRecommendPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mItems = (ViewGroup) findViewById(R.id.recommend_items);
        findViewById(R.id.recommend_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMoreClicked();
                }
            }
        });
    }

    public void setRecommendItemClickListener(RecommendPanelClickListener listener) {
        mListener = listener;
    }

    /** Loads the channel's items again; an answer that comes after release is dropped. */
    public void refresh() {
        final String channel = (String) getTag();
        if (channel == null || channel.isEmpty()) {
            return;
        }
        if (mCall != null) {
            mCall.cancel();
        }
        final Call<ResultData<RecommendList>> call = RequestManager.getInstance().getService().fetchRecommend(channel);
        mCall = call;
        call.enqueue(new RequestManager.RequestCallback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                if (mCall == call && data != null && data.data != null && data.data.recommendList != null) {
                    bindItems(data.data.recommendList);
                }
            }
        });
    }

    private void bindItems(java.util.List<Recommend> recommends) {
        mItems.removeAllViews();
        int count = Math.min(recommends.size(), getResources().getInteger(R.integer.dashboard_recommend_item_count));
        for (int i = 0; i < count; i++) {
            final Recommend recommend = recommends.get(i);
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_dashboard_recommend, mItems, false);
            item.setText(recommend.name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onRecommendClicked(ThemeDetailActivity.createIntent(getContext(), recommend,
                                "performance_dashboard"));
                    }
                }
            });
            mItems.addView(item);
        }
        setVisibility(mShown);
    }

    /** Drops the items and any answer still on its way. */
    public void release() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        mItems.removeAllViews();
    }

    public void setVisibility(boolean visible) {
        mShown = visible;
        setVisibility(visible && mItems.getChildCount() > 0 ? VISIBLE : GONE);
    }
}
