// Stand-in for the hidden platform interface com.android.internal.telephony.ITelephony, for
// compiling only: the Android jar on the class path has this interface, but without endCall(),
// which the app reaches by reflection on older devices. On a device (and in Robolectric's
// sandbox) the platform's own interface is the one loaded.
package com.android.internal.telephony;

import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    /** Ends the current call; true if a call was ended. */
    boolean endCall() throws RemoteException;
}
