/*
 * Stand-in phone: a DmykAbsTelephonyManager whose answers per SIM slot are the values a run puts in
 * its fields. Its VoLTE state per slot is the Settings.System key that DMVolteUtil writes for that
 * slot; its APN content Uri per slot is content://telephony/carriers/<that slot's APN row id>.
 */
package standin;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.dmyk.android.telephony.DmykAbsTelephonyManager;

public class StandInPhone extends DmykAbsTelephonyManager {

    public String[] imei = new String[2];
    public String[] imsi = new String[2];
    public String[] iccid = new String[2];
    public int[] cellId = new int[2];
    public int[] lac = new int[2];
    public int[] simState = new int[2];
    public int[] dataState = new int[2];
    public int[] networkType = new int[2];
    public boolean[] roaming = new boolean[2];
    public long[] apnRowId = new long[2];
    public String meid;
    public String softwareVersion;
    public int deviceType;
    public int masterPhoneId;

    private final Context context;

    public StandInPhone(Context context) {
        this.context = context;
    }

    @Override
    public String getGsmDeviceId(int slot) {
        return imei[slot];
    }

    @Override
    public String getCdmaDeviceId() {
        return meid;
    }

    @Override
    public String getSubscriberId(int slot) {
        return imsi[slot];
    }

    @Override
    public String getIccId(int slot) {
        return iccid[slot];
    }

    @Override
    public int getCellId(int slot) {
        return cellId[slot];
    }

    @Override
    public int getLac(int slot) {
        return lac[slot];
    }

    @Override
    public int getDataState(int slot) {
        return dataState[slot];
    }

    @Override
    public int getSimState(int slot) {
        return simState[slot];
    }

    @Override
    public int getNetworkType(int slot) {
        return networkType[slot];
    }

    @Override
    public int getPhoneCount() {
        return imei.length;
    }

    @Override
    public int getMasterPhoneId() {
        return masterPhoneId;
    }

    @Override
    public String getDeviceSoftwareVersion() {
        return softwareVersion;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public boolean isInternationalNetworkRoaming(int slot) {
        return roaming[slot];
    }

    @Override
    public int getVoLTEState(int slot) {
        return Settings.System.getInt(context.getContentResolver(), "volte_dmyk_state_" + slot, -1);
    }

    @Override
    public int getSlotId(int slot) {
        return slot;
    }

    @Override
    public Uri getAPNContentUri(int slot) {
        return ContentUris.withAppendedId(StandInApnProvider.CARRIERS, apnRowId[slot]);
    }
}
