/*
 * Registers with the shared GameListManager when inflated and rebuilds its rows whenever the
 * manager reports loaded games. Games already held are shown at once; otherwise a refresh is
 * requested and the rows appear on the later callback. Taps go to the optional OnlineGameListener,
 * which decides how to play a game or open the game center.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonix.lib.GameListManager;
import com.ixvonix.lib.OnlineGameItem;
import com.obtetix.lib.game.utils.MGGame;
import com.test.launcher.vn.R;

import java.util.List;

/**
 * The online games block of the search screen: the game service's games, a tap playing one; its
 * "more games" button opens the game center.
 */
public class OnlineGameContainer extends LinearLayout implements GameListManager.GameListListener {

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
        // The manager holds its listeners weakly; the search screen keeps this view.
        GameListManager.getInstance().addListener(this);
        // Registering before this check means a refresh that finishes at any later time still
        // reaches this view.
        if (GameListManager.getInstance().hasGames()) {
            onGamesLoaded();
        } else {
            GameListManager.getInstance().refreshGames();
        }
    }

    @Override
    public void onGamesLoaded() {
        ViewGroup items = (ViewGroup) findViewById(R.id.online_game_items);
        // Old rows are removed first so each load replaces the list instead of appending to it.
        items.removeAllViews();
        List<MGGame> games = GameListManager.getInstance().getGames();
        // Example: with 12 games and a search_block_item_count of 6 only the first six are shown;
        // with 3 games all three are.
        int count = Math.min(games.size(), getResources().getInteger(R.integer.search_block_item_count));
        for (int i = 0; i < count; i++) {
            // Built per row and captured by its click listener, so each tap reports that row's own
            // name and parsed URL.
            final OnlineGameItem game = new OnlineGameItem(games.get(i).getName(), Uri.parse(games.get(i).getUrl()));
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dashboard_recommend, items, false);
            item.setText(game.getName());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGameClick(game);
                    }
                }
            });
            items.addView(item);
        }
    }

    @Override
    public void onGamesFailed() {
    }

    public void setOnlineGameListener(@Nullable OnlineGameListener listener) {
        this.listener = listener;
    }

    public interface OnlineGameListener {
        void onGameClick(@NonNull OnlineGameItem item);

        void onMoreClick();
    }
}
