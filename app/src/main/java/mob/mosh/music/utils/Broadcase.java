/*
 * Turns a performance broadcast into a status-bar alert that opens ArtistDetailActivity for that
 * show. The receiver copies the plays, artists, event name and e_eid extras onto a new intent,
 * wraps it in a one-shot PendingIntent and posts it under a fixed notification id.
 */
package mob.mosh.music.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mob.mosh.music.activity.ArtistDetailActivity;
import mob.mosh.music.activity.adapter.Plays;

public class Broadcase extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only this action is handled; any other broadcast is ignored.
		if (intent.getAction().equals("lalalalala")) {
			String name = intent.getExtras().getString("name");
			String eventName = intent.getExtras().getString("eventname");
			// plays must be present: its start time and artist id are joined and hashed into the
			// PendingIntent request code, so each show gets its own pending intent.
			Plays plays = (Plays) intent.getSerializableExtra("plays");
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification();
			notification.tickerText = name + "的演出将在十分钟后将开始，不要错过哦";
			notification.icon = android.R.drawable.alert_dark_frame;
			Intent intent2 = new Intent(context, ArtistDetailActivity.class);
			intent2.putExtra("plays", plays);
			intent2.putExtra("artists", intent.getSerializableExtra("artists"));
			intent2.putExtra("event_name", eventName);
			intent2.putExtra("e_eid", intent.getStringExtra("e_eid"));

			// 最后一个参数设为FLAG_ONE_SHOT
			PendingIntent pendingIntent = PendingIntent.getActivity(context, (plays.getStarts_at() + plays.getArtist_id()).hashCode(),
					intent2, PendingIntent.FLAG_ONE_SHOT);
			// Sets the title and text of the expanded notification and makes pendingIntent the tap
			// action.
			notification.setLatestEventInfo(context, "内容提示：", name
					+ "的演出将在十分钟后将开始，不要错过哦", pendingIntent);
			// With the fixed id 1, a new alert replaces one still shown instead of adding a
			// second.
			manager.notify(1, notification);

		}
	}

}
