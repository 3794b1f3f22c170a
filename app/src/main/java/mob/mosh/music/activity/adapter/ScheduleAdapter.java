/*
 * Shows an event's schedule as one mixed list in which section titles and Plays objects share
 * mPlaysList; an entry counts as a title when titleList also contains it. Title rows use
 * item_schedule_tag and show the entry's toString. Play rows show the artist name and thumbnail
 * from artistsMap, a formatted time range and a subscribe button. Tapping subscribe schedules a
 * broadcast to Broadcase ten minutes before the play starts, carrying the play, the artist, the
 * event name and the event id.
 */
package mob.mosh.music.activity.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mob.mosh.music.R;
import mob.mosh.music.activity.ScheduleActivity;
import mob.mosh.music.utils.Broadcase;

import org.garranor.mm.util.LoveBitmapManager;

/**
 * 演出日程列表，标题项与演出项混排
 */
public class ScheduleAdapter extends BaseAdapter {
	
	private List<Object> mPlaysList = new ArrayList<Object>();
	private List<Object> titleList = new ArrayList<Object>();
	private LoveBitmapManager bitmapManager;
	private Context context;
	private Map<Integer, Artists> artistsMap;
	private String eventName;
	private String mEId;

	public ScheduleAdapter(Context context, List<Object> mPlaysList,
			List<Object> titleList, LoveBitmapManager bmm, String name,
			String eId, Map<Integer, Artists> artistsMap) {
		this.eventName = name;
		this.mEId = eId;
		this.context = context;
		this.mPlaysList = mPlaysList;
		this.titleList = titleList;
		this.bitmapManager = bmm;
		this.artistsMap = artistsMap;
	}

	/**
	 * Replaces both lists without calling notifyDataSetChanged, so the caller must do that. The
	 * two lists must stay consistent, because titles are recognised by membership in titleList.
	 */
	public void setNewArray(List<Object> mPlaysList, List<Object> titleList) {
		this.mPlaysList = mPlaysList;
		this.titleList = titleList;
	}

	@Override
	public int getCount() {
		return mPlaysList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlaysList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (titleList.contains(mPlaysList.get(position))) {
			// Each time a title row is built, its position is added as a string to the static
			// titlePositions collection, which is shared with ScheduleActivity.
			ScheduleActivity.titlePositions.add(position + "");
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_schedule_tag, null);
			TextView tvName = (TextView) view
					.findViewById(R.id.item_schedule_tag_name);
			tvName.setText(mPlaysList.get(position).toString());
			return view;
		} else {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_schedule, null);
			// 设置item背景
			view.setBackgroundResource(getBackground(position));

			final TextView tvName = (TextView) view
					.findViewById(R.id.item_schedule_name);
			TextView tvTime = (TextView) view
					.findViewById(R.id.item_schedule_time);
			ImageView image = (ImageView) view
					.findViewById(R.id.item_schedule_image);
			// Any entry not found in titleList is cast to Plays, so mPlaysList may hold only
			// titles and Plays.
			final Plays play = (Plays) mPlaysList.get(position);

			Button button = (Button) view
					.findViewById(R.id.item_schedule_subscribe);

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					Long curTime = 0L;
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						// If the start string fails to parse, curTime stays 0 and the tap falls
						// into the already-past branch.
						curTime = sdf.parse(play.getStarts_at()).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					if (curTime > calendar.getTimeInMillis()) {

						Intent intent = new Intent(context, Broadcase.class); // 创建Intent对象
						intent.setAction("lalalalala");// 设置Action，用于与接收器中的action匹配
						intent.putExtra("name", tvName.getText());
						intent.putExtra("plays", play);
						intent.putExtra("artists", artistsMap.get(play.getArtist_id()));
						intent.putExtra("eventname", eventName);
						intent.putExtra("e_eid", mEId);
						// The request code is the hash of the start string joined with the artist
						// id, and the Intent's action and target never change. Tapping the same
						// play again therefore yields the same PendingIntent, and AlarmManager.set
						// replaces the earlier alarm.
						PendingIntent pendingIntent = PendingIntent
								.getBroadcast(context, (play.getStarts_at() + play.getArtist_id()).hashCode(), intent, 0);
						AlarmManager alarmManager = (AlarmManager) context
								.getSystemService(Context.ALARM_SERVICE);
						// RTC_WAKEUP fires at wall-clock time even while the device sleeps. The
						// trigger is 600000 ms before the start, so a play at 20:30 rings at
						// 20:20. A start less than ten minutes away gives a trigger time that has
						// already passed, and AlarmManager delivers it at once.
						alarmManager.set(AlarmManager.RTC_WAKEUP,
								(curTime - 10 * 60 * 1000), // 要求唤醒的时间
								pendingIntent); // 动作
					} else {
						Toast.makeText(context,
								"演出已经过去，不能设置提醒" + position, Toast.LENGTH_LONG)
								.show();
					}

				}

			});
			tvTime.setText(formatTimeAsTime(play));
			Artists artists = artistsMap.get(play.getArtist_id());
			tvName.setText(artists.getArtists_name());
			String url = artists.getUrl_thumbnail();
			image.setTag(url);
			bitmapManager.loveLoadImageIcon(url, image, Bitmap.Config.ARGB_4444);
			return view;
		}

	}

	/**
	 * Both strings are parsed before anything is appended, so any failure, including a null
	 * string, leaves the result empty. A play from 20:30 to 21:15 gives MM/dd 20:30 - 21:15, using
	 * the start's month and day.
	 */
	private String formatTimeAsTime(Plays play) {

		SimpleDateFormat ymdhmSDF = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		SimpleDateFormat mdSDF = new SimpleDateFormat(
				"MM/dd");

		SimpleDateFormat hmSDF = new SimpleDateFormat("HH:mm");
		StringBuffer sb = new StringBuffer();
		try {
			Date startTime = ymdhmSDF.parse(play.getStarts_at());
			Date endTime = ymdhmSDF.parse(play.getEnds_at());
			sb.append(mdSDF.format(startTime)).append(" ");
			sb.append(hmSDF.format(startTime)).append(" - ");
			sb.append(hmSDF.format(endTime));

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return sb.toString();
	}

	/**
	 * Starts from rounded-top and changes only when the row is not at position 1 and the row above
	 * is not a title. In that case it becomes rounded-bottom when the next row is a title or this
	 * is the last row, and square otherwise. For the list [title, play, play, title, play],
	 * position 1 is top, position 2 is bottom, and position 4 stays top because a title sits above
	 * it.
	 */
	private int getBackground(int position) {
		int background = R.drawable.app_list_corner_round_top;
		if (position == 0 && mPlaysList.size() == 1) {
			background = R.drawable.app_list_corner_round;
		} else if (position != 1
				&& !titleList.contains(mPlaysList.get(position - 1))) {
			background = position < mPlaysList.size() - 1
					&& titleList.contains(mPlaysList.get(position + 1)) ? R.drawable.app_list_corner_round_bottom
					: position == mPlaysList.size() - 1 ? R.drawable.app_list_corner_round_bottom
							: R.drawable.app_list_corner_shape;
		}
		return background;
	}

}
