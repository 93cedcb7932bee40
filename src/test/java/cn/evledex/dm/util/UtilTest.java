/*
 * Drives the SDK's util classes against the test base's `app` context and `phone` fixture, plus
 * Robolectric shadows for connectivity, storage and notifications. Several tests change `phone`
 * fields (`masterPhoneId`, `roaming`, `apnRowId`) partway through to steer which SIM slot the
 * utilities read. Later assertions in a test depend on writes made by earlier steps in the same
 * test, so the order of steps matters.
 */
package cn.evledex.dm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import cn.evledex.dm.SdkTestBase;
import cn.evledex.dm.bean.TrafficInfo;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

public class UtilTest extends SdkTestBase {

    /**
     * Only the name and apn differ between calls; the fixed numeric, proxy, port, user and
     * password are why 46000, wap.proxy, 8080, user and secret appear in the expected rows below.
     */
    private static DMApnUtil.ApnConfig apnConfig(String name, String apn) {
        DMApnUtil.ApnConfig config = new DMApnUtil.ApnConfig();
        config.apnName = name;
        config.apn = apn;
        config.apnNumeric = "46000";
        config.apnPort = "8080";
        config.apnProxy = "wap.proxy";
        config.apnUser = "user";
        config.apnPassword = "secret";
        return config;
    }

    @Test
    public void apnSettingsWriteAndReadTheProviderRows() throws Exception {
        // The three-argument form writes to the row named by the given Uri, here slot 1's row.
        DMApnUtil.getInstance().setApnSetting(app, phone.getAPNContentUri(1), apnConfig("CMWAP", "cmwap"));
        List<String> lines = DMApnUtil.getTotalApnInfo(app);
        // The line for slot 1 joins the values with '|' and ends in CRLF. It starts with the value
        // imei2 returns (asserted in deviceInfoComesFromThePhone) and ends with the imsi2 value.
        // In between come name, numeric, proxy, port, apn, user, password and the row Uri.
        assertEquals("860000000000029|CMWAP|46000|wap.proxy|8080|cmwap|user|secret|content://telephony/carriers/"
                + phone.apnRowId[1] + "|460011234567890\r\n", lines.get(1));

        // The deprecated form writes the master slot's row.
        phone.masterPhoneId = 0;
        // The two-argument form has no Uri and picks the row of the slot that masterPhoneId names,
        // here slot 0.
        DMApnUtil.getInstance().setApnSetting(app, apnConfig("CMNET2", "cmnet2"));
        assertEquals(phone.getAPNContentUri(0), MobileUtil.queryApnUri(app));
        // This layout differs from getTotalApnInfo's: the row id takes the place of the name, and
        // three positions read "unknown".
        assertEquals("unknown|" + phone.apnRowId[0] + "|46000|wap.proxy|8080|cmnet2|user|secret|unknown|unknown\r\n",
                MobileUtil.queryApn(MobileUtil.queryApnUri(app), app));
        // The device-info value for the APN is the same string queryApn builds for the master
        // slot.
        assertEquals(MobileUtil.queryApn(MobileUtil.queryApnUri(app), app), DMDeviceInfoCollection.apn(app));

        // One config per slot. Index 1 still holds the cmwap values written at the start of the
        // test.
        List<DMApnUtil.ApnConfig> all = DMApnUtil.getApnList(app);
        assertEquals(2, all.size());
        assertEquals("cmwap", all.get(1).apn);

        // A slot whose Uri names no row is left out.
        phone.apnRowId[0] = -1;
        assertEquals(1, DMApnUtil.getTotalApnInfo(app).size());

        // A null Uri surfaces as NullPointerException from setApnSetting rather than being
        // reported some other way.
        assertThrows(NullPointerException.class, () -> DMApnUtil.getInstance().setApnSetting(app, null, apnConfig("a", "b")));
        // "first" is not a number, so ContentUris.parseId in the provider throws. setApnSetting
        // reports that failure as an exception whose message starts with the text checked below.
        Exception failed = assertThrows(Exception.class, () -> DMApnUtil.getInstance()
                .setApnSetting(app, Uri.parse("content://telephony/carriers/first"), apnConfig("a", "b")));
        assertTrue(failed.getMessage().startsWith("ApnConfig Update failed"));
    }

    @Test
    public void volteSettingsPerSlotBroadcastTheChange() {
        DMVolteUtil volte = DMVolteUtil.getInstance();
        // An unset slot reads -1.
        assertEquals(-1, volte.getVolteConfigBySlot1(app));
        assertTrue(volte.setVolteConfigBySlot1(app, 1));
        volte.setVolteConfigBySlot2(app, 0);
        assertEquals(1, volte.getVolteConfigBySlot1(app));
        assertEquals(0, volte.getVolteConfigBySlot2(app));
        // DMDeviceInfoCollection reports the same per-slot values that DMVolteUtil wrote.
        assertEquals(1, DMDeviceInfoCollection.volte(app));
        assertEquals(0, DMDeviceInfoCollection.volte2(app));
        // Each of the two set calls sends one broadcast with this action, so the count is 2.
        long changes = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "cn.evledex.dmyk.action.VOLTE_CONFIG_CHANGED_REPORT".equals(i.getAction())).count();
        assertEquals(2, changes);
    }

    @Test
    public void deviceInfoComesFromThePhone() {
        assertEquals("860000000000029", DMDeviceInfoCollection.imei2(app));
        assertEquals("460011234567890", DMDeviceInfoCollection.imsi2(app));
        assertEquals("89860000000000000011", DMDeviceInfoCollection.iccid1(app));
        assertEquals("4102", DMDeviceInfoCollection.cellId2(app));
        assertEquals("21", DMDeviceInfoCollection.lac1(app));
        assertEquals("2", DMDeviceInfoCollection.dataCard(app));
        assertEquals("5", DMDeviceInfoCollection.soltService2(app));
        assertEquals("3", DMDeviceInfoCollection.soltNetwork2(app));
        assertEquals("2", DMDeviceInfoCollection.soltQuantity(app));
        assertEquals("A0000012345678", DMDeviceInfoCollection.meid(app));
        String mac = MobileUtil.getMacAddress(app);
        // The device id is the 860000000000011 value followed by the MAC address, or by nothing
        // when getMacAddress gives null.
        assertEquals("860000000000011" + (mac == null ? "" : mac), DMDeviceInfoCollection.deviceId(app));
        assertEquals("13", MobileUtil.getMobileNetType(app));
        assertTrue(MobileUtil.getTotalRam().endsWith("GB"));
        // With no partition stats registered, the result is 4G.
        assertEquals("4G", MobileUtil.getTotalRom(app));
        // Without the setting, the measured data partition is rounded up.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) ((20L << 30) / ShadowStatFs.BLOCK_SIZE), 0, 0);
        // A 20 GiB partition gives 32G here and the 40 GiB setting below gives 64G. In both cases
        // the result is the next power of two above the size.
        assertEquals("32G", MobileUtil.getTotalRom(app));
        // The setting takes precedence over the measured 20 GiB partition.
        Settings.System.putLong(app.getContentResolver(), "/porp/storage_mmc_size", 40L << 30);
        assertEquals("64G", MobileUtil.getTotalRom(app));
        // The result is the lowercase hex form of the digest: 32 characters for 16 bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.stringMD5("abc"));
        assertTrue(PackageUtil.getIdentifierDrawable(app, "icon_dm") != 0);
        // The lookups fail differently for a missing name: the string lookup throws, while the
        // styleable lookup below returns 0.
        assertThrows(Resources.NotFoundException.class, () -> PackageUtil.getIdentifierString(app, "missing"));
        assertEquals(0, PackageUtil.getIdentifierStyleable(app, "missing"));
    }

    @Test
    public void networkIsUsableOnChinaMobileDataOrWifiWhenNotRoaming() {
        assertTrue(MobileUtil.isNetworkAvailable(app));
        // An IMSI starting 46007 is accepted; a null IMSI is rejected rather than throwing.
        assertTrue(MobileUtil.isYdSim("460071234567890"));
        assertFalse(MobileUtil.isYdSim(null));
        phone.roaming[0] = true;
        // A roaming slot 0 makes the network count as unavailable.
        assertFalse(MobileUtil.isNetworkAvailable(app));
        phone.masterPhoneId = 3;
        // The roaming check still answers true when the master id is 3.
        assertTrue(MobileUtil.isNetworkRoamin(app));
        phone.roaming[0] = false;
        phone.masterPhoneId = 1;
        // Nothing roams, but with slot 1 as master the network still counts as unavailable, so
        // availability depends on which slot is master.
        assertFalse(MobileUtil.isNetworkAvailable(app));

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // An active, connected Wi-Fi network makes the network available again. It also changes
        // both net-type answers: "18" and "wifi".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(MobileUtil.isNetworkAvailable(app));
        assertTrue(MobileUtil.isWiFiNetworkAvailable(app));
        assertEquals("18", MobileUtil.getMobileNetType(app));
        assertEquals("wifi", MobileUtil.getMobileNetType2(app));
    }

    @Test
    public void volteNotificationShowsTheMessageUnderItsIcon() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        DMNotificationUtil util = new DMNotificationUtil(app);
        util.sendVolteNotification(app, "Please turn on VoLTE");
        // The VoLTE notification is posted under id 16 with no tag.
        Notification notification = shadowOf(manager).getNotification(16);
        assertEquals("Please turn on VoLTE", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PackageUtil.getIdentifierDrawable(app, "icon_dm"), notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // A second send reuses id 16 and replaces the first, so only one notification remains. A
        // null message falls back to a fixed default text.
        util.sendVolteNotification(app, null);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("系统消息", shadowOf(manager).getNotification(16).extras.getString(Notification.EXTRA_TEXT));

        int icon = PackageUtil.getIdentifierDrawable(app, "icon_dm");
        // Tag "dm" and id 7 identify this notification separately from the VoLTE one.
        util.showNotificationV11("dm", 7, icon, null, "Title", new Intent("cn.evledex.dmyk.action.TEST"), "Body");
        assertEquals("Title", shadowOf(manager).getNotification("dm", 7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(icon, shadowOf(manager).getNotification("dm", 7).getSmallIcon().getResId());
    }

    @Test
    public void storedSettingsKeepTheirTypesAndDefaults() {
        // These are the defaults before any write: 10 retries, a 0 heartbeat and no stored
        // registration MD5.
        assertEquals(10, SPUtils.getMaxRetryCount(app));
        assertEquals(0L, SPUtils.getApnHeartbeatInterval(app));
        assertNull(SPUtils.getRegMD5(app));
        // 5,000,000,000 is above Integer.MAX_VALUE, so reading it back unchanged shows the
        // interval is stored as a long.
        SPUtils.saveApnHeartbeatInterval(app, 5_000_000_000L);
        assertEquals(5_000_000_000L, SPUtils.getApnHeartbeatInterval(app));
        SPUtils.saveTerminalConfig(app, "t-1");
        // saveTerminalConfig and getSDKConfigUUID use the same stored entry.
        assertEquals("t-1", SPUtils.getSDKConfigUUID(app));
        SPUtils.saveIsDebugModel(app, true);
        assertTrue(SPUtils.getIsDebugModel(app));

        // The setter takes key, value and then file name, while the getter takes file name before
        // key.
        SharedPreferencesUtils.setValueInPrivateMode(app, "ratio", 1.5f, "other");
        assertEquals(1.5f, SharedPreferencesUtils.getValueInPrivateMode(app, "other", "ratio", 0f), 0);
        // Clearing removes only "ratio" from the "other" file, so the getter falls back to its
        // default of 0f.
        SharedPreferencesUtils.clearSharedPreferences(app, "other", Context.MODE_PRIVATE, "ratio");
        assertEquals(0f, SharedPreferencesUtils.getValueInPrivateMode(app, "other", "ratio", 0f), 0);

        SharePersistent persistent = SharePersistent.getInstance();
        assertTrue(persistent.put(app, SharePersistent.KEY_IMSI, "4600"));
        persistent.put(app, "boot", 42L);
        assertEquals("4600", persistent.get(app, SharePersistent.KEY_IMSI));
        assertEquals(42L, persistent.getLong(app, "boot"));
        persistent.clear(app, SharePersistent.KEY_IMSI);
        // A cleared key reads back as an empty string, not null, and the other key "boot" is left
        // in place.
        assertEquals("", persistent.get(app, SharePersistent.KEY_IMSI));
        assertEquals(42L, persistent.getLong(app, "boot"));
    }

    @Test
    public void reflectUtilReachesMembersAndAnswersNullOnMisses() throws Exception {
        Class<?> type = ReflectUtil.classForName("cn.evledex.dm.bean.TrafficInfo");
        // A blank name and an unknown class both give null rather than throwing.
        assertNull(ReflectUtil.classForName(" "));
        assertNull(ReflectUtil.classForName("no.such.Type"));
        // With no parameter types, getConstrcutor looks up the no-arg constructor.
        Object info = ReflectUtil.newInstance(ReflectUtil.getConstrcutor(type));
        ReflectUtil.setField(info, TrafficInfo.class, "appName", "Maps");
        assertEquals("Maps", ReflectUtil.getFieldValue(info, "appName"));
        assertEquals("Maps", ReflectUtil.getField(info, TrafficInfo.class, "appName"));
        // A missing field gives null from getFieldValue but NoSuchFieldException from getField.
        assertNull(ReflectUtil.getFieldValue(info, "missing"));
        assertThrows(NoSuchFieldException.class, () -> ReflectUtil.getField(info, TrafficInfo.class, "missing"));
        Method concat = ReflectUtil.getMethod(String.class, "concat", String.class);
        assertEquals("ab", ReflectUtil.invoke(concat, "a", "b"));
        // A null target makes invoke return null instead of throwing.
        assertNull(ReflectUtil.invoke(concat, null, "b"));
        assertNull(ReflectUtil.getMethod(String.class, "missing"));
        // String has no constructor taking a Thread, so the lookup returns null.
        assertNull(ReflectUtil.getConstrcutor(String.class, Thread.class));
    }
}
