package com.zaldalin.myandroid.manager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.util.Log;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.HomeActivity;
import com.zaldalin.myandroid.activity.SplashActivity;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import app.config.AppConfig;
import com.zaldalin.myandroid.receivers.AppNotificationAlarmReceiver;

import java.util.Calendar;

/**
 * MyNotificationManager class schedules the notification alarms and shows the notifications
 * about installed applications.
 * 
 */
public class MyNotificationManager {

	/**
	 * This method will clear the current notification alarms and schedule them again with the values from AppConfig
	 */
	public static void scheduleAppNotification(){
		
		// Existing alarms are cancelled before the new set is registered.
		clearAppNotificationAlarm();
		int notficationdays[] = AppConfig.weekDays;
		int notficationhours[] = AppConfig.hours;
		int notficationminutes[] = AppConfig.minutes;
		int notficationTypes[] = AppConfig.notificationTypes;
		setAppNotificationAlarm(notficationdays, notficationhours, notficationminutes, notficationTypes);
		
	}
	/**
	 * This method is used to Set weekly repeating Alarms for showing a Notification on particular day and time for notifying the user about 
	 * Applications installed on the device.
	 * 
	 * @param notificationDay - Days of the week on which the Alarms will trigger.
	 * @param notificationHour - Hours of the day when the Notifications are to be shown.
	 * @param notificationMinutes - Minutes of the hour when the Notifications are to be shown.
	 * @param notificationType - Types of the Notifications, passed on to the alarm receiver.
	 */
	private static void setAppNotificationAlarm(int notificationDay[], int notificationHour[], int notificationMinutes[], int notificationType[]){
		
		try {
			
			Context context = MyAndroidApplication.getAppContext();
			
			/**
			 * One alarm is set for every configured hour entry.
			 */
			int hour = 0;
			// The hour array sets the number of alarms, and the day, minute and type arrays are
			// read at the same index, so each must be at least as long. A shorter one throws
			// inside the loop, the catch below ends the loop, and alarms set before it stay
			// registered.
			if(notificationHour.length == 0){
				hour = 0; 
			}else{
			hour = notificationHour.length;
			}
			
			for (int i = 0; i < hour; i++) {
			
			/**
			 * Get Calendar instance for which the alarm is to be set.
			 */
			Calendar calendar = initializeCalender();
			long currentTime = System.currentTimeMillis();
			// Seconds and milliseconds keep the current time's values; only day of week, hour and
			// minute are replaced.
			calendar.setTimeInMillis(currentTime);
			
			/**
			 * Setting Day, Hour and Minute of the Notification, on which notification to be shown
			 */
			
			
			calendar.set(Calendar.DAY_OF_WEEK, notificationDay[i]);
			calendar.set(Calendar.HOUR_OF_DAY, notificationHour[i]);
			calendar.set(Calendar.MINUTE, notificationMinutes[i]);
			
			/**
			 * Getting time as a long object on which Alarm to be set. 
			 */
			
			long notificationAlarmTriggerTime = calendar.getTimeInMillis();
			
			// A time already passed this week moves one week ahead. For example, running on
			// Wednesday for a Monday 09:00 entry gives next Monday 09:00.
			if(notificationAlarmTriggerTime<currentTime){
				calendar.add(Calendar.DAY_OF_MONTH, 7);
				notificationAlarmTriggerTime = calendar.getTimeInMillis();
			}
				
			Intent notificationAlarmIntent = new Intent(context, AppNotificationAlarmReceiver.class);
			notificationAlarmIntent.putExtra("KEY_INTENT_NOTIFICATION_TYPE", notificationType[i]);
			// Request code i keeps each entry's PendingIntent separate. clearAppNotificationAlarm
			// relies on the same codes and receiver class.
			PendingIntent pendingintent = PendingIntent.getBroadcast(context, i, notificationAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			/**
			 * Getting the reference of Alarm Manager Service.
			 */
			AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
			/**
			 * The alarm repeats every week.
			 */
			
			alarmmanager.setRepeating(AlarmManager.RTC_WAKEUP, notificationAlarmTriggerTime, AlarmManager.INTERVAL_DAY*7, pendingintent);
			
			}
			
		} catch (Exception e) {
			Log.e("MyAndroid", "There is some problem while setting the alarm for App Notification");
		}
	}
	
	/**
	 * This method is used to clear the Application Notification Alarms.
	 * When a new Alarm to be set, previous Alarm must be cancelled.
	 */
	public static void clearAppNotificationAlarm(){
		
		int hour = 0;
		if(AppConfig.hours.length == 0){
			hour = 0; 
		}else{
		hour = AppConfig.hours.length;
		}
		
		Context context = MyAndroidApplication.getAppContext();
		// No extras are needed here, because PendingIntent matching ignores extras, so this intent
		// finds the alarms set with the type extra.
		Intent notificationAlarmIntent = new Intent(context, AppNotificationAlarmReceiver.class);
		AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		for (int i = 0; i < hour; i++) {
			try {
				
				PendingIntent pendingintent = PendingIntent.getBroadcast(context, i, notificationAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmmanager.cancel(pendingintent);
				
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * This method will show the notification about the number of Applications 
	 * Installed in the specified duration.
	 * 
	 * @param appcouint - This gives the count of Applications installed in the duration
	 * @param appDuration - This tells about the duration in which Applications were Installed , i.e last week, last month, etc
	 */
	public static void handleAppInstalledNotification(int appcouint, String appDuration){
		
		// Any failure is printed and no notification is posted.
		try {
			Context context = MyAndroidApplication.getAppContext();
			
			Resources res = context.getResources();
			
			// The id comes from the low 32 bits of the current time, so each call normally posts a
			// separate notification instead of replacing the previous one.
			int currentTimeinMilliSec = (int) System.currentTimeMillis();
			
			NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
			
			nb.setSmallIcon(R.drawable.ic_notification_small);
			nb.setContentTitle(context.getString(R.string.app_name)); //content title
			nb.setDefaults(Notification.DEFAULT_ALL); //To set all default like sound etc.
			
			Intent resultintent = new Intent(context, HomeActivity.class);
			resultintent.putExtra("KEY_POSITION", 1);
			resultintent.putExtra("KEY_IS_NOTIFICATION_SCHEDULED", true);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(SplashActivity.class);//add parent stack
			stackBuilder.addNextIntent(resultintent);
			// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
			// notification, updated with the latest extras.
			PendingIntent pintent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);
			
			nb.setContentIntent(pintent);//sets the intent which is to performed when clicked on notification.
			nb.addAction(0, context.getString(R.string.search), pintent).setAutoCancel(true); //sets the action. setAutoCancel closes the notification on click.
			
			String detailedMessage = String.valueOf(appcouint);
			
			String notificationMessage = String.format(res.getString(R.string.notification_text_for_installation_history, appDuration, detailedMessage));
						
			nb.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage)).setContentText(notificationMessage);
			
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			manager.notify(currentTimeinMilliSec, nb.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * This method is used to Initialize a Calendar Object and it returns the calendar instance.
	 *  
	 * @return Calendar instance
	 */
	public static Calendar initializeCalender() {
		
		// This uses the default time zone and locale, which decide the week layout used when the
		// day of week is set.
		return Calendar.getInstance();
	}
	
}
