/*
 * Shows hours and minutes as four animated digit views around a colon in one horizontal row. The
 * row also acts as a CalendarListener: each onDateChanged formats the time with a
 * SimpleDateFormat, which updateFormat builds from the 24-hour flag and the locale. Characters 0,
 * 1, 3 and 4 of the result feed the four digits, skipping the colon at index 2, and setDigitText
 * chooses between a plain set and a flip. Styling setters fan out to all five children, and a
 * hollow flag keeps the row's alpha below 1 in step with the children.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.test.launcher.vn.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ClockView extends LinearLayout implements CalendarListener {

    public static final String FORMAT_24H = "HH:mm";
    /**
     * Only the first five characters are ever read, so in 12-hour mode the AM/PM marker is not
     * displayed.
     */
    public static final String FORMAT_12H = "hh:mm a";

    /**
     * Mirrors the value last passed to setHollow; the setAlpha override reads it.
     */
    private boolean hollow;
    private String format;
    private boolean is24Hour;
    private Locale locale;
    private SimpleDateFormat dateFormat;

    /**
     * Defaults to animated digit changes.
     */
    private boolean flipEnabled = true;
    private HollowTextView colon;
    private FlipTextView hourOnes;
    private FlipTextView hourTens;
    private FlipTextView minuteOnes;
    private FlipTextView minuteTens;
    /**
     * When true, the hour tens digit stays visible in 12-hour mode even when it is '0'.
     */
    private boolean showPrefix = false;


    public ClockView(Context context) {
        super(context);
        init(null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Passes attrs to every child, so XML attributes style all five pieces alike. It must end with
     * updateFormat, because onDateChanged uses dateFormat without a null check.
     */
    private void init(AttributeSet attrs) {
        this.setOrientation(HORIZONTAL);
        if (attrs == null) {
            colon = new HollowTextView(getContext());
            hourOnes = new FlipTextView(getContext());
            hourTens = new FlipTextView(getContext());
            minuteOnes = new FlipTextView(getContext());
            minuteTens = new FlipTextView(getContext());
        } else {
            colon = new HollowTextView(getContext(), attrs);
            hourOnes = new FlipTextView(getContext(), attrs);
            hourTens = new FlipTextView(getContext(), attrs);
            minuteOnes = new FlipTextView(getContext(), attrs);
            minuteTens = new FlipTextView(getContext(), attrs);
        }

        colon.setText(":");

        LayoutParams colonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colonParams.gravity = Gravity.CENTER;
        colonParams.leftMargin = colonParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        // The add order sets the on-screen order from left to right: hour tens, hour ones, colon,
        // minute tens, minute ones.
        addView(hourTens);
        addView(hourOnes);
        addView(colon);
        addView(minuteTens);
        addView(minuteOnes);

        // The starting mode follows the system 12/24-hour setting; set24HourModeEnabled can
        // override it later.
        is24Hour = DateFormat.is24HourFormat(getContext());
        locale = Locale.getDefault();
        updateFormat();
    }

    @Override
    public void setAlpha(float alpha) {
        // While hollow, full opacity is clamped to 0.99, matching the children's own rule. For
        // example, setAlpha(1f) stores 0.99, and setAlpha(0.5f) stays 0.5.
        super.setAlpha(hollow && alpha >= 1f ? 0.99f : alpha);
    }

    public void setHollow(boolean hollow) {
        colon.setHollow(hollow);
        hourOnes.setHollow(hollow);
        hourTens.setHollow(hollow);
        minuteOnes.setHollow(hollow);
        minuteTens.setHollow(hollow);
        // The flag is stored before the alpha calls below. Otherwise, when turning hollow off,
        // setAlpha(1.0f) would still be clamped back to 0.99.
        this.hollow = hollow;

        if (hollow) {
            setAlpha(0.99f);
        } else if (getAlpha() == 0.99f) {
            setAlpha(1.0f);
        }
        invalidate();
    }

    /**
     * Like the setters that follow, this applies to the colon and all four digits so they stay
     * uniform; the row itself keeps its own value.
     */
    public void setTypeface(Typeface typeface) {
        colon.setTypeface(typeface);
        hourOnes.setTypeface(typeface);
        hourTens.setTypeface(typeface);
        minuteOnes.setTypeface(typeface);
        minuteTens.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        colon.setTextColor(color);
        hourOnes.setTextColor(color);
        hourTens.setTextColor(color);
        minuteOnes.setTextColor(color);
        minuteTens.setTextColor(color);
    }

    public void setTextSize(float size) {
        colon.setTextSize(size);
        hourOnes.setTextSize(size);
        hourTens.setTextSize(size);
        minuteOnes.setTextSize(size);
        minuteTens.setTextSize(size);
    }

    public void setTextScaleX(float scaleX) {
        colon.setTextScaleX(scaleX);
        hourOnes.setTextScaleX(scaleX);
        hourTens.setTextScaleX(scaleX);
        minuteOnes.setTextScaleX(scaleX);
        minuteTens.setTextScaleX(scaleX);
    }

    public void setLineSpacing(float add, float mult) {
        colon.setLineSpacing(add, mult);
        hourOnes.setLineSpacing(add, mult);
        hourTens.setLineSpacing(add, mult);
        minuteOnes.setLineSpacing(add, mult);
        minuteTens.setLineSpacing(add, mult);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        colon.setShadowLayer(radius, dx, dy, color);
        hourOnes.setShadowLayer(radius, dx, dy, color);
        hourTens.setShadowLayer(radius, dx, dy, color);
        minuteOnes.setShadowLayer(radius, dx, dy, color);
        minuteTens.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Takes effect at the next onDateChanged.
     */
    public void setShowPrefixO(boolean showPrefix){
        this.showPrefix = showPrefix;
    }

    public boolean is24HourMode() {
        return is24Hour;
    }

    /**
     * Rebuilds the pattern; the digits change only when the next onDateChanged arrives.
     */
    public void set24HourModeEnabled(boolean set) {
        this.is24Hour = set;
        updateFormat();
        boolean tempFlip = flipEnabled;
        flipEnabled = false;
        flipEnabled = tempFlip;
    }

    /**
     * A null locale is ignored and the current one kept.
     */
    public void setLocal(Locale locale) {
        if (locale != null) {
            this.locale = locale;
            updateFormat();
        }
    }

    public CharSequence getFormat() {
        return format;
    }

    @Override
    public void onDateChanged(Calendar time) {
        // In 24-hour mode, 07:45 becomes "07:45", giving digits 0, 7, 4, 5. At 19:45 in 12-hour
        // mode, "07:45 PM" yields the same digits.
        String timeStr = dateFormat.format(time.getTime());
        // Requires five characters so that indices 0 to 4 exist.
        if (!TextUtils.isEmpty(timeStr) && timeStr.length() >= 5) {
            setDigitText(hourTens, String.valueOf(timeStr.charAt(0)));
            setDigitText(hourOnes, String.valueOf(timeStr.charAt(1)));
            setDigitText(minuteTens, String.valueOf(timeStr.charAt(3)));
            setDigitText(minuteOnes, String.valueOf(timeStr.charAt(4)));
        }

        //update hourTens view: visible or gone
        if (showPrefix || is24HourMode()) {
            //show "0" before hour when it is 24h, such as 01:20
            if (hourTens.getVisibility() != VISIBLE) {
                hourTens.setVisibility(VISIBLE);
            }
        } else {
            // With 12-hour mode and no prefix, a leading '0' makes the tens digit GONE, so the row
            // closes up: "09:05" shows as 9:05. The visibility checks skip redundant setVisibility
            // calls.
            if ('0' == timeStr.charAt(0) && hourTens.getVisibility() != GONE) {
                hourTens.setVisibility(GONE);
            } else if ('0' != timeStr.charAt(0) && hourTens.getVisibility() != VISIBLE) {
                hourTens.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A new SimpleDateFormat is built each time, since its pattern and locale are fixed when it is
     * constructed.
     */
    private void updateFormat() {
        format = is24Hour ? FORMAT_24H : FORMAT_12H;
        dateFormat = new SimpleDateFormat(format, locale);
    }

    /**
     * The first fill of an empty digit is set without animation. After that, with flips enabled,
     * only a changed character animates and an unchanged one is left as is; with flips disabled
     * the text is always set directly.
     */
    private void setDigitText(FlipTextView view, String newText) {
        if (TextUtils.isEmpty(view.getText())) {
            view.setText(newText);
        } else {
            if (flipEnabled) {
                if (!view.getText().equals(newText)) {
                    view.setTextFlip(newText);
                }
            } else {
                view.setText(newText);
            }
        }

    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    /**
     * Uses raw pixel padding, with 4 extra on the right of each ones digit, and a fixed shadow
     * colour on the four digits only. This replaces any shadow given to them by setShadowLayer,
     * while the colon keeps its own.
     */
    public void applyDigitStyle() {
        hourTens.setPadding(2, 2, 2, 2);
        hourOnes.setPadding(2, 2, 4, 2);
        minuteTens.setPadding(2, 2, 2, 2);
        minuteOnes.setPadding(2, 2, 4, 2);
        hourTens.setShadowLayer(2f, 4f, 3f, getResources().getColor(R.color.white_10_alpha));
        hourOnes.setShadowLayer(2f, 4f, 3f, getResources().getColor(R.color.white_10_alpha));
        minuteOnes.setShadowLayer(2f, 4f, 3f, getResources().getColor(R.color.white_10_alpha));
        minuteTens.setShadowLayer(2f, 4f, 3f, getResources().getColor(R.color.white_10_alpha));
    }
}
