/*
 * Reads and writes rows of the telephony APN content provider for up to two SIM slots.
 * getTotalApnInfo asks DmykPhoneInfo for the APN URI of slot 0 and then slot 1. It passes each
 * URI, with that slot's IMEI and IMSI from DMDeviceInfoCollection, to queryApnTable and
 * concatenates the pipe-separated lines that ApnConfig.toString produces. The setApnSetting
 * overloads go the other way: they copy seven ApnConfig fields into ContentValues and update the
 * row behind a URI. The instance getters return the literal "unknown", which is also the default
 * of every ApnConfig field.
 */
package cn.evledex.dm.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/****************************************************
 * <p>
 * 文件名称: DMApnUtil
 * </p>
 * <p>
 * 文件描述: APN工具类
 * </p>
 ****************************************************/
public class DMApnUtil {

    private static final String TAG = "DMApnUtil";

    /**
     * Lazily created singleton; getInstance is synchronized so two threads cannot both see null
     * and build separate instances.
     */
    private static DMApnUtil instance;

    public static synchronized DMApnUtil getInstance() {
        if (null == instance) {
            instance = new DMApnUtil();
        }
        return instance;
    }

    public void getApnSetting(Uri uri) {

    }

    /**
     * 设置APN
     */
    @Deprecated
    public void setApnSetting(Context context, ApnConfig apn) {
        try {
            ContentValues contentValues = new ContentValues();
            //apn name
            contentValues.put("name", apn.apnName);

            //apn
            contentValues.put("apn", apn.apn);

            //user name
            contentValues.put("user", apn.apnUser);

            //password
            contentValues.put("password", apn.apnPassword);

            //MCC-MNC
            contentValues.put("numeric", apn.apnNumeric);

            //apn port
            contentValues.put("port", apn.apnPort);

            //apn proxy
            contentValues.put("proxy", apn.apnProxy);

            // The row written is the one for the master slot that DmykPhoneInfo reports, so this
            // overload cannot target the other slot; the Uri overload can.
            int slotId = DmykPhoneInfo.getInstance(context).getMasterPhoneId();
            Uri uri = DmykPhoneInfo.getInstance(context).getAPNContentUri(slotId);


            // A null where clause applies the update to whatever pUri addresses. Any exception
            // from the lookup or the update is caught and ignored, so this method returns normally
            // either way.
            context.getContentResolver().update(uri, contentValues, null, null);
        } catch (Exception e) {

        }

    }

    /**
     * 设置APN
     */
    @SneakyThrows
    public void setApnSetting(@NonNull Context context, @NonNull Uri uri, @NonNull ApnConfig apn) {
        // @NonNull is not enforced at runtime, so nulls are checked by hand. @SneakyThrows lets
        // the checked Exception thrown from the catch below escape without a throws clause.
        if (null == context
                || null == uri
                || null == apn) {
            throw new NullPointerException();
        }
        DMLog.i(TAG, "Invoke DMApnUtil->setApnSetting method start=apn=" + apn.toString());
        try {
            ContentValues contentValues = new ContentValues();
            //apn name
            contentValues.put("name", apn.apnName);

            //apn
            contentValues.put("apn", apn.apn);

            //user name
            contentValues.put("user", apn.apnUser);

            //password
            contentValues.put("password", apn.apnPassword);

            //MCC-MNC
            contentValues.put("numeric", apn.apnNumeric);

            //apn port
            contentValues.put("port", apn.apnPort);

            //apn proxy
            contentValues.put("proxy", apn.apnProxy);

            // Success is logged as soon as update returns; the row count it reports is not
            // examined.
            context.getContentResolver().update(uri, contentValues, null, null);
            DMLog.i(TAG, "Update ApnConfig Succssed");
        } catch (Exception e) {
            // The message is the fixed text followed directly by the cause's message, with no
            // separator, and the original exception is not attached as the cause.
            throw new Exception("ApnConfig Update failed" + e.getMessage());
        }

    }

    //collects apn information
    @Deprecated
    public static List<ApnConfig> getApnList(Context context) {
        ApnConfig item;
        List<ApnConfig> list = new ArrayList<>();
        // Reads the whole carriers table rather than a per-slot URI, with no projection or filter.
        Uri uri = Uri.parse("content://telephony/carriers");

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // The null test sits in the loop condition, so a null cursor simply yields an empty
            // list.
            while (cursor != null && cursor.moveToNext()) {

                // name
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // apn
                String apn = cursor.getString(cursor.getColumnIndex("apn"));

                // Only name and apn are copied; every other ApnConfig field keeps its "unknown"
                // default.
                item = new ApnConfig();
                item.apnName = name;
                item.apn = apn;

                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the rows gathered so far are returned, not an empty list; the finally
            // block still closes the cursor.
            return list;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * These getters read no APN data and always return the literal "unknown".
     */
    public String getApnName() {
        return "unknown";
    }

    public String getApn() {
        return "unknown";
    }

    public String getApnNumeric() {
        return "unknown";
    }

    public String getApnProxty() {
        return "unknown";
    }

    public String getApnPort() {
        return "unknown";
    }

    public String getApnUser() {
        return "unknown";
    }

    public String getApnPassword() {
        return "unknown";
    }

    /**
     * Each slot is queried in its own try block, so an exception for slot 0 does not stop slot 1
     * from being read. A null or empty result for a slot is only logged. The returned list is
     * never null and holds slot 0 lines before slot 1 lines; for example, two rows for slot 0 and
     * none for slot 1 give a list of size 2.
     */
    public static ArrayList<String> getTotalApnInfo(Context context) {
        ArrayList<String> list = new ArrayList<>();
        try {
            Uri slot0Uri = DmykPhoneInfo.getInstance(context).getAPNContentUri(0);
            DMLog.i(TAG, "Slot0 uri=" + slot0Uri);
            // IMEI and IMSI of the same slot are passed along so that each output line records the
            // card its row was read for.
            ArrayList<String> slot0List = queryApnTable(context, slot0Uri, DMDeviceInfoCollection.imei1(context), DMDeviceInfoCollection.imsi1(context));
            if (null != slot0List && slot0List.size() > 0) {
                list.addAll(slot0List);
            } else {
                DMLog.i(TAG, "Slot0 Query imei1 result empty");
            }

        } catch (Exception e) {
            DMLog.e(TAG, "Slot0 Query apn error<" + e.getMessage() + ">");
            e.printStackTrace();
        }
        try {
            Uri slot1Uri = DmykPhoneInfo.getInstance(context).getAPNContentUri(1);
            DMLog.i(TAG, "Slot1 uri=" + slot1Uri);
            ArrayList<String> slot1List = queryApnTable(context, slot1Uri, DMDeviceInfoCollection.imei2(context), DMDeviceInfoCollection.imsi2(context));
            if (null != slot1List && slot1List.size() > 0) {
                list.addAll(slot1List);
            } else {
                DMLog.i(TAG, "Slot1 Query imei2 result empty");
            }

        } catch (Exception e) {
            DMLog.e(TAG, "Slot1 Query apn error<" + e.getMessage() + ">");
            e.printStackTrace();
        }

        // list is created locally and never reassigned, so this block only logs the merged size.
        try {
            if (null != list && list.size() > 0) {
                DMLog.i(TAG, "Query apn result<" + list.size() + ">");
            } else {
                DMLog.i(TAG, "Query apn error<Empty Table>");
            }
        } catch (Exception e) {
            DMLog.e(TAG, "Merge apn list error<" + e.getMessage() + ">");
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null in four cases: a null URI, a URI whose trailing id cannot be parsed, a URI
     * whose trailing id is negative, or a null cursor. Otherwise it returns one ApnConfig.toString
     * line per cursor row, possibly none. A null pImsi makes the prefix test throw
     * NullPointerException, which getTotalApnInfo catches for that slot.
     */
    private static ArrayList<String> queryApnTable(Context pContext, Uri pUri, String pImei, String pImsi) {
        if (null == pUri) {
            DMLog.i(TAG, "APN Uri is Null ,Return Null List");
            return null;
        }
        //Filter element which uri-Id < 0
        long apnId = -999;
        // ContentUris.parseId reads the last path segment as a long; a URI ending in "/3" gives 3
        // and passes. If parsing throws, apnId keeps the sentinel -999 and the negative check
        // rejects the URI.
        try {
            apnId = ContentUris.parseId(pUri);
        } catch (Exception e) {
            DMLog.i(TAG, "Parser apn Uri _id error<" + pUri + ">" + e.getMessage());
            e.printStackTrace();
        }
        if (apnId < 0) {
            DMLog.i(TAG, "APN Record Id is < 0 ,Return Null List");
            return null;
        }
        DMLog.e(TAG, "Query Uri<" + pUri.toString() + ">");
        ArrayList<String> list = new ArrayList<>();
        //Filter APNUri is unknown ,due to This Uri may be is Samsung phone defined agreement
        if (TextUtils.equals("unknown", pUri.toString().toLowerCase().trim())) {
            DMLog.e(TAG, "Samsung Custom Protocol Uri");
            ApnConfig apnConfig = new ApnConfig();
            list.add(apnConfig.toString());
            return list;
        }
        //New a row data structure in memory ,and we call it ApnConfig
        //We need packe it with initial values
        ApnConfig apnConfig;
        //Judge the Provider from IMSI
        String provider = null;
        // The label is chosen from five listed IMSI prefixes mapped onto three labels, and it is
        // only written to the log; it does not affect which rows are read. An IMSI matching none
        // of them leaves provider null.
        if (pImsi.startsWith("46000") || pImsi.startsWith("46002") || pImsi.startsWith("46007")) {
            provider = "China Mobile";
        } else if (pImsi.startsWith("46001")) {
            provider = "China Unicom";
        } else if (pImsi.startsWith("46003")) {
            provider = "China Telecom";
        }
        if (TextUtils.isEmpty(provider)) {
            DMLog.i(TAG, "Query a <null> provider Uri");
        } else {
            DMLog.i(TAG, "Query a <" + provider + "> provider Uri");
        }
        //Query Apn Table
        Cursor cursor = pContext.getContentResolver().query(pUri, null, null, null, null);

        // The query has no projection, selection or sort order, so every row visible at pUri is
        // read.
        if (null != cursor) {
            DMLog.i(TAG, "Query apn <Uri=" + pUri.toString() + "> Cursor Size is<" + cursor.getCount() + ">");
            // getColumnIndex returns -1 for a missing column, which makes getString throw. Nothing
            // here catches that, so the exception reaches the caller's per-slot catch and that
            // slot's rows are lost.
            while (cursor.moveToNext()) {
                //Exract the value from column _id
                String _id = cursor.getString(cursor.getColumnIndex("_id"));
                //Extract the value from column name
                String name = cursor.getString(cursor.getColumnIndex("name"));
                //Extract the access point name
                String apn = cursor.getString(cursor.getColumnIndex("apn"));


                String numeric = cursor.getString(cursor.getColumnIndex("numeric"));

                String password = cursor.getString(cursor.getColumnIndex("password"));

                String port = cursor.getString(cursor.getColumnIndex("port"));

                String proxy = cursor.getString(cursor.getColumnIndex("proxy"));

                String user = cursor.getString(cursor.getColumnIndex("user"));

                //Combine Current Data
                apnConfig = new ApnConfig();
                // Unlike getApnList, this also fills the row id and the querying slot's IMEI, IMSI
                // and URI, so each line identifies its source.
                apnConfig.apnName = name;
                apnConfig.apn = apn;
                apnConfig.apnNumeric = numeric;
                apnConfig.apnPassword = password;
                apnConfig.apnProxy = proxy;
                apnConfig.apnPort = port;
                apnConfig.apnUser = user;
                apnConfig.apnId = _id;
                apnConfig.imei = pImei;
                apnConfig.imsi = pImsi;
                apnConfig.uri = pUri.toString();
                String apnStr = apnConfig.toString();
                list.add(apnStr);
                DMLog.i(TAG, "Query apn record" + apnStr);
            }
            cursor.close();
        } else {
            DMLog.i(TAG, "Query apn Uri return null cursor");
            // A null cursor becomes a null result rather than an empty list, so callers have to
            // check for both.
            list = null;
        }
        return list;
    }



    /*
     *
     *-------------------------APN List Bean--------------------------
     *
     */

    public static class ApnConfig {
        /**
         * Fields that are never assigned print as "unknown"; values assigned from the cursor can
         * be null and then print as "null".
         */
        public String imei = "unknown";// 设备号
        public String imsi = "unknown";

        public String apnNumeric = "unknown";//MCC+MNC (mobile country code + mobile network code) of the provider
        public String apnName = "unknown";//Name
        public String apn = "unknown";//Access point name

        public String apnPassword = "unknown";//Password of the APN
        public String apnPort = "unknown";//Port number of the APN
        public String apnProxy = "unknown";//Proxy address of the APN

        public String apnUser = "unknown";//User name of the APN

        /**
         * apnId is filled from the _id column but is not part of toString's output.
         */
        public String apnId = "unknown";
        public String uri = "unknown";

        @Override
        public String toString() {

            // Joins ten fields with '|' and ends with CRLF, in the fixed order imei, name,
            // numeric, proxy, port, apn, user, password, uri, imsi. A default instance gives ten
            // "unknown" values with nine pipes. Changing this order changes the line format that
            // getTotalApnInfo returns.
            StringBuilder sb = new StringBuilder();
            sb.append(imei).append("|");
            sb.append(apnName).append("|");
            sb.append(apnNumeric).append("|");
            sb.append(apnProxy).append("|");
            sb.append(apnPort).append("|");
            sb.append(apn).append("|");
            sb.append(apnUser).append("|");
            sb.append(apnPassword).append("|");
            sb.append(uri).append("|");
            sb.append(imsi).append("\r\n");

            return sb.toString();
        }
        /**
         * Builds the values used to update an APN record.
         *
         * @return {@link ContentValues}
         */
        public ContentValues toContentValues() {
            // Holds the same seven columns that setApnSetting writes. imei, imsi, apnId and uri
            // are left out, so the target row is chosen only by the URI passed to update.
            ContentValues contentValues = new ContentValues();
            //apn name
            contentValues.put("name", apnName);

            //apn
            contentValues.put("apn", apn);

            //user name
            contentValues.put("user", apnUser);

            //password
            contentValues.put("password", apnPassword);

            //MCC-MNC
            contentValues.put("numeric", apnNumeric);

            //apn port
            contentValues.put("port", apnPort);

            //apn proxy
            contentValues.put("proxy", apnProxy);

            return contentValues;
        }
    }


}
