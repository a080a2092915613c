/*
 * Shows a setup redirect screen and starts its icon animation when the icon is frame-based. It
 * reports setup_redirect_page as its tracker category.
 */
package com.ixvonix.lib;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.test.launcher.vn.R;

public class RedirectFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redirect, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iv = view.findViewById(R.id.iv_icon);
        if (iv != null) {
            Drawable drawable = iv.getDrawable();
            // A frame animation from a layout does not run until start() is called; any other
            // drawable is left as it is.
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "";
    }

    @NonNull
    @Override
    public String getCategory() {
        return "setup_redirect_page";
    }
}
