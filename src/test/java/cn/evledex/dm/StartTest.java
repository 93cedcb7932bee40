package cn.evledex.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import cn.evledex.dm.business.ApnInfoReport;
import cn.evledex.dm.config.UrlConfig;
import cn.evledex.dm.service.DMService;
import cn.evledex.dm.util.DBUtil;
import cn.evledex.dm.util.DMLog;
import cn.evledex.dm.util.LogToFile;
import cn.evledex.dm.util.MyUnCatchExceptionHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest extends SdkTestBase {

    private String log() throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), LogToFile.FILE_NAME).toPath()), "UTF-8");
    }

    @Test
    public void initMakesQueueDatabaseLogAndStartsService() throws Exception {
        DMSDK.init(app);
        assertNotNull(DMSDK.getQueues());
        try (Cursor cursor = DBUtil.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE name = ?", new String[] {DMConfig.TABLE_NAME})) {
            assertTrue(cursor.moveToFirst());
        }
        assertTrue(log().contains("DMSDK init"));
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(DMService.class.getName(), started.getComponent().getClassName());

        // The start with no action registers and sends every overdue report.
        AndroidHost.runStartedServices();
        for (String report : new String[] {"register", "heartbeat", "appUsage", "apn"}) {
            awaitRequest(report);
        }

        DMSDK.shutdown();
        assertEquals(DMService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void debugModeMovesEveryUrlAndLogModeSwitchesLogging() throws Exception {
        for (boolean debug : new boolean[] {true, false}) {
            DMSDK.setDebugMode(debug);
            String base = debug ? "https://b.dm-server.example/" : "https://a.dm-server.example/";
            for (Field field : UrlConfig.class.getFields()) {
                assertTrue(field.getName(), ((String) field.get(null)).startsWith(base));
            }
        }
        DMSDK.setLogMode(false);
        DMLog.i("LogModeTest", "hidden line");
        DMSDK.setLogMode(true);
        DMLog.i("LogModeTest", "shown line");
        assertFalse(log().contains("hidden line"));
        assertTrue(log().contains("I LogModeTest: shown line"));
    }

    @Test
    public void everyRoutedActionReachesItsReport() {
        String[][] routes = {
                {DMConfig.DM_ACTION_REGISITER_RETRY, "register"},
                {"com.dmyk.android.telephony.action.SIM_STATE_CHANGED", "fullConfig"},
                {DMConfig.DM_ACTION_HEARTBEAT_RETRY, "heartbeat"},
                {DMConfig.DM_ACTION_HEARTBEAT, "heartbeat"},
                {DMConfig.DM_ACTION_APPINFO_RETRY, "appUsage"},
                {DMConfig.DM_ACTION_APPINFO, "appUsage"},
                {DMConfig.DM_ACTION_APN_HEARTBEAT_RETRY, "apn"},
                {DMConfig.DM_ACTION_APN_HEARTBEAT, "apn"},
                {DMConfig.ApnActions.apnStateChangeAction, "apn"},
                {"com.dmyk.android.telephony.action.VOLTE_STATE_CHANGE", "configLog"},
        };
        for (String[] route : routes) {
            // The APN report drops a call within 60 s of the last.
            if (route[1].equals("apn")) {
                ApnInfoReport.getInstance(app).lastSendTime = 0;
            }
            int before = bodies(route[1]).size();
            AndroidHost.broadcast(new Intent(route[0]));
            AndroidHost.await(() -> bodies(route[1]).size() > before);
        }
    }

    @Test
    public void crashIsLoggedAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            MyUnCatchExceptionHandler.init(app);
            RuntimeException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn.get(0));
            assertTrue(log().contains("java.lang.IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
