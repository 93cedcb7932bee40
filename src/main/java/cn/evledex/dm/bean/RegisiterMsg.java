package cn.evledex.dm.bean;

import android.content.Context;
import android.os.Build;

import cn.evledex.dm.util.DMDeviceInfoCollection;
import cn.evledex.dm.util.MobileUtil;
import cn.evledex.dm.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自注册消息: the phone's identity and properties, the appkey and SDK version, and the
 * autoRegister parameters that the server sent.
 */
public class RegisiterMsg {

    private final JSONObject info;

    private RegisiterMsg(JSONObject info) {
        this.info = info;
    }

    public static RegisiterMsg getConfigRegisiterMsg(Context context, JSONObject parameters) throws JSONException {
        JSONObject info = MsgJson.identity(context);
        info.put("meid", DMDeviceInfoCollection.meid(context));
        info.put("iccid1", DMDeviceInfoCollection.iccid1(context));
        info.put("iccid2", DMDeviceInfoCollection.iccid2(context));
        info.put("imsi1", DMDeviceInfoCollection.imsi1(context));
        info.put("imsi2", DMDeviceInfoCollection.imsi2(context));
        info.put("deviceType", DMDeviceInfoCollection.type(context));
        info.put("firmwareVer", DMDeviceInfoCollection.firmwareVer(context));
        info.put("soltQuantity", DMDeviceInfoCollection.soltQuantity(context));
        info.put("deviceId", DMDeviceInfoCollection.deviceId(context));
        info.put("mac", MobileUtil.getMacAddress(context));
        info.put("brand", Build.BRAND);
        info.put("model", PackageUtil.getDeviceType());
        info.put("sysVersion", PackageUtil.getSysVersion());
        info.put("cpu", MobileUtil.getCpuName());
        info.put("ram", MobileUtil.getTotalRam());
        info.put("rom", MobileUtil.getTotalRom(context));
        info.put("parameters", parameters);
        return new RegisiterMsg(info);
    }

    /**
     * What is posted: asJsonObjectWithoutTime and the time of sending.
     */
    public JSONObject asJsonObject() throws JSONException {
        return asJsonObjectWithoutTime().put("time", System.currentTimeMillis());
    }

    /**
     * Without the time, so that its MD5 stays the same while the phone does.
     */
    public JSONObject asJsonObjectWithoutTime() throws JSONException {
        return new JSONObject(info.toString());
    }
}
