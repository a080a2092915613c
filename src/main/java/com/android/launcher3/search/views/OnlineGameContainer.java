package com.android.launcher3.search.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvonix.lib.OnlineGameItem;
import com.test.launcher.vn.R;

/**
 * The online games block of the search screen: its "more games" button opens the game center.
 */
public class OnlineGameContainer extends LinearLayout {

    @Nullable
    private OnlineGameListener listener;

    public OnlineGameContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.online_game_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    public void setOnlineGameListener(@Nullable OnlineGameListener listener) {
        this.listener = listener;
    }

    public interface OnlineGameListener {
        void onGameClick(@NonNull OnlineGameItem item);

        void onMoreClick();
    }
}
