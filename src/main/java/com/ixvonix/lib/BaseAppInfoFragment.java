/*
 * Base fragment for lock screens that shows the icon and label of the app named in its arguments.
 * The package name is read in onCreate and the views are bound in onViewCreated. Subclasses may
 * call showAppInfo or hideAppInfo only after both have run.
 */
package com.ixvonix.lib;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseAppInfoFragment extends Fragment {

    static final String KEY_PACKAGE_NAME = "lock_app_package_name";

    protected String packageName;
    protected ImageView iconView;
    protected TextView nameView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle. Without one, getArguments returns
        // null and this line throws.
        packageName = getArguments().getString(KEY_PACKAGE_NAME);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconView = (ImageView) view.findViewById(R.id.locked_app_icon_IV);
        nameView = (TextView) view.findViewById(R.id.locked_app_name_TV);
    }

    protected void showAppInfo() {

        nameView.setVisibility(View.VISIBLE);
        // The views are shown even when the lookup below fails, in which case they keep whatever
        // the layout held.
        iconView.setVisibility(View.VISIBLE);

        PackageManager packageManager = getActivity().getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data.
            // An unknown name leaves appInfo null.
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (appInfo != null) {
            Drawable icon = packageManager.getApplicationIcon(appInfo);
            String name = packageManager.getApplicationLabel(appInfo).toString();

            iconView.setImageDrawable(icon);
            nameView.setText(name);
        }
    }

    protected void hideAppInfo() {
        nameView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
    }
}
