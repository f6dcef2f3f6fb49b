package com.phone.telephony.internal;

import android.os.RemoteException;

/**
 * The phone's hidden telephony interface, as BlockCall sees it: BlockCall gets the object by
 * reflection from TelephonyManager's getITelephony and casts it to this type, so the object the
 * phone hands back must implement it. Only the member BlockCall calls is declared.
 */
public interface ITelephony {

    /**
     * Ends the current call. Returns true when a call was ended.
     */
    boolean endCall() throws RemoteException;
}
