/*
 * Fetches a list of top sites from a remote JSON endpoint and hands it to a callback.
 * retrieveTopSitesAsync builds the request URL from the icon size that fits a dimension resource,
 * the Wi-Fi address, the locale country, a count resource and a stored device identifier. It runs
 * the blocking HTTP call on an I/O thread and parses the body with parseTopSiteList. The result or
 * any thrown error is then delivered on the main thread. The OkHttpClient lives in the companion
 * object, so every fetch shares it.
 */
package com.ixvonix.lib

import android.content.Context
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.text.format.Formatter
import com.android.launcher3.LauncherApplication
import com.android.launcher3.search.utils.SitePlugException
import com.test.launcher.vn.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit

class TopSitesHelper {

    /*
16x16, 18x18, 24x24, 36x36, 48x48, 72x72, 96x96, 128x128, 144x144, 192x192
 */
    enum class IconSize(val size: Int) {
        SIZE_16(16),
        SIZE_18(18),
        SIZE_24(24),
        SIZE_36(36),
        SIZE_48(48),
        SIZE_72(72),
        SIZE_96(96),
        SIZE_128(128),
        SIZE_144(144),
        SIZE_192(192);

        fun getDisplay(): String {
            return "${size}x${size}"
        }

        companion object {
            /**
             * Returns the largest size not above target, or SIZE_16 when target is below every
             * size. For example, 40 passes 16, 18, 24 and 36, then stops at 48 and gives SIZE_36;
             * 10 gives SIZE_16; 500 gives SIZE_192.
             */
            fun findClosestSize(target: Int): IconSize? {
                var prevSize = 0
                var result: IconSize? = null
                for (iconSize in values()) {
                    // The first size is always taken, so result is set on the first pass and is
                    // never null.
                    if (prevSize == 0) {
                        prevSize = iconSize.size
                    } else {
                        if (target < iconSize.size) {
                            break
                        }
                        prevSize = iconSize.size
                    }
                    result = iconSize
                }
                return result
            }
        }
    }

    companion object {
        private const val connectTimeout = 30L
        private const val readTimeout = 30L

        //parser JSON keys
        private const val keyError = "error"
        private const val keyErrorMsg = "errormsg"
        private const val keyData = "data"

        private val logTag = TopSitesHelper::class.java.simpleName

        /**
         * Built once and reused by every request, with 30-second connect and read timeouts.
         */
        private val client: OkHttpClient = OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .build()

        interface TopSitesCallback {
            fun onResult(result: List<TopSiteItem>?)
            fun onError(error: Throwable)
        }

        /**
         * Returns the stored identifier if there is one. Otherwise it tries the advertising ID,
         * falls back to a random UUID, and saves the choice so later calls return the same value.
         */
        fun getDeviceIdentifier(): String {
            val ldi = LauncherPrefs.getInstance().deviceIdentifier
            if (!TextUtils.isEmpty(ldi)) {
                return ldi
            }
            var deviceIdentifier = GoogleAdIdUtils.getGoogleAdId()
            if (TextUtils.isEmpty(deviceIdentifier)) {
                deviceIdentifier = UUID.randomUUID().toString()
            }
            LauncherPrefs.getInstance().deviceIdentifier = deviceIdentifier
            return deviceIdentifier
        }

        // Wi-Fi IPv4 address in dotted form
        fun getIpAddress(context: Context): String {
            val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wi = wm.connectionInfo
            return Formatter.formatIpAddress(wi.ipAddress)
        }

        /**
         * Throws SitePlugException on an empty body or a nonzero error code, using the errormsg
         * text. A missing key makes the org.json getters throw JSONException.
         */
        fun parseTopSiteList(topSiteListInfo: String): List<TopSiteItem> {
            if (TextUtils.isEmpty(topSiteListInfo)) {
                throw SitePlugException("No result")
            }
            val topSiteListObj = JSONObject(topSiteListInfo)
            val errorCode = topSiteListObj.getInt(keyError)
            if (errorCode != 0) {
                val erroMsg = topSiteListObj.getString(keyErrorMsg)
                throw SitePlugException(erroMsg)
            }
            val result = mutableListOf<TopSiteItem>()
            val topSitesAry = topSiteListObj.getJSONArray(keyData)
            for (i in 0 until topSitesAry.length()) {
                val jObj = topSitesAry.getJSONObject(i)
                // Entries for which TopSiteItem.parse returns null are skipped, so the list can be
                // shorter than the array.
                val topSite = TopSiteItem.parse(jObj)
                if (topSite != null) {
                    result.add(topSite)
                }
            }
            return result
        }

        @JvmStatic
        fun retrieveTopSitesAsync(
            context: Context,
            callback: TopSitesCallback?
        ) {
            // Everything in this callable runs on the I/O scheduler. That includes the blocking
            // execute and the reads of the device identifier and the network.
            Single.fromCallable<List<TopSiteItem>?> {
                val application = LauncherApplication.getInstance()
                val appPackage = application.packageName
                // Use Top site API to retrieve top site data
                val topSizeSet = IconSize.findClosestSize(context.resources.getDimensionPixelSize(
                    R.dimen.search_fragment_top_sites_item_icon_width))
                // The SIZE_36 fallback applies only when findClosestSize returns null.
                val topSizeString = topSizeSet?.getDisplay() ?: IconSize.SIZE_36.getDisplay()
                val ipAddress = getIpAddress(context)
                val sLocale = context.resources.configuration.locale
                // The base URL comes from the siteplug.url system property when it is set. The
                // icon size is sent as a string such as "36x36".
                val topSitesUrl: String = (System.getProperty("siteplug.url", "https://YOUR_PARTNER_ID.siteplug.com/qlapi") + "?o=YOUR_PARTNER_ID" +  // siteplug.url points at a local stand-in
                         // partner id
                        "&s=YOUR_API_ID" + // api id
                        "&u=" + appPackage +
                        "&itype=ss&f=json" + "&i=1" +
                        "&is=" + topSizeString + "&ip=" + ipAddress + "&cc=" + sLocale.country + "&ua=Example Home" +
                        "&n=" + context.resources.getInteger(R.integer.search_top_size_count) +  // records number
                        "&di=" + getDeviceIdentifier())
                Logger3.logVerbose(logTag, "TopSites url: " + topSitesUrl)

                val request = Request.Builder()
                    .url(topSitesUrl)
                    .build()
                val response = client.newCall(request).execute()
                Logger3.logVerbose(logTag, "response: " + response)
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        val topSiteListInfo = body.string()
                        val topSiteList = parseTopSiteList(topSiteListInfo)
                        // This list is the Single's value. When the body is null, the callable
                        // returns null, and that reaches onResult.
                        topSiteList
                    } else
                        null
                } else
                    null
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> callback?.onResult(result) },
                    { error -> callback?.onError(error) })
        }
    }
}
