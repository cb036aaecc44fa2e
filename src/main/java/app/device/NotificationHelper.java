/*
 * Builds and posts two kinds of notifications and schedules weekly broadcast alarms.
 * showTipNotification and showInstallationNotification each build a notification that opens an
 * activity placed above the parent stack of SplashActivity, and on Android O and later both post
 * to channel "1", which buildChannel creates. rescheduleNotifications cancels and then re-creates
 * one repeating alarm per entry of AppConfig.hours. Those alarms go to
 * AppNotificationAlarmReceiver with request codes from 0 up to that count minus one. Every method
 * reaches the system through MyAndroidApplication.getAppContext().
 */
package app.device;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.HomeActivity;
import com.zaldalin.myandroid.activity.SplashActivity;
import com.zaldalin.myandroid.activity.TipContentActivity;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.model.FcmTipMessage;
import com.zaldalin.myandroid.receivers.AppNotificationAlarmReceiver;

import java.util.Calendar;

import app.config.AppConfig;

// class to manage the notifications
public class NotificationHelper {

    // push notification sent by the server
    public static void showTipNotification(FcmTipMessage fcmTipMessage) {
        // Any exception while building or posting is printed and swallowed, so a bad message loses
        // only this one notification.
        try {
            final Context context = MyAndroidApplication.getAppContext();

            // The low 32 bits of the clock serve as both the notification id and the PendingIntent
            // request code, so tips posted in different milliseconds neither replace each other
            // nor share one content intent.
            final int id = (int) System.currentTimeMillis();
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_notification_small);
            builder.setContentTitle(fcmTipMessage.getTitle());
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);

            // The test is strictly greater than M, so the accent colour is set only from API 24
            // up, not on API 23 itself.
            final boolean isAboveMarshmallow = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
            if (isAboveMarshmallow) {
                builder.setColor(ContextCompat.getColor(context, R.color.notification_blue));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This must equal the id used in buildChannel, because on Android O and later a
                // notification naming a channel that was never created is not shown.
                String channelId = "1";
                builder.setChannelId(channelId);
            }
            Intent contentIntent = new Intent(context, TipContentActivity.class);
            contentIntent.putExtra("KEY_POSITION", 1);
            contentIntent.putExtra("TIP_ID", fcmTipMessage.getTipId());
            contentIntent.putExtra("TIP_COMING_FROM_NOTIFICATION", true);
            Log.d("Tip id", "TIP_ID : " + fcmTipMessage.getTipId());
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the parent stack declared for SplashActivity beneath the tip screen, and back
            // navigation from the tip then follows that stack.
            stackBuilder.addParentStack(SplashActivity.class);
            stackBuilder.addNextIntent(contentIntent);
            // FLAG_UPDATE_CURRENT refreshes the extras if a PendingIntent with this request code
            // already exists; FLAG_IMMUTABLE stops whoever fires it from filling in the intent.
            final PendingIntent tipContentPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(tipContentPendingIntent);
            String message = fcmTipMessage.getBody();
            // The same body fills both the collapsed text line and the expanded big-text view.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // the notification channel has to exist before the notification is posted
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not make a second channel,
                    // so repeating this before each post leaves a single channel "1".
                    notificationManager.createNotificationChannel(buildChannel(context));
                }
                notificationManager.notify(id, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // creates and returns a NotifiationChannel
    private static NotificationChannel buildChannel(Context context) {
        // The name and the description both come from the tips_menu_name string, and
        // IMPORTANCE_HIGH lets notifications on this channel pop up on screen.
        CharSequence name = context.getString(R.string.tips_menu_name);
        String description = context.getString(R.string.tips_menu_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // This is the same literal as setChannelId in both show methods; changing only one of them
        // leaves notifications pointing at a channel that does not exist.
        String channelId = "1";
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setDescription(description);
        return channel;
    }

    // notification for weekly installation history
    public static void showInstallationNotification(int installationOutOfDateAppsCount, String totalAppsInInventory) {
        try {
            final Context context = MyAndroidApplication.getAppContext();
            final Resources res = context.getResources();

            // Unlike in the tip path, only the notification id comes from the clock; the content
            // PendingIntent below uses the fixed request code 1.
            final int id = (int) System.currentTimeMillis();
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_notification_small);
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);

            final boolean isAboveMarshmallow = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
            if (isAboveMarshmallow) {
                builder.setColor(ContextCompat.getColor(context, R.color.notification_blue));
            }


            Intent contentIntent = new Intent(context, HomeActivity.class);
            contentIntent.putExtra("KEY_POSITION", 1);
            contentIntent.putExtra("KEY_IS_NOTIFICATION_SCHEDULED", true);
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(SplashActivity.class);
            stackBuilder.addNextIntent(contentIntent);
            // Without FLAG_UPDATE_CURRENT, an existing PendingIntent for request code 1 and this
            // intent is returned unchanged; its extras are the same constants on every call, so
            // reusing it changes nothing.
            final PendingIntent searchAppsPendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(searchAppsPendingIntent);
            // The Search action fires the same PendingIntent as tapping the notification, and
            // setAutoCancel removes the notification once it is tapped.
            builder.addAction(0, context.getString(R.string.search), searchAppsPendingIntent).setAutoCancel(true);

            String appsCount = String.valueOf(installationOutOfDateAppsCount);
            // The string resource receives the inventory total first and the out-of-date count
            // second; for example, 40 and 3 fill its first and second placeholders with "40" and
            // "3".
            String message = String.format(res.getString(R.string.notification_text_for_installation_history), totalAppsInInventory, appsCount);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("1");
                notificationManager.createNotificationChannel(buildChannel(context));
            }
            notificationManager.notify(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling first matters because both loops address alarms by request codes 0 to
     * AppConfig.hours.length - 1, so every alarm from an earlier schedule with the same length is
     * cleared before the new ones are set.
     */
    public static void rescheduleNotifications() {
        // cancel all scheduled alarms
        NotificationHelper.cancelAlarms();
        // re-schedule notifications
        NotificationHelper.scheduleWeeklyAlarms(AppConfig.weekDays, AppConfig.hours, AppConfig.minutes, AppConfig.notificationTypes);

    }

    // to cancel the alarm
    public static void cancelAlarms() {
        // The count is AppConfig.hours.length in both branches, which matches the number of alarms
        // that scheduleWeeklyAlarms creates.
        int alaramcount = AppConfig.hours.length == 0 ? 0 : AppConfig.hours.length;
        final Context context = MyAndroidApplication.getAppContext();
        // This intent carries no extras, and PendingIntent matching ignores extras, so the intent
        // with request code i finds the alarm that was scheduled with a notification type at the
        // same index.
        final Intent intent = new Intent(context, AppNotificationAlarmReceiver.class);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < alaramcount; i++) {
            try {
                // Each cancel runs in its own try, so one failure does not stop the rest of the
                // loop.
                am.cancel(PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_IMMUTABLE));
            } catch (Exception e) {
                // Do nothing.
            }
        }
    }

    // creates alarm for the notification for weekly Installation history
    private static void scheduleWeeklyAlarms(int[] weekDays, int[] hours, int[] minutes, int[] notificationTypes) {
        // All four arrays are read by the same index, so each must be at least as long as hours.
        try {
            final Context context = MyAndroidApplication.getAppContext();
            int alaramcount = hours.length == 0 ? 0 : hours.length;
            for (int i = 0; i < alaramcount; i++) {
                // A fresh calendar per index starts from the current time, and only the day of
                // week, hour and minute are replaced, so seconds and milliseconds keep their
                // current values.
                final Calendar cal = Calendar.getInstance();
                final long now = System.currentTimeMillis();
                cal.setTimeInMillis(now);
                // Set day of week, hour and minute
                cal.set(Calendar.DAY_OF_WEEK, weekDays[i]);
                cal.set(Calendar.HOUR_OF_DAY, hours[i]);
                cal.set(Calendar.MINUTE, minutes[i]);
                long triggerTime = cal.getTimeInMillis();

                // Example: on a Wednesday at 10:00, with weekDays[i] = Calendar.MONDAY and
                // hours[i] = 9, the Monday of the current week is already past, so the trigger
                // moves to the next Monday at 9:00.
                if (triggerTime < now) {
                    // if the date has passed set a week to start on the next week
                    cal.add(Calendar.DAY_OF_MONTH, 7);
                    triggerTime = cal.getTimeInMillis();
                }
                final Intent intent = new Intent(context, AppNotificationAlarmReceiver.class);
                intent.putExtra("KEY_INTENT_NOTIFICATION_TYPE", notificationTypes[i]);
                // Request code i ties this alarm to the same index that cancelAlarms uses.
                PendingIntent pi = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_IMMUTABLE);
                // setRepeating replaces any earlier alarm whose PendingIntent matches, then fires
                // every seven days from triggerTime.
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // repeat once a week
                am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY * 7, pi);
            }
        } catch (Exception ex) {
            // The try surrounds the whole loop, so one failure abandons all remaining indexes.
            Log.e("MyAndroid", "There is some problem while setting the alarm for App Notification");
        }
    }
}
