/*
 * Game-side bridge that saves notification messages to file.txt, schedules a repeating alarm that
 * fires MyBroadcastReceiver, and reads back the message that receiver last showed. setContext must
 * come first, because every file path here is resolved under the static context's files directory.
 * The receiver raises send and currentMessage lowers it, so callers can poll getSend before
 * fetching the message.
 */
package com.lorrator.pushnotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class PushNotifications {
	/**
	 * The constructor also stores itself, so the most recently built object is the one returned.
	 */
	public static PushNotifications instance() {
		if (INSTANCE == null)
			INSTANCE = new PushNotifications();
		
		return INSTANCE;
	}
	
	public void setContext(Context context) {
		PushNotifications.context = context;
	}
	
	/**
	 * Replaces file.txt with the given strings and schedules MyBroadcastReceiver every seconds
	 * seconds. Throws a RuntimeException, and sets no alarm, when file.txt can't be written.
	 */
	public void SendNotification(String strings[],int seconds) {
		File file = new File(context.getFilesDir(),"file.txt");
		try {
			if (!file.exists())
				file.createNewFile();
			else {
				file.delete();
				file.createNewFile();
			}
			
			try (FileWriter fw = new FileWriter(file)) {
				for (int i=0;i<strings.length;i++) {
					// Each string becomes one line, so a string holding a newline becomes several
					// messages.
					fw.append(strings[i]+"\n"); 
					fw.flush();
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, seconds);
	
		Intent intent = new Intent(context, MyBroadcastReceiver.class);
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 234324243, intent,0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		 // With seconds = 60 the alarm first fires in a minute and then repeats every 60000 ms.
		 alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				 calendar.getTimeInMillis(), seconds * 1000, pendingIntent);
		 
	}
		
	
	public String currentMessage() {
		String message="";
		String line;
		File fileMessage = new File(context.getFilesDir(),messageFileName);
		if(!fileMessage.exists())
			return "";
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileMessage),"utf-8"))) {

			// Keeps only the last line; on an I/O error send stays set.
			while ((line = reader.readLine()) != null) {
				 message =line;
			}
			send = false;
		} catch (IOException e) {
			
		}
		return message;
	}
	public boolean getSend() {
		return send;
	}
	
	public PushNotifications() {
		INSTANCE = this;
	}
	
	static Context context;
	public static boolean send=false;
	private final String messageFileName = "fileMessage.txt";
	static PushNotifications INSTANCE = null;
}
