/*
 * Two switches mirror the WeatherSettings singleton. Each switch is first set to the stored value
 * and only then given its listener. After that, every toggle writes the new value straight to the
 * singleton. No save step or result is needed when leaving the screen.
 */
package com.android.launcher3.weatherclock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

import com.ixvonix.lib.WeatherSettings;
import com.test.launcher.vn.R;

/**
 * The weather units: Fahrenheit or Celsius, miles or kilometres. A change is stored at once, and
 * WeatherSettings hands it on to the weather screen.
 */
public class WeatherSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_setting);

        CompoundButton fahrenheitSwitch = (CompoundButton) findViewById(R.id.switch_weather_fahrenheit);
        // setChecked runs before the listener is attached, so restoring the stored state does not
        // write it back.
        fahrenheitSwitch.setChecked(WeatherSettings.getInstance().isFahrenheit());
        fahrenheitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores Fahrenheit, unchecked Celsius.
                WeatherSettings.getInstance().setFahrenheit(isChecked);
            }
        });

        CompoundButton mileSwitch = (CompoundButton) findViewById(R.id.switch_weather_mile);
        mileSwitch.setChecked(WeatherSettings.getInstance().isMileUnit());
        mileSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores miles, unchecked kilometres.
                WeatherSettings.getInstance().setMileUnit(isChecked);
            }
        });
    }
}
