package cn.evledex.dm.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.dm.AndroidHost;
import cn.evledex.dm.DMConfig;
import cn.evledex.dm.DMSDK;
import cn.evledex.dm.SdkTestBase;
import cn.evledex.dm.config.UrlConfig;
import cn.evledex.dm.db.DbManager;
import cn.evledex.dm.util.DBUtil;
import cn.evledex.dm.util.ReflectUtil;
import cn.evledex.dm.util.SPUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowUsageStatsManager;

import standin.StandInDmServer;

public class ReportTest extends SdkTestBase {

    @Test
    public void heartbeatPostsPhoneStateAndSetsNextAlarm() {
        AndroidHost.broadcast(new Intent(DMConfig.DM_ACTION_HEARTBEAT).putExtra("intervalMillis", 3600000L));
        awaitRequest("heartbeat");
        assertContains(bodies("heartbeat").get(0), "\"imsi1\":\"460001234567890\"", "\"cellId1\":\"4101\"",
                "\"lac2\":\"22\"", "\"networkType1\":\"13\"", "\"volte1\":-1", "\"appkey\":\"appkey\"");
        ScheduledAlarm next = AndroidHost.alarm(DMConfig.DM_ACTION_HEARTBEAT);
        assertEquals(3600000L, shadowOf(next.operation).getSavedIntent().getLongExtra("intervalMillis", 0));
        assertEquals(System.currentTimeMillis() + 3600000L, next.triggerAtTime, 5000);
        AndroidHost.await(() -> SPUtils.getLastHeartbeatTime(app) > 0);
    }

    private void usedApp(String packageName, String label, long day, int launches, long foreground) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(day).setLastTimeStamp(day + DMConfig.HOUR).setTotalTimeInForeground(foreground).build();
        stats.mAppLaunchCount = launches;
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
    }

    @Test
    public void appInfoPostsRecordedUsageMergedWithTrafficOnceAfterAFailureThenEmptiesTables() throws Exception {
        DMSDK.setDebugMode(false);
        UrlConfig.baseUrl = server.baseUrl();
        UrlConfig.rebuildUrls();
        DbManager dbManager = DbManager.getInstance(app);
        long yesterday = System.currentTimeMillis() - 24 * DMConfig.HOUR;
        usedApp("com.a", "A", yesterday - 24 * DMConfig.HOUR, 2, 100);
        usedApp("com.a", "A", yesterday, 3, 50);
        usedApp("com.b", "B", yesterday, 1, 60);
        SQLiteDatabase db = DBUtil.getInstance(app).getWritableDatabase();
        String traffic = "INSERT INTO " + DbManager.TABLE_TRAFFIC + " VALUES (?, ?, ?, ?, ?, ?)";
        db.execSQL(traffic, new Object[] {"com.a", "A", 10, 20, 30, 40});
        db.execSQL(traffic, new Object[] {"com.c", "C", 1, 2, 3, 4});

        // The first report fails; the next send builds the same rows again, not on top of them.
        server.stop();
        AndroidHost.broadcast(new Intent(DMConfig.DM_ACTION_APPINFO));
        delay(DMConfig.DM_ACTION_APPINFO_RETRY);
        server = new StandInDmServer(new File("stubs/standin/dm-config.json"));
        UrlConfig.baseUrl = server.baseUrl();
        UrlConfig.rebuildUrls();
        ReflectUtil.setField(AppInfoReport.getInstance(app), PeriodicReport.class, "lastSendTime", 0L);
        AndroidHost.broadcast(new Intent(DMConfig.DM_ACTION_APPINFO));
        awaitRequest("appUsage");
        JSONObject body = new JSONObject(bodies("appUsage").get(0));
        assertEquals(77, body.getLong("totalFlowD"));
        assertEquals(33, body.getLong("totalFlowW"));
        JSONArray apps = body.getJSONArray("logAppAry");
        assertEquals(3, apps.length());
        assertContains(apps.toString(), "{\"packageName\":\"com.a\",\"appLable\":\"A\",\"launchCount\":5,\"usageTime\":150,"
                + "\"mobiledataBytes\":70,\"wifidataBytes\":30}", "{\"packageName\":\"com.b\",\"appLable\":\"B\","
                + "\"launchCount\":1,\"usageTime\":60,\"mobiledataBytes\":0,\"wifidataBytes\":0}");
        AndroidHost.await(() -> dbManager.queryAppInfo().isEmpty() && dbManager.queryTrafficInfo().isEmpty());
    }

    @Test
    public void apnReportFollowsApnCollectConfig() throws Exception {
        AndroidHost.broadcast(new Intent(DMConfig.DM_ACTION_APN_HEARTBEAT));
        awaitRequest("apn");
        JSONArray lines = new JSONObject(bodies("apn").get(0)).getJSONArray("apnInfo");
        assertEquals("860000000000011|CMNET|46000|proxy.cmnet|80|cmnet|u-cmnet|p-cmnet|content://telephony/carriers/"
                + phone.apnRowId[0] + "|460001234567890\r\n", lines.getString(0));
        assertContains(lines.getString(1), "860000000000029|UNINET|46001|");
        AndroidHost.await(() -> SPUtils.getLastApnHeartbeatTime(app) > 0);

        server.config = new JSONObject(server.config).put("apnCollectConfig", new JSONObject().put("isOpen", "N")).toString();
        AndroidHost.broadcast(new Intent(DMConfig.DM_ACTION_APN_HEARTBEAT_RETRY));
        AndroidHost.await(() -> bodies("fullConfig").size() == 2);
        AndroidHost.settle();
        assertEquals(1, bodies("apn").size());
    }

    private long delay(String action) {
        AndroidHost.await(() -> AndroidHost.alarm(action) != null);
        return AndroidHost.alarm(action).triggerAtTime - System.currentTimeMillis();
    }

    @Test
    public void serverDownSetsEachRetryAlarm() {
        server.stop();
        AndroidHost.broadcast(new Intent(DMConfig.DM_ACTION_HEARTBEAT));
        assertEquals(10 * DMConfig.MINUTE, delay(DMConfig.DM_ACTION_HEARTBEAT_RETRY), 5000);
        AndroidHost.fireAlarm(DMConfig.DM_ACTION_HEARTBEAT_RETRY);
        AndroidHost.await(() -> SPUtils.getHeartbeatCount(app) == 2);
        assertEquals(20 * DMConfig.MINUTE, delay(DMConfig.DM_ACTION_HEARTBEAT_RETRY), 5000);

        AndroidHost.broadcast(new Intent(DMConfig.DM_ACTION_APPINFO));
        assertEquals(10 * DMConfig.MINUTE, delay(DMConfig.DM_ACTION_APPINFO_RETRY), 5000);
        AndroidHost.broadcast(new Intent(DMConfig.DM_ACTION_APN_HEARTBEAT));
        assertEquals(10 * DMConfig.MINUTE, delay(DMConfig.DM_ACTION_APN_HEARTBEAT_RETRY), 5000);
    }

    @Test
    public void configLogsPostTheirMessages() throws Exception {
        SPUtils.saveLastVolte2Config(app, "{\"uuid\":\"v-9\",\"configType\":\"volte\"}");
        AndroidHost.broadcast(new Intent("com.dmyk.android.telephony.action.VOLTE_STATE_CHANGE")
                .putExtra("com.dmyk.android.telephony.extra.SIM_PHONEID", 1)
                .putExtra("com.dmyk.android.telephony.extra.VOLTE_STATE", 0));
        awaitRequest("configLog");
        assertContains(bodies("configLog").get(0), "\"imei\":\"860000000000029\"", "\"configType\":\"volte\"",
                "\"configNum\":\"v-9\"", "\"configStatus\":\"0\"");
        assertContains(server.requests.get(0).query(), "appkey=appkey");

        DMReport.getInstance(app).sendConfigLogMsg();
        AndroidHost.await(() -> bodies("configLog").size() == 2);
        assertTrue(new JSONObject(bodies("configLog").get(1)).isNull("configNum"));

        DMReport.getInstance(app).sendPostConfigLogMsg();
        awaitRequest("postConfigLog");
        assertEquals("{\"slot\":1,\"uuid\":\"v-9\",\"configType\":\"volte\"}",
                new JSONObject(bodies("postConfigLog").get(0)).getJSONArray("configs").get(0).toString());
    }

    @Test
    public void connectivityChangeSendsOnlyOverdueReports() {
        long now = System.currentTimeMillis();
        SPUtils.saveLastHeartbeatTime(app, now);
        SPUtils.saveLastAppHeartbeatTime(app, now);
        SPUtils.saveLastApnHeartbeatTime(app, now);
        AndroidHost.broadcast(new Intent("android.dmyk.net.conn.CONNECTIVITY_CHANGE"));
        AndroidHost.settle();
        assertEquals(0, server.requests.size());

        SPUtils.saveLastHeartbeatTime(app, now - HeartbeatReport.heartbeatInterval - 1);
        AndroidHost.broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        awaitRequest("heartbeat");
        AndroidHost.settle();
        assertEquals(1, server.requests.size());
        assertNotNull(AndroidHost.alarm(DMConfig.DM_ACTION_HEARTBEAT));
    }
}
