/*
 * Pages through full-size wallpapers in a pager, inflating one page per position. Each page shows
 * a progress bar while Glide loads the full image with center crop and no animation. When a cached
 * thumbnail drawable exists it serves as the placeholder; otherwise a thumbnail request at a tenth
 * of the size is used. Pages are added to the container on instantiate and removed on destroy, and
 * the page view itself is the key object that isViewFromObject relies on. Page taps go to one
 * shared click listener.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;

import java.util.List;

/**
 * 壁纸详情界面adapter
 */
public class WallpaperDetailAdapter extends PagerAdapter {

    /**
     * Size multiplier passed to Glide's thumbnail: with no cached placeholder, a version of the
     * same url at 0.1 of the size loads first.
     */
    private static final float THUMBNAIL_SCALE = 0.1f;

    private Context context;
    private List<KikaWallpaperInfo> wallpapers;
    private View.OnClickListener itemClickListener;

    public WallpaperDetailAdapter(@NonNull Context context, @NonNull List<KikaWallpaperInfo> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public int getCount() {
        // Reads the list given to the constructor.
        return this.wallpapers.size();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the root view, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so layout params from the XML root are dropped; the container
        // supplies explicit match_parent params when the view is added.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ml_view_kikawallpaper_detail, null);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress_bar);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.detail_view);

        String thumbnail = wallpapers.get(position).getThumbnailUrl();
        String url = wallpapers.get(position).getImgUrl();
        // The list cards cache each loaded thumbnail under its url; the result may be null when
        // nothing is cached.
        Drawable drawable = WallpaperHelper.getCachedDrawable(thumbnail);

        DrawableRequestBuilder<String> builder = Glide.with(context).load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Both callbacks hide the spinner and return false, so Glide still handles
                        // the result itself.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).dontAnimate().centerCrop();

        // A cached drawable shows at once as the placeholder; otherwise a tenth-size thumbnail is
        // requested.
        if (drawable != null) {
            builder.placeholder(drawable).into(imageView);
        } else {
            builder.thumbnail(THUMBNAIL_SCALE).into(imageView);
        }
        // The listener is read at click time, so one set after pages already exist still applies.
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }
}
