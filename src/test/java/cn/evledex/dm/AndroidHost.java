package cn.evledex.dm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.evledex.dm.service.DMService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Does under Robolectric what Android does for the SDK: delivers broadcasts through the
 * manifest's receiver, runs the services that the SDK starts and fires the alarms that it sets.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sends the broadcast, then runs the service that the receiver starts from its own thread.
     */
    public static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        await(() -> shadowOf(app()).peekNextStartedService() != null);
        runStartedServices();
    }

    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Robolectric.buildService(DMService.class, intent).create().startCommand(0, 1);
        }
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(AlarmManager.class));
    }

    /**
     * The alarm set for this action, or null.
     */
    public static ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    public static void fireAlarm(String action) {
        ScheduledAlarm alarm = alarm(action);
        if (alarm == null) {
            fail("no alarm for " + action);
        }
        alarms().fireAlarm(alarm);
        await(() -> shadowOf(app()).peekNextStartedService() != null);
        runStartedServices();
    }

    /**
     * Runs the main looper, where Volley delivers responses, until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep();
        }
    }

    /**
     * Runs the main looper for half a second, for a test that expects nothing more to happen.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
