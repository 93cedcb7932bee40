package cn.evledex.dm.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置状态日志
 */
public class ConfigLogMsg {

    public String imei;
    public String configType;
    public String configNum;
    public String configStatus;
    public String msg;

    public JSONObject asJsonObject(Context context) throws JSONException {
        JSONObject json = MsgJson.identity(context);
        json.put("imei", imei);
        json.put("configType", configType);
        json.put("configNum", configNum);
        json.put("configStatus", configStatus);
        json.put("msg", msg);
        json.put("time", System.currentTimeMillis());
        return json;
    }
}
