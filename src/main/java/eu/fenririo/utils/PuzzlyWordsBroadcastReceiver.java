/*
 * Posts a word notification when a broadcast arrives, using a word and timestamp kept in the
 * default shared preferences. Without a stored word or timestamp it does nothing. Before the
 * timestamp it calls utils.rescheduleAlarm. During the eight hours that follow it posts the
 * notification and clears the keys. Later still it clears them without notifying.
 */
package eu.fenririo.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Date;

import org.cocos2dx.javascript.AppActivity;

public class PuzzlyWordsBroadcastReceiver extends BroadcastReceiver {

	public static final String TAG = "eu.fenririo.utils";
	/**
	 * Used both to create the channel and on the builder, so the two must match.
	 */
	public static final String CHANNEL_ID = "wotd_notifications";

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final SharedPreferences sets = PreferenceManager.getDefaultSharedPreferences(context);

		final String word = sets.getString("dailyWord", null);

		if (word == null)
			return;

		final long notifyTime = sets.getLong("dailyWordTimestamp", -1);

		final int window = 8; // hours after the scheduled time during which the notification is shown

		Date d = null;
		boolean needCreate = false;
		boolean needUpdateAlarm = false;
		boolean needDeleteAlarm = false;

		if (notifyTime != -1) {
			d = new Date(notifyTime);

			final Date now = new Date();

			// With a timestamp of 9:00: at 8:59 the alarm is rescheduled, at 12:00 the
			// notification is shown, and from 17:00 on (9 + 8 hours, inclusive) the keys are
			// cleared.
			if (now.getTime() <= d.getTime()) {
				needUpdateAlarm = true;
			} else if (now.getTime() >= (d.getTime() + 1000L * 60 * 60 * window)) {
				needDeleteAlarm = true;
			} else {
				needCreate = true;
			}
		}

		if (needCreate) {

			createNotificationChannel(context);

			// Tapping opens AppActivity, and auto-cancel removes the notification. Id 0 means a
			// new notification replaces an earlier one.
			final NotificationCompat.Builder builder =
		            new NotificationCompat.Builder(context, CHANNEL_ID)
			            .setContentTitle("Puzzly Words")
						.setContentText("Your Word of the Day: " + word.toUpperCase())
						.setSmallIcon(R.drawable.notification_icon)
						.setChannelId(CHANNEL_ID)
		                .setPriority(NotificationCompat.PRIORITY_LOW)
						.setContentIntent(PendingIntent.getActivity(
								context, 0, new Intent(context, AppActivity.class),
								PendingIntent.FLAG_IMMUTABLE))
						.setAutoCancel(true);

			NotificationManagerCompat.from(context).notify(0, builder.build());

			// Clearing the keys makes later broadcasts find no word and return.
			needDeleteAlarm = true;

		} else if (needUpdateAlarm) {
			utils.rescheduleAlarm(context);
		}

		// Also removes dailyWordWindow, which this method never reads.
		if (needDeleteAlarm)
			sets.edit().remove("dailyWord").remove("dailyWordTimestamp").remove("dailyWordWindow").commit();
	}

	/**
	 * Running this for every notification is allowed; Android keeps an existing channel with this
	 * id and only updates its name and description.
	 */
	private void createNotificationChannel(final Context context)
	{
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			final NotificationChannel channel =
			     new NotificationChannel(CHANNEL_ID, "In Game Events", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("Nofifies about in game events");

			final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
}
