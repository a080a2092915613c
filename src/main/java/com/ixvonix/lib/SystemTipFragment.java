/*
 * Shows a system tip screen whose OK button calls PermissionUtils2.requestPermissions. It then
 * notifies the host activity through SystemTipListener when the activity implements that
 * interface.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SystemTipFragment extends Fragment {
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.permission_guide_systemt_tip_layout, null);
        rootView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the fragment is detached. The isAssignableFrom check acts
                // like instanceof, so a host without SystemTipListener still gets the permission
                // request but no callback.
                if (getActivity() != null) {
                    PermissionUtils2.requestPermissions(getActivity());
                    if (SystemTipListener.class.isAssignableFrom(getActivity().getClass())) {
                        ((SystemTipListener) getActivity()).onTipConfirmed(SystemTipFragment.this);
                    }
                }
            }
        });
        return rootView;
    }

    public interface SystemTipListener {
        void onTipConfirmed(SystemTipFragment fragment);
    }
}
