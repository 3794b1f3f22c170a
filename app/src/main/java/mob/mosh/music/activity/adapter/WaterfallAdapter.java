/*
 * Supplies image tiles for a waterfall photo list. WaterfallPhotoInfo entries are appended through
 * addItem. getView loads each entry's source image through LoveBitmapManager at a third of the
 * screen width, then gives the ScaleImageView a random height so the tiles vary in size. Rows are
 * recycled through a ViewHolder kept as the view's tag.
 */
package mob.mosh.music.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import me.maxwin.view.ScaleImageView;
import me.maxwin.view.WaterfallPhotoInfo;
import me.maxwin.view.XListView;

import mob.mosh.music.R;

import org.garranor.mm.util.LoveBitmapManager;

public class WaterfallAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<WaterfallPhotoInfo> mInfos;
	private LoveBitmapManager bitmapManager;
	private XListView mListView;
	private static int[] heights = { 80, 100, 120, 140, 160, 180, 200, 220 };
	private int picWidth = -1;
	
	

	public WaterfallAdapter(Context context, XListView lv, LoveBitmapManager bmm) {
		mContext = context;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// One third of the default display width, for example 360 px on a 1080 px wide screen,
		// used as the decode width for every tile.
		picWidth = wm.getDefaultDisplay().getWidth() / 3;
		mInfos = new LinkedList<WaterfallPhotoInfo>();
		mListView = lv;
		bitmapManager = bmm;
	}

	/**
	 * nextInt(7) yields 0 to 6, so the height is one of 80 to 200 in steps of 20. A new height is
	 * drawn on every getView call, so a row can change height when it is bound again.
	 */
	private int getRandomHeight() {
		 // 0~6
		int i = Math.abs(new Random().nextInt(7));
		return heights[i];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WaterfallPhotoInfo photoInfo = mInfos.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_waterfall, null);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.item_waterfall_image);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		bitmapManager.loveLoadImageAsTasks(photoInfo.getIsrc(), holder.imageView, picWidth, Bitmap.Config.ARGB_4444);
		holder.imageView.setImageHeight(getRandomHeight());
		return convertView;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void addItem(List<WaterfallPhotoInfo> datas) {
		mInfos.addAll(datas);
	}

	class ViewHolder {
		ScaleImageView imageView;
		TextView timeView;
	}
}
