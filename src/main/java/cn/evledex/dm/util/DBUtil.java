package cn.evledex.dm.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.evledex.dm.DMConfig;

/**
 * SDK数据库: holds the message table; DbManager keeps its tables in the same database.
 */
public class DBUtil extends SQLiteOpenHelper {

    public static final String DB_NAME = "dm_sdk.db";

    private static DBUtil instance;

    private DBUtil(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DBUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DBUtil(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DMConfig.TABLE_NAME + " (" + DMConfig._id
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DMConfig.COL_CONTENT + " TEXT, "
                + DMConfig.COL_MSGTYPE + " TEXT, " + DMConfig.COL_DATETIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
