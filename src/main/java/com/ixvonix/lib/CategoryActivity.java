/*
 * Activity that shows one category in an UltimateRecyclerView below the toolbar. onCreate reads
 * the category key and an optional title from the launching Intent. It then builds the adapter and
 * layout manager through the abstract factories, shows the loading state, and passes the category
 * to loadData. The category string is also returned as the toolbar subtitle.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;

import com.obtetix.lib.kika.widget.UltimateRecyclerView;

public abstract class CategoryActivity extends ToolbarActivity  {
    protected ListAdapters.BaseAdapter adapter;
    private String category;
    protected UltimateRecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Check for category
        if(TextUtils.isEmpty(category)){
            // Read from the Intent only while category is still empty. It stays null if the extra
            // is absent.
            category = getIntent().getStringExtra("key_category_key");
        }

        if(getIntent().hasExtra("title")){
            setTitle(getIntent().getStringExtra("title"));
        }

        // super.onCreate has already set the content view from getLayoutId through
        // ToolbarActivity, so the lookup can succeed here.
        recyclerView = (UltimateRecyclerView)findViewById(R.id.recycler_view);
        getResources().getInteger(R.integer.mnxn_recycler_view_grid_layout_manager_span_count);
        adapter = createAdapter();
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.showLoading();
        // loadData runs after the adapter is attached and loading is shown, so a subclass can fill
        // the adapter directly.
        loadData(category);
    }

    protected abstract void loadData(String category);

    @Override
    public String getSubtitle(){
        return category;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mnxn_activity_category_themes;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter on destroy lets the recycler view let go of its holders.
        recyclerView.setAdapter(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // The up button finishes with any shared-element return transition, and the item is
            // still passed on to the superclass.
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    protected abstract ThemeListAdapter.ThemeListener createThemeListener();
    @NonNull
    protected abstract ThemeListAdapter createAdapter();
    @NonNull
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public String getScreenName() {
      return "CategoryThemes";
    }

}
