/*
 * Implements DMFunctionImpl by forwarding each report request to a business singleton gathered
 * once in the constructor. Register and heartbeat calls run on the caller's thread, while
 * app-info, APN, post-config-log and config-log calls are handed to DMSDK's executor and return at
 * once.
 */
package cn.evledex.dm.business;

import android.content.Context;

import cn.evledex.dm.DMFunctionImpl;
import cn.evledex.dm.DMSDK;
import cn.evledex.dm.util.DMLog;

/**
 * 事件上报接口具体实现类
 *
 */
public class DMReport implements DMFunctionImpl {

	public static String TAG = DMReport.class.getSimpleName();

	/**
	 * Context
	 */
	private Context mContext;

	/**
	 * 注册类消息上报
	 * 
	 */
	private RegisterBusiness mRegisterMsgReport;

	/**
	 * 心跳消息上报
	 */
	private HeartbeatReport mHeartbeatMsgReport;

	/**
	 * 升级业务
	 */
	private UpdateBusiness mUpdateBusiness;

	/**
	 * 安装列表信息采集上报
	 */
	private AppInfoReport postApplyMsgReport;

	/**
	 * 获取配置信息上报
	 */
	private PostConfigLogMsgReport postConfigLogMsgReport;

	/**
	 * 采集日志上报
	 */
	private ConfigLogMsgReport configLogMsgReport;

    private ApnInfoReport mApnInfoReport;

    /**
	 * singleton instance
	 */
	private static DMReport instance;

	/**
	 * Each dependency is fetched once here with this Context; DMReport itself keeps the first
	 * Context it is given.
	 */
	private DMReport(Context context) {
		this.mContext = context;
		mRegisterMsgReport = RegisterBusiness.getInstance(mContext);
		mHeartbeatMsgReport = HeartbeatReport.getInstance(mContext);
		mUpdateBusiness = UpdateBusiness.getInstance(mContext);
		postApplyMsgReport = AppInfoReport.getInstance(mContext);
		postConfigLogMsgReport = PostConfigLogMsgReport.getInstance(mContext);
		configLogMsgReport = ConfigLogMsgReport.getInstance(mContext);
		mApnInfoReport = ApnInfoReport.getInstance(mContext);
	}

	public static synchronized DMReport getInstance(Context context) {
		if (instance == null) {
			instance = new DMReport(context);
		}
		return instance;
	}

	@Override
	public void sendRegisterMsg() {
		mRegisterMsgReport.sendRegisterMsg();
	}

	@Override
    public void sendRegisterMsgRetry() {
		mRegisterMsgReport.sendRegisterMsgRetry();
	}

	@Override
	public void sendHeartbeatMsg() {
		mHeartbeatMsgReport.sendHeartbeatMsg();
	}

	@Override
	public void sendHeartbeatMsgRetry() {
		mHeartbeatMsgReport.sendHeartbeatMsgRetry();
	}

    @Override
    public void sendApplylogMsg() {
        DMSDK.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                postApplyMsgReport.sendAppInfo();
            }
        });
    }

    @Override
    public void sendApplylogMsgRetry() {
        DMSDK.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                postApplyMsgReport.sendAppInfoRetry();
            }
        });
    }

    @Override
    public void sendApnInfo() {
        DMLog.i(TAG, "sendApnInfo");
        DMSDK.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // sendApnHeartbeat is synchronized and drops calls made within DMConfig.MINUTE of
                // the last one, so repeated sendApnInfo requests on executor threads are
                // serialized and throttled.
                mApnInfoReport.sendApnHeartbeat();
            }
        });
    }

    @Override
    public void sendApnInfoRetry() {
        DMSDK.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The retry path has no throttle; it resends any pending APN body or queries the
                // configuration again.
                mApnInfoReport.retrySendApnMsg();
            }
        });
    }

    @Override
    public void sendPostConfigLogMsg() {
        DMSDK.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                postConfigLogMsgReport.uploadBusinessConfigLog();
            }
        });
    }

    @Override
    public void sendConfigLogMsg() {
        DMSDK.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // The no-argument variant sends a config log with every caller field null.
                configLogMsgReport.reportEmptyConfigLog();
            }
        });
    }

	@Override
    public void sendConfigLogMsg(final String imei, final String configType, final String configNum,
	        final String configStatus, final String msg) {
	    // The parameters are final so the anonymous Runnable can capture them for the executor
	    // thread.
	    DMSDK.getExecutor().execute(new Runnable() {

	        @Override
	        public void run() {
	            configLogMsgReport.sendConfigLog(imei, configType, configNum, configStatus, msg);
	        }
	    });
	}
}
