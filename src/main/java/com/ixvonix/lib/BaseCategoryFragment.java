/*
 * Category list fragment that inflates a layout holding an UltimateRecyclerView, stores it in the
 * inherited recyclerView field, and adds bottom padding to its inner RecyclerView. Most lifecycle
 * overrides only delegate to BaseListFragment. The extra padding depends on whether the container
 * field is set when the view is created.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtetix.lib.kika.widget.UltimateRecyclerView;

public abstract class BaseCategoryFragment extends BaseListFragment implements View.OnClickListener {

    protected FrameLayout container;
    protected AppCompatImageView iconView;
    protected AppCompatTextView titleView;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mnxn_fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recyclerView is inherited from BaseListFragment. getEmptyView returns null until it is
        // assigned here.
        recyclerView = (UltimateRecyclerView)view.findViewById(R.id.recycler_view);
        applyBottomPadding(recyclerView.getRecyclerView());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void onReady(){

    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
    }




    @Override
    public void onClick(View v) {

        super.onClick(v);
    }

    private void applyBottomPadding(View view) {
        // Adds to the existing bottom padding rather than replacing it. This class never assigns
        // container, so 0 is added unless a subclass sets it before onViewCreated.
        int bottomPadding = container == null ? 0: getResources().getDimensionPixelSize(R.dimen.mnxn_category_bottom_btn_height) ;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + bottomPadding);
    }

    @Override
    @Nullable
    public View getEmptyView(){
        // Returns null before onViewCreated has assigned recyclerView.
        if(recyclerView!= null) return recyclerView.getEmptyView();
        return null;
    }
}
