package cn.evledex.dm;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import cn.evledex.dm.config.UrlConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import standin.StandInApnProvider;
import standin.StandInDmServer;
import standin.StandInPhone;

/**
 * The start: a system app's part, then Android's, under Robolectric. The stand-in server prints
 * what the SDK sends. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApnProvider apnProvider = Robolectric.setupContentProvider(StandInApnProvider.class, StandInApnProvider.AUTHORITY);
        ContentValues cmnet = new ContentValues();
        cmnet.put("name", "China Mobile");
        cmnet.put("apn", "cmnet");
        cmnet.put("numeric", "46000");
        StandInPhone phone = new StandInPhone(app);
        phone.imei = new String[] {"860000000000011", "860000000000037"};
        phone.imsi = new String[] {"460002222333344", "460025555666677"};
        phone.iccid = new String[] {"89860012345678901234", "89860087654321098765"};
        phone.cellId = new int[] {23301, 23302};
        phone.lac = new int[] {4401, 4402};
        phone.simState = new int[] {5, 5};
        phone.dataState = new int[] {2, 0};
        phone.networkType = new int[] {13, 13};
        phone.meid = "A1000023456789";
        phone.softwareVersion = "EX-2.0";
        phone.deviceType = 1;
        phone.apnRowId = new long[] {apnProvider.addRow(cmnet), apnProvider.addRow(cmnet)};
        StandInDmServer server = new StandInDmServer(new File("stubs/standin/dm-config.json"));

        // The system app: hands in its telephony API, points the SDK at this machine and starts it.
        DMSDK.setDmykAbsTelephonyManager(phone);
        UrlConfig.baseUrl = server.baseUrl();
        UrlConfig.rebuildUrls();
        DMSDK.init(app);

        // Android: runs the service that init started, delivers BOOT_COMPLETED, fires the alarms.
        AndroidHost.runStartedServices();
        AndroidHost.await(() -> server.requests.stream().anyMatch(r -> r.path().endsWith("/register")));
        AndroidHost.broadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
        AndroidHost.settle();
        for (ScheduledAlarm alarm : AndroidHost.alarms().getScheduledAlarms()) {
            AndroidHost.alarms().fireAlarm(alarm);
            AndroidHost.settle();
            AndroidHost.runStartedServices();
        }
        AndroidHost.settle();
        server.stop();
        DMSDK.shutdown();
    }
}
