package cn.evledex.dm.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.evledex.dm.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置信息日志: the uuid and configType of each VoLTE config the phone has stored.
 */
public class PostConfigLogMsg {

    public JSONObject asJsonObject(Context context) throws JSONException {
        JSONObject json = MsgJson.identity(context);
        JSONArray configs = new JSONArray();
        String[] stored = {SPUtils.getLastVolteConfig(context), SPUtils.getLastVolte2Config(context)};
        for (int slot = 0; slot < stored.length; slot++) {
            if (!TextUtils.isEmpty(stored[slot])) {
                JSONObject config = new JSONObject(stored[slot]);
                configs.put(new JSONObject().put("slot", slot)
                        .put("uuid", config.optString("uuid"))
                        .put("configType", config.optString("configType")));
            }
        }
        json.put("configs", configs);
        json.put("time", System.currentTimeMillis());
        return json;
    }
}
