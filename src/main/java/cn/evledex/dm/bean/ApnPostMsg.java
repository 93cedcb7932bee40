package cn.evledex.dm.bean;

import android.content.Context;

import cn.evledex.dm.util.DMApnUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APN上报消息: the APN lines of both slots.
 */
public class ApnPostMsg {

    private final Context context;
    private final ArrayList<String> apnInfo;

    private ApnPostMsg(Context context, ArrayList<String> apnInfo) {
        this.context = context;
        this.apnInfo = apnInfo;
    }

    public static ApnPostMsg getDefaultApnPostMsg(Context context) {
        return new ApnPostMsg(context, DMApnUtil.getTotalApnInfo(context));
    }

    public JSONObject asJsonObject() throws JSONException {
        JSONObject json = MsgJson.identity(context);
        json.put("apnInfo", new JSONArray(apnInfo));
        json.put("time", System.currentTimeMillis());
        return json;
    }
}
