package cn.evledex.dm.business;

import android.content.Context;

import cn.evledex.dm.DMConfig;
import cn.evledex.dm.config.UrlConfig;
import cn.evledex.dm.db.DbManager;
import cn.evledex.dm.util.QueryAppFromDB;
import cn.evledex.dm.util.SPUtils;

/**
 * 应用使用信息上报
 */
public class AppInfoReport extends PeriodicReport {

    /**
     * Set from the APPINFO alarm's intervalMillis.
     */
    public static long appInfoInterval = (long) DMConfig.POSTAPPLYLOG_INTERVAL * DMConfig.HOUR;

    private static AppInfoReport instance;

    private AppInfoReport(Context context) {
        super(context, "AppInfoReport", DMConfig.DM_ACTION_APPINFO, DMConfig.DM_ACTION_APPINFO_RETRY);
    }

    public static synchronized AppInfoReport getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoReport(context);
        }
        return instance;
    }

    protected void sendAppInfo() {
        send();
    }

    protected void sendAppInfoRetry() {
        sendRetry();
    }

    @Override
    protected long interval() {
        return appInfoInterval;
    }

    @Override
    protected String url() {
        return UrlConfig.postApplyLogUrl;
    }

    @Override
    protected String buildMsg() {
        // The tables keep every row until a report succeeds, so each report is summed afresh.
        QueryAppFromDB.totalFlowMobile = QueryAppFromDB.totalFlowWifi = 0;
        QueryAppFromDB.totalAppInfo.clear();
        DbManager.getInstance(context).recordSinceLastTime();
        return QueryAppFromDB.getPostApplyMsg(context);
    }

    @Override
    protected int getRetryCount() {
        return SPUtils.getAppHeartbeatCount(context);
    }

    @Override
    protected void saveRetryCount(int count) {
        SPUtils.saveAppHeartbeatCount(context, count);
    }

    @Override
    protected void onSuccess() {
        SPUtils.saveLastAppHeartbeatTime(context, System.currentTimeMillis());
        QueryAppFromDB.clearAppMsg(context);
    }
}
