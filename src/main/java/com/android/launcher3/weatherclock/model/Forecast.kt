/*
 * Holds a parsed forecast response: its cod value, a list of Weather entries with one per day, and
 * the time of the first entry. parseForecastInfo reads the JSON, hands the list array to
 * parseWeatherForFiveDay, and copies mCalTime from the first resulting day. Parse errors are
 * logged and reported, and the partly filled Forecast is still returned instead of an exception
 * being thrown.
 */
package com.android.launcher3.weatherclock.model

import com.crashlytics.android.Crashlytics
import com.ixvonix.lib.Logger3

import java.util.ArrayList
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Forecast {
    val COD_ACCT_EXCEED_LIMIT = 429

    /**
     * Time in milliseconds taken from the first day's Weather.mCalTime, or 0 when nothing was
     * parsed.
     */
    var mCalTime: Long = 0
    var mCod: Int = 0
    var mForecastList: List<Weather> = ArrayList()

    /**
     * Appends each entry as "{...}, " and then cuts the trailing comma and space. An empty list
     * leaves only "[", whose length of 1 selects "[]".
     */
    override fun toString(): String {
        var sbForecastList = "["
        for (weather in mForecastList) {
            sbForecastList = sbForecastList + "{" + weather.toString() + "}, "
        }
        sbForecastList = if (sbForecastList.length > 1) sbForecastList.substring(0, sbForecastList.length - 2) + "]" else "[]"
        return "Forecast, " +
                "cod: " + this.mCod +
                ", time: " + mCalTime +
                ", list: " + sbForecastList
    }

    companion object {
        private const val TAG = "forecast"
        private const val KEY_LIST = "list"
        private const val KEY_COD = "cod"

        /**
         * A missing cod or list key leaves that field at its default (0, empty list, time 0). A
         * JSONException partway through keeps whatever was already set.
         */
        fun parseForecastInfo(response: String): Forecast {
            val forecast = Forecast()

            try {
                val rootObj = JSONObject(response)
                if (rootObj.has(KEY_COD)) {
                    forecast.mCod = rootObj.getInt(KEY_COD)
                }
                if (rootObj.has(KEY_LIST)) {
                    val arrForecastList = rootObj.getJSONArray(KEY_LIST)
                    if (arrForecastList != null) {
                        forecast.mForecastList = parseWeatherForFiveDay(arrForecastList)
                    }
                    if (!forecast.mForecastList.isEmpty()) {
                        forecast.mCalTime = forecast.mForecastList[0].mCalTime
                    }
                }
            } catch (e: JSONException) {
                Logger3.logVerbose(TAG, "Fail to parse forecast response: " + e)
                Crashlytics.logException(e)
            }

            return forecast
        }

        // Collapses the hourly entries into one entry per day, carrying that day's max and min temperature
        private fun parseWeatherForFiveDay(arrForecastList: JSONArray): List<Weather> {
            val listHourlyForecast = ArrayList<Weather>()
            val length = arrForecastList.length()
            for (forecastIndex in 0 until length) {
                // Each element is turned into a string and parsed on its own, and elements for
                // which Weather.parseWeatherInfo returns null are skipped.
                val weather = Weather.parseWeatherInfo(arrForecastList.get(forecastIndex).toString())
                if (weather != null) {
                    listHourlyForecast.add(weather)
                }
            }

            // Temperatures are in Celsius and can be below zero.
            var tmpMax = -Double.MAX_VALUE
            // Until a non-null temperature is seen, these stay at the extremes and are written
            // into the entry as they are.
            var tmpMin = Double.MAX_VALUE
            val calendarHour = Calendar.getInstance()
            val calendarIncomeHour = Calendar.getInstance()
            val listTwoDaysWeather = ArrayList<Weather>()
            // An array with no parsable entries gives an empty list, so parseForecastInfo leaves
            // mCalTime at 0.
            if (listHourlyForecast.isEmpty()) {
                return listTwoDaysWeather
            }
            // Starts at the first entry's day, so entries dated that day are merged into the first
            // entry.
            calendarIncomeHour.timeInMillis = listHourlyForecast[0].mCalTime
            // Each day's first entry stands for that day and gets its extremes once a later day
            // begins, or after the loop for the last day.
            listTwoDaysWeather.add(listHourlyForecast[0])
            // For example, hourly entries (day 1, max 12, min 8), (day 1, max 15, min 10) and (day
            // 2, max 11, min 6) give two entries: day 1 with max 15 and min 8, and day 2 with max
            // 11 and min 6. The first entry is visited here too, so its own temperatures seed day
            // 1.
            for (weather in listHourlyForecast) {
                calendarHour.timeInMillis = weather.mCalTime
                val date = calendarHour.get(Calendar.DATE)
                // Only Calendar.DATE is compared, in the default time zone, so a day ends wherever
                // that local date changes between consecutive entries.
                if (date == calendarIncomeHour.get(Calendar.DATE)) {
                    if (weather.mMaxTemp != null) {
                        tmpMax = Math.max(weather.mMaxTemp!!, tmpMax)
                    }
                    if (weather.mMinTemp != null) {
                        tmpMin = Math.min(weather.mMinTemp!!, tmpMin)
                    }
                } else {
                    // A new date closes the previous day: its entry receives the running extremes,
                    // and the new entry's own temperatures then seed the next day.
                    listTwoDaysWeather[listTwoDaysWeather.size - 1].mMaxTemp = tmpMax
                    listTwoDaysWeather[listTwoDaysWeather.size - 1].mMinTemp = tmpMin
                    if (weather.mMaxTemp != null) {
                        tmpMax = weather.mMaxTemp!!
                    }
                    if (weather.mMinTemp != null) {
                        tmpMin = weather.mMinTemp!!
                    }
                    listTwoDaysWeather.add(weather)
                    calendarIncomeHour.timeInMillis = weather.mCalTime
                }
            }
            listTwoDaysWeather[listTwoDaysWeather.size - 1].mMaxTemp = tmpMax
            listTwoDaysWeather[listTwoDaysWeather.size - 1].mMinTemp = tmpMin

            return listTwoDaysWeather
        }
    }

}
