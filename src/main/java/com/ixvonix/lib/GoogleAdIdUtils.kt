package com.ixvonix.lib

import android.content.Intent
import com.android.launcher3.LauncherApplication
import com.android.launcher3.settings.TermsOfUseActivity

object GoogleAdIdUtils {

    /**
     * The terms-of-use page, its visit counted for the page that opens it; null before the
     * application has started.
     */
    fun getTermsOfUseIntent(category: String): Intent? {
        val application = LauncherApplication.getInstance() ?: return null
        return Intent(application, TermsOfUseActivity::class.java)
                .putExtra(BaseActivity3.EXTRA_START_FROM, category)
    }
}
