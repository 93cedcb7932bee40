package cn.evledex.dm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.dm.bean.PostApplyMsg.AppLogInfo;
import cn.evledex.dm.bean.TrafficInfo;
import cn.evledex.dm.util.DBUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用使用与流量数据: the app-usage and per-app traffic tables, in DBUtil's database. Rows of one
 * package are summed when read.
 */
public class DbManager {

    public static final String TABLE_APP_USAGE = "tb_app_usage";
    public static final String TABLE_TRAFFIC = "tb_app_traffic";

    private static DbManager instance;

    private final SQLiteDatabase db;

    private DbManager(Context context) {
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
