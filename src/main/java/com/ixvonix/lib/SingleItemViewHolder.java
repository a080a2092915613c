/*
 * Holder whose whole item view is an MNXNSingleThemeView showing the first item of an entry: its
 * title, its image and, for view type 18, its name again as centre text. A tap on the view goes
 * through dispatchItemClick to the inherited ViewItemListener. A tap on the view's action goes to
 * a separate SingleItemListener set through setListener.
 */
package com.ixvonix.lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.widget.MNXNSingleThemeView;

public class SingleItemViewHolder extends BaseItemViewHolder {

    private SingleItemListener listener2;
    public static final int LAYOUT_RES = R.layout.mnxn_home_item_single;
    private int viewType;

    MNXNSingleThemeView themeView;

    public static SingleItemViewHolder create(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(LAYOUT_RES, parent, false);
        SingleItemViewHolder holder = new SingleItemViewHolder(view);
        // viewType is stored after construction so bind can pick the type-18 display. It is set
        // only when the holder is built through create.
        holder.viewType = viewType;
        return holder;
    }

    private SingleItemViewHolder(View itemView) {
        super(itemView);
        // The inflated root itself is cast, so the layout's root must be an MNXNSingleThemeView.
        themeView = (MNXNSingleThemeView) itemView;
    }

    @Override
    public void bind(final MNXNLayoutItemEntry  entry) {
        if(entry == null) return;

        // The entry must hold at least one item, and only the first one is shown.
        final MNXNItem  item = entry.getItems().get(0);
        themeView.setTitle(item.name);
        if(viewType ==18) {
            themeView.setCenterText(item.name);
            themeView.showCenterText();
        }
        themeView.setImage(item.image);
        themeView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dispatchItemClick(v, entry, item);
            }
        });


        themeView.setOnActionClickListener(new MNXNSingleThemeView.OnActionClickListener(){
                @Override
                public void onActionClick(View view) {
                    // Action clicks are dropped until setListener has been called.
                    if(listener2 != null){
                        listener2.onItemClick(view, item);
                    }
                }
            });
    }

    public void setListener(SingleItemListener listener){
        this.listener2 = listener;
    }

    public interface SingleItemListener{
        void onItemClick(View view, MNXNItem item);
    }

    public void setRatio(float ratio){
        if(themeView != null){
            themeView.setRatio(ratio);
        }
    }

}
