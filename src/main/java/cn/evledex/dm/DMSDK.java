package cn.evledex.dm;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import cn.norvivia.json.RequestQueueFactory;
import cn.evledex.dm.business.UpdateBusiness;
import cn.evledex.dm.config.UrlConfig;
import cn.evledex.dm.service.DMService;
import cn.evledex.dm.util.DBUtil;
import cn.evledex.dm.util.DMLog;
import cn.evledex.dm.util.LogToFile;
import cn.evledex.dm.util.MyUnCatchExceptionHandler;

import com.dmyk.android.telephony.DmykAbsTelephonyManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class DMSDK {

    public static String TAG = DMSDK.class.getSimpleName();


    private static boolean DEBUG_MODE = true;
    private static boolean LOG_MODE = true;

    private static Application application;

    public static RequestQueue queues;

    private static DBUtil dbUtil;

    private static Handler uiHandler;

    /**
     * This starts empty. getExecutor creates the pool on first use.
     */
    private static AtomicReference<ExecutorService> executor = new AtomicReference<>(null);

    public static DmykAbsTelephonyManager dmykAbsTelephonyManager;
    /**
     * 工程客户端测试开关
     */

    public static boolean isDebugMode() {
        return DEBUG_MODE;
    }

    public static boolean isWriteLog() {
        return LOG_MODE;
    }

    public static void setDebugMode(boolean debugMode){
        DMSDK.DEBUG_MODE = debugMode;
        initSdkModel(debugMode);
    }
    public static void setLogMode(boolean writeLog) {
        DMSDK.LOG_MODE = writeLog;
        DMLog.init(writeLog);
    }

    /**
     * uiHandler is bound to the calling thread's looper, so call init on the main thread. queues,
     * dbUtil and uiHandler stay null until init runs.
     */
    public static void init(Application application) {
        DMSDK.application = application;
        queues = RequestQueueFactory.createRequestQueue(DMSDK.application);
        dbUtil = DBUtil.getInstance(DMSDK.application.getApplicationContext());
        LogToFile.init(DMSDK.application);
        DMSDK.application.startService(new Intent(DMSDK.application, DMService.class));
        uiHandler = new Handler(Looper.myLooper());
        MyUnCatchExceptionHandler.init(DMSDK.application);
        DMLog.i(TAG, "DMSDK init");
    }
    
    private static void initSdkModel(boolean debugMode){
        if(debugMode){
            UrlConfig.baseUrl = "https://b.dm-server.example/";
        } else {
            UrlConfig.baseUrl = "https://a.dm-server.example/";
        }
        // rebuildUrls must run after baseUrl changes, so that the derived URLs pick up the new
        // base.
        UrlConfig.rebuildUrls();
        DMLog.init(DEBUG_MODE);
    }

    /**
     * init must run first, since application is null until then. Only the service is stopped here.
     */
    public static void shutdown() {
        application.stopService(new Intent(application, DMService.class));
    }

    public static RequestQueue getQueues() {
        return queues;
    }

    public static DBUtil getDbUtil() {
        return dbUtil;
    }

    public static Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * The pool is created lazily with compare-and-set. If two threads race, only one pool is
     * stored. The losing thread's CAS fails, and on its next pass it returns the stored pool, so
     * all callers share one 25-thread executor.
     */
    public static ExecutorService getExecutor() {
        for (; ; ) {
            ExecutorService e = executor.get();
            if (e != null) {
                return e;
            }
            e = Executors.newFixedThreadPool(25);
            if (executor.compareAndSet(null, e)) {
                return e;
            }
        }
    }

    /**
     * 开启动态配置
     */
    private static void initDynamic() {
        UpdateBusiness.getInstance(application).update();
    }

    public static DmykAbsTelephonyManager getDmykAbsTelephonyManager() {
        return dmykAbsTelephonyManager;
    }

    public static void setDmykAbsTelephonyManager(DmykAbsTelephonyManager dmykAbsTelephonyManager) {
        DMSDK.dmykAbsTelephonyManager = dmykAbsTelephonyManager;
    }
}
