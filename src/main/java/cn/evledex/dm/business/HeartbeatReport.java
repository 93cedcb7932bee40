package cn.evledex.dm.business;

import android.content.Context;

import cn.evledex.dm.DMConfig;
import cn.evledex.dm.bean.HeartbeatMsg;
import cn.evledex.dm.config.UrlConfig;
import cn.evledex.dm.util.SPUtils;

/**
 * 心跳上报
 */
public class HeartbeatReport extends PeriodicReport {

    /**
     * Set from the HEARTBEAT alarm's intervalMillis.
     */
    public static long heartbeatInterval = (long) DMConfig.HEARTBEAT_INTERVAL * DMConfig.HOUR;

    private static HeartbeatReport instance;

    private HeartbeatReport(Context context) {
        super(context, "HeartbeatReport", DMConfig.DM_ACTION_HEARTBEAT, DMConfig.DM_ACTION_HEARTBEAT_RETRY);
    }

    public static synchronized HeartbeatReport getInstance(Context context) {
        if (instance == null) {
            instance = new HeartbeatReport(context);
        }
        return instance;
    }

    protected void sendHeartbeatMsg() {
        send();
    }

    protected void sendHeartbeatMsgRetry() {
        sendRetry();
    }

    @Override
    protected long interval() {
        return heartbeatInterval;
    }

    @Override
    protected String url() {
        return UrlConfig.heartbeatUrl;
    }

    @Override
    protected String buildMsg() throws Exception {
        return new HeartbeatMsg().asJsonObject(context).toString();
    }

    @Override
    protected int getRetryCount() {
        return SPUtils.getHeartbeatCount(context);
    }

    @Override
    protected void saveRetryCount(int count) {
        SPUtils.saveHeartbeatCount(context, count);
    }

    @Override
    protected void onSuccess() {
        SPUtils.saveLastHeartbeatTime(context, System.currentTimeMillis());
    }
}
