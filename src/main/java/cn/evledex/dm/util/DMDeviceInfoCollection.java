/*
 * Static accessors that return values from DmykPhoneInfo, mostly as strings, for the device and
 * for each SIM slot. Methods suffixed 1 pass index 0, and those suffixed 2 pass index 1. Each call
 * fetches DmykPhoneInfo.getInstance(pContext) afresh, and the class keeps no state. Numeric
 * results become text by appending an empty string, so a value of 3 becomes "3"; volte and volte2
 * return their int unchanged. DMApnUtil uses the imei and imsi pairs to tag the APN rows it reads
 * for each slot.
 */
package cn.evledex.dm.util;

import android.content.Context;
import android.text.TextUtils;

/****************************************************
 * <p>
 * 文件名称: DMDeviceInfoCollection
 * </p>
 * <p>
 * 文件描述:  Extract field device information from SDK
 * </p>
 ****************************************************/
public class DMDeviceInfoCollection {


    //Imei1
    public static String imei1(Context pContext) {
        return DmykPhoneInfo.getInstance(pContext).getGsmDeviceId(0);

    }

    //Imei2
    public static String imei2(Context pContext) {
        return DmykPhoneInfo.getInstance(pContext).getGsmDeviceId(1);
    }

    //Meid
    public static String meid(Context pContext) {
        // The MEID lookup takes no slot index, unlike the IMEI and IMSI accessors.
        return DmykPhoneInfo.getInstance(pContext).getCdmaDeviceId();
    }

    public static String firmwareVer(Context pContext) {
        return DmykPhoneInfo.getInstance(pContext).getDeviceSoftwareVersion();
    }

    //GSM/CDMA
    public static String type(Context pContext) {
        // Concatenating "" converts whatever getDeviceType returns into its string form.
        return DmykPhoneInfo.getInstance(pContext).getDeviceType()+"";
    }

    public static String iccid1(Context pContext) {
        return DmykPhoneInfo.getInstance(pContext).getIccId(0);
    }

    public static String iccid2(Context pContext) {
        return DmykPhoneInfo.getInstance(pContext).getIccId(1);
    }

    //IMSI of Card1
    public static String imsi1(Context pContext) {
        return DmykPhoneInfo.getInstance(pContext).getSubscriberId(0);
    }

    //IMSI of Card2
    public static String imsi2(Context pContext) {

        return DmykPhoneInfo.getInstance(pContext).getSubscriberId(1);
    }

    public static String cellId1(Context pContext) {

        return DmykPhoneInfo.getInstance(pContext).getCellId(0) +"";
    }

    public static String cellId2(Context pContext) {


        return DmykPhoneInfo.getInstance(pContext).getCellId(1)+"";
    }

    public static String lac1(Context pContext) {

        return DmykPhoneInfo.getInstance(pContext).getLac(0) +"";
    }

    public static String lac2(Context pContext) {

        return DmykPhoneInfo.getInstance(pContext).getLac(1)+"";
    }

    public static String dataCard(Context pContext) {

        // dataCard reads slot 0 and dataCard2 reads slot 1, despite the unsuffixed name.
        return DmykPhoneInfo.getInstance(pContext).getDataState(0) +"";
    }

    public static String masterStatus(Context pContext) {

        // The same master phone id that apn() and DMApnUtil use to choose a slot, returned here as
        // text.
        return DmykPhoneInfo.getInstance(pContext).getMasterPhoneId()+"";
    }

    public static String soltQuantity(Context pContext) {

        return DmykPhoneInfo.getInstance(pContext).getPhoneCount() + "";
    }

    public static String dataCard2(Context pContext) {

        return DmykPhoneInfo.getInstance(pContext).getDataState(1)+"";
    }

    public static String soltService1(Context pContext) {

        return DmykPhoneInfo.getInstance(pContext).getSimState(0)+"";
    }

    public static String soltService2(Context pContext) {

        return DmykPhoneInfo.getInstance(pContext).getSimState(1) + "";
    }

    public static String soltNetwork1(Context pContext) {

        return DmykPhoneInfo.getInstance(pContext).getNetworkType(0) + "";
    }

    public static String soltNetwork2(Context pContext) {

        return DmykPhoneInfo.getInstance(pContext).getNetworkType(1) + "";
    }

    /**
     * Builds the id as the slot 0 IMEI followed directly by the value from
     * MobileUtil.getMacAddress, with no separator. When that value is null or empty, the IMEI
     * alone is used; for example, IMEI "A" with MAC "B" gives "AB", and with an empty MAC gives
     * "A". A null IMEI contributes the text "null".
     */
    public static String deviceId(Context pContext) {
        String deviceId = "";
        String wifimac = MobileUtil.getMacAddress(pContext);
        String imei1 = DmykPhoneInfo.getInstance(pContext).getGsmDeviceId(0);
        if (!TextUtils.isEmpty(wifimac)) {
            deviceId = imei1 + wifimac;
        } else {
            deviceId = imei1;
        }
        return deviceId;
    }

    public static int volte(Context pContext) {
        // Returned as the raw int from DmykPhoneInfo, not converted to text like the other
        // accessors.
        return DmykPhoneInfo.getInstance(pContext).getVoLTEState(0);
    }

    public static int volte2(Context pContext) {
        return DmykPhoneInfo.getInstance(pContext).getVoLTEState(1);
    }



    //apn, relies on DmykPhoneInfo.getAPNContentUri()
    public static String apn(Context pContext) {
        // The master slot is read at call time, so the result follows whichever slot is master
        // when apn is called.
        int slotid = DmykPhoneInfo.getInstance(pContext).getMasterPhoneId();
        return MobileUtil.queryApn(DmykPhoneInfo.getInstance(pContext).getAPNContentUri(slotid), pContext);
    }

    //TO test DmykPhoneInfo
    public static void test(Context pContext){
        // Joins the value of every DmykPhoneInfo getter for both slots into one line, each label
        // followed by its value without a separator. The line is written through DMLog under the
        // tag "test", so it appears only while DMLog.isDebug is true.
        String allInfo = "phoneCount: " + DmykPhoneInfo.getInstance(pContext).getPhoneCount()
        + " GsmDeviceId0" + DmykPhoneInfo.getInstance(pContext).getGsmDeviceId(0)
        + " GsmDeviceId1" + DmykPhoneInfo.getInstance(pContext).getGsmDeviceId(1)
        + " CdmaDeviceId" + DmykPhoneInfo.getInstance(pContext).getCdmaDeviceId()
        + " SubscriberId0" + DmykPhoneInfo.getInstance(pContext).getSubscriberId(0)
        + " SubscriberId1" + DmykPhoneInfo.getInstance(pContext).getSubscriberId(1)
        + " IccId0" + DmykPhoneInfo.getInstance(pContext).getIccId(0)
        + " IccId1" + DmykPhoneInfo.getInstance(pContext).getIccId(1)
        + " DataState0" + DmykPhoneInfo.getInstance(pContext).getDataState(0)
        + " DataState1" + DmykPhoneInfo.getInstance(pContext).getDataState(1)
        + " SimState0" + DmykPhoneInfo.getInstance(pContext).getSimState(0)
        + " SimState1" + DmykPhoneInfo.getInstance(pContext).getSimState(1)
        + " NetworkType0" + DmykPhoneInfo.getInstance(pContext).getNetworkType(0)
        + " NetworkType1" + DmykPhoneInfo.getInstance(pContext).getNetworkType(1)
        + " DeviceSoftwareVersion" + DmykPhoneInfo.getInstance(pContext).getDeviceSoftwareVersion()
        + " getDeviceType" + DmykPhoneInfo.getInstance(pContext).getDeviceType()
        + " MasterPhoneId" +  DmykPhoneInfo.getInstance(pContext).getMasterPhoneId()
        + " InternationalNetworkRoaming0" + DmykPhoneInfo.getInstance(pContext).isInternationalNetworkRoaming(0)
        + " InternationalNetworkRoaming1" + DmykPhoneInfo.getInstance(pContext).isInternationalNetworkRoaming(1)
        + " VoLTEState0" + DmykPhoneInfo.getInstance(pContext).getVoLTEState(0)
        + " VoLTEState1" + DmykPhoneInfo.getInstance(pContext).getVoLTEState(1)
        + " SlotId0" + DmykPhoneInfo.getInstance(pContext).getSlotId(0)
        + " SlotId1" + DmykPhoneInfo.getInstance(pContext).getSlotId(1)
        + " cellId0" + DmykPhoneInfo.getInstance(pContext).getCellId(0)
        + " cellId1" + DmykPhoneInfo.getInstance(pContext).getCellId(1)
        + " Lac0" + DmykPhoneInfo.getInstance(pContext).getLac(0)
        + " Lac1" + DmykPhoneInfo.getInstance(pContext).getLac(1);
        // getAPNContentUri is checked for null before toString, so a slot with no URI is left out
        // instead of throwing; the getter is called twice per slot.
        if (null != DmykPhoneInfo.getInstance(pContext).getAPNContentUri(0)) {
            String uri0 = DmykPhoneInfo.getInstance(pContext).getAPNContentUri(0).toString();
            allInfo += " APNContentUri0" + uri0;
        }

        if (null != DmykPhoneInfo.getInstance(pContext).getAPNContentUri(1)) {
            String uri1 = DmykPhoneInfo.getInstance(pContext).getAPNContentUri(1).toString();
            allInfo += " APNContentUri1" + uri1;
        }
        DMLog.i("test", "allInfo: " + allInfo);
    }
}
