/*
 * Stand-in for the phone's telephony API, which the system app hands in through
 * DMSDK.setDmykAbsTelephonyManager. Only the members that DmykPhoneInfo calls.
 */
package com.dmyk.android.telephony;

import android.net.Uri;

public abstract class DmykAbsTelephonyManager {

    public abstract String getGsmDeviceId(int slot);

    public abstract String getCdmaDeviceId();

    public abstract String getSubscriberId(int slot);

    public abstract String getIccId(int slot);

    public abstract int getCellId(int slot);

    public abstract int getLac(int slot);

    public abstract int getDataState(int slot);

    public abstract int getSimState(int slot);

    public abstract int getNetworkType(int slot);

    public abstract int getPhoneCount();

    public abstract int getMasterPhoneId();

    public abstract String getDeviceSoftwareVersion();

    public abstract int getDeviceType();

    public abstract boolean isInternationalNetworkRoaming(int slot);

    public abstract int getVoLTEState(int slot);

    public abstract int getSlotId(int slot);

    public abstract Uri getAPNContentUri(int slot);
}
