/*
 * Preloads banner ads and hands out one finished banner view per ad type, keeping at most one
 * request per type in a singleton map. loadOXAd starts a request only when none is cached.
 * consumeOXAd takes the cached request, returns its layout only if the banner has shown, and right
 * away starts a replacement so a later caller may find one ready. Each OXRequestTask owns its
 * inflated layout and moves from IDLE to LOADING when started, then to SUCCESS or FAIL through the
 * listener callbacks.
 */
package com.ixvonix.lib

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.android.launcher3.LauncherApplication
import com.test.launcher.vn.R
import kk.octopusx.OXRequest
import kk.octopusx.mraid.OXBannerView

object OXAdManager {

    private val LOG_TAG = OXAdManager::class.java.simpleName
    private const val OX_REQUEST_TYPE = "banner"
    private val mCachedTasksMap = mutableMapOf<OXAdType, OXRequestTask>()

    enum class OXAdType(val koalaItem: String) {
        ALLAPPS_BANNER("allapps_banner_ad")
    }

    fun loadOXAd(oxAdType: OXAdType) {
        val context = LauncherApplication.getInstance()
        // Repeat calls while a task is cached, whether ready or not, start nothing new.
        if (mCachedTasksMap[oxAdType] == null) {
            val task = OXRequestTask(oxAdType.koalaItem)
            task.startToLoad(context)
            mCachedTasksMap[oxAdType] = task
        }
    }

    fun consumeOXAd(oxAdType: OXAdType): View? {

        val context = LauncherApplication.getInstance()
        val task = mCachedTasksMap[oxAdType]?.let {
            if (it.isReady()) {
                it
            } else {
                // discard the request still in flight
                it.discardUnfinishedRequest(context)
                null
            }
        }

        // Removing the entry first is what lets the following loadOXAd start a fresh request; a
        // task that was not ready is dropped here.
        mCachedTasksMap.remove(oxAdType)

        loadOXAd(oxAdType)

        // Null when nothing was cached or when the cached banner had not shown yet.
        return task?.getBannerLayout()
    }

    enum class OXRequestStatus {
        IDLE, LOADING, SUCCESS, FAIL
    }

    class OXRequestTask(val koalaItem: String) {

        private var status = OXRequestStatus.IDLE
        private val oxBannerLayout: View

        init {
            val context = LauncherApplication.getInstance()
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated once at construction, so the view being loaded is the same view that
            // getBannerLayout later returns.
            oxBannerLayout = inflater.inflate(R.layout.layout_all_apps_oxbanner, null)
        }

        fun isReady(): Boolean {
            return status == OXRequestStatus.SUCCESS
        }

        fun startToLoad(context: Context) {
            // The !! throws if the inflated layout has no view with this id.
            getBannerLayout().findViewById<OXBannerView>(R.id.oxbanner)!!.loadBanner(OXRequest.onBuild(context, OX_REQUEST_TYPE, "1000017"), object : OXAdListener {
                override fun onOpen() {
                    Logger3.logVerbose(OXAdManager.LOG_TAG, "onOpen")
                    LauncherTracker.trackEvent(context.applicationContext, "ox_banner_ad", koalaItem, "click", null)
                }

                override fun onError(i: Int, s: String?) {
                    Logger3.logWarning(OXAdManager.LOG_TAG, "onError, i: $i, s: $s")
                    status = OXRequestStatus.FAIL
                    LauncherTracker.trackEvent(context.applicationContext, "ox_banner_ad", koalaItem, "fail", null)
                }

                override fun onShow() {
                    Logger3.logVerbose(OXAdManager.LOG_TAG, "onShow")
                    status = OXRequestStatus.SUCCESS
                    LauncherTracker.trackEvent(context.applicationContext, "ox_banner_ad", koalaItem, "success", null)
                }
            })
            status = OXRequestStatus.LOADING
            LauncherTracker.trackEvent(context.applicationContext, "ox_banner_ad", koalaItem, "load", null)
        }

        fun discardUnfinishedRequest(context: Context) {
            // Only tasks still idle or loading are tracked as discarded; a failed task is dropped
            // without an event.
            if (status == OXRequestStatus.IDLE || status == OXRequestStatus.LOADING) {
                LauncherTracker.trackEvent(context.applicationContext, "ox_banner_ad", koalaItem, "discard", null)
            }
        }

        fun getBannerLayout(): View {
            return oxBannerLayout
        }

    }

}
