package cn.norvivia.json;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueFactory {

    /**
     *
     * @param context
     * @param stack An HttpStack to use for creating the network. Can be null, in which case a default is used.
     * @param maxDiskCacheBytes maximum disk cache size in bytes, or -1 for the default size
     * @return a started request queue
     */
    public static RequestQueue createRequestQueue(Context context, HttpStack stack, int maxDiskCacheBytes) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        String userAgent = "volley/0";

        // If the package lookup fails, the user agent stays "volley/0". Here it is used only by
        // the HttpClient stack.
        try {
            String packageName = context.getPackageName();
            PackageInfo info =  context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A stack passed by the caller is used as is. Otherwise API 9 and later get HurlStack.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                // GB（API 9）之前默认使用android的HttpClient，之后默认使用HttpUrlConnection
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }
        BasicNetwork network = new BasicNetwork(stack);

        RequestQueue queue;
        // Any value of -1 or below selects the cache's default size. Zero and above are passed on
        // as the limit.
        if (maxDiskCacheBytes <= -1) {
            // No maximum size specified
            queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        } else {
            // Disk cache size specified
            queue = new RequestQueue(new DiskBasedCache(cacheDir, maxDiskCacheBytes), network);
        }

        // The queue is started before it is returned, so callers receive a running queue.
        queue.start();

        return queue;
    }

    public static RequestQueue createRequestQueue(Context context, HttpStack stack) {
        return createRequestQueue(context, stack, -1);
    }

    public static RequestQueue createRequestQueue(Context context) {
        return createRequestQueue(context, null);
    }

}
