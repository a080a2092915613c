/*
 * Base for setup screens that shows the privacy and terms message only when the fragment arguments
 * set show_toc_view to true. Subclasses must call super.onViewCreated, and their layout must
 * contain tv_privacy_terms_msg, or nothing is shown.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.test.launcher.vn.R;

public abstract class PrivacyTermsFragment extends BaseFragment {

    private TextView privacyTermsView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        privacyTermsView = view.findViewById(R.id.tv_privacy_terms_msg);
        if (privacyTermsView != null) {
            // Missing arguments or a missing key hide the message, since Bundle.getBoolean
            // defaults to false.
            boolean hasTerms = getArguments() != null && getArguments().getBoolean("show_toc_view");
            if (hasTerms) {
                // LinkMovementMethod makes the links in the HTML text respond to taps.
                privacyTermsView.setMovementMethod(LinkMovementMethod.getInstance());
                privacyTermsView.setText(Html.fromHtml(getString(R.string.landing_msg_privacy_terms)));
                privacyTermsView.setVisibility(View.VISIBLE);
            } else {
                privacyTermsView.setVisibility(View.GONE);
            }
        }

    }
}
