/*
 * Lock-screen fragment that inflates its own layout and shows the locked app's icon and name.
 * super.onViewCreated must run before showAppInfo, because it binds the views that showAppInfo
 * fills.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AppLockNormalFragment extends BaseAppInfoFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.applock_normal_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showAppInfo();
    }
}
