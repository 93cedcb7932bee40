package cn.evledex.dm.business;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.evledex.dm.DMSDK;
import cn.evledex.dm.bean.PostConfigLogMsg;
import cn.evledex.dm.config.UrlConfig;
import cn.evledex.dm.util.DMLog;
import cn.evledex.dm.util.MobileUtil;
import cn.norvivia.json.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置信息日志上报
 */
public class PostConfigLogMsgReport {

    public static String TAG = "PostConfigLogMsgReport";

    private Context context;

    private static PostConfigLogMsgReport instance;

    private PostConfigLogMsgReport(Context context) {
        this.context = context;
    }

    public static synchronized PostConfigLogMsgReport getInstance(Context context) {
        if (instance == null) {
            instance = new PostConfigLogMsgReport(context);
        }
        return instance;
    }

    public void uploadBusinessConfigLog() {
        String body;
        try {
            body = new PostConfigLogMsg().asJsonObject(context).toString();
        } catch (JSONException e) {
            DMLog.e(TAG, e.toString());
            return;
        }
        String url = UrlConfig.postConfigLogUrl + "&appkey=" + MobileUtil.getAppkey(context);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                DMLog.i(TAG, 1 == result.optInt("resultcode") ? "配置信息日志上报成功" : "配置信息日志上报失败");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DMLog.i(TAG, "配置信息日志上报失败 " + error);
            }
        });
        DMSDK.getQueues().add(request);
    }
}
