/*
 * Fetches the full SDK configuration. querySDKConfig builds a JSON body of brand, model, IMEI, MAC
 * and appkey. sendConfigRequest posts it to a URL that carries the same values plus a second IMEI
 * and a version tag. The response goes first to ConfigLogMsgReport.parseVolteAndApn and then to
 * the caller's listener, while errors go straight to the caller's error listener. Callers such as
 * RegisterBusiness share one lazily created instance.
 */
package cn.evledex.dm.business;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import cn.evledex.dm.DMSDK;
import cn.evledex.dm.config.UrlConfig;
import cn.norvivia.json.JsonObjectRequest;
import cn.evledex.dm.util.DMDeviceInfoCollection;
import cn.evledex.dm.util.DMLog;
import cn.evledex.dm.util.MobileUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigBusiness {

	private Context context;
	private static SdkConfigBusiness instance;

	public static String sdkTag = "SdkConfigBusiness";

	private SdkConfigBusiness(Context context) {
		this.context = context;
	}

	public synchronized static SdkConfigBusiness getInstance(Context context) {
		if (instance == null) {
			instance = new SdkConfigBusiness(context);
		}
		return instance;
	}

	public synchronized void querySDKConfig(
			final Response.Listener<JSONObject> listener,
			final Response.ErrorListener errorListener) {

		DMLog.i(sdkTag, "querySDKConfig");

		// Exceptions while building or queuing are swallowed; in that case neither listener is
		// called, so the caller gets no callback.
		try {

			sendConfigRequest(buildConfigJson(), listener, errorListener);

		} catch (Exception e) {
		}

	}

	private void sendConfigRequest(JSONObject json,
								   final Response.Listener<JSONObject> listener,
								   Response.ErrorListener errorListener) {
		// Lets the config report parse the response before the caller sees it
		Response.Listener<JSONObject> wrappedListener =
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							ConfigLogMsgReport.getInstance(context).parseVolteAndApn(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even when parsing throws JSONException, so the caller still
						// receives the response.
						listener.onResponse(response);
					}
				};
		JsonObjectRequest request = new JsonObjectRequest
				(Request.Method.POST, buildConfigUrl(),
						json.toString(), wrappedListener, errorListener);

		DMSDK.getQueues().add(request);
	}

	private JSONObject buildConfigJson() throws JSONException {
		JSONObject json = new JSONObject();
		// The func value tells the endpoint which operation the body requests; the same device
		// fields are also repeated in the URL.
		json.put("brand", Build.BRAND);
		json.put("model", Build.MODEL);
		json.put("imei", DMDeviceInfoCollection.imei1(context));
		json.put("mac", MobileUtil.getMacAddress(context));
		json.put("appkey", MobileUtil.getAppkey(context));
		json.put("func", "tsdk:termimalfullconfig");
		return json;
	}
	
	private String buildConfigUrl() {
		String url = UrlConfig.fullConfigUrl 
				+ "&brand=" + encodeParam(Build.BRAND)
				+ "&model=" + encodeParam(Build.MODEL)
				+ "&mac=" + encodeParam(MobileUtil.getMacAddress(context))
				+ "&imei=" + encodeParam(DMDeviceInfoCollection.imei1(context))
				+ "&imei2=" + encodeParam(DMDeviceInfoCollection.imei2(context))
				+ "&version=" + encodeParam("v1")
				+ "&appkey=" + encodeParam(MobileUtil.getAppkey(context));
		DMLog.i(sdkTag, "url: " + url);
		return url;
	}
	
	/**
	 * Returns null on any encoding failure; the concatenation in buildConfigUrl then writes it as
	 * the text null.
	 */
	private String encodeParam(String param){
		String value = null;
		try {
			value = URLEncoder.encode(param,"UTF-8");
		} catch (Exception e) {
		}
		return value;
	}

}
