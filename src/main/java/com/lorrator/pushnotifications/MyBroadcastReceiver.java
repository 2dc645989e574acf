/*
 * Alarm-driven receiver that loads the message lines PushNotifications wrote to file.txt, posts a
 * notification with one picked at random, and saves that message to fileMessage.txt. onReceive
 * must fill strings before generateNotification reads it, and a successful save raises
 * PushNotifications.send for the game side.
 */
package com.lorrator.pushnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valvoto.BIML.R;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyBroadcastReceiver extends BroadcastReceiver {
	public void generateNotification(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.app_banner;
		// The app's label resource supplies both the ticker text and the title.
		int titleId = context.getApplicationInfo().labelRes;
		//Display Notification
		Notification notification = new Notification(icon,context.getString(titleId),System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Nothing to show when no messages were loaded
		if (strings.isEmpty())
			return;
		// nextInt(size) returns 0 to size-1, so three loaded lines give index 0, 1 or 2.
		int index = random.nextInt(strings.size());	
		String message = strings.get(index);
		
		// Where you want to go when the notification is clicked.
		Intent gameIntent = new Intent(context,UnityPlayerNativeActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,  0, gameIntent,  0);
		notification.setLatestEventInfo(context,  context.getString(titleId), message, pendingIntent);
		// A fixed id makes each new notification replace the previous one.
		notificationManager.notify(124, notification);
		File file = new File(context.getFilesDir(),messageFileName);
		try {
			if(!file.exists())
				file.createNewFile();
			// FileWriter truncates, so the file holds only the latest message, with no trailing
			// newline.
			try (FileWriter fw = new FileWriter(file)) {
				fw.append(message); 
				fw.flush();
			}
			// Read through getSend and cleared by currentMessage, once the message is recorded.
			PushNotifications.send = true;
		} catch (IOException e) {
		}
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		File file = new File(context.getFilesDir(),fileName);
		String line="";
		// Each line is one candidate message; a read failure is shown in a toast, and any lines
		// already loaded are still used.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file),"utf-8"))) {
			while ((line = reader.readLine()) != null) {
				 strings.add(line);
			}
		} catch (IOException e) {
			Toast.makeText(context, e.toString(),
					Toast.LENGTH_LONG).show();
		}
		generateNotification(context, intent);
	}
	
	/**
	 * These names must match the ones PushNotifications writes and reads.
	 */
	private  final String fileName = "file.txt";
	private  final String messageFileName = "fileMessage.txt";
	List<String> strings = new ArrayList<>();
	Random random = new Random();
}
