/*
 * Tests the broadcast side: a scheduled alarm is fired through its own PendingIntent and the
 * posted notification is checked. The tests cover the normal post, a missing file.txt, an empty
 * list of lines and a failed record write. Each test starts from a fresh application context and
 * with the static send flag cleared.
 */
package com.lorrator.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// send is static, so it is cleared here to stop one test's value from leaking into the
		// next.
		PushNotifications.send = false;
		PushNotifications.instance().setContext(app);
	}

	/** Sends the scheduled alarm's own PendingIntent, as AlarmManager does when it fires. */
	static void fireAlarm(Context context) throws Exception {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarmManager).peekNextScheduledAlarm().operation.send();
		// The broadcast is only delivered when the main looper runs, so without idle() the
		// receiver would not have run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null when nothing has been posted under id 124, which the negative tests rely on.
	 */
	private Notification posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(124);
	}

	@Test
	public void alarmPostsOneOfTheLines() throws Exception {
		String[] lines = {"first", "second", "third"};
		PushNotifications.instance().SendNotification(lines, 60);
		fireAlarm(app);

		Notification notification = posted();
		assertEquals("App", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// The text may be any of the three lines, so the test only checks that it is one of them.
		// The text is passed as the failure message so that a wrong value is shown.
		assertTrue(text, Arrays.asList(lines).contains(text));
		// The tap intent must open the player activity.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerNativeActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(PushNotifications.instance().getSend());
	}

	@Test
	public void missingFileShowsTheErrorAndPostsNothing() {
		// onReceive is called directly with no SendNotification beforehand, so file.txt has never
		// been written.
		new MyBroadcastReceiver().onReceive(app, new Intent(app, MyBroadcastReceiver.class));

		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("file.txt"));
		assertNull(posted());
	}

	@Test
	public void emptyListPostsNothing() throws Exception {
		// Even an empty list must leave an alarm scheduled, or fireAlarm would find nothing to
		// send.
		PushNotifications.instance().SendNotification(new String[0], 60);
		fireAlarm(app);

		assertNull(posted());
		assertFalse(PushNotifications.instance().getSend());
	}

	@Test
	public void failedRecordLeavesSendFalse() throws Exception {
		PushNotifications.instance().SendNotification(new String[] {"one"}, 60);
		// Making fileMessage.txt a non-empty directory means it cannot be written as a file. The
		// notification is still posted, but send stays false.
		new File(new File(app.getFilesDir(), "fileMessage.txt"), "in the way").mkdirs();
		fireAlarm(app);

		assertNotNull(posted());
		assertFalse(PushNotifications.instance().getSend());
	}
}
