package cn.evledex.dm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;

import cn.evledex.dm.business.ApnInfoReport;
import cn.evledex.dm.business.AppInfoReport;
import cn.evledex.dm.business.ConfigLogMsgReport;
import cn.evledex.dm.business.DMReport;
import cn.evledex.dm.business.HeartbeatReport;
import cn.evledex.dm.business.PostConfigLogMsgReport;
import cn.evledex.dm.business.RegisterBusiness;
import cn.evledex.dm.business.SdkConfigBusiness;
import cn.evledex.dm.business.UpdateBusiness;
import cn.evledex.dm.config.UrlConfig;
import cn.evledex.dm.db.DbManager;
import cn.evledex.dm.util.DBUtil;
import cn.evledex.dm.util.PackageUtil;
import cn.evledex.dm.util.QueryAppFromDB;
import cn.evledex.dm.util.ReflectUtil;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInApnProvider;
import standin.StandInDmServer;
import standin.StandInPhone;

/**
 * Starts the SDK on a fresh app with the stand-in phone, APN provider and server, as a system
 * app would, and leaves the service that init starts unrun.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected Application app;
    protected StandInPhone phone;
    protected StandInApnProvider apnProvider;
    protected StandInDmServer server;

    @Before
    public void startSdk() throws Exception {
        // The SDK's singletons keep the first context they get; each test has an app of its own.
        for (Class<?> type : new Class<?>[] {DMReport.class, RegisterBusiness.class, SdkConfigBusiness.class,
                ConfigLogMsgReport.class, ApnInfoReport.class, HeartbeatReport.class, AppInfoReport.class,
                PostConfigLogMsgReport.class, UpdateBusiness.class, DBUtil.class, DbManager.class, PackageUtil.class}) {
            ReflectUtil.setField(null, type, "instance", null);
        }
        HeartbeatReport.heartbeatInterval = (long) DMConfig.HEARTBEAT_INTERVAL * DMConfig.HOUR;
        AppInfoReport.appInfoInterval = (long) DMConfig.POSTAPPLYLOG_INTERVAL * DMConfig.HOUR;
        ApnInfoReport.keepAliveInterval = 7L * 24 * DMConfig.HOUR;
        QueryAppFromDB.totalAppInfo.clear();
        QueryAppFromDB.totalFlowMobile = QueryAppFromDB.totalFlowWifi = 0;
        DMSDK.setDebugMode(true);

        app = RuntimeEnvironment.getApplication();
        apnProvider = Robolectric.setupContentProvider(StandInApnProvider.class, StandInApnProvider.AUTHORITY);
        phone = new StandInPhone(app);
        phone.imei = new String[] {"860000000000011", "860000000000029"};
        phone.imsi = new String[] {"460001234567890", "460011234567890"};
        phone.iccid = new String[] {"89860000000000000011", "89860100000000000029"};
        phone.cellId = new int[] {4101, 4102};
        phone.lac = new int[] {21, 22};
        phone.simState = new int[] {5, 5};
        phone.dataState = new int[] {2, 0};
        phone.networkType = new int[] {13, 3};
        phone.meid = "A0000012345678";
        phone.softwareVersion = "V1.2-test";
        phone.deviceType = 1;
        phone.apnRowId = new long[] {addApn("CMNET", "cmnet", "46000"), addApn("UNINET", "3gnet", "46001")};
        server = new StandInDmServer(new File("stubs/standin/dm-config.json"));

        DMSDK.setDmykAbsTelephonyManager(phone);
        UrlConfig.baseUrl = server.baseUrl();
        UrlConfig.rebuildUrls();
        DMSDK.init(app);
        shadowOf(app).clearStartedServices();
    }

    @After
    public void stopSdk() {
        server.stop();
        DMSDK.getQueues().stop();
    }

    protected long addApn(String name, String apn, String numeric) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("apn", apn);
        row.put("numeric", numeric);
        row.put("port", "80");
        row.put("proxy", "proxy.cmnet");
        row.put("user", "u-" + apn);
        row.put("password", "p-" + apn);
        return apnProvider.addRow(row);
    }

    /**
     * Bodies the server got on paths ending with this name.
     */
    protected List<String> bodies(String name) {
        return server.requests.stream().filter(r -> r.path().endsWith("/" + name))
                .map(StandInDmServer.Request::body).collect(Collectors.toList());
    }

    protected void awaitRequest(String name) {
        AndroidHost.await(() -> !bodies(name).isEmpty());
    }

    protected static void assertContains(String text, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in " + text, text.contains(part));
        }
    }
}
