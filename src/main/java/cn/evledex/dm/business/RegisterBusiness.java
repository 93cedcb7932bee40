/*
 * Drives a self-registration report. sendRegisterMsg throttles repeat calls, resets the retry
 * state and, when the network is up, asks SdkConfigBusiness for the full config. The config
 * response goes through handleResponseConfig, which stores the retry settings and checks the
 * on/off switches. It then either skips sending, when the message hash matches the last successful
 * one, or posts the message through reportRegisterMsg. Failures go to retryRegister, which keeps
 * its attempt count in SPUtils and sets an alarm that broadcasts the REGISITER_RETRY action. The
 * single shared instance carries reportEnabled, pendingParams and registerMsg between these
 * callbacks.
 */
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
import cn.evledex.dm.bean.RegisiterMsg;
import cn.evledex.dm.config.UrlConfig;
import cn.norvivia.json.JsonObjectRequest;
import cn.evledex.dm.util.AlarmManagerUtil;
import cn.evledex.dm.util.DMLog;
import cn.evledex.dm.util.Md5Utils;
import cn.evledex.dm.util.MobileUtil;
import cn.evledex.dm.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBusiness {
	
	
	private Context context;
	private static RegisterBusiness instance;
	
	/**
	 * Set in handleResponseConfig before any report is posted; the report's success callback
	 * hashes it, including on resends from sendRegisterMsgRetry.
	 */
	private RegisiterMsg registerMsg = null;
	
	/**
	 * Time of the last sendRegisterMsg call that got past the DMConfig.MINUTE throttle.
	 */
	public long lastSendTime = 0;
	/**
	 * True while a registration is in flight; together with lastSendTime it blocks a second
	 * sendRegisterMsg within DMConfig.MINUTE. Cleared by retryRegister, by the report response,
	 * and when config turns registration off or the hash matches.
	 */
	public boolean reportEnabled = false;
	
	/**
	 * Counted in units of DMConfig.MINUTE per retry step; reloaded from SPUtils in retryRegister.
	 */
	private int retryInterval = 10;
	/**
	 * Overwritten from SPUtils on each retry, so the persisted count, not this field, decides when
	 * retries stop.
	 */
	public static int currentRetryCount = 0;
	public static int maxRetryCount = 10;
	
	public static String registerTag = "RegisterMsgReport";
	
	/**
	 * Body of the last posted report, kept until a resultcode of 1 arrives so sendRegisterMsgRetry
	 * can resend it without fetching config again.
	 */
	private String pendingParams;
	
	private RegisterBusiness(Context context){
		this.context = context;
	}
	
	public static final synchronized RegisterBusiness getInstance(Context context){
		if(instance == null){
			instance = new RegisterBusiness(context);
		}
		return instance;
	}
	
	/**
	 * Example: a call 30 seconds after one that passed, with reportEnabled still true, returns at
	 * the throttle; after a failure reportEnabled is false, so the next call passes at once.
	 */
	protected synchronized void sendRegisterMsg() {
		
		DMLog.i(registerTag, "sendRegisterMsg");

		long currentTime = System.currentTimeMillis();
		if (currentTime - lastSendTime < DMConfig.MINUTE && reportEnabled) {
			DMLog.i(registerTag, "sendRegisterMsg cancle");
			return;
		} else {
			reportEnabled = true;
			lastSendTime = currentTime;
		}

		// A fresh send drops any pending retry alarm and zeroes the persisted count, so the linear
		// backoff starts again at one step.
		cancelRetryAlarm();
		currentRetryCount = 0;
		SPUtils.saveRegHeartbeatCount(context,0);

		try {
			if (MobileUtil.isNetworkAvailable(context)) {
				SdkConfigBusiness.getInstance(context).querySDKConfig(
						new RegisterConfigListener(), new RegisterErrorListener());
				return;
			} else {
				// Offline: no config request is made; a retry is scheduled instead.
				retryRegister();
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Unlike sendRegisterMsg this skips the throttle and does not reset the retry count, so each
	 * failure lengthens the next delay.
	 */
	public void sendRegisterMsgRetry(){
		DMLog.i(registerTag, "sendRegisterMsgRetry");
		
		try {
			if (MobileUtil.isNetworkAvailable(context)) {
				// Non-null means a report was already posted and has not yet returned resultcode
				// 1, so only the report is sent again.
				if(null!=pendingParams){
					reportRegisterMsg(pendingParams);
				}
				else{
					SdkConfigBusiness.getInstance(context).querySDKConfig(
							new RegisterConfigListener(), new RegisterErrorListener());
				}
			
			} else {
				retryRegister();
			}
		} catch (Exception e) {
		}
	}
	
	private class RegisterConfigListener implements Response.Listener<JSONObject> {
		@Override
		public void onResponse(JSONObject response) {
			try {
				DMLog.i(registerTag, "RegisiterConfigListener onResponse");
				
				handleResponseConfig(response);

			} catch (Exception e) {
				DMLog.i(registerTag, e.toString());
			}
		}

	}
	
	private class RegisterErrorListener implements Response.ErrorListener{
		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				DMLog.i(registerTag, "RegisiterErrorListener onErrorResponse" + error.toString());
				retryRegister();
			} catch (Exception e) {
				DMLog.i(registerTag, e.toString());
			}
		}
	}
	
	/**
	 * Example: interval 10 and stored count 2 give count 3, which is saved, and a delay of 30 ×
	 * DMConfig.MINUTE; with max 10, the call that would make count 11 resets the stored count to 0
	 * and schedules nothing.
	 */
	private void retryRegister(){
		reportEnabled = false;
		
		// Reads from SPUtils rather than the fields, so values saved by applyRetryConfig and by
		// earlier attempts are used.
		currentRetryCount = SPUtils.getRegHeartbeatCount(context);
		retryInterval = SPUtils.getRetryInterval(context);
		maxRetryCount = SPUtils.getMaxRetryCount(context);
		
		DMLog.i(registerTag,"retry currentRetryCount: " + currentRetryCount);
		DMLog.i(registerTag,"retry retryInterval: " + retryInterval);
		DMLog.i(registerTag,"retry retryMax: " + maxRetryCount);
		
		currentRetryCount = currentRetryCount + 1;//记录请求次数
		if (currentRetryCount > maxRetryCount){
			SPUtils.saveRegHeartbeatCount(context,0);
			DMLog.i(registerTag,"retry finish");
			return;
		}
		int time = retryInterval * currentRetryCount;
		SPUtils.saveRegHeartbeatCount(context,currentRetryCount);
		scheduleRetry(time * DMConfig.MINUTE);
	}
	
	
	/**
	 * Uses the same action and request code 0 as cancelRetryAlarm, so both address one
	 * PendingIntent. FLAG_CANCEL_CURRENT and the explicit cancel clear any earlier one before
	 * AlarmManagerUtil sets the new alarm.
	 */
	public void scheduleRetry(long delayMillis){
		Intent intent = new Intent();
		
		intent.setAction("cn.evledex.dmyk.action.REGISITER_RETRY");
		PendingIntent operation = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE); 
		alarmManager.cancel(operation);
		AlarmManagerUtil.setAlarm(context,System.currentTimeMillis(), delayMillis,
				operation);
	}
	
	protected void cancelRetryAlarm(){
		Intent intent = new Intent();
		intent.setAction("cn.evledex.dmyk.action.REGISITER_RETRY");
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(operation);
		
	}
	
	/**
	 * Posts params to the registration URL with the appkey appended; the response decides whether
	 * the hash is saved or a retry is scheduled.
	 */
	private void reportRegisterMsg(String params){
		
		pendingParams = params;
		
		DMLog.i(registerTag, "registerMsgReport: params" + params);
		
		String url = UrlConfig.postRegLogUrl + "&appkey=" + MobileUtil.getAppkey(context);
		DMLog.i(registerTag, "registerMsgReport appkey: " + MobileUtil.getAppkey(context));
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DMLog.i(registerTag,response.toString());
						
						// Any answer ends the in-flight state, so later sendRegisterMsg calls are
						// not throttled.
						reportEnabled = false;
						
						try {
							// A response without resultcode neither saves the hash nor retries,
							// and pendingParams stays set.
							if (response.has("resultcode")) {
								int resultCode = response.getInt("resultcode");
								if (resultCode == 1) {
									DMLog.i(registerTag, "自注册成功");
									DMLog.i(registerTag, "sendMsg: " + pendingParams);
									// The saved hash lets handleResponseConfig skip an identical
									// message later; it is taken over the time-free form, the same
									// form compared there.
									SPUtils.saveRegMD5(context,
													Md5Utils.stringMD5(registerMsg.asJsonObjectWithoutTime().toString()));
									
									pendingParams = null;
									
								} else {
									retryRegister();
								}
							}

						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							retryRegister();

						} catch (Exception e) {

						}

					}
				});
		
		DMSDK.getQueues().add(request);
	}

	/**
	 * Retry settings are applied first, so they are stored even when one of the switches below
	 * ends processing.
	 */
	private void handleResponseConfig(JSONObject response) throws JSONException {
		DMLog.i(registerTag, "handleResponseConfig: " + response.toString());
		if (response.has("systemParams")) {
			JSONObject sysParams = response
					.getJSONObject("systemParams");
			if (sysParams.has("parameters")) {
				JSONObject sysParamsObj = sysParams
						.getJSONObject("parameters");
				applyRetryConfig(sysParamsObj);
			}
		}
		// 是否开启自注册消息日志上报
		if (response.has("whitelistconfig")) {
			JSONObject whiteList = response.getJSONObject("whitelistconfig");
			if (whiteList.has("parameters")) {
				JSONObject autoReg = whiteList.getJSONObject("parameters");
				if (autoReg.has("autoRegiste")) {
					String isCanReport = autoReg.getString("autoRegiste");
					DMLog.i(registerTag, "isCanReport: " + isCanReport);
					if ("N".equals(isCanReport)) {
						reportEnabled = false;
						return;
					}
				}
			}
		}
		
		// Returning here leaves reportEnabled true, so sendRegisterMsg stays throttled until
		// DMConfig.MINUTE has passed.
		if (!response.has("autoRegister")) {
			return;
		}

		JSONObject autoReg = response.getJSONObject("autoRegister");
		if (!autoReg.has("isOpen")) {
			return;
		}

		if ("N".equals(autoReg.getString("isOpen"))) {
			reportEnabled = false;
			return;
		}

		if (!autoReg.has("parameters")) {
			return;
		}

		JSONObject parameters = autoReg.getJSONObject("parameters");
		registerMsg = RegisiterMsg.getConfigRegisiterMsg(context,
				parameters);

		// 注册成功请求MD5值

		String lastRegisiterMsgMD5 = SPUtils.getRegMD5(context);
		DMLog.i(registerTag, "lastRegisiterMsgMD5: " + lastRegisiterMsgMD5);

		String sendMsgMD5 = Md5Utils.stringMD5(registerMsg
				.asJsonObjectWithoutTime().toString());

		DMLog.i(registerTag, "sendMsgMD5: " + sendMsgMD5);

		// 判断参数一致性
		if (sendMsgMD5.equals(lastRegisiterMsgMD5)) {
			DMLog.i(registerTag, "registerMsgReport cancle");
			reportEnabled = false;
			return;
		}
		
		// The full form, including fields left out of the hash, is what gets posted.
		reportRegisterMsg(registerMsg.asJsonObject().toString());
	}
		
	/**
	 * Persists the settings so retryRegister, which reads SPUtils, picks them up; an absent key
	 * leaves the stored value untouched.
	 */
	private void applyRetryConfig(JSONObject sysParamsObj) throws JSONException {
		if (sysParamsObj.has("autoRegTime")) {
			retryInterval = sysParamsObj
					.getInt("autoRegTime");
			SPUtils.saveRetryInterval(context, retryInterval);
		}

		if (sysParamsObj.has("autoRegRetryCount")) {
			maxRetryCount = sysParamsObj
					.getInt("autoRegRetryCount");
			SPUtils.saveMaxRetryCount(context, maxRetryCount);
		}
	}

}
