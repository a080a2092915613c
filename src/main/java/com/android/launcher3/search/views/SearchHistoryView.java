/*
 * Shows the history list in a vertical layout and forwards taps on its delete button; both the
 * list content and the deletion are left to the caller. Its children are looked up in
 * onFinishInflate, so the setters that use them only work after inflation.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvonix.lib.HistoryAdapter;
import com.test.launcher.vn.R;

/**
 * The past queries, with a button that deletes them.
 */
public class SearchHistoryView extends LinearLayout {

    private RecyclerView historyList;
    @Nullable
    private DeleteClickListener deleteClickListener;

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        historyList = (RecyclerView) findViewById(R.id.search_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.search_history_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDelete();
                }
            }
        });
    }

    public void setDeleteBtnClickListener(@Nullable DeleteClickListener listener) {
        deleteClickListener = listener;
    }

    /**
     * historyList stays null until onFinishInflate, so this must be called on an inflated view or
     * it throws.
     */
    public void setSearchHistoryContent(HistoryAdapter adapter) {
        historyList.setAdapter(adapter);
    }

    public interface DeleteClickListener {
        void onDelete();
    }
}
