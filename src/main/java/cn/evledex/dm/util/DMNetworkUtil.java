package cn.evledex.dm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DMNetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * The active network is Wi-Fi and connected.
     */
    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * The active network is mobile data, connected, on a China Mobile SIM in the master slot; ids
     * above 1 are folded to 0, as in MobileUtil.getMobileNetType.
     */
    public static boolean checkIsYDNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || !info.isConnected()) {
            return false;
        }
        int id = DmykPhoneInfo.getInstance(context).getMasterPhoneId();
        if (id > 1) {
            id = 0;
        }
        return MobileUtil.isYdSim(DmykPhoneInfo.getInstance(context).getSubscriberId(id));
    }
}
