package cn.evledex.dm.util;

import android.content.Context;
import android.net.Uri;

import cn.evledex.dm.DMSDK;

import com.dmyk.android.telephony.DmykAbsTelephonyManager;

/**
 * 终端信息: answers each call from the DmykAbsTelephonyManager that the system app handed in
 * through DMSDK.setDmykAbsTelephonyManager.
 */
public class DmykPhoneInfo {

    private static DmykPhoneInfo instance;

    private DmykPhoneInfo() {
    }

    public static synchronized DmykPhoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DmykPhoneInfo();
        }
        return instance;
    }

    private DmykAbsTelephonyManager manager() {
        return DMSDK.getDmykAbsTelephonyManager();
    }

    public String getGsmDeviceId(int slot) {
        return manager().getGsmDeviceId(slot);
    }

    public String getCdmaDeviceId() {
        return manager().getCdmaDeviceId();
    }

    public String getSubscriberId(int slot) {
        return manager().getSubscriberId(slot);
    }

    public String getIccId(int slot) {
        return manager().getIccId(slot);
    }

    public int getCellId(int slot) {
        return manager().getCellId(slot);
    }

    public int getLac(int slot) {
        return manager().getLac(slot);
    }

    public int getDataState(int slot) {
        return manager().getDataState(slot);
    }

    public int getSimState(int slot) {
        return manager().getSimState(slot);
    }

    public int getNetworkType(int slot) {
        return manager().getNetworkType(slot);
    }

    public int getPhoneCount() {
        return manager().getPhoneCount();
    }

    public int getMasterPhoneId() {
        return manager().getMasterPhoneId();
    }

    public String getDeviceSoftwareVersion() {
        return manager().getDeviceSoftwareVersion();
    }

    public int getDeviceType() {
        return manager().getDeviceType();
    }

    public boolean isInternationalNetworkRoaming(int slot) {
        return manager().isInternationalNetworkRoaming(slot);
    }

    public int getVoLTEState(int slot) {
        return manager().getVoLTEState(slot);
    }

    public int getSlotId(int slot) {
        return manager().getSlotId(slot);
    }

    public Uri getAPNContentUri(int slot) {
        return manager().getAPNContentUri(slot);
    }
}
