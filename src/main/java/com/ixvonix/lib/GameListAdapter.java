/*
 * RecyclerView adapter that shows MGGame items as image tiles and reports taps. setGames copies
 * the given list and redraws every row. Each bound row stores its game as the view tag and uses
 * the adapter as its click listener, so onClick reads the game back from the tag and passes it to
 * the optional OnGameClickListener. Each image is loaded with Glide, and the play label stays
 * hidden until the image is ready.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.game.utils.MGGame;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameViewHolder> implements View.OnClickListener {

    public interface OnGameClickListener {
        void onGameClick(@NonNull MGGame game);
    }

    @NonNull
    private Context context;
    @NonNull
    private List<MGGame> games = new ArrayList<>();
    @Nullable
    private OnGameClickListener listener;

    public GameListAdapter(@NonNull Context context) {
        this.context = context;
        // Replaces the list already created at the declaration; either way games is never null.
        games = new ArrayList<>();
    }

    /**
     * The argument is copied, so later changes to the caller's list are not seen. A null argument
     * throws from addAll.
     */
    public void setGames(List<MGGame> games) {
        this.games.clear();
        this.games.addAll(games);
        notifyDataSetChanged();
    }

    public void setOnGameClickListener(@Nullable OnGameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.mg_game_center_item, parent, false);
        return new GameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        MGGame game = games.get(position);
        // Null entries are counted by getItemCount but are not bound.
        if (game != null) {
            holder.itemView.setTag(game);
            holder.bindGame(game);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onClick(View v) {
        // The cast relies on onBindViewHolder having set an MGGame tag on every view that uses
        // this listener.
        if (listener != null) {
            listener.onGameClick((MGGame) v.getTag());
        }
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView playButton;

        public GameViewHolder(View itemView) {
            super(itemView);
            iconView =  (ImageView) itemView.findViewById(R.id.mg_item_img);
            playButton =  (TextView) itemView.findViewById(R.id.mg_play);
        }

        void bindGame(@NonNull MGGame game) {
            Resources resources = itemView.getContext().getResources();
            // Example: a game named "Space Run" gives the device id followed by "space_run.jpg".
            // toLowerCase uses the default locale, and a null name throws.
            String imageUrl = GameConfig.getDeviceId() + game.getName().replace(" ", "_").toLowerCase() + ".jpg";
            final int imageW = resources.getDimensionPixelSize(R.dimen.mg_game_center_img_width);
            final int imageH = resources.getDimensionPixelSize(R.dimen.mg_game_center_img_height);

            // Hidden before each load so that a recycled row shows no play button until its new
            // image arrives.
            playButton.setVisibility(View.GONE);
            Glide.with(itemView.getContext().getApplicationContext())
                    .load(imageUrl)
                    .override(imageW, imageH)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure itself; the play
                            // button then stays hidden.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            playButton.setVisibility(View.VISIBLE);
                            // Returning false lets Glide set the drawable into iconView itself.
                            return false;
                        }
                    })
                    .into(iconView);
        }
    }
}
