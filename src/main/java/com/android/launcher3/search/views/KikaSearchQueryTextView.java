/*
 * An EditText that forwards keyboard-committed completions to an optional listener as positions
 * only; what a position refers to is left to that listener.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;

/**
 * The query field; a completion the keyboard commits is passed on by its position.
 */
public class KikaSearchQueryTextView extends EditText {

    private CommitCompletionListener commitCompletionListener;

    public KikaSearchQueryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommitCompletionListener(CommitCompletionListener listener) {
        commitCompletionListener = listener;
    }

    @Override
    public void onCommitCompletion(CompletionInfo completion) {
        if (commitCompletionListener != null && completion != null) {
            commitCompletionListener.onCommit(completion.getPosition());
        }
    }

    public interface CommitCompletionListener {
        void onCommit(int position);
    }
}
