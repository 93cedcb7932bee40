package cn.evledex.dm.bean;

import android.content.Context;

import cn.evledex.dm.util.DMDeviceInfoCollection;
import cn.evledex.dm.util.MobileUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳消息: the phone's identity and its current SIM, cell, network and VoLTE state.
 */
public class HeartbeatMsg {

    public JSONObject asJsonObject(Context context) throws JSONException {
        JSONObject json = MsgJson.identity(context);
        json.put("imsi1", DMDeviceInfoCollection.imsi1(context));
        json.put("imsi2", DMDeviceInfoCollection.imsi2(context));
        json.put("iccid1", DMDeviceInfoCollection.iccid1(context));
        json.put("iccid2", DMDeviceInfoCollection.iccid2(context));
        json.put("simState1", DMDeviceInfoCollection.soltService1(context));
        json.put("simState2", DMDeviceInfoCollection.soltService2(context));
        json.put("cellId1", DMDeviceInfoCollection.cellId1(context));
        json.put("cellId2", DMDeviceInfoCollection.cellId2(context));
        json.put("lac1", DMDeviceInfoCollection.lac1(context));
        json.put("lac2", DMDeviceInfoCollection.lac2(context));
        json.put("dataState1", DMDeviceInfoCollection.dataCard(context));
        json.put("dataState2", DMDeviceInfoCollection.dataCard2(context));
        json.put("networkType1", DMDeviceInfoCollection.soltNetwork1(context));
        json.put("networkType2", DMDeviceInfoCollection.soltNetwork2(context));
        json.put("netType", MobileUtil.getMobileNetType(context));
        json.put("masterStatus", DMDeviceInfoCollection.masterStatus(context));
        json.put("volte1", DMDeviceInfoCollection.volte(context));
        json.put("volte2", DMDeviceInfoCollection.volte2(context));
        json.put("time", System.currentTimeMillis());
        return json;
    }
}
