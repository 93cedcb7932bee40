package cn.evledex.dm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.evledex.dm.DMConfig;
import cn.evledex.dm.DMFunctionImpl;
import cn.evledex.dm.business.ApnInfoReport;
import cn.evledex.dm.business.AppInfoReport;
import cn.evledex.dm.business.DMReport;
import cn.evledex.dm.business.HeartbeatReport;
import cn.evledex.dm.util.DMDeviceInfoCollection;
import cn.evledex.dm.util.DMLog;
import cn.evledex.dm.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DM服务: turns the action that DMBroadCastReceiver puts as a boolean extra into the matching
 * DMReport call. A start with no action (DMSDK.init's) registers and checks the periodic reports.
 */
public class DMService extends Service {

    public static String TAG = "DMService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DMFunctionImpl report = DMReport.getInstance(getApplicationContext());
        Intent start = intent != null ? intent : new Intent();
        DMLog.i(TAG, "onStartCommand " + start.getExtras());
        if (has(start, DMConfig.DM_ACTION_REGISITER)) {
            report.sendRegisterMsg();
        } else if (has(start, DMConfig.DM_ACTION_REGISITER_RETRY)) {
            report.sendRegisterMsgRetry();
        } else if (has(start, DMConfig.DM_ACTION_HEARTBEAT)) {
            report.sendHeartbeatMsg();
        } else if (has(start, DMConfig.DM_ACTION_HEARTBEAT_RETRY)) {
            report.sendHeartbeatMsgRetry();
        } else if (has(start, DMConfig.DM_ACTION_APPINFO)) {
            report.sendApplylogMsg();
        } else if (has(start, DMConfig.DM_ACTION_APPINFO_RETRY)) {
            report.sendApplylogMsgRetry();
        } else if (has(start, DMConfig.DM_ACTION_APN_HEARTBEAT) || has(start, DMConfig.DM_ACTION_APN_CONFIG_CHANGED)) {
            report.sendApnInfo();
        } else if (has(start, DMConfig.DM_ACTION_APN_HEARTBEAT_RETRY)) {
            report.sendApnInfoRetry();
        } else if (has(start, DMConfig.DM_ACTION_VOLTE_CONFIG_CHANGED)) {
            sendVolteConfigLog(report, start);
        } else if (has(start, DMConfig.DM_ACTION_HEARTBEAT_CHECK)) {
            checkReports(report);
        } else {
            report.sendRegisterMsg();
            checkReports(report);
        }
        return START_STICKY;
    }

    private static boolean has(Intent intent, String action) {
        return intent.getBooleanExtra(action, false);
    }

    /**
     * Sends each periodic report whose last success is older than its interval.
     */
    private void checkReports(DMFunctionImpl report) {
        long now = System.currentTimeMillis();
        if (now - SPUtils.getLastHeartbeatTime(this) > HeartbeatReport.heartbeatInterval) {
            report.sendHeartbeatMsg();
        }
        if (now - SPUtils.getLastAppHeartbeatTime(this) > AppInfoReport.appInfoInterval) {
            report.sendApplylogMsg();
        }
        if (now - SPUtils.getLastApnHeartbeatTime(this) > ApnInfoReport.keepAliveInterval) {
            report.sendApnInfo();
        }
    }

    /**
     * Logs the slot's new VoLTE state with the configType and uuid of the VoLTE config stored for
     * that slot.
     */
    private void sendVolteConfigLog(DMFunctionImpl report, Intent intent) {
        int state = intent.getIntExtra("com.dmyk.android.telephony.extra.VOLTE_STATE", -1);
        int slot = intent.getIntExtra("com.dmyk.android.telephony.extra.SIM_PHONEID", -1);
        String imei = slot == 1 ? DMDeviceInfoCollection.imei2(this) : DMDeviceInfoCollection.imei1(this);
        String stored = slot == 1 ? SPUtils.getLastVolte2Config(this) : SPUtils.getLastVolteConfig(this);
        String configType = null;
        String uuid = null;
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONObject config = new JSONObject(stored);
                configType = config.optString("configType", null);
                uuid = config.optString("uuid", null);
            } catch (JSONException e) {
                DMLog.e(TAG, e.toString());
            }
        }
        report.sendConfigLogMsg(imei, configType, uuid, String.valueOf(state), null);
    }
}
