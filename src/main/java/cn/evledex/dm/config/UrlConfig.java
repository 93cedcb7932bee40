package cn.evledex.dm.config;

import cn.evledex.dm.DMConfig;

/**
 * 服务器地址配置: every URL is derived from baseUrl and already holds a query string, so callers
 * append "&appkey=...". rebuildUrls must run after baseUrl changes.
 */
public class UrlConfig {

    public static String baseUrl = "https://a.dm-server.example/";

    public static String fullConfigUrl;
    public static String postRegLogUrl;
    public static String postApnUrl;
    public static String configLogUrl;
    public static String heartbeatUrl;
    public static String postApplyLogUrl;
    public static String postConfigLogUrl;

    static {
        rebuildUrls();
    }

    public static void rebuildUrls() {
        String api = baseUrl + "dm/" + DMConfig.PROTOCAL_VERSION + "/";
        String query = "?sdkVersion=" + DMConfig.SDK_VERSION;
        fullConfigUrl = api + "fullConfig" + query;
        postRegLogUrl = api + "register" + query;
        postApnUrl = api + "apn" + query;
        configLogUrl = api + "configLog" + query;
        heartbeatUrl = api + "heartbeat" + query;
        postApplyLogUrl = api + "appUsage" + query;
        postConfigLogUrl = api + "postConfigLog" + query;
    }
}
