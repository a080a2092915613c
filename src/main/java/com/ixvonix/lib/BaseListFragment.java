/*
 * A fragment base for paged list screens. The subclass sets recyclerView and the title, calls
 * loadPage to show the loading state, registers each network call with addCall and reports
 * failures with showError. onVisible runs each time the page is shown, and every registered call
 * is cancelled when the view is torn down.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obtetix.lib.kika.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base for the category-page lists: a titled page with a list that shows loading, then its items
 * or an error, and whose requests are cancelled with its view.
 */
public abstract class BaseListFragment extends Fragment {

    protected UltimateRecyclerView recyclerView;
    private final List<Call<?>> calls = new ArrayList<>();

    public abstract String getTitle();

    /** Starts loading the page; the list shows loading until the items come. */
    protected void loadPage() {
        if (recyclerView != null) {
            recyclerView.showLoading();
        }
    }

    protected void addCall(Call<?> call) {
        // Guarded so that adding a call and the cancel loop in onDestroyView never run over each
        // other.
        synchronized (calls) {
            calls.add(call);
        }
    }

    protected void showError(String message) {
        if (recyclerView != null) {
            recyclerView.showError(message, null);
        }
    }

    @Nullable
    public View getEmptyView() {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists, so onVisible may run while recyclerView is
        // still null.
        if (isVisibleToUser) {
            onVisible();
        }
    }

    /** Called when the page becomes the visible one. */
    protected void onVisible() {
    }

    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        synchronized (calls) {
            for (Call<?> call : calls) {
                call.cancel();
            }
            calls.clear();
        }
        super.onDestroyView();
    }
}
