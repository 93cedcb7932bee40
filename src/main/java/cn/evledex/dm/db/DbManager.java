package cn.evledex.dm.db;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;

import cn.evledex.dm.bean.PostApplyMsg.AppLogInfo;
import cn.evledex.dm.bean.TrafficInfo;
import cn.evledex.dm.util.DBUtil;
import cn.evledex.dm.util.DMLog;
import cn.evledex.dm.util.DmykPhoneInfo;
import cn.evledex.dm.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用使用与流量数据: the app-usage and per-app traffic tables, in DBUtil's database. Rows of one
 * package are summed when read. recordSinceLastTime fills them from what Android keeps.
 */
public class DbManager {

    public static String TAG = "DbManager";

    public static final String TABLE_APP_USAGE = "tb_app_usage";
    public static final String TABLE_TRAFFIC = "tb_app_traffic";

    private static DbManager instance;

    private final SQLiteDatabase db;
    private final Context context;

    private DbManager(Context context) {
        this.context = context.getApplicationContext();
        db = DBUtil.getInstance(context).getWritableDatabase();
        createIndexes();
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context);
        }
        return instance;
    }

    public synchronized Map<String, AppLogInfo> queryAppInfo() {
        Map<String, AppLogInfo> map = new HashMap<String, AppLogInfo>();
        try (Cursor cursor = db.rawQuery("SELECT package_name, MAX(app_label), SUM(launch_count), SUM(usage_time) FROM "
                + TABLE_APP_USAGE + " GROUP BY package_name", null)) {
            while (cursor.moveToNext()) {
                AppLogInfo info = new AppLogInfo();
                info.packageName = cursor.getString(0);
                info.appLable = cursor.getString(1);
                info.launchCount = cursor.getLong(2);
                info.usageTime = cursor.getLong(3);
                map.put(info.packageName, info);
            }
        }
        return map;
    }

    public synchronized Map<String, TrafficInfo> queryTrafficInfo() {
        Map<String, TrafficInfo> map = new HashMap<String, TrafficInfo>();
        try (Cursor cursor = db.rawQuery("SELECT package_name, MAX(app_name), SUM(wifi_rx), SUM(wifi_tx), SUM(mobile_rx), SUM(mobile_tx) FROM "
                + TABLE_TRAFFIC + " GROUP BY package_name", null)) {
            while (cursor.moveToNext()) {
                TrafficInfo info = new TrafficInfo();
                info.packageName = cursor.getString(0);
                info.appName = cursor.getString(1);
                info.wifiRx = cursor.getLong(2);
                info.wifiTx = cursor.getLong(3);
                info.mobileRx = cursor.getLong(4);
                info.mobileTx = cursor.getLong(5);
                map.put(info.packageName, info);
            }
        }
        return map;
    }

    /**
     * Records each app's launches, foreground time and Wi-Fi and mobile bytes since the last
     * recording. A half whose service the phone lacks, or whose call throws, records nothing.
     */
    public synchronized void recordSinceLastTime() {
        long begin = SPUtils.getLastAppRecordTime(context);
        long end = System.currentTimeMillis();
        PackageManager pm = context.getPackageManager();
        UsageStatsManager usage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE) : null;
        if (usage != null) {
            try {
                for (UsageStats stats : usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, end)) {
                    db.execSQL("INSERT INTO " + TABLE_APP_USAGE + " VALUES (?, ?, ?, ?)", new Object[] {stats.getPackageName(),
                            label(pm, stats.getPackageName()), stats.getAppLaunchCount(), stats.getTotalTimeInForeground()});
                }
            } catch (Exception e) {
                DMLog.e(TAG, e.toString());
            }
        }
        NetworkStatsManager network = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE) : null;
        if (network != null) {
            try {
                DmykPhoneInfo phone = DmykPhoneInfo.getInstance(context);
                recordTraffic(pm, network.querySummary(ConnectivityManager.TYPE_WIFI, null, begin, end), true);
                recordTraffic(pm, network.querySummary(ConnectivityManager.TYPE_MOBILE,
                        phone.getSubscriberId(phone.getMasterPhoneId()), begin, end), false);
            } catch (Exception e) {
                DMLog.e(TAG, e.toString());
            }
        }
        SPUtils.saveLastAppRecordTime(context, end);
    }

    private void recordTraffic(PackageManager pm, NetworkStats stats, boolean wifi) {
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (stats.getNextBucket(bucket)) {
            String[] packages = pm.getPackagesForUid(bucket.getUid());
            if (packages != null) {
                long rx = bucket.getRxBytes(), tx = bucket.getTxBytes();
                db.execSQL("INSERT INTO " + TABLE_TRAFFIC + " VALUES (?, ?, ?, ?, ?, ?)", new Object[] {packages[0],
                        label(pm, packages[0]), wifi ? rx : 0, wifi ? tx : 0, wifi ? 0 : rx, wifi ? 0 : tx});
            }
        }
        stats.close();
    }

    private static String label(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public synchronized void dropIndexes() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_USAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAFFIC);
    }

    public synchronized void createIndexes() {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_USAGE
                + " (package_name TEXT NOT NULL, app_label TEXT, launch_count INTEGER, usage_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TRAFFIC
                + " (package_name TEXT NOT NULL, app_name TEXT, wifi_rx INTEGER, wifi_tx INTEGER, mobile_rx INTEGER, mobile_tx INTEGER)");
    }
}
