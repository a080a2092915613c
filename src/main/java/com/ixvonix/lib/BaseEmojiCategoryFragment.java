/*
 * Shows one category of emoji icons in a four-column grid and reports taps to a listener that the
 * subclass supplies. Subclasses give the category key and the click listener. onViewCreated finds
 * the RecyclerView, builds the adapter, hands it the listener, and sets the grid layout and top
 * spacing. It then asks EmojiLoader for the category's icons and passes them to the adapter, which
 * binds each cell by icon kind and loads its URI with Glide as a still bitmap or a GIF.
 * showLoading and hideLoading share one ProgressDialog field, so repeated showLoading calls open
 * at most one dialog, and onDestroy closes it.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.support.v7.widget.RecyclerView.State;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses must return a non-null listener from getEmojiIconClickListener, because onViewCreated
 * passes it to a setter that rejects null.
 */
public abstract class BaseEmojiCategoryFragment extends Fragment {
   /**
    * Null while no dialog exists; showLoading treats a non-null value as a dialog already showing.
    */
   private ProgressDialog mLoadingDialog;
   private RecyclerView mEmojiListRecyclerView;
   private GridLayoutManager mEmojiListLayoutManager;
   /**
    * Assigned only in onViewCreated, so reading it through getMEmojiListAdapter before then throws
    * an uninitialized-property exception.
    */
   @NonNull
   protected BaseEmojiCategoryFragment.EmojiListAdapter mEmojiListAdapter;
   /**
    * Created on first lookup and maps view ids to found views; emptied in onDestroyView.
    */
   private HashMap mViewCache;
   public static final BaseEmojiCategoryFragment.Companion Companion = new BaseEmojiCategoryFragment.Companion((DefaultConstructorMarker)null);
   /**
    * onViewCreated passes the literal 4 to GridLayoutManager, so changing this constant alone does
    * not change the grid.
    */
   public static final int NUMBER_OF_COLUMNS = 4;
   private static final String LOG_TAG = "nz";

   public static final String getLOG_TAG() {
      return LOG_TAG;
   }

   /**
    * Throws instead of returning null when called before onViewCreated has built the adapter, or
    * when the fragment had no activity at that point.
    */
   @NonNull
   protected final BaseEmojiCategoryFragment.EmojiListAdapter getMEmojiListAdapter() {
      BaseEmojiCategoryFragment.EmojiListAdapter adapter = this.mEmojiListAdapter;
      if(this.mEmojiListAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mEmojiListAdapter");
         adapter = this.mEmojiListAdapter;
      }

      return adapter;
   }

   protected final void setMEmojiListAdapter(@NonNull BaseEmojiCategoryFragment.EmojiListAdapter adapter) {
      Intrinsics.checkParameterIsNotNull(adapter, "<set-?>");
      this.mEmojiListAdapter = adapter;
   }

   /**
    * Does nothing when the fragment has no activity or a dialog already exists. Otherwise it
    * builds a spinner-style (style 0) dialog with the sending message and shows it. The dialog
    * cannot be cancelled by the user, so every call must be paired with hideLoading.
    */
   protected final void showLoading() {
      FragmentActivity activity = this.getActivity();
      if(activity != null) {
         if(this.mLoadingDialog != null) {
            return;
         }

         this.mLoadingDialog = new ProgressDialog((Context)activity);
         ProgressDialog dialogInstance2 = this.mLoadingDialog;
         if(dialogInstance2 != null) {
            dialogInstance2.setProgressStyle(0);
         }

         ProgressDialog dialogInstance3 = this.mLoadingDialog;
         if(dialogInstance3 != null) {
            dialogInstance3.setMessage((CharSequence)this.getString(R.string.emoji_sending_loading));
         }

         ProgressDialog dialogInstance4 = this.mLoadingDialog;
         if(dialogInstance4 != null) {
            dialogInstance4.setCancelable(false);
         }

         ProgressDialog dialogInstance5 = this.mLoadingDialog;
         if(dialogInstance5 != null) {
            dialogInstance5.show();
            return;
         }
      }

   }

   /**
    * Can be called when no dialog exists.
    */
   protected final void hideLoading() {
      ProgressDialog dialogInstance2 = this.mLoadingDialog;
      if(dialogInstance2 != null) {
         dialogInstance2.dismiss();
      }

      // Clearing the field lets the next showLoading create a new dialog instead of returning
      // early.
      this.mLoadingDialog = (ProgressDialog)null;
   }

   /**
    * Returning null leaves the grid empty, because onViewCreated then skips loading.
    */
   @Nullable
   public abstract String getEmojiCategory();

   @NonNull
   public abstract BaseEmojiCategoryFragment.EmojiListAdapter.EmojiIconClickListener getEmojiIconClickListener();

   /**
    * Passes false for attachToRoot so the inflated view is returned unattached and the fragment
    * host adds it to the container.
    */
   @Override
   @Nullable
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_emoji_sending, container, false);
   }

   /**
    * If getActivity is null, nothing is set up and mEmojiListAdapter stays unset, so later
    * getMEmojiListAdapter calls throw.
    */
   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      FragmentActivity activity = this.getActivity();
      if(activity != null) {
         View recyclerViewFound = view.findViewById(R.id.emoji_list_recycler_view);
         Intrinsics.checkExpressionValueIsNotNull(recyclerViewFound, "view.findViewById(R.id.emoji_list_recycler_view)");
         this.mEmojiListRecyclerView = (RecyclerView)recyclerViewFound;
         Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
         Context context = (Context)activity;
         this.mEmojiListAdapter = new BaseEmojiCategoryFragment.EmojiListAdapter(context);
         BaseEmojiCategoryFragment.EmojiListAdapter adapter = this.mEmojiListAdapter;
         if(this.mEmojiListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiListAdapter");
            adapter = this.mEmojiListAdapter;
         }

         // getEmojiIconClickListener is called once per view creation, and the adapter keeps that
         // instance for every later click.
         adapter.setEmojiIconClickListener(this.getEmojiIconClickListener());
         RecyclerView recyclerView = this.mEmojiListRecyclerView;
         if(this.mEmojiListRecyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiListRecyclerView");
            recyclerView = this.mEmojiListRecyclerView;
         }

         if(this.mEmojiListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiListAdapter");
         }

         recyclerView.setAdapter((Adapter)this.mEmojiListAdapter);
         // Each icon takes one span, so icons fill rows of four.
         this.mEmojiListLayoutManager = new GridLayoutManager(context, 4);
         RecyclerView gridRecyclerView = this.mEmojiListRecyclerView;
         if(this.mEmojiListRecyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiListRecyclerView");
            gridRecyclerView = this.mEmojiListRecyclerView;
         }

         if(this.mEmojiListLayoutManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiListLayoutManager");
         }

         gridRecyclerView.setLayoutManager((LayoutManager)this.mEmojiListLayoutManager);
         RecyclerView decoratedRecyclerView = this.mEmojiListRecyclerView;
         if(this.mEmojiListRecyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiListRecyclerView");
            decoratedRecyclerView = this.mEmojiListRecyclerView;
         }

         // Only the top offset is set, so every cell, including the first row, gets the padding
         // dimension above it and no side spacing.
         decoratedRecyclerView.addItemDecoration((ItemDecoration)(new ItemDecoration() {
            @Override
            public void getItemOffsets(@Nullable Rect outRect, @Nullable View view, @Nullable RecyclerView parent, @Nullable State state) {
               if(outRect != null) {
                  outRect.top = BaseEmojiCategoryFragment.this.getResources().getDimensionPixelSize(R.dimen.emoji_sending_emoji_item_padding_top);
               }

            }
         }));
         String category = this.getEmojiCategory();
         if(category != null) {
            // A null result leaves the adapter's list empty, and the grid shows nothing.
            List<EmojiIconCategory2.EmojiIcon> emojiList = EmojiLoader.INSTANCE.loadEmojiIcons(category);
            if(emojiList != null) {
               BaseEmojiCategoryFragment.EmojiListAdapter listAdapter = this.mEmojiListAdapter;
               if(this.mEmojiListAdapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mEmojiListAdapter");
                  listAdapter = this.mEmojiListAdapter;
               }

               // setEmojiList copies the items into the adapter's own list and redraws the grid.
               listAdapter.setEmojiList(emojiList);
            }

            return;
         }
      }

   }

   /**
    * Dismisses any open loading dialog so it does not outlive the fragment.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      this.hideLoading();
   }

   /**
    * On a cache miss, searches the fragment's root view and stores the result. A null result is
    * stored too, but it reads as a miss next time, so that id is searched again. Returns null when
    * the fragment has no view.
    */
   public View _$_findCachedViewById(int id) {
      if(this.mViewCache == null) {
         this.mViewCache = new HashMap();
      }

      View cached = (View)this.mViewCache.get(Integer.valueOf(id));
      View view = cached;
      if(cached == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.mViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   public void _$_clearFindViewByIdCache() {
      if(this.mViewCache != null) {
         this.mViewCache.clear();
      }

   }

   /**
    * Clears the cache so that views from a destroyed hierarchy are not returned after the view is
    * recreated.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this._$_clearFindViewByIdCache();
   }

   /**
    * Keeps its own ArrayList of icons; the grid shows only what was last passed to setEmojiList.
    */
   public static final class EmojiListAdapter extends Adapter {
      private final LayoutInflater mLayoutInflater;
      private final List<EmojiIconCategory2.EmojiIcon> mEmojiList;
      @Nullable
      private BaseEmojiCategoryFragment.EmojiListAdapter.EmojiIconClickListener mEmojiIconClickListener;
      @NonNull
      private final Context mContext;

      /**
       * Accepts null, which stops click delivery, unlike setEmojiIconClickListener, which rejects
       * null.
       */
      public final void setMEmojiIconClickListener(@Nullable BaseEmojiCategoryFragment.EmojiListAdapter.EmojiIconClickListener listener) {
         this.mEmojiIconClickListener = listener;
      }

      /**
       * Replaces the contents rather than keeping the caller's list, so later changes to the
       * passed list do not appear until it is set again. An empty list clears the grid.
       */
      public final void setEmojiList(@NonNull List<? extends EmojiIconCategory2.EmojiIcon> emojiList) {
         Intrinsics.checkParameterIsNotNull(emojiList, "emojiList");
         this.mEmojiList.clear();
         this.mEmojiList.addAll((Collection)emojiList);
         this.notifyDataSetChanged();
      }

      public final void setEmojiIconClickListener(@NonNull BaseEmojiCategoryFragment.EmojiListAdapter.EmojiIconClickListener listener) {
         Intrinsics.checkParameterIsNotNull(listener, "listener");
         this.mEmojiIconClickListener = listener;
      }

      @NonNull
      public EmojiViewHolder createEmojiViewHolder(@NonNull ViewGroup parent, int viewType) {
         Intrinsics.checkParameterIsNotNull(parent, "parent");
         View itemView = this.mLayoutInflater.inflate(R.layout.layout_emoji_sending_item, parent, false);
         Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
         return new EmojiViewHolder(itemView);
      }

      @Override
      public int getItemCount() {
         return this.mEmojiList.size();
      }

      /**
       * Returns null for out-of-range positions; for example, position 5 in a five-item list gives
       * null.
       */
      @Nullable
      public final EmojiIconCategory2.EmojiIcon getItem(int position) {
         if(position >= 0 && position < this.mEmojiList.size()) {
            return (EmojiIconCategory2.EmojiIcon)this.mEmojiList.get(position);
         } else {
            return null;
         }
      }

      /**
       * Chooses the type and URI by the icon's runtime class. Category icons are set directly, and
       * history icons are set only when their URI is non-null. For a non-null item, a click
       * listener is attached whatever its class.
       */
      public void bindEmojiViewHolder(@NonNull EmojiViewHolder holder, int position) {
         Intrinsics.checkParameterIsNotNull(holder, "holder");
         EmojiIconCategory2.EmojiIcon emoji = this.getItem(position);
         if(emoji != null) {
            if(emoji instanceof EmojiIconCategory.EmojiIcon) {
               EmojiIconCategory.EmojiIcon emojiIconInstance = (EmojiIconCategory.EmojiIcon)emoji;
               holder.setEmoji(emojiIconInstance.getEmojiType(), emojiIconInstance.getEmojiUri());
            } else if(emoji instanceof EmojiHistory.EmojiIconHistory) {
               Uri emojiUri = emoji.getEmojiUri();
               if(emojiUri != null) {
                  holder.setEmoji(((EmojiHistory.EmojiIconHistory)emoji).getEmojiType(), emojiUri);
               }
            }

            View itemView = holder.itemView;
            itemView.setOnClickListener((OnClickListener)(new OnClickListener() {
               @Override
               public final void onClick(View it) {
                  // Reads the adapter's current listener at click time, so a listener set after
                  // binding still receives clicks.
                  BaseEmojiCategoryFragment.EmojiListAdapter.EmojiIconClickListener iconClickListener = EmojiListAdapter.this.getMEmojiIconClickListener();
                  if(iconClickListener != null) {
                     iconClickListener.onEmojiIconClicked(emoji);
                  }

               }
            }));
         }

      }

      @Nullable
      public final BaseEmojiCategoryFragment.EmojiListAdapter.EmojiIconClickListener getMEmojiIconClickListener() {
         return this.mEmojiIconClickListener;
      }

      // the raw adapter callbacks forward to the typed holder methods
      @Override
      public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return (ViewHolder)this.createEmojiViewHolder(parent, viewType);
      }

      @Override
      public void onBindViewHolder(ViewHolder holder, int position) {
         this.bindEmojiViewHolder((BaseEmojiCategoryFragment.EmojiListAdapter.EmojiViewHolder)holder, position);
      }

      /**
       * The inflater is created once from the given context and reused for every cell.
       */
      public EmojiListAdapter(@NonNull Context context) {
         super();
         Intrinsics.checkParameterIsNotNull(context, "context");
         this.mContext = context;
         LayoutInflater inflater = LayoutInflater.from(this.mContext);
         Intrinsics.checkExpressionValueIsNotNull(inflater, "LayoutInflater.from(context)");
         this.mLayoutInflater = inflater;
         this.mEmojiList = (List)(new ArrayList());
      }

      @NonNull
      public final Context getContext() {
         return this.mContext;
      }

      public interface EmojiIconClickListener {
         void onEmojiIconClicked(@NonNull EmojiIconCategory2.EmojiIcon emoji);
      }

      /**
       * Looks up the iv_emoji view once, at construction, and reuses it on every bind.
       */
      public static final class EmojiViewHolder extends ViewHolder {
         private final ImageView mIvEmoji;

         /**
          * IMAGE loads a still, center-cropped bitmap, and GIF loads an animated image without
          * cropping. Both show the placeholder drawable while loading and cache the source data on
          * disk. Other types load nothing.
          */
         public final void setEmoji(@NonNull EmojiIconType type, @NonNull Uri emojiUri) {
            Intrinsics.checkParameterIsNotNull(type, "type");
            Intrinsics.checkParameterIsNotNull(emojiUri, "emojiUri");
            switch(type) {
            case IMAGE:
               View imageItemView = this.itemView;
               Intrinsics.checkExpressionValueIsNotNull(imageItemView, "itemView");
               Context context = imageItemView.getContext();
               Glide.with(context).load(emojiUri).asBitmap().centerCrop().placeholder(R.drawable.emoji_sending_item_bg_clicked).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.mIvEmoji);
               break;
            case GIF:
               View gifItemView = this.itemView;
               Intrinsics.checkExpressionValueIsNotNull(gifItemView, "itemView");
               context = gifItemView.getContext();
               Glide.with(context).load(emojiUri).asGif().placeholder(R.drawable.emoji_sending_item_bg_clicked).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.mIvEmoji);
            default:
            }
         }

         public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View emojiView = itemView.findViewById(R.id.iv_emoji);
            Intrinsics.checkExpressionValueIsNotNull(emojiView, "itemView.findViewById(R.id.iv_emoji)");
            this.mIvEmoji = (ImageView)emojiView;
         }
      }
   }

   /**
    * The private constructor, together with the marker constructor, means only the static
    * Companion field creates an instance.
    */
   public static final class Companion {
      public final String getLOG_TAG() {
         return BaseEmojiCategoryFragment.getLOG_TAG();
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
