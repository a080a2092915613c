/*
 * Binds a list of Ringtone entries to RingtoneViewHolder rows, each inflated from item_ringtone.
 * Each bind gets the shared MediaPlayer so a paused row can read the playback position.
 */
package com.ixvonix.lib;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_ALT = 1;
    private final String TAG = "AIORingTone";
    private List<Ringtone> ringtones;
    private RingtoneViewHolder.RingtoneActionListener listener;
    private MediaPlayer player;

    /**
     * The list is kept by reference, so changes to it show only after the caller notifies the
     * adapter. The listener is passed to every holder created.
     */
    public RingtoneAdapter(@NonNull List<Ringtone> ringtones, RingtoneViewHolder.RingtoneActionListener listener, MediaPlayer player) {
        this.ringtones = ringtones;
        this.listener = listener;
        this.player = player;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtone, parent, false);
        return new RingtoneViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RingtoneViewHolder) {
            ((RingtoneViewHolder) holder).bindRingtone(ringtones.get(position), position, player);
        }
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns view type 0, so all rows share one holder type.
        return 0;
    }

}
