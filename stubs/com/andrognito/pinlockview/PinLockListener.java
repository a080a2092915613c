// Stand-in for the PinLockView library's PinLockListener (not served by any registry here): told
// when the entered PIN changes, is emptied or reaches the full length.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
