/*
 * Posts status-bar notifications through the NotificationManager that the constructor obtains from
 * the given Context. sendVolteNotification is the main path: it builds a notification whose tap
 * fires a broadcast carrying the VoLTE settings action. It posts that notification under a fixed
 * id. NotificationClickReceiver is an inner class bound to an instance; it cancels notyId when
 * that is positive and then starts an activity with the same action.
 */
package cn.evledex.dm.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.evledex.dm.DMConfig;

/****************************************************
 * <p>
 * 文件名称: DMNotificationUtil
 * </p>
 * <p>
 * 文件描述:  气泡通知工具类
 * </p>
 ****************************************************/
public class DMNotificationUtil {

    public static String TAG = "DMNotificationUtil";
    private NotificationManager manager;
    private Notification notification;
    /**
     * -1 means no tracked notification; the click receiver cancels only when this is above 0.
     */
    private int notyId = -1;
    private Context mContext;

    public DMNotificationUtil(Context pContext) {
        this.manager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        this.mContext = pContext;
    }

    public void addNotificaction(Context pContext) {


    }


    private void showNotificationV16(String pTag, int pId, int pIcon, Uri pUri, String pTickerText, Intent pIntent, RemoteViews pContentView) {
        Notification notification = new Notification();
        notification.icon = pIcon;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = pTickerText;
        notification.contentView = pContentView;
        PendingIntent.getBroadcast(mContext, 0, pIntent, PendingIntent.FLAG_ONE_SHOT);

        notification.vibrate = new long[]{10, 100};
        manager.notify(pTag, pId, notification);
    }

    /**
     * Uses request code 0 with FLAG_ONE_SHOT, so the PendingIntent can fire once. Tag plus id
     * identify the notification, so posting again with the same pair replaces it.
     */
    public void showNotificationV11(String pTag, int pId, int pIcon, Uri pUri, String pTickerText, Intent pIntent, String pContentText) {
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, pIntent, PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(pIcon).setTicker(pTickerText).setContentTitle(pTickerText).setContentText(pContentText).setContentIntent(pi);
        Notification not = builder.getNotification();
        not.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(pTag, pId, not);

    }

    /**
     * 点击通知栏，发送广播进行处理
     *
     */
    public class NotificationClickReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (notyId > 0) {
                manager.cancel(notyId);
            }
            // startActivity from a receiver's Context, which is not an Activity, needs
            // FLAG_ACTIVITY_NEW_TASK.
            Intent cIntent = new Intent(DMConfig.VolteActions.volteStateSettingAction);
            cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(cIntent);//修复FLAG_ACTIVITY_NEW_TASK的异常

        }
    }
    public void sendVolteNotification(Context context, String msg) {
        DMLog.i(TAG, "sendVolteNotification");
        // Looks up the drawable named icon_dm by name through PackageUtil and delegates to the
        // three-argument overload.
        sendVolteNotification(context, msg, PackageUtil.getIdentifierDrawable(context, "icon_dm"));
    }
    /**
     * 发送volte通知
     *
     * @param context
     * @param msg
     * @param res
     */
    public void sendVolteNotification(Context context, String msg, int res) {

        String notificationStr = "系统消息";
        // A null or empty msg leaves the default text, which is also used as ticker and title.
        if (!TextUtils.isEmpty(msg)) {
            notificationStr = msg;
        }
        // 监听点击动作，如果点击则发送广播
        Intent notificationIntent = new Intent(DMConfig.VolteActions.volteStateSettingAction);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and no flags, getBroadcast hands back the existing PendingIntent for
        // an equal intent if one is live, so repeated VoLTE notifications share it.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(res)
                .setTicker("系统消息")
                .setContentTitle("系统消息")
                .setContentText(notificationStr)
                .setContentIntent(pi)
                .build();
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed id of 16 with no tag means each call replaces the previous VoLTE notification
        // instead of stacking a new one.
        manager.notify(16, notification);

    }

}
