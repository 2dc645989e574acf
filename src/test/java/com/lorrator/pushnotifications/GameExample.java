/*
 * Runs the game-side flow once as a demonstration rather than a check: it schedules a repeating
 * notification from the player activity, fires the alarm by hand, and prints what was posted.
 * Nothing is asserted, so the output has to be read in the console. The alarm is sent through the
 * Robolectric shadow and the main looper is drained before the notification manager is read.
 */
package com.lorrator.pushnotifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: plays the game's part. Run with mvn -B test -Dtest=GameExample. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void run() throws Exception {
		// setup() takes the activity through its creation lifecycle, so it can act as the Context
		// whose system services are queried below.
		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		PushNotifications push = PushNotifications.instance();
		push.setContext(activity);
		// The interval is in seconds, as the tests show 60 becoming 60000 ms, so 3600 repeats the
		// alarm every hour.
		push.SendNotification(new String[] {"Your energy is full!", "New levels are waiting.", "Come back for a daily bonus."}, 3600);

		// The hour passes: AlarmManager fires the alarm and the manifest's receiver posts the notification.
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarmManager).peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notificationManager).getNotification(124);
		System.out.println("notification title: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
		System.out.println("notification text: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		// getSend is printed before and after currentMessage, because the tests show it true once
		// the alarm has posted and false after currentMessage has been read.
		System.out.println("getSend(): " + push.getSend());
		System.out.println("currentMessage(): " + push.currentMessage());
		System.out.println("getSend(): " + push.getSend());
	}
}
