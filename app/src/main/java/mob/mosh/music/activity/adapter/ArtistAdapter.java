/*
 * Lists artists with their performance slot. Each row shows the artist name, a thumbnail and a
 * line such as MM/dd 20:30 - 21:15（stage）, built from the Plays entry that the map holds under the
 * artist's id. Rows get a rounded-corner background chosen by where they sit in the list, and
 * thumbnails load through LoveBitmapManager in ARGB_4444.
 */
package mob.mosh.music.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mob.mosh.music.R;

import org.garranor.mm.util.LoveBitmapManager;

public class ArtistAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Artists> artists;
	private Map<Integer, Plays> playsMap;
	private LoveBitmapManager mBitmapManager; // 图片下载器 for Artis
	public ArtistAdapter(Context  context, List<Artists>  artists, LoveBitmapManager bmm, Map<Integer,Plays> map) {
		mInflater = LayoutInflater.from(context);
		this.artists = artists;
		mBitmapManager = bmm;
		playsMap = map;
	}
	
	@Override
	public int getCount() {
		return artists.size();
	}

	@Override
	public Object getItem(int position) {
		return artists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh item_schedule view is inflated on every call and convertView is not reused, so
		// each row is built from scratch.
		View view = mInflater.inflate(R.layout.item_schedule, null);
		//设置item背景
		view.setBackgroundResource(getBackground(position));
		TextView tvName = (TextView) view.findViewById(R.id.item_schedule_name);
		TextView tvTime = (TextView) view.findViewById(R.id.item_schedule_time);
		ImageView image = (ImageView) view
				.findViewById(R.id.item_schedule_image);

		Artists item = artists.get(position);
		tvName.setText(item.getArtists_name());
		Plays plays = playsMap.get(item.getArtist_id());
		// Both timestamps must match yyyy-MM-dd HH:mm. If either fails to parse, the exception is
		// only printed and the time text keeps whatever the layout set.
		try {
			SimpleDateFormat ymdhmSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat mdSDF = new SimpleDateFormat("MM/dd");
			SimpleDateFormat hmSDF = new SimpleDateFormat("HH:mm");
			Date startTime = ymdhmSDF.parse(plays.getStarts_at());
			Date endTime = ymdhmSDF.parse(plays.getEnds_at());
			StringBuffer sb = new StringBuffer();
			sb.append(mdSDF.format(startTime)).append(" ");
			sb.append(hmSDF.format(startTime)).append(" - ");
			sb.append(hmSDF.format(endTime));
			sb.append("（").append(plays.getStage()).append("）");
			tvTime.setText(sb.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The thumbnail URL is stored as the ImageView's tag before the load request for that same
		// URL.
		image.setTag(artists.get(position).getUrl_thumbnail());
		String urlPath = artists.get(position).getUrl_thumbnail();
		mBitmapManager.loveLoadImageIcon(urlPath, image, Bitmap.Config.ARGB_4444);
		return view;
	}

	/**
	 * A lone row is fully rounded, the first row is rounded on top, the last row on the bottom,
	 * and the rest are square. With three artists, positions 0, 1 and 2 give round_top, shape and
	 * round_bottom.
	 */
	private int getBackground(int position) {
		return position == 0 && artists.size() == 1 ? 
				R.drawable.app_list_corner_round : position == 0 ? R.drawable.app_list_corner_round_top 
				: position == artists.size() - 1 ? R.drawable.app_list_corner_round_bottom
				: R.drawable.app_list_corner_shape;
	}
}
