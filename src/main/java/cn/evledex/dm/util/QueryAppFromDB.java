/*
 * Builds the app report: it reads usage rows and traffic rows from DbManager, merges them by
 * package name into the static totalAppInfo list, adds every traffic row to two static byte
 * totals, and serializes the result as PostApplyMsg JSON. getPostApplyMsg drives this, with
 * queryAppInfo merging usage before traffic and indexOfApp matching on packageName. The sums only
 * grow, so calling getPostApplyMsg again without clearAppMsg adds whatever the database returns
 * onto the earlier sums.
 */
package cn.evledex.dm.util;

import android.content.Context;

import cn.evledex.dm.DMSDK;
import cn.evledex.dm.bean.PostApplyMsg;
import cn.evledex.dm.bean.PostApplyMsg.AppLogInfo;
import cn.evledex.dm.bean.TrafficInfo;
import cn.evledex.dm.db.DbManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds the app-usage report from the local database. Its state lives in static fields and adds
 * up across calls; clearAppMsg resets it, and AppInfoReport before each report.
 */
public class QueryAppFromDB {

    public static String TAG = "QueryAppFromDB";

    /**
     * Byte sums over every traffic row, received plus sent; only clearAppMsg sets them back to 0.
     */
    public static long totalFlowWifi = 0, totalFlowMobile = 0;
    /**
     * Keeps one entry per package name, because queryAppInfo looks a package up before adding it;
     * the report receives this list object, not a copy.
     */
    public static ArrayList<AppLogInfo> totalAppInfo = new ArrayList<PostApplyMsg.AppLogInfo>();

    private static Map<String, TrafficInfo> getTotalBytes(Context context) {
        DMLog.i(TAG, "getTotalBytes");
        return DbManager.getInstance(context)
                .queryTrafficInfo();
    }

    private static Map<String, AppLogInfo> getTimeAndCount(Context context) {
        DMLog.i(TAG, "getTimeAndCount");
        return DbManager.getInstance(context)
                .queryAppInfo();
    }

    private static void queryAppInfo(Context context) {
        Map<String, AppLogInfo> list = getTimeAndCount(context);
        DMLog.i(TAG, "getTimeAndCount list: " + list.size());
        for (AppLogInfo entry : list.values()) {
            /** 是否已经有app信息 **/
            // Matches against the whole static list, so a package left from an earlier call is
            // merged into, not added a second time.
            int indexOf = indexOfApp(entry.packageName);
            // A package seen for the first time stores the map's own AppLogInfo object, so later
            // merges change that object in place.
            if (indexOf < 0) {
                totalAppInfo.add(entry);
                continue;
            }
              totalAppInfo.set(indexOf, mergeUsage(totalAppInfo.get(indexOf),
                      entry));

        }

        // Traffic is merged after usage, so a package with both kinds of rows ends up in the entry
        // that usage created.
        Map<String, TrafficInfo> flowList = getTotalBytes(context);
        DMLog.i(TAG, "getTotalBytes flowList: " + flowList.size());
        for (TrafficInfo info : flowList.values()) {
            /** 是否已经有app信息 **/
            int indexOf = indexOfApp(info.packageName);

            // Every traffic row counts toward the totals, matched or not: wifiRx 300 and wifiTx
            // 200 add 500 to totalFlowWifi, and mobileRx 50 and mobileTx 10 add 60 to
            // totalFlowMobile.
            totalFlowWifi += info.wifiRx + info.wifiTx;
            totalFlowMobile += info.mobileTx + info.mobileRx;
            if (indexOf >= 0) {
              totalAppInfo.set(indexOf, mergeTraffic(totalAppInfo.get(indexOf), info));
            } else {
                // A package with traffic but no usage row gets a new entry whose launchCount and
                // usageTime keep their defaults.
                AppLogInfo appLogInfo = new AppLogInfo();
                totalAppInfo.add(mergeTraffic(appLogInfo, info));
            }

        }
    }

    /**
     * Overwrites the label and package name from the traffic row, adds its bytes to the entry's,
     * and returns the same object it was given.
     */
    private static AppLogInfo mergeTraffic(AppLogInfo appLogInfo,
                                          TrafficInfo appNetFlowInfo) {
        appLogInfo.appLable = appNetFlowInfo.appName;
        appLogInfo.packageName = appNetFlowInfo.packageName;
        appLogInfo.mobiledataBytes += appNetFlowInfo.mobileRx
                + appNetFlowInfo.mobileTx;
        appLogInfo.wifidataBytes += appNetFlowInfo.wifiRx
                + appNetFlowInfo.wifiTx;

        return appLogInfo;
    }

    /**
     * 合并app使用信息(运行次数,使用时间)
     **/
    private static AppLogInfo mergeUsage(AppLogInfo appLogInfo, AppLogInfo info) {
        appLogInfo.launchCount += info.launchCount;
        appLogInfo.usageTime += info.usageTime;
        return appLogInfo;
    }


    /**
     * Linear scan, so each lookup costs the length of the list; a null pkg throws
     * NullPointerException here.
     */
    private static int indexOfApp(String pkg) {
        for (int i = 0; i < totalAppInfo.size(); i++) {
            if (pkg.equals(totalAppInfo.get(i).packageName)) {
                return i;
            }
        }
        return -1;
    }

    public static String getPostApplyMsg(Context context) {
        queryAppInfo(context);

        PostApplyMsg structure = new PostApplyMsg();
        structure.totalFlowD = totalFlowMobile;
        structure.totalFlowW = totalFlowWifi;
        structure.logAppAry = totalAppInfo;
        return structure.asJsonObject(context).toString();
    }

    /**
     * 清除使用信息
     */
    public static void clearAppMsg(Context context) {
        totalFlowMobile = totalFlowWifi = 0;
        totalAppInfo.clear();
        // Outside debug mode the database indexes are also dropped and recreated; in debug mode
        // only the in-memory sums are reset.
        if (!DMSDK.isDebugMode()) {
            DbManager.getInstance(context).dropIndexes();
            DbManager.getInstance(context).createIndexes();
        }
    }

}
