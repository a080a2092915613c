/*
 * Process-wide singleton that fetches a list of Recommend items over Retrofit, keeps the latest
 * non-empty list and tells weakly held listeners when it changes. fetchRecommends enqueues a
 * request and tracks its Call until the callback runs. A successful non-empty response replaces
 * the stored list and notifies listeners. An empty or missing response is reported through
 * RequestManager.reportError and keeps the old list. removeListener also cancels and forgets all
 * tracked calls.
 */
package com.ixvonix.lib;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendManager {

    public static interface RecommendListener {
        void onRecommendsChanged();
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * loading makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final RecommendManager INSTANCE = new RecommendManager();

        private SingletonHolder() {}
    }

    public static RecommendManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private List<WeakReference<RecommendListener>> listeners = new ArrayList<>();
    private List<Recommend> recommends = new LinkedList<>();
    private List<Call> calls = new ArrayList<>();

    /**
     * Returns the stored list itself, so callers see later replacements and any change they make
     * affects it.
     */
    public List<Recommend> getRecommends() {
        return recommends;
    }


    public void fetchRecommends() {
        final Call<ResultData<RecommendList>> call = RequestManager.getInstance().getService().fetchRecommend("o48o-bnc");
        // Tracked calls are dropped when they complete or when removeListener clears the list.
        addCall(call);
        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                calls.remove(call);
                // A null at any level or an empty list counts as an error; the stored list stays
                // unchanged and listeners are not notified.
                if ((data == null) || (data.data == null) || (data.data.recommendList == null) || (data.data.recommendList.size() == 0)) {
                    RequestManager.reportError(RequestManager.getInstance().getContext(), response.raw().request());
                    return;
                }
                if (recommends != null) {
                    recommends.clear();
                    recommends.addAll(data.data.recommendList);
                    notifyListeners();
                }

            }

            @Override
            public void onError() {
                calls.remove(call);
                // The call is removed first so that hasActiveCall no longer counts it.
                super.onError();
            }
        });
    }

    /**
     * Retrofit keeps isExecuted true after a call completes, so a finished call is removed from the
     * list when its callback runs.
     */
    public boolean hasActiveCall() {
        for (Call call : calls) {
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                return true;
            }
        }
        return false;
    }


    private void cancelCalls(List<Call> calls) {
        if (calls != null && calls.size() > 0) {
            for (Call call : this.calls) {
                if (call != null && call.isExecuted() && !call.isCanceled()) {
                    call.cancel();
                }
            }
        }
    }

    private void addCall(Call call) {
        calls.add(call);
    }

    private void notifyListeners() {
        // Cleared references are skipped but kept in the list; removeListener prunes them.
        for (WeakReference<RecommendListener> ref : listeners) {
            RecommendListener listener = ref.get();
            if (listener != null) {
                listener.onRecommendsChanged();
            }
        }
    }


    public void addListener(RecommendListener listener) {
        if (listener == null) {
            return;
        }
        // the list holds weak references, so compare the referents
        for (WeakReference<RecommendListener> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(RecommendListener listener) {
        // Removing any listener cancels every in-flight fetch, not just one started for it, so the
        // remaining listeners will not get that result.
        if (calls != null) {
            cancelCalls(calls);
            calls.clear();
        }
        Iterator<WeakReference<RecommendListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<RecommendListener> ref = iterator.next();
            RecommendListener l = ref.get();
            // Also drops references whose listener was collected. iterator.remove avoids a
            // ConcurrentModificationException while the list is being walked.
            if (l == null || l == listener) {
                iterator.remove();
            }
        }
    }
}
