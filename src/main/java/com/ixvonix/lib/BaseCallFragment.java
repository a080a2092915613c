/*
 * Base fragment that tracks Retrofit calls added by subclasses and cancels them in onDestroy,
 * shows at most one dialog at a time, and posts delayed work on a main-thread Handler. Visibility
 * comes from setUserVisibleHint: once the fragment has been shown, onVisible runs at once if a
 * context exists, or later from onActivityCreated. The handler and call list are created in
 * onCreate, so postDelayed returns false before then. The call list is nulled in onDestroy, so
 * addCall may only run between onCreate and onDestroy.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseCallFragment extends Fragment {
    private Handler handler;
    private Dialog dialog;
    private List<Call> callList;
    /**
     * Set the first time the hint turns true and never reset, so onActivityCreated can replay
     * onVisible for a fragment made visible before its activity existed.
     */
    private boolean hasBeenVisible = false;
    /**
     * Only changes for fragments whose getTitle returns non-empty text; it is cleared when such a
     * fragment is hidden while attached.
     */
    private boolean titleVisible = false;

    public String getTitle(){
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getActivity must be non-null here, which holds because onCreate runs after the fragment
        // is attached.
        handler = new Handler(getActivity().getMainLooper());
        callList = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hasBeenVisible) {
            // Only call this if we have been visible at some point
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            hasBeenVisible = true;
            // Without a context the fragment is not attached yet, so the callback is left to
            // onActivityCreated through hasBeenVisible.
            if (getContext() != null) {
                onVisible();
            }
        }

        // Fragments without a title skip this step. For titled ones, hiding after being visible
        // clears the flag and pending work, and showing sets the flag again.
        if (!TextUtils.isEmpty(getTitle())) {
            if (getContext() != null && !isVisibleToUser && titleVisible) {
                titleVisible = false;
                clearPending();
            } else if (isVisibleToUser) {
                titleVisible = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

     @Override
    public void onStop() {
        super.onStop();
         // Pending work is cleared on stop only for a titled fragment last marked visible.
         if (titleVisible) {
             clearPending();
         }
    }

    private void clearPending() {

    }

    @Override
    public void onDestroy() {
        //Cancel any existing calls
        cancelCalls(callList);
        // After this the list is null, so addCall must not be called once the fragment is
        // destroyed.
        callList.clear();
        callList = null;
        super.onDestroy();
    }

    protected void onVisible(){}
    public void onVisibleChanged(boolean visible){
    }

    protected void addCall(Call call){
        callList.add(call);
    }
    protected void cancelCalls(List<Call> calls) {
        if (calls != null && calls.size() > 0) {
            for (Call call : calls) {
                // Null entries are skipped, and only calls that have started and are not already
                // cancelled get cancel.
                if (call != null && call.isExecuted() && !call.isCanceled())
                    call.cancel();
            }
        }
    }

    public void dismissDialog(){
        if(dialog != null) {
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
        dialog = null;
    }
    public void showDialog(Dialog dialog){
        // Any dialog already tracked is dismissed first, so only one is held at a time. The new
        // dialog must be non-null because show is called on it directly.
        dismissDialog();
        this.dialog = dialog;
        this.dialog.show();
    }

    public boolean postDelayed(Runnable runnable, long delay) {
        if (handler == null) {
            return false;
        }
        handler.postDelayed(runnable, delay);
        return true;
    }

    public void removeCallbacks(Runnable runnable) {
        if (handler == null) {
            return;
        }
        if (runnable == null) {
            return;
        }
        handler.removeCallbacks(runnable);
    }
}
