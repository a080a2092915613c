/*
 * Shows a guide screen with two actions. Close finishes the host activity. The set-permission
 * button calls PermissionUtils2.requestSpecialPermissions with request code 1001 and then finishes
 * the activity.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PermissionCallGuideFragment extends Fragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.permission_guide_call_layout, null);
        rootView.findViewById(R.id.close_btn_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers call getActivity() without a null check, so they rely on the
                // fragment still being attached when tapped.
                getActivity().finish();
            }
        });
        rootView.findViewById(R.id.set_permission_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils2.requestSpecialPermissions(getActivity(), 1001);
                getActivity().finish();
            }
        });
        return rootView;
    }
}
