/*
 * Runs a recurring APN report. A throttled heartbeat reschedules a periodic alarm, fetches SDK
 * configuration through SdkConfigBusiness and, when the reply allows it, posts the device's
 * default APN message to UrlConfig.postApnUrl. Replies can change the heartbeat period and the
 * retry interval and limit, which are kept both in fields and in SPUtils. A missing network, a
 * request error or a non-success reply goes through scheduleRetry, which sets a separate retry
 * alarm whose delay grows linearly until the persisted retry count passes the maximum. Both alarms
 * are broadcast PendingIntents identified by their action, and resetting the heartbeat alarm first
 * cancels the pending retry alarm.
 */
package cn.evledex.dm.business;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import cn.evledex.dm.DMConfig;
import cn.evledex.dm.DMSDK;
import cn.evledex.dm.bean.ApnPostMsg;
import cn.evledex.dm.config.UrlConfig;
import cn.norvivia.json.JsonObjectRequest;
import cn.evledex.dm.util.AlarmManagerUtil;
import cn.evledex.dm.util.DMLog;
import cn.evledex.dm.util.DMToastUtil;
import cn.evledex.dm.util.MobileUtil;
import cn.evledex.dm.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApnInfoReport {

    private Context context;

    public static String LOG_TAG = "ApnInfoReport";

    /**
     * Wall-clock time in milliseconds of the last heartbeat that passed the DMConfig.MINUTE
     * throttle; because it starts at 0, the first call is never throttled.
     */
    public long lastSendTime = 0;

    /**
     * 7 * 24 * DMConfig.HOUR = 604,800,000 ms (seven days). This is computed in int and stays
     * below 2,147,483,647.
     */
    public static long keepAliveInterval = 7 * 24 * DMConfig.HOUR;

    /**
     * Default cap on retries; scheduleRetry overwrites it from SPUtils on every call, and
     * parseParameters replaces and persists it when the server sends a positive autoRegRetryCount.
     */
    public static int maxRetryCount = 10;

    /**
     * Static mirror of the persisted retry count; scheduleRetry reloads it from SPUtils, so the
     * stored value, not this field, decides when retries stop.
     */
    public static int retryCount = 0;

    /**
     * In minutes; scheduleRetry multiplies it by DMConfig.MINUTE.
     */
    private int retryInterval = 10;

    /**
     * Body of the last APN upload that has not yet received a resultcode of 1; while it is
     * non-null, retrySendApnMsg resends it instead of querying the configuration again.
     */
    private String pendingMsg;

    private static ApnInfoReport instance;

    /**
     * Only the first getInstance call runs this, so the debug check and the stored Context stay
     * fixed for the life of the singleton.
     */
    private ApnInfoReport(Context context) {
        this.context = context;
        // 调试模式
        if (DMSDK.isDebugMode()) {
            // Debug value: 7 * 24 * DMConfig.MINUTE = 10,080,000 ms, i.e. 168 minutes.
            keepAliveInterval = 7 * 24 * DMConfig.MINUTE;
        }
    }

    /**
     * 单例模式
     * 
     * @param context
     *            AndroidContext
     * @return ApnInfoReport对象
     */
    public static final synchronized ApnInfoReport getInstance(Context context) {
        if (instance == null) {
            instance = new ApnInfoReport(context);
        }
        return instance;
    }

    protected synchronized void sendApnHeartbeat() {
        DMLog.i(LOG_TAG, "sendApnMsg");
        long curTime = System.currentTimeMillis();
        // A call made less than DMConfig.MINUTE after the last accepted one is dropped;
        // lastSendTime is updated before the network check, so an attempt made offline still
        // counts toward the throttle.
        if (curTime - lastSendTime < DMConfig.MINUTE) {
            DMLog.i(LOG_TAG, "sendHeartbeatMsg cancle");
            return;
        }
        lastSendTime = curTime;
        // A stored interval of 0 means applyParameters has saved none, so the built-in
        // keepAliveInterval is used. Either way the heartbeat alarm is rearmed before any network
        // work, which also cancels a pending retry alarm.
        if (0 != SPUtils.getApnHeartbeatInterval(context)) {
            resetApnAlarm(SPUtils.getApnHeartbeatInterval(context));
        } else {
            resetApnAlarm(keepAliveInterval);
        }
        // A fresh heartbeat starts a new retry sequence; the persisted count is reset as well
        // because scheduleRetry reads from SPUtils.
        retryCount = 0;
        SPUtils.saveApnHeartbeatCount(context, 0);
        try {
            if (!MobileUtil.isNetworkAvailable(context)) {
                scheduleRetry(); // 无网络，向AlarmManager注册发送心跳重试的定时
                return;
            }
            // The configuration reply goes to ApnResponseListener, which may post the APN report;
            // a request error goes to ApnErrorListener, which schedules a retry.
            SdkConfigBusiness.getInstance(context).querySDKConfig(new ApnResponseListener(), new ApnErrorListener());
        } catch (Exception e) {
           
        }
    }

    /**
     * APN上报重试
     */
    protected void retrySendApnMsg() {
        DMLog.i(LOG_TAG, "sendApnMsgRetry");
        if (!MobileUtil.isNetworkAvailable(context)) {
            scheduleRetry(); // 无网络，向AlarmManager注册发送心跳重试的定时
        } else {
            try {
                // A body left behind by a failed upload is resent as it is; otherwise the whole
                // flow restarts from the configuration query.
                if (null != pendingMsg) {
                    uploadApnMsg(pendingMsg);
                } else {
                    SdkConfigBusiness.getInstance(context).querySDKConfig(new ApnResponseListener(), new ApnErrorListener());
                }
            } catch (Exception e) {
                DMLog.i(LOG_TAG, e.toString());
            }
        }
    }

    private void uploadApnMsg(String msg) {
        // Recorded before sending so that any failure leaves the body available to
        // retrySendApnMsg; only a resultcode of 1 clears it.
        pendingMsg = msg;
        DMLog.i(LOG_TAG, msg);
        // The appkey is appended with & as an extra query parameter on the configured URL.
        String url = UrlConfig.postApnUrl + "&appkey=" + MobileUtil.getAppkey(this.context);
        DMLog.i(LOG_TAG, "apnMsgReport appkey: " + MobileUtil.getAppkey(this.context));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, msg, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    DMLog.i(LOG_TAG, "response： " + response.toString());
                    // A reply without resultcode neither reschedules nor clears pendingMsg.
                    if (response.has("resultcode")) {
                        if (1 == response.getInt("resultcode")) {
                            // On success the heartbeat alarm is rearmed with keepAliveInterval,
                            // and that also cancels any retry alarm.
                            SPUtils.saveLastApnHeartbeatTime(context, System.currentTimeMillis());
                            resetApnAlarm(keepAliveInterval); // 心跳成功，重设心跳定时
                            pendingMsg = null; // 上报成功直接置空

                            DMLog.i(LOG_TAG, "apn上报成功");
                            if (DMSDK.isDebugMode()) {
                                DMToastUtil.showToast(context, "当前apn心跳周期为: " + keepAliveInterval / DMConfig.MINUTE + "分钟");
                            } else {
                                // Integer division drops any remainder; the release default of
                                // 604,800,000 ms is shown as 168 hours.
                                DMToastUtil.showToast(context, "当前apn心跳周期为: " + keepAliveInterval / DMConfig.HOUR + "小时");
                            }
                        } else { // 服务器应答失败
                            scheduleRetry(); // 重试
                        }
                    }

                } catch (Exception e) {
                    
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    scheduleRetry();
                } catch (Exception e) {
                    
                }
            }
        });
        // Sending is asynchronous through the shared Volley queue; both callbacks run after this
        // method has returned.
        DMSDK.getQueues().add(jsonObjectRequest);
    }

    private class ApnResponseListener implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(JSONObject response) {
            try {
                // Any exception while handling the reply ends the flow with no upload and no
                // retry.
                handleResponseConfig(response);
            } catch (Exception e) {
            }

        }

    }

    private class ApnErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                DMLog.i(LOG_TAG, "ApnErrorListener onErrorResponse");
                scheduleRetry();
            } catch (Exception e) {
                DMLog.i(LOG_TAG, e.toString());
            }
        }

    }

    /**
     * 申请定时重试
     */
    private void scheduleRetry() {
        // All three values are reloaded from SPUtils each time, so settings saved by
        // parseParameters and the count saved by earlier retries take effect here.
        retryCount = SPUtils.getApnHeartbeatCount(context);
        retryInterval = SPUtils.getRetryInterval(context);
        maxRetryCount = SPUtils.getMaxRetryCount(context);

        DMLog.i(LOG_TAG, "retry currentRetryCount " + retryCount);
        DMLog.i(LOG_TAG, "retry apnRetryIntervals" + retryInterval);
        DMLog.i(LOG_TAG, "retry retryMax " + maxRetryCount);

        retryCount++;
        // Once the incremented count exceeds the limit the sequence ends: the count and the last
        // heartbeat time are stored as 0 and no retry alarm is set.
        if (retryCount > maxRetryCount) {
            SPUtils.saveLastApnHeartbeatTime(context, 0L);
            SPUtils.saveApnHeartbeatCount(context, 0);
            return;
        }
        // The delay grows linearly in minutes. With retryInterval 10, the first retry waits 10
        // minutes, the second 20 and the third 30; with maxRetryCount 10, the eleventh call gives
        // up instead.
        int interval = retryCount * retryInterval;
        DMLog.i(LOG_TAG, "interval: " + interval);
        // Saved before the alarm is armed so the next call continues from this count.
        SPUtils.saveApnHeartbeatCount(context, retryCount);
        setRetryAlarm(interval * DMConfig.MINUTE);
    }

    /**
     * 申请重试
     */
    private void setRetryAlarm(long interval) {
        DMLog.i(LOG_TAG, "resetRetryAlarm");
        cancelRetryAlarm();
        Intent intent = new Intent();
        intent.setAction("cn.evledex.dmyk.action.APN_RETRY");
        // Request code 0 and this action identify the retry alarm. FLAG_CANCEL_CURRENT discards
        // any earlier PendingIntent for it, and the cancel below removes an alarm already set with
        // a matching intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        AlarmManagerUtil.setAlarm(context, System.currentTimeMillis(), interval, pendingIntent);
    }

    /**
     * 取消重试定时
     */
    protected void cancelRetryAlarm() {
        DMLog.i(LOG_TAG, "cancelRetryAlarm");
        Intent intent = new Intent();
        intent.setAction("cn.evledex.dmyk.action.APN_RETRY");
        // Builds an intent equal to the one used by setRetryAlarm, so AlarmManager.cancel matches
        // and removes that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private PendingIntent createApnAlarmIntent(long interval) {
        Intent intent = new Intent();
        // Intent extras are not part of PendingIntent matching, so a heartbeat alarm with a
        // different interval still replaces the earlier one; the extra only carries the period
        // with the broadcast.
        intent.putExtra("intervalMillis", interval);
        intent.setAction("cn.evledex.dmyk.action.APN");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void resetApnAlarm(long interval) {
        DMLog.i(LOG_TAG, "resetApnAlarm");
        // 在重设心跳定时的过程要取消重传定时
        cancelRetryAlarm();
        // The heartbeat alarm is cancelled and set again, so each call replaces the earlier
        // heartbeat alarm rather than adding another.
        PendingIntent pIntent = createApnAlarmIntent(interval);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
        AlarmManagerUtil.setAlarm(context, System.currentTimeMillis(), interval, pIntent);
    }

    private void parseParameters(JSONObject parameters) throws JSONException {
        if (parameters.has("keepAliveRate")) {
            int keepAliveRate = parameters.getInt("keepAliveRate");
            // Zero or negative values keep the current period. A positive rate is multiplied by 7,
            // so a rate of 24 in release mode gives 7 * 24 hours, the same 604,800,000 ms as the
            // default.
            if (keepAliveRate > 0) {
                if (DMSDK.isDebugMode()) { // 调试模式，以分钟计
                    keepAliveInterval = 7 * keepAliveRate * DMConfig.MINUTE;
                } else {
                    keepAliveInterval = 7 * keepAliveRate * DMConfig.HOUR;
                }
            }
        }
        if (parameters.has("autoRegTime")) {
            int retryTime = parameters.getInt("autoRegTime");
            // As with the other two settings, only positive values are applied; this one is
            // persisted at once and read back by scheduleRetry as the step in minutes.
            if (retryTime > 0) {
                retryInterval = parameters.getInt("autoRegTime");
                SPUtils.saveRetryInterval(context, retryInterval);
            }
        }
        if (parameters.has("autoRegRetryCount")) {
            int maxRetry = parameters.getInt("autoRegRetryCount");
            if (maxRetry > 0) {
                maxRetryCount = parameters.getInt("autoRegRetryCount");
                SPUtils.saveMaxRetryCount(context, maxRetryCount);
            }
        }
    }

    private void applyParameters(JSONObject parameters) {
        try {
            parseParameters(parameters);
            // The period, changed or not, rearms the heartbeat alarm and is stored for
            // sendApnHeartbeat, which prefers the stored value; a JSONException from a non-integer
            // value skips both steps.
            resetApnAlarm(keepAliveInterval);
            SPUtils.saveApnHeartbeatInterval(context, keepAliveInterval);
        } catch (Exception e) {
            
        }
    }

    private void reportApnInfo() {
        DMLog.i(LOG_TAG, "reportApnInfo");
        try {
            String body = ApnPostMsg.getDefaultApnPostMsg(this.context).asJsonObject().toString();
            uploadApnMsg(body);
        } catch (Exception e) {
            
        }
    }

    private void handleResponseConfig(JSONObject result) throws JSONException {
        DMLog.i(LOG_TAG, "handleResponseConfig");
        // System parameters are applied before the checks below, so a reply that forbids reporting
        // still updates the period and the retry settings.
        if (result.has("systemParams") && result.getJSONObject("systemParams").has("parameters")) {
            JSONObject parameters = result.getJSONObject("systemParams").getJSONObject("parameters");
            applyParameters(parameters);
        }

        if (result.has("whitelistconfig") && result.getJSONObject("whitelistconfig").has("parameters")) {
            JSONObject parameters = result.getJSONObject("whitelistconfig").getJSONObject("parameters");
            // A keepAlive of N in the whitelist block stops here without uploading or retrying.
            if (parameters.has("keepAlive")) {
                String tag = parameters.getString("keepAlive");
                if ("N".equals(tag)) {
                    return;
                }
            }
        }
        // Only a present apnCollectConfig.isOpen triggers the upload. If the block or the key is
        // absent nothing is sent, and a value of N also sends nothing.
        if (result.has("apnCollectConfig") && (result.getJSONObject("apnCollectConfig").has("isOpen"))) {
            String tag = result.getJSONObject("apnCollectConfig").getString("isOpen");
            if ("N".equals(tag)) {
                return;
            }
            reportApnInfo();
        }
    }
}
