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
import cn.evledex.dm.util.AlarmManagerUtil;
import cn.evledex.dm.util.DMLog;
import cn.evledex.dm.util.MobileUtil;
import cn.evledex.dm.util.SPUtils;
import cn.norvivia.json.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 周期上报: what the heartbeat and app-usage reports share. As ApnInfoReport does for APN, a call
 * within 60 s of the last is dropped and each call sets the next report alarm; a failure sets a
 * retry alarm whose delay grows with each try up to SPUtils' maximum, and the retry resends the
 * body that failed.
 */
abstract class PeriodicReport {

    protected final Context context;
    private final String tag;
    private final String action;
    private final String retryAction;

    private long lastSendTime = 0;

    /**
     * The last body sent; cleared on resultcode 1.
     */
    private String pendingMsg;

    PeriodicReport(Context context, String tag, String action, String retryAction) {
        this.context = context;
        this.tag = tag;
        this.action = action;
        this.retryAction = retryAction;
    }

    protected abstract long interval();

    protected abstract String url();

    protected abstract String buildMsg() throws Exception;

    protected abstract int getRetryCount();

    protected abstract void saveRetryCount(int count);

    protected abstract void onSuccess();

    protected synchronized void send() {
        DMLog.i(tag, "send");
        long curTime = System.currentTimeMillis();
        if (curTime - lastSendTime < DMConfig.MINUTE) {
            DMLog.i(tag, "send cancle");
            return;
        }
        lastSendTime = curTime;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(retryAction, 0));
        setAlarm(action, interval());
        saveRetryCount(0);
        uploadOrRetry(null);
    }

    protected void sendRetry() {
        DMLog.i(tag, "sendRetry");
        uploadOrRetry(pendingMsg);
    }

    private void uploadOrRetry(String msg) {
        try {
            if (!MobileUtil.isNetworkAvailable(context)) {
                scheduleRetry();
                return;
            }
            upload(msg != null ? msg : buildMsg());
        } catch (Exception e) {
            DMLog.e(tag, e.toString());
        }
    }

    private void upload(String msg) {
        pendingMsg = msg;
        DMLog.i(tag, msg);
        String url = url() + "&appkey=" + MobileUtil.getAppkey(context);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, msg, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DMLog.i(tag, "response: " + response);
                if (response.optInt("resultcode") == 1) {
                    pendingMsg = null;
                    onSuccess();
                } else {
                    scheduleRetry();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMLog.i(tag, "onErrorResponse " + error);
                scheduleRetry();
            }
        });
        DMSDK.getQueues().add(request);
    }

    private void scheduleRetry() {
        int retryCount = getRetryCount() + 1;
        if (retryCount > SPUtils.getMaxRetryCount(context)) {
            DMLog.i(tag, "retry finish");
            saveRetryCount(0);
            return;
        }
        saveRetryCount(retryCount);
        setAlarm(retryAction, (long) retryCount * SPUtils.getRetryInterval(context) * DMConfig.MINUTE);
    }

    private PendingIntent pendingIntent(String alarmAction, long interval) {
        Intent intent = new Intent(alarmAction);
        intent.putExtra("intervalMillis", interval);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void setAlarm(String alarmAction, long interval) {
        PendingIntent operation = pendingIntent(alarmAction, interval);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(operation);
        AlarmManagerUtil.setAlarm(context, System.currentTimeMillis(), interval, operation);
    }
}
