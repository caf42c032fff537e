package com.games.west.ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melrolio.gameframework.GameFramework;
import com.melrolio.gameframework.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest extends GameTestBase {

    @Test
    public void localNotificationNowByAlarmAndCancel() {
        CardActivity game = Robolectric.buildActivity(CardActivity.class).setup().get();
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // With delaySeconds 0 the notification shows at once, without an alarm.
        GameFramework.AddLocalNotify("{\"type\":1,\"delaySeconds\":0,\"message\":\"Your troops are back\"}");
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your troops are back", shown.tickerText.toString());

        // A 600 s delay schedules an alarm instead of showing anything.
        GameFramework.AddLocalNotify("{\"type\":2,\"delaySeconds\":600,\"message\":\"Energy is full\"}");
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm is never fired by time. The test broadcasts its saved intent itself and idles
        // the main looper so the receiver can post the notification.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        game.sendBroadcast(fired);
        ShadowLooper.idleMainLooper();
        assertEquals("Energy is full", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());

        // This removes every notification that is showing.
        GameFramework.ClearLocalNotify();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theGameClosesAfterFiveMinutesInTheBackground() {
        ActivityController<CardActivity> game = Robolectric.buildActivity(CardActivity.class).setup();
        // The app checks the running processes. Listing its own process at background importance
        // makes the pause count as leaving for the background.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        game.pause();
        // Idling advances the looper clock. 4 minutes is under the five-minute limit, and 4 + 3 =
        // 7 minutes is past it.
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertFalse(game.get().isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void theGameScreenRestartsTheLauncherWhenTheProcessDied() throws Exception {
        // launchIntent is a private static field, so it is reached by reflection. Setting it to
        // null stands for a freshly started process.
        Field launchIntent = com.melrolio.app.Application.class.getDeclaredField("launchIntent");
        launchIntent.setAccessible(true);
        launchIntent.set(null, null); // a new process, started from the launcher
        Robolectric.buildActivity(LogoActivity.class).setup();
        // LogoActivity records itself as the launcher class in the "launcher" preferences.
        assertEquals(LogoActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("launcher", 0).getString("Launcher-Class", ""));
        launchIntent.set(null, null); // a new process: the game screen comes back first

        // Only create() runs. In a new process the game screen schedules an alarm whose intent
        // starts the recorded launcher again.
        Robolectric.buildActivity(CardActivity.class).create();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LogoActivity.class.getName(), restart.getComponent().getClassName());
    }
}
