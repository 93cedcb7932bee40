/*
 * Turns incoming broadcasts into start requests for DMService. onReceive logs the time and action,
 * then hands the intent to a new thread. There routeAction matches the action against a fixed list
 * and sends DMService an intent whose boolean extra names the job. For the periodic APPINFO,
 * HEARTBEAT and APN actions, it first copies a non-zero intervalMillis extra into a static
 * interval field of the matching report class. The APN and VoLTE change actions forward their
 * phone id and state extras, and actions not in the list start nothing.
 */
package cn.evledex.dm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.dm.DMConfig.ApnActions;
import cn.evledex.dm.business.ApnInfoReport;
import cn.evledex.dm.business.AppInfoReport;
import cn.evledex.dm.business.HeartbeatReport;
import cn.evledex.dm.service.DMService;
import cn.evledex.dm.util.DMLog;

public class DMBroadCastReceiver extends BroadcastReceiver {

	private Context context;

	/**
	 * Boot completion and this SIM state change both lead to a registration start.
	 */
	String bootCompletedAction = "android.intent.action.BOOT_COMPLETED";
	String simStateChangedAction = "com.dmyk.android.telephony.action.SIM_STATE_CHANGED";

	public static String receiverTag = "DMBroadCastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		long currentTime = System.currentTimeMillis();

		DMLog.d(receiverTag, "currentTime: " + currentTime);

		String action = intent.getAction();

		if (null != action) {
			DMLog.d(receiverTag, action);
		}

		// Routing runs on its own thread, so onReceive returns before any service start is
		// requested.
		dispatchAction(intent, context);
	}

	/**
	 * The register, APPINFO and HEARTBEAT intents also carry a dmAction extra naming the action;
	 * the retry intents carry only the boolean flag.
	 */
	private void startRegister(Context context) {
		Intent intent = new Intent(context, DMService.class);
		intent.putExtra("dmAction", "cn.evledex.dmyk.action.REGISITER");
		intent.putExtra("cn.evledex.dmyk.action.REGISITER", true);
		context.startService(intent);
	}

	private void handleApnConfigChanged(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, DMService.class);
		serviceIntent.putExtra("cn.evledex.dmyk.action.APN_CONFIG_CHANGED", true);
		// -1 when the broadcast has no phone id; the value is forwarded unchanged.
		int phoneId = intent.getIntExtra(ApnActions.simPhoneIdExtra, -1);
		DMLog.i(receiverTag, "Received Action"
				+ "cn.evledex.dmyk.action.APN_CONFIG_CHANGED");
		serviceIntent.putExtra(ApnActions.simPhoneIdExtra, phoneId);
		context.startService(serviceIntent);

	}

	private void handleVolteConfigChanged(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, DMService.class);
		serviceIntent.putExtra("cn.evledex.dmyk.action.VOLTE_CONFIG_CHANGED", true);
		// -1 marks a missing state; the state and phone id are both passed to DMService as
		// received.
		int enable = intent.getIntExtra("com.dmyk.android.telephony.extra.VOLTE_STATE", -1);
		DMLog.i(receiverTag, "Received Action"
				+ "cn.evledex.dmyk.action.VOLTE_CONFIG_CHANGED");
		serviceIntent.putExtra("com.dmyk.android.telephony.extra.VOLTE_STATE", enable);
		DMLog.i(receiverTag, "Received Action EXTRA_VOLTE_STATE" + enable);

		int phoneId = intent.getIntExtra("com.dmyk.android.telephony.extra.SIM_PHONEID", -1);
		DMLog.i(receiverTag,"Received Action EXTRA_SIM_PHONEID" + phoneId);
		serviceIntent.putExtra("com.dmyk.android.telephony.extra.SIM_PHONEID", phoneId);
		context.startService(serviceIntent);

	}

	private void startAppInfo(Context context) {
		Intent intent = new Intent(context, DMService.class);
		intent.putExtra("dmAction", "cn.evledex.dmyk.action.APPINFO");
		intent.putExtra("cn.evledex.dmyk.action.APPINFO", true);
		context.startService(intent);
	}

	private void startAppInfoRetry(Context context) {
		Intent intent = new Intent(context, DMService.class);
		intent.putExtra("cn.evledex.dmyk.action.APPINFO_RETRY", true);
		context.startService(intent);
	}

	private void startHeartbeat(Context context) {
		Intent intent = new Intent(context, DMService.class);
		intent.putExtra("dmAction", "cn.evledex.dmyk.action.HEARTBEAT");
		intent.putExtra("cn.evledex.dmyk.action.HEARTBEAT", true);
		context.startService(intent);
	}

	private void startHeartbeatRetry(Context context) {
		Intent intent = new Intent(context, DMService.class);
		intent.putExtra("cn.evledex.dmyk.action.HEARTBEAT_RETRY", true);
		context.startService(intent);
	}

	private void startApn(Context context) {
		Intent intent = new Intent(context, DMService.class);
		intent.putExtra("cn.evledex.dmyk.action.APN", true);
		context.startService(intent);
	}

	private void startApnRetry(Context context) {
		Intent intent = new Intent(context, DMService.class);
		intent.putExtra("cn.evledex.dmyk.action.APN_RETRY", true);
		context.startService(intent);
	}

	/**
	 * REGISITER_RETRY is the action of the alarm set by RegisterBusiness.scheduleRetry, so that
	 * alarm arrives here and is passed on to DMService.
	 */
	private void startRegisterRetry(Context context) {
		Intent intent = new Intent(context, DMService.class);
		intent.putExtra("cn.evledex.dmyk.action.REGISITER_RETRY", true);
		context.startService(intent);
	}

	private void dispatchAction(final Intent intent, final Context context) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				routeAction(intent, context);
			}
		}).start();
	}

	/**
	 * Example: HEARTBEAT with intervalMillis 60000 sets HeartbeatReport.heartbeatInterval to 60000
	 * before the heartbeat starts; with the extra absent, the default 0 leaves the field as it
	 * was.
	 */
	private void routeAction(Intent intent, Context context) {
		if (intent.getAction().equals(bootCompletedAction)
				|| intent.getAction().equals(simStateChangedAction)) {
			startRegister(context);
		} else if (intent.getAction().equals("cn.evledex.dmyk.action.APPINFO")) {
			long appHeartbeatInterval = intent.getLongExtra(
					"intervalMillis", 0);
			// Zero means the extra was missing, so the previous interval is kept.
			if (appHeartbeatInterval != 0) {
				DMLog.i(receiverTag, "appHeartbeatInterval: "+ appHeartbeatInterval);
				AppInfoReport.appInfoInterval = appHeartbeatInterval;
			}
			startAppInfo(context);
		} else if (intent.getAction().equals("cn.evledex.dmyk.action.APPINFO_RETRY")) {
			startAppInfoRetry(context);
		} else if (intent.getAction().equals("cn.evledex.dmyk.action.HEARTBEAT")) {

			long heartbeatInterval = intent.getLongExtra(
					"intervalMillis", 0);
			if (heartbeatInterval != 0) {
				DMLog.i(receiverTag, "heartbeatInterval: "+ heartbeatInterval);
				HeartbeatReport.heartbeatInterval = heartbeatInterval;
			}

			startHeartbeat(context);
		} else if (intent.getAction().equals("cn.evledex.dmyk.action.HEARTBEAT_RETRY")) {
			startHeartbeatRetry(context);
		} else if (intent.getAction().equals("cn.evledex.dmyk.action.APN")) {
			long apnHeartbeatInterval = intent.getLongExtra(
					"intervalMillis", 0);
			// Same rule as APPINFO and HEARTBEAT: only a non-zero value replaces
			// ApnInfoReport.keepAliveInterval.
			if (apnHeartbeatInterval != 0) {
				DMLog.i(receiverTag, "apnHeartbeatInterval: "+ apnHeartbeatInterval);
				ApnInfoReport.keepAliveInterval = apnHeartbeatInterval;
			}
			startApn(context);
		} else if (intent.getAction().equals("cn.evledex.dmyk.action.APN_RETRY")) {
			startApnRetry(context);
		} else if (intent.getAction().equals("cn.evledex.dmyk.action.REGISITER_RETRY")) {
			startRegisterRetry(context);
		} else if (intent.getAction().equals(
				ApnActions.apnStateChangeAction)) {
			handleApnConfigChanged(context, intent);
		} else if (intent.getAction().equals(
				"com.dmyk.android.telephony.action.VOLTE_STATE_CHANGE")) {
			handleVolteConfigChanged(context, intent);
		} else if (intent.getAction().equals(
				"android.net.conn.CONNECTIVITY_CHANGE")) {
			// Both connectivity actions ask DMService for the same HEARTBEAT_CHECK job.
			Intent heartIntent = new Intent(context, DMService.class);
			heartIntent.putExtra("cn.evledex.dmyk.action.HEARTBEAT_CHECK", true);
			context.startService(heartIntent);
		} else if (intent.getAction().equals(
				"android.dmyk.net.conn.CONNECTIVITY_CHANGE")) {
			Intent heartIntent = new Intent(context, DMService.class);
			heartIntent.putExtra("cn.evledex.dmyk.action.HEARTBEAT_CHECK", true);
			context.startService(heartIntent);
		}

	}

}
