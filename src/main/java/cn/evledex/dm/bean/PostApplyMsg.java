package cn.evledex.dm.bean;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用使用日志: total mobile (D) and Wi-Fi (W) traffic and one entry per app.
 */
public class PostApplyMsg {

    public long totalFlowD;
    public long totalFlowW;
    public ArrayList<AppLogInfo> logAppAry = new ArrayList<AppLogInfo>();

    public static class AppLogInfo {
        public String packageName;
        public String appLable;
        public long launchCount;
        public long usageTime;
        public long mobiledataBytes;
        public long wifidataBytes;
    }

    public JSONObject asJsonObject(Context context) {
        try {
            JSONObject json = MsgJson.identity(context);
            json.put("totalFlowD", totalFlowD);
            json.put("totalFlowW", totalFlowW);
            JSONArray apps = new JSONArray();
            for (AppLogInfo info : logAppAry) {
                JSONObject app = new JSONObject();
                app.put("packageName", info.packageName);
                app.put("appLable", info.appLable);
                app.put("launchCount", info.launchCount);
                app.put("usageTime", info.usageTime);
                app.put("mobiledataBytes", info.mobiledataBytes);
                app.put("wifidataBytes", info.wifidataBytes);
                apps.put(app);
            }
            json.put("logAppAry", apps);
            json.put("time", System.currentTimeMillis());
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
