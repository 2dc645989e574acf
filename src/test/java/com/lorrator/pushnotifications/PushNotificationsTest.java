/*
 * Tests the scheduling side. SendNotification writes the lines to file.txt and sets one repeating
 * RTC_WAKEUP alarm aimed at MyBroadcastReceiver, and a later call replaces that alarm. A failed
 * write throws before any alarm is set. currentMessage returns the text that the receiver posted.
 */
package com.lorrator.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		PushNotifications.send = false;
		PushNotifications.instance().setContext(app);
	}

	@Test
	public void sendNotificationStoresTheLinesAndRepeatsTheAlarm() throws Exception {
		// The start time is taken before the call so that the trigger can be bounded on both
		// sides.
		long before = System.currentTimeMillis();
		PushNotifications.instance().SendNotification(new String[] {"one", "two"}, 60);

		// file.txt holds one line per array element, in order.
		assertEquals(Arrays.asList("one", "two"), Files.readAllLines(new File(app.getFilesDir(), "file.txt").toPath()));
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The trigger must fall 60 s after the call. If before is 1000, the trigger lies between
		// 61000 and the current time plus 60000.
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
		// 60 seconds times 1000 gives 60000 ms.
		assertEquals(60000, alarm.getIntervalMs());
		assertEquals(MyBroadcastReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// A second call leaves one alarm rather than two, and its interval changes to 30000 ms.
		PushNotifications.instance().SendNotification(new String[] {"three"}, 30);
		alarms = shadowOf(alarmManager).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(30000, alarms.get(0).getIntervalMs());
	}

	@Test
	public void failedWriteThrowsAndSchedulesNoAlarm() {
		// A directory named file.txt makes the write fail.
		new File(new File(app.getFilesDir(), "file.txt"), "in the way").mkdirs();

		assertThrows(RuntimeException.class, () -> PushNotifications.instance().SendNotification(new String[] {"one"}, 60));
		// The file is written before the alarm is scheduled, so a failed write leaves no alarm
		// behind.
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	@Test
	public void currentMessageReadsBackThePostedText() throws Exception {
		// Before any alarm has fired, currentMessage returns the empty string and send is false.
		assertEquals("", PushNotifications.instance().currentMessage());
		assertFalse(PushNotifications.instance().getSend());

		PushNotifications.instance().SendNotification(new String[] {"one", "two"}, 60);
		MyBroadcastReceiverTest.fireAlarm(app);
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(124);

		assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
				PushNotifications.instance().currentMessage());
		// Once currentMessage has been read, send is false, even though posting sets it true.
		assertFalse(PushNotifications.instance().getSend());
	}
}
