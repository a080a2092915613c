/*
 * Shows current weather and a five-day temperature forecast for the device's location. onCreate
 * binds the views, sets up the chart and subscribes to settings, then either asks for location
 * permission or starts loading. Results arrive later through three listener fields: a change of
 * administrative location re-fetches both forecast and current weather, and the weather and
 * forecast listeners write into the views. Each display method reads the unit settings as it
 * renders, applying the Fahrenheit and mile conversions when they are selected, and any settings
 * change triggers a fresh fetch. The nested renderer draws the first line's labels above it and
 * the other line's labels below.
 */
package com.android.launcher3.weatherclock;

import android.support.annotation.Nullable;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.weatherclock.model.Forecast;
import com.android.launcher3.weatherclock.model.ForecastImg;
import com.android.launcher3.weatherclock.model.Weather;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixvonix.lib.LocationHelper;
import com.github.mikephil.charting.utils.MPPointF;
import com.ixvonix.lib.NetworkHelper;
import com.ixvonix.lib.PreferenceHelper;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ixvonix.lib.WeatherManager;
import com.ixvonix.lib.WeatherSettings;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.test.launcher.vn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherActivity extends AppCompatActivity implements WeatherSettings.OnSettingsChangedListener {

    /**
     * Matched in onRequestPermissionsResult; results carrying any other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Bounds the forecast slots and chart points, and must not exceed the number of day views
     * built in initViews, because showForecast indexes dayTexts up to this limit.
     */
    private static final int MAX_FORECAST_DAYS = 5;
    private ImageView settingButton;
    private TextView humidityText;
    private TextView tempRangeText;
    private TextView windSpeedText;
    private TextView windDirectionText;
    private TextView windSpeedUnitText;
    private TextView currentTempText;
    private TextView tempUnitText;
    private TextView locationText;
    /**
     * One label per forecast slot, showing the short weekday name with that day's condition icon
     * drawn beneath the text.
     */
    private TextView[] dayTexts;
    private LineChart chart;

    /**
     * Only a change of administrative location does any work: it shows the new name and re-fetches
     * forecast and current weather. Plain location updates are ignored here.
     */
    private LocationHelper.LocationUpdateListener locationCallback = new LocationHelper.LocationUpdateListener() {

        @Override
        public void onAdminLocationChanged(@NonNull String newLocation) {
            showLocation(newLocation);
            refreshData();
        }

        @Override
        public void onLocationUpdated() {
        }
    };

    private WeatherManager.CurrentWeatherListener weatherCallback = new WeatherManager.CurrentWeatherListener() {

        @Override
        public void onWeatherUpdated(@Nullable Weather weatherInfo) {
            // A null result leaves the previously shown values on screen.
            if (weatherInfo != null) {
                showCurrentTemp(weatherInfo.getMTemperature());
                showHumidity(weatherInfo.getMHumidity());
                showWind(weatherInfo.getMWindDir(), weatherInfo.getMWindSpeed());
                showTempRange(weatherInfo.getMMaxTemp(), weatherInfo.getMMinTemp());
            }
        }
    };
    private WeatherManager.ForecastListener forecastCallback = new WeatherManager.ForecastListener() {

        @Override
        public void onForecastUpdated(@Nullable Forecast forecastInfo) {
            if (forecastInfo != null) {
                showForecast(forecastInfo.getMForecastList());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        initViews();
        // Each registration is paired with unregister and removeListener in onDestroy, so the
        // shared settings instance drops this activity when it is destroyed.
        WeatherSettings.getInstance().register(this);
        WeatherSettings.getInstance().addListener(this);
        // Must follow initViews, because every callback it can start writes into the views found
        // there.
        checkPermissionAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches all three data listeners so that results arriving later do not reach a
        // destroyed activity.
        WeatherManager.INSTANCE.unregisterCurrentWeatherListener(weatherCallback);
        WeatherManager.INSTANCE.unregisterForecastListener(forecastCallback);
        LocationHelper.INSTANCE.unregisterLocationListener(locationCallback);
        WeatherSettings.getInstance().unregister(this);
        WeatherSettings.getInstance().removeListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, matching the single fine-location permission
        // requested. A denial, or an empty result from a cancelled request, leaves the screen
        // unloaded. On a grant, only location is requested here, and weather is fetched once
        // locationCallback reports an administrative location.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    @Override
    public void onSettingsChanged() {
        // Units are applied when data is rendered, so a fresh fetch redraws every value with the
        // new settings.
        refreshData();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // The chart is styled straight away so it is ready before any forecast data arrives.
        chart = (LineChart) findViewById(R.id.weather_chart);
        setupChart();

        humidityText = (TextView) findViewById(R.id.txt_humidity_value);
        tempRangeText = (TextView) findViewById(R.id.txt_temp_range_value);
        windDirectionText = (TextView) findViewById(R.id.txt_wind_direction);
        windSpeedText = (TextView) findViewById(R.id.txt_wind_speed);
        windSpeedUnitText = (TextView) findViewById(R.id.txt_wind_speed_unit);
        currentTempText = (TextView) findViewById(R.id.txt_current_temp);
        tempUnitText = (TextView) findViewById(R.id.txt_cur_temp_unit);
        locationText = (TextView) findViewById(R.id.txt_location);
        settingButton = (ImageView) findViewById(R.id.btn_weather_setting);

        settingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(WeatherActivity.this, WeatherSettingActivity.class));
            }
        });

        // The order of these ids sets the slot order: index 0 shows the first day in the forecast
        // list.
        dayTexts = new TextView[]{(TextView) findViewById(R.id.day_1), (TextView) findViewById(R.id.day_2),
                (TextView) findViewById(R.id.day_3), (TextView) findViewById(R.id.day_4), (TextView) findViewById(R.id.day_5)};
    }

    /**
     * Each start method registers its listener again before it issues the request.
     */
    private void refreshData() {
        startForecastUpdates();
        startWeatherUpdates();
    }

    /**
     * 进行权限判断，如果有，获取位置，更新界面，否则申请权限
     */
    private void checkPermissionAndLoad() {
        //noinspection MissingPermission
        if (NetworkHelper.hasLocationPermission(this)) {
            // With permission already granted, the location request and both weather fetches start
            // together, without waiting for a location.
            requestLocation();
            refreshData();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 获取位置，没有可用的定位时打开位置设置
     */
    private void requestLocation() {
        // With no provider, the system location settings screen opens and no location listener is
        // registered on this path.
        if (LocationHelper.INSTANCE.getLocationProvider() == null) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            LocationHelper.INSTANCE.registerLocationListener(locationCallback);
            LocationHelper.INSTANCE.retrieveLastKnownLocation();
        }
    }

    private void startWeatherUpdates() {
        WeatherManager.INSTANCE.registerCurrentWeatherListener(weatherCallback);
        WeatherManager.INSTANCE.retrieveCurrentWeather();
    }

    private void startForecastUpdates() {
        WeatherManager.INSTANCE.registerForecastListener(forecastCallback);
        WeatherManager.INSTANCE.retrieveForecast();
    }

    private void showForecast(List<Weather> forecastList) {
        // "EEE" yields the short weekday name in the default locale, for example "Mon" for a
        // Monday in English.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        List<Entry> maxEntries = new ArrayList<>(), minEntries = new ArrayList<>();
        if (forecastList != null) {
            // Uses at most five entries. Each point's x value is its slot index, so both lines
            // share x positions 0 through 4.
            for (int i = 0; i < MAX_FORECAST_DAYS && i < forecastList.size(); i++) {
                Weather tempWeather = forecastList.get(i);
                Calendar tempCal = Calendar.getInstance();
                tempCal.setTimeInMillis(tempWeather.getMCalTime());

                // The icon resource is picked from the day's weather category and placed in the
                // bottom drawable slot, below the weekday text.
                dayTexts[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        ForecastImg.Companion.transferFromWeatherCate(tempWeather.getMWeatherCate()).getMMetaphor());
                dayTexts[i].setText(dayFormat.format(tempCal.getTime()));
                // Made visible again because an earlier, shorter forecast may have hidden this
                // slot.
                dayTexts[i].setVisibility(View.VISIBLE);

                if (WeatherSettings.getInstance().isFahrenheit()) {
                    // Celsius-to-Fahrenheit conversion, for example 20 gives 20 × 9 / 5 + 32 = 68.
                    maxEntries.add(new Entry(i, (float) (tempWeather.getMMaxTemp() * 9.0 / 5.0 + 32)));
                    minEntries.add(new Entry(i, (float) (tempWeather.getMMinTemp() * 9.0 / 5.0 + 32)));
                } else {
                    maxEntries.add(new Entry(i, tempWeather.getMMaxTemp().floatValue()));
                    minEntries.add(new Entry(i, tempWeather.getMMinTemp().floatValue()));
                }
            }

            // Hides the unused slots when fewer than five days arrive; with three days, slots 3
            // and 4 are hidden. With five or more days this loop does not run.
            for (int i = forecastList.size(); i < MAX_FORECAST_DAYS; i++) {
                dayTexts[i].setVisibility(View.GONE);
            }

            // When the list is null, this is skipped and the chart and day labels keep their
            // earlier state.
            setChartData(maxEntries, minEntries);
        }
    }

    private void setChartData(List<Entry> maxEntries, List<Entry> minEntries) {
        // No labels are needed because setupChart disables the legend.
        LineDataSet maxDataSet = new LineDataSet(maxEntries, null);
        LineDataSet minDataSet = new LineDataSet(minEntries, null);
        styleDataSets(maxDataSet, minDataSet);
        List<ILineDataSet> dataSets = new ArrayList<>();
        // Order matters: WeatherLineRenderer draws labels above the line for index 0 (the maxima)
        // and below it for every later set.
        dataSets.add(maxDataSet);
        dataSets.add(minDataSet);
        LineData data = new LineData(dataSets);
        chart.setData(data);
        chart.invalidate();
    }

    private void styleDataSets(LineDataSet... dataSets) {
        int valueColor = getResources().getColor(R.color.weather_chart_text);
        int lineColor = getResources().getColor(R.color.weather_chart_line);
        float circleRadius = getResources().getDimension(R.dimen.weather_chart_dot_radius);
        float lineWidth = getResources().getDimension(R.dimen.weather_chart_line_width);
        float valueSize = getResources().getDimension(R.dimen.weather_chart_text_size);

        // Both sets get the same style. They differ only in where WeatherLineRenderer places their
        // value labels.
        for (LineDataSet dataSet : dataSets) {
            dataSet.setColor(lineColor);
            dataSet.setCircleColor(valueColor);
            dataSet.setCircleRadius(circleRadius);
            dataSet.setLineWidth(lineWidth);
            dataSet.setValueTextColor(valueColor);
            dataSet.setValueTextSize(valueSize);
            dataSet.notifyDataSetChanged();
            dataSet.disableDashedLine();

            // Highlighting is off here, and setupChart also turns off touch, so the chart only
            // displays.
            dataSet.setHighlightEnabled(false);
            dataSet.setDrawValues(true);

            dataSet.setValueFormatter(new IValueFormatter() {

                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // The unit suffix is looked up on every draw. The numbers were converted when
                    // the entries were built, so a unit change shows correctly only after
                    // showForecast rebuilds the data.
                    int tmpRes = WeatherSettings.getInstance().isFahrenheit() ? R.string.weather_degree_f : R.string.weather_degree_c;
                    return String.format(Locale.getDefault(),
                            getString(R.string.weather_clock_widget_temperature_format), value, getString(tmpRes));
                }
            });
        }
    }

    private void setupChart() {
        // Removes the background, the empty-chart text and the description, so nothing shows until
        // data is set.
        chart.setBackground(null);
        chart.setNoDataText(null);
        chart.setDescription(null);

        // Labels, gridlines and axis lines are hidden on all three axes, leaving only the two
        // lines with their dots and value labels.
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawAxisLine(false);

        chart.getLegend().setEnabled(false);

        chart.setTouchEnabled(false);
        chart.setPinchZoom(false);

        // The same pixel padding on every side leaves room for labels drawn above the top point
        // and below the bottom one.
        float padding = getResources().getDimensionPixelSize(R.dimen.weather_chart_padding);
        chart.setViewPortOffsets(padding, padding, padding, padding);

        // Replaces the library's default renderer so that value labels are offset from their line
        // in opposite directions.
        chart.setRenderer(new WeatherLineRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
    }

    private void showTempRange(Double maxTemp, Double minTemp) {
        if (WeatherSettings.getInstance().isFahrenheit()) {
            // Same Fahrenheit conversion as the forecast, applied to the boxed values.
            maxTemp = maxTemp * 9 / 5 + 32;
            minTemp = minTemp * 9 / 5 + 32;
        }
        // Widens the range by one degree on each side and rounds to whole degrees: min 20 and max
        // 28 display as "19°~29°".
        tempRangeText.setText(String.format(Locale.getDefault(), "%.0f°~%.0f°", minTemp - 1, maxTemp + 1));
    }

    private void showWind(String windDirection, int windSpeed) {
        int distanceUnit;
        int windUnit = windSpeed;
        if (WeatherSettings.getInstance().isMileUnit()) {
            distanceUnit = R.string.weather_distance_unit_mi;
            // The compound assignment converts the product back to int, dropping the fraction: 10
            // km/h becomes 6.21, shown as 6.
            windUnit *= 0.621; // 1Km = 0.621Mile
        } else {
            distanceUnit = R.string.weather_distance_unit_km;
        }
        // Builds the unit label from a format string, filled with the distance unit and then the
        // time unit.
        windSpeedUnitText.setText(String.format(getString(R.string.weather_speed_unit_format),
                getString(distanceUnit), getString(R.string.weather_speed_time_unit)));
        windSpeedText.setText(Integer.toString(windUnit));
        windDirectionText.setText(windDirection);
    }

    private void showHumidity(int humidity) {
        humidityText.setText(Integer.toString(humidity));
    }

    private void showLocation(String locationName) {
        locationText.setText(locationName);
    }

    private void showCurrentTemp(Double temp) {
        int tmpRes;
        if (WeatherSettings.getInstance().isFahrenheit()) {
            tmpRes = R.string.weather_degree_f;
            temp = temp * 9 / 5 + 32;
        } else {
            tmpRes = R.string.weather_degree_c;
        }
        tempUnitText.setText(tmpRes);
        // One decimal place: 21.46 displays as "21.5", with the unit shown in its own view above.
        currentTempText.setText(String.format(Locale.getDefault(), "%.1f", temp));
    }

    /**
     * 折线图渲染器，调整数值标签相对于折线的位置
     */
    public class WeatherLineRenderer extends LineChartRenderer {

        public WeatherLineRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        @Override
        public void drawValues(Canvas c) {

            // The base-class check decides whether value labels may be drawn at all; when it
            // fails, no labels are drawn.
            if (isDrawingValuesAllowed(mChart)) {

                List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

                for (int i = 0; i < dataSets.size(); i++) {
                    ILineDataSet dataSet = dataSets.get(i);
                    // Skips any set that has no entries or whose value drawing is turned off.
                    if (shouldDrawValues((IDataSet) dataSet) && dataSet.getEntryCount() >= 1) {
                        applyValueTextStyle((IDataSet) dataSet);
                        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
                        // 第一条线的数值画在线的上方，其余画在下方
                        int direction = i == 0 ? -1 : 1;
                        int offset = direction * getResources().getDimensionPixelSize(R.dimen.weather_chart_text_line_margin);
                        // Limits drawing to the entries currently visible. The positions array
                        // holds x,y screen pairs for exactly those entries.
                        this.mXBounds.set(mChart, dataSet);
                        float[] positions = trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(), this.mXBounds.min, this.mXBounds.max);
                        MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                        // The icon offset is given in dp and is converted to pixels before it is
                        // added to the screen positions.
                        iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                        iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

                        for (int j = 0; j < positions.length; j += 2) {
                            float x = positions[j];
                            float y = positions[j + 1];

                            // Once a point lies past the right edge, the remaining points of this
                            // set are skipped. Points off the left edge or outside the vertical
                            // bounds are passed over one at a time.
                            if (!mViewPortHandler.isInBoundsRight(x)) {
                                break;
                            }

                            if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) {
                                continue;
                            }

                            // j / 2 is the pair number within the visible range; adding
                            // mXBounds.min maps it back to the entry's index in the data set.
                            int index = j / 2;
                            Entry entry = dataSet.getEntryForIndex(this.mXBounds.min + index);
                            if (dataSet.isDrawValuesEnabled()) {
                                // Only the label is shifted by the offset; the dot and the line
                                // stay at y.
                                drawValue(c, dataSet.getValueFormatter(), entry.getY(), entry, i, x, y + offset, dataSet.getValueTextColor(index));
                            }

                            if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                                Drawable icon = entry.getIcon();
                                Utils.drawImage(c, icon, (int) (x + iconsOffset.x),
                                        (int) (y + iconsOffset.y),
                                        icon.getIntrinsicWidth(),
                                        icon.getIntrinsicHeight());
                            }
                        }
                        // Returns the pooled point taken from MPPointF.getInstance above.
                        MPPointF.recycleInstance(iconsOffset);
                    }
                }
            }
        }
    }
}
