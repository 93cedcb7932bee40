/*
 * Does two jobs behind one lazily created instance. sendConfigLog wraps the given IMEI, type,
 * number, status and message in a ConfigLogMsg, posts its JSON to UrlConfig.configLogUrl through
 * the shared Volley queue, and reports the outcome only with a toast, never retrying.
 * parseVolteAndApn takes the volteAndApn block from a server reply and passes each VoLTE config in
 * it to handleVolteConfig, which picks a SIM slot by matching the config's imei against the
 * device's two IMEIs. For that slot, a config that arrives when none is saved, or whose uuid
 * differs from the saved one, either triggers a notification or sets VoLTE directly; it is then
 * saved in SPUtils, so a repeated uuid is ignored.
 */
package cn.evledex.dm.business;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import cn.evledex.dm.DMSDK;
import cn.evledex.dm.bean.ConfigLogMsg;
import cn.evledex.dm.config.UrlConfig;
import cn.norvivia.json.JsonObjectRequest;
import cn.evledex.dm.util.DMDeviceInfoCollection;
import cn.evledex.dm.util.DMLog;
import cn.evledex.dm.util.DMNotificationUtil;
import cn.evledex.dm.util.DMToastUtil;
import cn.evledex.dm.util.DMVolteUtil;
import cn.evledex.dm.util.MobileUtil;
import cn.evledex.dm.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传日志
 * 
 *
 */
public class ConfigLogMsgReport {
    private Context context;
    private static ConfigLogMsgReport instance;

    private ConfigLogMsgReport(Context context) {
        this.context = context;
    }

    /**
     * 单例模式
     * 
     * @param context
     *            AndroidContext
     * @return ConfigLogMsgReport对象
     */
    protected static final synchronized ConfigLogMsgReport getInstance(Context context) {
        // The first Context passed is kept; later calls return the same instance whatever their
        // argument.
        if (instance == null) {
            instance = new ConfigLogMsgReport(context);
        }
        return instance;
    }

    /**
     * Sends a log whose caller-supplied fields are all null; what the JSON then contains depends
     * on ConfigLogMsg.asJsonObject.
     */
    public void reportEmptyConfigLog() {
        sendConfigLog(null, null, null, null, null);
    }

    public void sendConfigLog(String imei, String type, String num, String status, String msg) {
        ConfigLogMsg configLogMsg = new ConfigLogMsg();
        configLogMsg.configType = type;
        configLogMsg.configNum = num;
        configLogMsg.configStatus = status;
        configLogMsg.msg = msg;
        configLogMsg.imei = imei;
        // If serialization fails, body stays null and the request is still queued.
        String body = null;
        try {
            body = configLogMsg.asJsonObject(this.context).toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The appkey is appended with & as an extra query parameter.
        String url = UrlConfig.configLogUrl + "&appkey=" + MobileUtil.getAppkey(this.context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            // A reply without resultcode shows no toast at all; any code other
                            // than 1 shows the failure toast.
                            if (result.has("resultcode")) {
                                if (1 == result.getInt("resultcode")) {
                                    DMToastUtil.showToast(ConfigLogMsgReport.this.context, "配置信息状态日志采集上报成功");
                                } else
                                    DMToastUtil.showToast(ConfigLogMsgReport.this.context, "配置信息状态日志采集上报失败");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DMToastUtil.showToast(ConfigLogMsgReport.this.context, "配置信息状态日志采集上报失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors are only logged and toasted; nothing is resent.
                        DMLog.i("upload  failed" + error.toString());
                        DMToastUtil.showToast(ConfigLogMsgReport.this.context, "配置信息状态日志采集上报失败");
                    }
                });
        DMSDK.getQueues().add(jsonObjectRequest);
    }

    /**
     * Applies one VoLTE config object. Each top-level and parameter field is read in its own try
     * block, so a missing key leaves that value null or 0 instead of aborting. Only a non-object
     * parameters value, an unparsable saved config, or a saved config without uuid throws out of
     * this method.
     */
    private void handleVolteConfig(JSONObject volteConfig) throws JSONException {
        String uuid = null;
        try {
            uuid = volteConfig.getString("uuid");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String configType = null;
        try {
            configType = volteConfig.getString("configType");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String resultCode = null;
        try {
            resultCode = volteConfig.getString("resultCode");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (volteConfig.has("parameters")) {
            JSONObject parameters = volteConfig.getJSONObject("parameters");
            String imei = null;
            try {
                imei = parameters.getString("imei");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String noticeContent = null;
            try {
                noticeContent = parameters.getString("noticeContent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing or non-integer volte or volteShow falls back to 0, and a volteShow of 0
            // selects the notification branch.
            int volte = 0;
            try {
                volte = parameters.getInt("volte");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int volteShow = 0;
            try {
                volteShow = parameters.getInt("volteShow");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // sp ==null do 发送通知
            // uuid eq sp uuid do nothing
            // uuid ne sp uuid do 发送通知
            String imei1 = DMDeviceInfoCollection.imei1(context);
            String imei2 = DMDeviceInfoCollection.imei2(context);
            // An empty or missing imei leaves the config unapplied and unsaved; an imei that
            // matches neither slot is also ignored, without a log.
            if (!TextUtils.isEmpty(imei)) {
                if (TextUtils.equals(imei1, imei)) { // 以IMEI判断是哪个卡槽的配置信息
                    // Nothing is saved for slot 1 yet, so the config is acted on unconditionally
                    // and then saved.
                    if (TextUtils.isEmpty(SPUtils.getLastVolteConfig(context))) {
                        DMLog.e("Volte", "Set Volte State =<" + volte + ">");
                        // 是否显示
                        if (volteShow == 0) { // 不显示 发通知
                            // A notification is sent only when isYdSim holds for the slot's IMSI
                            // and the requested volte differs from the device's current value;
                            // otherwise both conditions are logged.
                            if (MobileUtil.isYdSim(DMDeviceInfoCollection.imsi1(context))
                                    && volte != DMDeviceInfoCollection.volte(context)) {
                                DMLog.e("Volte", "Send Notification Slot1");
                                DMNotificationUtil dmNotificationUtil = new DMNotificationUtil(context);
                                dmNotificationUtil.sendVolteNotification(context, noticeContent);
                            } else {
                                DMLog.e("Volte", "Send Notification Slot1 Error cause isYdSim is"
                                        + (MobileUtil.isYdSim(DMDeviceInfoCollection.imsi1(context)) + "||"
                                                + (volte != DMDeviceInfoCollection.volte(context))));
                            }
                        } else if (volteShow == 1) { // 显示 设置Volte配置
                            // A volteShow of 1 writes the state directly without notifying. Any
                            // value other than 0 or 1 does neither, yet the config is still saved
                            // below.
                            DMVolteUtil.getInstance().setVolteConfigBySlot1(context, volte);
                        }
                        // Saving the whole config JSON records its uuid for the duplicate check in
                        // the else branch.
                        SPUtils.saveLastVolteConfig(context, volteConfig.toString());
                    } else { // sp不等于0 判断当前的uuid == last uuid
                        JSONObject lastVolteConfig = new JSONObject(SPUtils.getLastVolteConfig(context));
                        // Example: a saved uuid of abc and an incoming uuid of abc do nothing and
                        // keep the saved config, while an incoming xyz is acted on and replaces
                        // it.
                        if (TextUtils.equals(uuid, lastVolteConfig.getString("uuid"))) { // uuid 相等 do nothing
                            DMLog.e("Volte", "Set Volte Do nothing");
                        } else {
                            DMLog.e("Volte", "Set Volte State =<" + volte + ">");
                            // 是否显示
                            if (volteShow == 0) { // 不显示 发通知
                                if (MobileUtil.isYdSim(DMDeviceInfoCollection.imsi1(context))
                                        && volte != DMDeviceInfoCollection.volte(context)) {
                                    DMLog.e("Volte", "Send Notification Slot1");
                                    DMNotificationUtil dmNotificationUtil = new DMNotificationUtil(context);
                                    dmNotificationUtil.sendVolteNotification(context, noticeContent);
                                } else {
                                    DMLog.e("Volte", "Send Notification Slot1 Error cause isYdSim is"
                                            + (MobileUtil.isYdSim(DMDeviceInfoCollection.imsi1(context)) + "||"
                                                    + (volte != DMDeviceInfoCollection.volte(context))));
                                }
                            } else if (volteShow == 1) { // 显示 设置Volte配置
                                DMVolteUtil.getInstance().setVolteConfigBySlot1(context, volte);
                            }
                            SPUtils.saveLastVolteConfig(context, volteConfig.toString());
                        }
                    }

                } else if (TextUtils.equals(imei2, imei)) {
                    // Mirrors slot 1 but uses imsi2, volte2, setVolteConfigBySlot2 and its own
                    // saved config, so each slot keeps an independent uuid history.
                    if (TextUtils.isEmpty(SPUtils.getLastVolte2Config(context))) {
                        DMLog.e("Volte", "Set Volte State =<" + volte + ">");
                        // 是否显示
                        if (volteShow == 0) { // 不显示 发通知
                            if (MobileUtil.isYdSim(DMDeviceInfoCollection.imsi2(context))
                                    && volte != DMDeviceInfoCollection.volte2(context)) {
                                DMLog.e("Volte", "Send Notification Slot2");
                                DMNotificationUtil dmNotificationUtil = new DMNotificationUtil(context);
                                dmNotificationUtil.sendVolteNotification(context, noticeContent);
                            } else {
                                DMLog.e("Volte", "Send Notification Slot2 Error cause isYdSim is"
                                        + (MobileUtil.isYdSim(DMDeviceInfoCollection.imsi2(context)) + "||"
                                                + (volte != DMDeviceInfoCollection.volte2(context))));
                            }
                        } else if (volteShow == 1) { // 显示 设置Volte配置
                            DMVolteUtil.getInstance().setVolteConfigBySlot2(context, volte);
                        }
                        SPUtils.saveLastVolte2Config(context, volteConfig.toString());
                    } else {
                        // sp不等于0 判断当前的uuid == last uuid
                        DMLog.e("Volte", "Set Volte State =<" + volte + ">");
                        JSONObject lastVolteConfig = new JSONObject(SPUtils.getLastVolte2Config(context));
                        // Only a different uuid is acted on and saved; an equal one changes
                        // nothing, although the state line above is still logged.
                        if (!TextUtils.equals(uuid, lastVolteConfig.getString("uuid"))) { // uuid 不相等
                            // 是否显示
                            if (volteShow == 0) { // 不显示 发通知
                                if (MobileUtil.isYdSim(DMDeviceInfoCollection.imsi2(context))
                                        && volte != DMDeviceInfoCollection.volte2(context)) {
                                    DMLog.e("Volte", "Send Notification Slot2");
                                    DMNotificationUtil dmNotificationUtil = new DMNotificationUtil(context);
                                    dmNotificationUtil.sendVolteNotification(context, noticeContent);
                                } else {
                                    DMLog.e("Volte", "Send Notification Slot2 Error cause isYdSim is"
                                            + (MobileUtil.isYdSim(DMDeviceInfoCollection.imsi2(context)) + "||"
                                                    + (volte != DMDeviceInfoCollection.volte2(context))));
                                }
                            } else if (volteShow == 1) { // 显示 设置Volte配置
                                DMVolteUtil.getInstance().setVolteConfigBySlot2(context, volte);
                            }
                            SPUtils.saveLastVolte2Config(context, volteConfig.toString());
                        }
                    }
                }
            } else {
                // The imei is what ties a config to a slot, so without it nothing can be applied.
                DMLog.e("Volte", "Parser Volte config error imei is null");
            }
        }
    }

    /**
     * Both keys go through the same handler, and the slot is chosen by the imei inside each
     * config, not by the key it came under. Each call is wrapped separately, so a JSONException in
     * the first still lets the second run; only a non-object volteAndApn value reaches the caller.
     */
    public void parseVolteAndApn(JSONObject response) throws JSONException {
        if (response.has("volteAndApn")) {
            JSONObject volteAndApn = response.getJSONObject("volteAndApn");
            DMLog.i("DMApnUtil", "dispatch parser apn json start");
            if (volteAndApn.has("volteConfig")) {
                DMLog.i("DMApnUtil", "dispatch volteConfig start");
                try {
                    handleVolteConfig(volteAndApn.getJSONObject("volteConfig"));
                    DMLog.i("DMApnUtil", "dispatch volteConfig finish");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (volteAndApn.has("volte2Config")) {
                DMLog.i("DMApnUtil", "dispatch volte2Config start");
                try {
                    handleVolteConfig(volteAndApn.getJSONObject("volte2Config"));
                    DMLog.i("DMApnUtil", "dispatch volte2Config finish");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
