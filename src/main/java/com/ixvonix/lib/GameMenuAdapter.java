/*
 * RecyclerView adapter for a game menu. Each item shows the game's icon, loaded by Glide, and once
 * the icon is ready, a badge chosen by the game's type. Rows carry their adapter position as the
 * view tag, so a click reports an int position to OnMenuItemClickListener and the receiver
 * resolves it with getGame. The constructor reads margin and width pixel sizes from dimension
 * resources.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.game.utils.MGGame;

import java.util.ArrayList;
import java.util.List;

public class GameMenuAdapter extends RecyclerView.Adapter<GameMenuAdapter.MenuViewHolder>
    implements View.OnClickListener
{

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int pos);
    }

    private @NonNull Context context;
    private int normalMargin;
    private int maxMargin;
    private int normalWidth;
    private int maxWidth;
    private List<MGGame> games;
    private OnMenuItemClickListener listener;
    private final int singleSpan = 1;
    private final int doubleSpan = 2;

    public GameMenuAdapter(@NonNull Context context) {
        this.context = context;
        this.games = new ArrayList<>();
        Resources resources = context.getResources();
        maxMargin = resources.getDimensionPixelSize(R.dimen.mg_game_menu_max_margin);
        normalMargin = resources.getDimensionPixelSize(R.dimen.mg_game_menu_normal_margin);
        maxWidth = resources.getDimensionPixelSize(R.dimen.mg_game_menu_max_width);
        normalWidth = resources.getDimensionPixelSize(R.dimen.mg_game_menu_normal_width);
    }

    /**
     * The argument is copied, and every row is rebound by notifyDataSetChanged. A null argument
     * throws from addAll.
     */
    public void setGames(List<MGGame> games) {
        this.games.clear();
        this.games.addAll(games);
        notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount()-1.
     */
    public MGGame getGame(int pos) {
        return this.games.get(pos);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.mg_item_menu_game, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // The tag is the position at bind time. setGames rebinds every row, so the tags stay in
        // step with games.
        holder.itemView.setTag(position);
        MGGame game = games.get(position);
        holder.bindGame(game);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Unboxes the Integer tag set in onBindViewHolder.
            listener.onMenuItemClick((Integer) v.getTag());
        }
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private ImageView typeBadge;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.mg_cib_icon);
            typeBadge = (ImageView) itemView.findViewById(R.id.mg_iv_type);
        }

        public void bindGame(final MGGame game) {
            // Hidden at the start of each bind so that a recycled view does not show the previous
            // game's badge while the new icon loads.
            typeBadge.setVisibility(View.GONE);
            Glide.with(itemView.getContext().getApplicationContext())
                    .load(game.getIcon())
                    .centerCrop()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        // Example: type 1 shows the hot drawable, and type 2 or -1 shows the new
                        // drawable. The badge is only set after the icon loads, so a failed load
                        // leaves no badge.
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // type 0: no badge, 1: hot badge, otherwise: new badge
                            if (game.getType() == 0) {
                                typeBadge.setVisibility(View.GONE);
                            }
                            else if (game.getType() == 1) {
                                typeBadge.setVisibility(View.VISIBLE);
                                typeBadge.setImageResource(R.drawable.mg_ic_menu_game_hot);
                            }
                            else {
                                typeBadge.setVisibility(View.VISIBLE);
                                typeBadge.setImageResource(R.drawable.mg_ic_menu_game_new);
                            }
                            // Returning false lets Glide put the drawable into iconView.
                            return false;
                        }
                    })
                    .into(iconView);
        }
    }
}
