package cn.evledex.dm.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import cn.evledex.dm.AndroidHost;
import cn.evledex.dm.DMConfig;
import cn.evledex.dm.SdkTestBase;
import cn.evledex.dm.util.SPUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;


public class RegisterTest extends SdkTestBase {

    private static final Intent BOOT = new Intent("android.intent.action.BOOT_COMPLETED");

    @Test
    public void bootRegistersThePhoneOnceUntilItChanges() {
        AndroidHost.broadcast(BOOT);
        awaitRequest("register");
        assertContains(server.requests.get(0).query(), "imei=860000000000011", "imei2=860000000000029");
        assertContains(bodies("register").get(0), "\"imsi1\":\"460001234567890\"", "\"iccid2\":\"89860100000000000029\"",
                "\"meid\":\"A0000012345678\"", "\"firmwareVer\":\"V1.2-test\"", "\"channel\":\"stand-in\"", "\"time\":");
        AndroidHost.await(() -> SPUtils.getRegMD5(app) != null);

        AndroidHost.broadcast(BOOT);
        AndroidHost.await(() -> bodies("fullConfig").size() == 2);
        AndroidHost.settle();
        assertEquals(1, bodies("register").size());

        phone.iccid[0] = "89860000000000000099";
        AndroidHost.broadcast(new Intent("com.dmyk.android.telephony.action.SIM_STATE_CHANGED"));
        AndroidHost.await(() -> bodies("register").size() == 2);
        assertContains(bodies("register").get(1), "89860000000000000099");
    }

    private long retryDelay() {
        AndroidHost.await(() -> AndroidHost.alarm(DMConfig.DM_ACTION_REGISITER_RETRY) != null);
        return AndroidHost.alarm(DMConfig.DM_ACTION_REGISITER_RETRY).triggerAtTime - System.currentTimeMillis();
    }

    @Test
    public void serverDownSetsGrowingRetryAlarmsUpToTheMaximum() {
        server.stop();
        SPUtils.saveMaxRetryCount(app, 2);
        AndroidHost.broadcast(BOOT);
        long first = retryDelay();
        AndroidHost.fireAlarm(DMConfig.DM_ACTION_REGISITER_RETRY);
        long second = retryDelay();
        assertEquals(10 * DMConfig.MINUTE, first, 5000);
        assertEquals(20 * DMConfig.MINUTE, second, 5000);

        AndroidHost.fireAlarm(DMConfig.DM_ACTION_REGISITER_RETRY);
        AndroidHost.settle();
        assertNull(AndroidHost.alarm(DMConfig.DM_ACTION_REGISITER_RETRY));
        assertEquals(0, SPUtils.getRegHeartbeatCount(app));
    }

    private void pushVolte(String key, String uuid, String imei, int volte, int volteShow) throws Exception {
        JSONObject parameters = new JSONObject().put("imei", imei).put("volte", volte).put("volteShow", volteShow)
                .put("noticeContent", "turn VoLTE " + volte);
        JSONObject volteConfig = new JSONObject().put("uuid", uuid).put("configType", "volte").put("parameters", parameters);
        server.config = new JSONObject().put("volteAndApn", new JSONObject().put(key, volteConfig)).toString();
        AtomicBoolean answered = new AtomicBoolean();
        SdkConfigBusiness.getInstance(app).querySDKConfig(response -> answered.set(true), null);
        AndroidHost.await(answered::get);
    }

    private int volteSetting(int slot) {
        return Settings.System.getInt(app.getContentResolver(), "volte_dmyk_state_" + slot, -1);
    }

    @Test
    public void pushedVolteConfigIsAppliedOncePerUuid() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        pushVolte("volteConfig", "u1", "860000000000011", 1, 1);
        assertEquals(1, volteSetting(0));
        pushVolte("volteConfig", "u1", "860000000000011", 0, 1);
        assertEquals(1, volteSetting(0));
        assertEquals("u1", new JSONObject(SPUtils.getLastVolteConfig(app)).getString("uuid"));

        // volteShow 0 notifies, only while the state differs.
        pushVolte("volteConfig", "u2", "860000000000011", 1, 0);
        assertEquals(0, shadowOf(notifications).size());
        pushVolte("volteConfig", "u3", "860000000000011", 0, 0);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("turn VoLTE 0", shadowOf(notifications).getNotification(16).extras.getString("android.text"));

        // Slot 2 is chosen by its IMEI; its Unicom SIM gets no notification.
        pushVolte("volte2Config", "v1", "860000000000029", 1, 0);
        assertEquals(1, shadowOf(notifications).size());
        pushVolte("volte2Config", "v2", "860000000000029", 1, 1);
        assertEquals(1, volteSetting(1));
        assertEquals("v2", new JSONObject(SPUtils.getLastVolte2Config(app)).getString("uuid"));
    }
}
