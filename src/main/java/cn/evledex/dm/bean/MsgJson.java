package cn.evledex.dm.bean;

import android.content.Context;

import cn.evledex.dm.DMConfig;
import cn.evledex.dm.util.DMDeviceInfoCollection;
import cn.evledex.dm.util.MobileUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields every report carries: both IMEIs, the appkey and the SDK version.
 */
class MsgJson {

    static JSONObject identity(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("imei1", DMDeviceInfoCollection.imei1(context));
        json.put("imei2", DMDeviceInfoCollection.imei2(context));
        json.put("appkey", MobileUtil.getAppkey(context));
        json.put("sdkVersion", DMConfig.SDK_VERSION);
        return json;
    }
}
