// Stand-in for the PinLockView library's PinLockView (not served by any registry here): a keypad of
// buttons 1-9, 0 and delete. Digits are collected up to the PIN length (4); the listener hears
// onPinChange for each change, onComplete once the PIN is full and onEmpty when deleting empties it.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PinLockView extends LinearLayout {

    /**
     * The length is fixed at 4 here, while the library's PinLockView takes it from the pinLength
     * attribute or setPinLength and builds its keypad as a RecyclerView, not as rows of buttons.
     */
    private static final int PIN_LENGTH = 4;
    private static final String DELETE_LABEL = "\u232B";
    /** Keypad rows; an empty label leaves the cell blank. */
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", DELETE_LABEL}
    };

    private final StringBuilder pin = new StringBuilder();
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);
            for (final String key : row) {
                View cell;
                if (key.isEmpty()) {
                    cell = new View(context);
                } else {
                    Button button = new Button(context);
                    button.setText(key);
                    button.setContentDescription(key.equals(DELETE_LABEL) ? "delete" : key);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (key.equals(DELETE_LABEL)) {
                                deleteDigit();
                            } else {
                                addDigit(key);
                            }
                        }
                    });
                    cell = button;
                }
                rowLayout.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    /** Lets the dots show how many digits have been entered. */
    public void attachIndicatorDots(IndicatorDots dots) {
        this.indicatorDots = dots;
        dots.setPinLength(PIN_LENGTH);
        dots.updateDot(pin.length());
    }

    /** Clears the entered digits without telling the listener. */
    public void resetPinLockView() {
        pin.setLength(0);
        if (indicatorDots != null) {
            indicatorDots.updateDot(0);
        }
    }

    private void addDigit(String digit) {
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin.append(digit);
        updateDots();
        if (listener == null) {
            return;
        }
        if (pin.length() == PIN_LENGTH) {
            listener.onComplete(pin.toString());
        } else {
            listener.onPinChange(pin.length(), pin.toString());
        }
    }

    private void deleteDigit() {
        if (pin.length() == 0) {
            return;
        }
        pin.deleteCharAt(pin.length() - 1);
        updateDots();
        if (listener == null) {
            return;
        }
        if (pin.length() == 0) {
            listener.onEmpty();
        } else {
            listener.onPinChange(pin.length(), pin.toString());
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }
}
