/*
 * Parses one weather JSON answer into a Weather. It reads cod, dt, main, wind and the first
 * weather entry; anything the answer lacks keeps the field's default (0, an empty string, null or
 * NO_INFO). A JSONException at any step ends the parse: it is logged, reported to Crashlytics, and
 * null is returned, so a partly filled Weather never escapes.
 */
package com.android.launcher3.weatherclock.model

import com.crashlytics.android.Crashlytics
import com.ixvonix.lib.Logger3

import org.json.JSONException
import org.json.JSONObject

/**
 * One weather report: the current weather, or one 3-hour entry of a forecast. Temperatures are in
 * the unit the request asked for (Celsius); a temperature the answer lacks stays null. Wind speed
 * is kept in km/h.
 */
class Weather {
    /**
     * Same value as HTTP 429 Too Many Requests.
     */
    val COD_ACCT_EXCEED_LIMIT = 429

    /**
     * Milliseconds since the epoch, or 0 when the answer has no dt.
     */
    var mCalTime: Long = 0
    /**
     * The answer's status code, or 0 when it has none.
     */
    var mCod: Int = 0
    var mTemperature: Double? = null
    var mMaxTemp: Double? = null
    var mMinTemp: Double? = null
    var mHumidity: Int = 0
    var mWindDir: String = ""
    /**
     * Whole km/h, rounded from the answer's metres per second.
     */
    var mWindSpeed: Int = 0
    var mWeatherCate: WeatherCate = WeatherCate.NO_INFO

    override fun toString(): String {
        return "Weather, " +
                "cod: " + mCod +
                ", time: " + mCalTime +
                ", temp: " + mTemperature +
                ", max: " + mMaxTemp +
                ", min: " + mMinTemp +
                ", humidity: " + mHumidity +
                ", wind: " + mWindDir + " " + mWindSpeed +
                ", cate: " + mWeatherCate
    }

    companion object {
        private const val TAG = "weather"
        private const val KEY_COD = "cod"
        private const val KEY_TIME = "dt"
        private const val KEY_MAIN = "main"
        private const val KEY_WIND = "wind"
        private const val KEY_WEATHER = "weather"
        /**
         * Eight compass points, 45 degrees apart, clockwise from north.
         */
        private val WIND_DIRECTIONS = arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")

        /**
         * Returns null when the response is not a JSON object. An error answer such as
         * {"cod":429,...} gives a Weather that holds only its code.
         */
        fun parseWeatherInfo(response: String): Weather? {
            try {
                val rootObj = JSONObject(response)
                val weather = Weather()
                if (rootObj.has(KEY_COD)) {
                    // getInt throws when cod is not numeric, which turns the whole parse into
                    // null.
                    weather.mCod = rootObj.getInt(KEY_COD)
                }
                // The answer's time is in seconds.
                weather.mCalTime = rootObj.optLong(KEY_TIME) * 1000
                val main = rootObj.optJSONObject(KEY_MAIN)
                if (main != null) {
                    if (main.has("temp")) weather.mTemperature = main.getDouble("temp")
                    if (main.has("temp_max")) weather.mMaxTemp = main.getDouble("temp_max")
                    if (main.has("temp_min")) weather.mMinTemp = main.getDouble("temp_min")
                    // optInt gives 0 when humidity is absent.
                    weather.mHumidity = main.optInt("humidity")
                }
                val wind = rootObj.optJSONObject(KEY_WIND)
                if (wind != null) {
                    // metres per second to km/h
                    weather.mWindSpeed = Math.round(wind.optDouble("speed", 0.0) * 3.6).toInt()
                    val degree = wind.optDouble("deg", 0.0)
                    // For example, 100° / 45 = 2.22 rounds to 2, "E". 350° gives 7.78, which
                    // rounds to 8, and 8 % 8 = 0 gives "N". -30° gives -0.67, which rounds to -1,
                    // and (-1 % 8 + 8) % 8 = 7 gives "NW". The added 8 keeps negative angles
                    // inside the array.
                    weather.mWindDir = WIND_DIRECTIONS[(Math.round(degree / 45.0).toInt() % 8 + 8) % 8]
                }
                val conditions = rootObj.optJSONArray(KEY_WEATHER)
                if (conditions != null && conditions.length() > 0) {
                    // Typed, so the name means WeatherCate's Companion field and not its nested class.
                    val cates: WeatherCate.Companion = WeatherCate.Companion
                    // Only the first condition counts; an entry without a numeric id throws and
                    // the parse returns null.
                    weather.mWeatherCate = cates.transferFromWeatherId(conditions.getJSONObject(0).getInt("id"))
                }
                return weather
            } catch (e: JSONException) {
                Logger3.logVerbose(TAG, "Fail to parse weather response: " + e)
                Crashlytics.logException(e)
                return null
            }
        }
    }
}
