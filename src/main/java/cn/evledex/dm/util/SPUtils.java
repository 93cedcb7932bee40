/*
 * Stores and reads counters, last-run times, upload intervals, server-issued settings and a debug
 * flag in one SharedPreferences file named by CONFIG_DM, through get/save pairs. Each pair calls
 * SharedPreferencesUtils, which opens the file in private mode on every call and commits
 * synchronously, so a value is on disk when save returns. That helper takes its arguments in
 * opposite orders: setters pass key, value, file, and getters pass file, key, default. A key read
 * before any save returns the default its getter passes.
 */
package cn.evledex.dm.util;

import android.content.Context;

/**
 * SP操作类
 */
public class SPUtils {

    /**
     * Config
     **/
    public final static String CONFIG_DM = "config_dm";   //心跳次数，app心跳次数，最大失败次数，失败时间间隔
    /**
     * These strings are the stored keys; changing one leaves values saved under the old string
     * unreadable through this class.
     */
    public static final String CONFIG_HEARTBEAT_COUNT = "heartbeat_count";
    public static final String CONFIG_APP_HEARTBEAT_COUNT = "app_heartbeat_count";
    public static final String CONFIG_MAX_RETRY_COUNT = "max_retry_count";
    public static final String CONFIG_RETRY_INTERVAL = "retry_interval";
    /**
     * Keep the string exactly as written, since existing data is stored under it.
     */
    public static final String CONFIG_REG_HEARTBEAT_COUNT = "regisiter_heartbeat_count";
    public static final String CONFIG_APN_HEARTBEAT_COUNT = "apn_heartbeat_count";

    /**
     * Time and interval keys hold longs and count keys hold ints; reading a key as a type other
     * than the one it was written with throws ClassCastException.
     */
    public static final String KEY_LAST_HEARTBEAT_TIME = "last_heartbeat_time";        //日志上报心跳上传时间
    public static final String KEY_HEARTBEAT_INTERVAL = "heartbeat_interval";        //上报间隔
    public static final String KEY_LAST_APP_HEARTBEAT_TIME = "last_app_heartbeat_time";        //应用信息上传时间
    public static final String KEY_APP_HEARTBEAT_INTERVAL = "app_heartbeat_interval";        //应用信息上传间隔
    public static final String KEY_LAST_APP_RECORD_TIME = "last_app_record_time";        //应用信息上次记录时间
    public static final String KEY_LAST_APN_HEARTBEAT_TIME = "last_apn_heartbeat_time";        //apn优选上传时间
    public static final String KEY_APN_HEARTBEAT_INTERVAL = "apn_heartbeat_interval";        //apn优选上传间隔

    /**
     * 终端APN和VOLTE设置(Server下发)
     **/
    public static final String SDK_UUID = "SDK_CONFIG_UUID";//终端APN和VOLTE设置的唯一标志
    /******************************
     * APN优选
     **************************************/
    public static final String KEY_APNCONFIG = "KEY_APNCONFIG";// apn优选结果存储key  默认
    /**
     * Slot-two counterpart of KEY_APNCONFIG; the two keys hold independent strings.
     */
    public static final String KEY_APN2CONFIG = "KEY_APN2CONFIG";// apn2优选结果存储key 卡2
    /**VOLTE**/
    public static final String KEY_VOLTECONFIG = "KEY_VOLTECONFIG";// volte结果存储key 默认
    /**
     * Slot-two counterpart of KEY_VOLTECONFIG, stored apart from it.
     */
    public static final String KEY_VOLTE2CONFIG = "KEY_VOLTE2CONFIG";// volte结果存储key 卡2

    /******************************
     * VOLTE优选
     **************************************/
    public final static String KEY_VOLTECONFIG_SLOT0 = "KEY_VOLTECONFIG_SLOT0";// slot0
    public final static String KEY_VOLTECONFIG_SLOT1 = "KEY_VOLTECONFIG_SLOT1";// slot1

    /******************************
     * 上报前取得的优选设置信息
     **************************************/
    public final static String KEY_APNCONFIG_TEMP = "KEY_APNCONFIG_TEMP";// apn默认
    /**
     * The _Temp keys are written by the _Temp methods here and kept apart from the non-temp config
     * keys.
     */
    public final static String KEY_VOLTECONFIG_TEMP = "KEY_VOLTECONFIG_TEMP";// volte默认

    /**
     * 存储注册信息的MD5值
     **/
    public final static String KEY_REGISITER_MD5 = "KEY_REGISITER_MD5";
    /**
     * Stored as a boolean, so reading it through an int or String getter would throw
     * ClassCastException.
     */
    public final static String KEY_IS_DEBUG_MODEL = "KEY_IS_DEBUG_MODEL";


    /**
     * 心跳次数-日志
     **/
    public static void saveHeartbeatCount(Context context, int count) {
        // The int overload is chosen because count is an int, so this key has to be read with an
        // int getter, as getHeartbeatCount does.
        SharedPreferencesUtils.setValueInPrivateMode(context,
                CONFIG_HEARTBEAT_COUNT, count, CONFIG_DM);
    }

    public static int getHeartbeatCount(Context context) {
        // Returns 0 until the first save.
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, CONFIG_HEARTBEAT_COUNT, 0);
    }

    /**
     * 应用心跳次数
     **/
    public static void saveAppHeartbeatCount(Context context, int count) {
        // Int storage like the log heartbeat count, under its own key.
        SharedPreferencesUtils.setValueInPrivateMode(context,
                CONFIG_APP_HEARTBEAT_COUNT, count, CONFIG_DM);
    }

    public static int getAppHeartbeatCount(Context context) {
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, CONFIG_APP_HEARTBEAT_COUNT, 0);
    }

    /**
     * 最大失败次数
     **/
    public static void saveMaxRetryCount(Context context, int count) {
        SharedPreferencesUtils.setValueInPrivateMode(context,
                CONFIG_MAX_RETRY_COUNT, count, CONFIG_DM);
    }

    public static int getMaxRetryCount(Context context) {
        // Defaults to 10 when never saved, unlike the count getters, which default to 0.
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, CONFIG_MAX_RETRY_COUNT, 10);
    }

    /**
     * 失败时间间隔
     **/
    public static void saveRetryInterval(Context context, int interval) {
        SharedPreferencesUtils.setValueInPrivateMode(context,
                CONFIG_RETRY_INTERVAL, interval, CONFIG_DM);
    }

    public static int getRetryInterval(Context context) {
        // Also defaults to 10 when nothing has been saved.
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, CONFIG_RETRY_INTERVAL, 10);
    }

    /**
     * 注册次数
     **/
    public static void saveRegHeartbeatCount(Context context, int count) {
        // Stored as an int; the getter below defaults to 0.
        SharedPreferencesUtils.setValueInPrivateMode(context,
                CONFIG_REG_HEARTBEAT_COUNT, count, CONFIG_DM);
    }

    public static int getRegHeartbeatCount(Context context) {
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, CONFIG_REG_HEARTBEAT_COUNT, 0);
    }

    /**
     * APN优选次数
     **/
    public static void saveApnHeartbeatCount(Context context, int count) {
        // Stored as an int under apn_heartbeat_count.
        SharedPreferencesUtils.setValueInPrivateMode(context,
                CONFIG_APN_HEARTBEAT_COUNT, count, CONFIG_DM);
    }

    public static int getApnHeartbeatCount(Context context) {
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, CONFIG_APN_HEARTBEAT_COUNT, 0);
    }

    /**
     * 保存日志上报上次心跳执行时间
     */
    public static void saveLastHeartbeatTime(Context context, long heartbeatTime) {
        // Long overload, so the value has to be read with the long getter; the time is stored as
        // given, with no conversion.
        SharedPreferencesUtils.setValueInPrivateMode(context,
                KEY_LAST_HEARTBEAT_TIME, heartbeatTime, CONFIG_DM);
    }

    /**
     * 获取日志上报上次心跳执行时间
     */
    public static long getLastHeartbeatTime(Context context) {
        // Returns 0 when no heartbeat time has been saved.
        return SharedPreferencesUtils.getValueInPrivateMode(context, CONFIG_DM,
                KEY_LAST_HEARTBEAT_TIME, 0L);
    }

    /**
     * 保存日志上传间隔
     */
    public static void saveHeartbeatInterval(Context context, long interval) {
        // Long overload; an int passed in is widened and still stored as a long.
        SharedPreferencesUtils.setValueInPrivateMode(context,
                KEY_HEARTBEAT_INTERVAL, interval, CONFIG_DM);
    }

    /**
     * 获取日志上传间隔
     */
    public static long getHeartbeatInterval(Context context) {
        // Returns 0 when no interval has been saved, so callers get 0 rather than a missing value.
        return SharedPreferencesUtils.getValueInPrivateMode(context, CONFIG_DM,
                KEY_HEARTBEAT_INTERVAL, 0L);
    }

    /**
     * 保存应用信息上次心跳执行时间
     */
    public static void saveLastAppHeartbeatTime(Context context, long heartbeatTime) {
        SharedPreferencesUtils.setValueInPrivateMode(context,
                KEY_LAST_APP_HEARTBEAT_TIME, heartbeatTime, CONFIG_DM);
    }

    /**
     * 获取应用信息上次心跳执行时间
     */
    public static long getLastAppHeartbeatTime(Context context) {
        // Returns 0 until an app heartbeat time is saved.
        return SharedPreferencesUtils.getValueInPrivateMode(context, CONFIG_DM,
                KEY_LAST_APP_HEARTBEAT_TIME, 0L);
    }

    /**
     * 保存应用信息上传间隔
     */
    public static void saveAppHeartbeatInterval(Context context, long interval) {
        SharedPreferencesUtils.setValueInPrivateMode(context,
                KEY_APP_HEARTBEAT_INTERVAL, interval, CONFIG_DM);
    }

    /**
     * 获取应用信息上传间隔
     */
    public static long getAppHeartbeatInterval(Context context) {
        return SharedPreferencesUtils.getValueInPrivateMode(context, CONFIG_DM,
                KEY_APP_HEARTBEAT_INTERVAL, 0L);
    }

    /**
     * 保存应用信息上次记录时间
     */
    public static void saveLastAppRecordTime(Context context, long recordTime) {
        // Kept under its own key, apart from the app heartbeat time, so the record time and the
        // upload time are tracked separately.
        SharedPreferencesUtils.setValueInPrivateMode(context,
                KEY_LAST_APP_RECORD_TIME, recordTime, CONFIG_DM);
    }

    /**
     * 获取应用信息上次记录时间
     */
    public static long getLastAppRecordTime(Context context) {
        return SharedPreferencesUtils.getValueInPrivateMode(context, CONFIG_DM,
                KEY_LAST_APP_RECORD_TIME, 0L);
    }

    /**
     * 保存APN优选上次心跳执行时间
     */
    public static void saveLastApnHeartbeatTime(Context context, long heartbeatTime) {
        SharedPreferencesUtils.setValueInPrivateMode(context,
                KEY_LAST_APN_HEARTBEAT_TIME, heartbeatTime, CONFIG_DM);
    }

    /**
     * 获取APN优选上次心跳执行时间
     */
    public static long getLastApnHeartbeatTime(Context context) {
        // Returns 0 until an APN heartbeat time is saved.
        return SharedPreferencesUtils.getValueInPrivateMode(context, CONFIG_DM,
                KEY_LAST_APN_HEARTBEAT_TIME, 0L);
    }

    /**
     * 保存APN优选上传间隔
     */
    public static void saveApnHeartbeatInterval(Context context, long interval) {
        SharedPreferencesUtils.setValueInPrivateMode(context,
                KEY_APN_HEARTBEAT_INTERVAL, interval, CONFIG_DM);
    }

    /**
     * 获取APN优选上传间隔
     */
    public static long getApnHeartbeatInterval(Context context) {
        // Like the other interval getters, returns 0 when unset.
        return SharedPreferencesUtils.getValueInPrivateMode(context, CONFIG_DM,
                KEY_APN_HEARTBEAT_INTERVAL, 0L);
    }

    /**
     * 保存于服务器响应的终端设置唯一标识
     */
    public static void saveSDKConfigUUID(Context context, String uuid) {
        // Writes the same SDK_UUID key as saveTerminalConfig, so whichever ran last is what both
        // getSDKConfigUUID and getTerminalConfig return.
        SharedPreferencesUtils.setValueInPrivateMode(context, SDK_UUID, uuid,
                CONFIG_DM);
    }

    /**
     * 获取于服务器响应的终端设置唯一标识
     */
    public static String getSDKConfigUUID(Context context) {
        // The null default lets callers tell an unsaved value from a stored empty string.
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, SDK_UUID, null);
    }

    /**
     * 保存于服务器响应的终端设置
     */
    public static void saveTerminalConfig(Context context, String uuid) {
        // Shares the SDK_UUID key with saveSDKConfigUUID, so saving here replaces the stored UUID
        // string.
        SharedPreferencesUtils.setValueInPrivateMode(context, SDK_UUID, uuid,
                CONFIG_DM);
    }

    /**
     * 获取于服务器响应的终端设置唯一标识
     */
    public static String getTerminalConfig(Context context) {
        // Reads the same key as getSDKConfigUUID and so returns the same value.
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, SDK_UUID, null);
    }

    /**
     * apn默认
     **/
    public static void saveLastApnConfig(Context context, String lastConfig) {
        SharedPreferencesUtils.setValueInPrivateMode(context, KEY_APNCONFIG,
                lastConfig, CONFIG_DM);
    }

    /**
     * apn默认
     **/
    public static String getLastApnConfig(Context context) {
        // Returns null when no config has been saved.
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, KEY_APNCONFIG, null);
    }

    /**
     * apn2
     **/
    public static void saveLastApn2Config(Context context, String lastConfig) {
        // Writes the slot-two key, leaving the default APN config untouched.
        SharedPreferencesUtils.setValueInPrivateMode(context, KEY_APN2CONFIG,
                lastConfig, CONFIG_DM);
    }

    /**
     * apn2
     **/
    public static String getLastApn2Config(Context context) {
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, KEY_APN2CONFIG, null);
    }

    /**
     * Writes KEY_APNCONFIG_TEMP, separate from KEY_APNCONFIG, so the value in KEY_APNCONFIG stays
     * as it is until saveLastApnConfig is called.
     */
    public static void saveLastApnConfig_Temp(Context context, String lastConfig) {
        SharedPreferencesUtils.setValueInPrivateMode(context,
                KEY_APNCONFIG_TEMP, lastConfig, CONFIG_DM);
    }

    /**
     * Returns null until a temp config is saved.
     */
    public static String getLastApnConfig_Temp(Context context) {
        return SharedPreferencesUtils.getValueInPrivateMode(context, CONFIG_DM, KEY_APNCONFIG_TEMP,
                null);
    }

    /**
     * volte默认
     **/
    public static void saveLastVolteConfig(Context context, String lastConfig) {
        SharedPreferencesUtils.setValueInPrivateMode(context, KEY_VOLTECONFIG,
                lastConfig, CONFIG_DM);
    }

    /**
     * volte默认
     **/
    public static String getLastVolteConfig(Context context) {
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, KEY_VOLTECONFIG, null);
    }

    /**
     * volte默认
     **/
    public static void saveLastVolteConfig_Temp(Context context, String lastConfig) {
        // Temp key, independent of KEY_VOLTECONFIG.
        SharedPreferencesUtils.setValueInPrivateMode(context,
                KEY_VOLTECONFIG_TEMP, lastConfig, CONFIG_DM);
    }

    /**
     * volte默认
     **/
    public static String getLastVolteConfig_Temp(Context context) {
        return SharedPreferencesUtils.getValueInPrivateMode(context, CONFIG_DM, KEY_VOLTECONFIG_TEMP,
                null);
    }

    /**
     * volte2
     **/
    public static void saveLastVolte2Config(Context context, String lastConfig) {
        // Slot-two VoLTE key, independent of the default one.
        SharedPreferencesUtils.setValueInPrivateMode(context, KEY_VOLTE2CONFIG,
                lastConfig, CONFIG_DM);
    }

    /**
     * volte2
     **/
    public static String getLastVolte2Config(Context context) {
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, KEY_VOLTE2CONFIG, null);
    }


    /**
     * 存储注册信息MD5信息
     **/
    public static void saveRegMD5(Context context, String md5) {
        // Stores the given string as it is; no hashing happens here.
        SharedPreferencesUtils.setValueInPrivateMode(context, KEY_REGISITER_MD5,
                md5, CONFIG_DM);
    }

    /**
     * 获取注册信息的MD5值
     **/
    public static String getRegMD5(Context context) {
        // Returns null when nothing has been stored.
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, KEY_REGISITER_MD5, null);
    }

    /**
     * 存储调试模式
     **/
    public static void saveIsDebugModel(Context context, boolean debugModel) {
        SharedPreferencesUtils.setValueInPrivateMode(context, KEY_IS_DEBUG_MODEL, debugModel, CONFIG_DM);
    }

    /**
     * 获取调试模式
     **/
    public static boolean getIsDebugModel(Context context) {
        // Returns false until saveIsDebugModel stores a value.
        return SharedPreferencesUtils.getValueInPrivateMode(context,
                CONFIG_DM, KEY_IS_DEBUG_MODEL, false);
    }
}
