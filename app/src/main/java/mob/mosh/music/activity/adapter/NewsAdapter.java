/*
 * Feeds news rows from a database Cursor into item_news views. CursorAdapter calls newView to
 * inflate a row only when no view can be reused. It then calls bindView, which turns the cursor's
 * current row into a News via NewsTable.toItem and fills in the title, a month/day date, the
 * introduction and the picture.
 */
package mob.mosh.music.activity.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mob.mosh.music.R;
import mob.mosh.music.storage.NewsTable;

import org.garranor.mm.util.LoveBitmapManager;

public class NewsAdapter extends CursorAdapter{
	private LoveBitmapManager bitmapManager;
	private LayoutInflater mInflater;
	
	private BitmapFactory.Options opt ;
	private SimpleDateFormat  mmddFormat = new SimpleDateFormat("MM/dd");
	public NewsAdapter(Context context, Cursor c, LoveBitmapManager bmm) {
		super(context, c);
		bitmapManager = bmm;
		mInflater = LayoutInflater.from(context);
		opt = new BitmapFactory.Options();
	    opt.inPreferredConfig=Bitmap.Config.RGB_565; 
	    opt.inPurgeable=true; 
	    opt.inInputShareable=true; 
	    opt.inSampleSize = 3;
	}
	/**
	 * Treats the string as whole seconds since the epoch and multiplies it by 1000 for Date, then
	 * formats it as MM/dd in the default time zone. For example, 86400 is exactly one day after
	 * the epoch. A non-numeric or null string throws NumberFormatException.
	 */
	public String dateFormater(String date) {
		long seconds = Long.valueOf(date);
		return mmddFormat.format(new Date(1000L * seconds));
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.item_news, parent, false);
		return view;
	}
	
	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		
		TextView title = (TextView) convertView.findViewById(R.id.item_news_name);
		TextView date = (TextView) convertView.findViewById(R.id.item_news_date);
		TextView detail = (TextView) convertView.findViewById(R.id.item_news_detail);
		ImageView image = (ImageView) convertView.findViewById(R.id.item_new_picture);

		News item = NewsTable.toItem(cursor);
		title.setText(item.title);
		date.setText(dateFormater(item.pub_date));
		detail.setText(item.introduce);
		
		image.setTag(item.newspic);
		String url = item.newspic;
		bitmapManager.loveLoadImageIconAsTasks(url, image, Bitmap.Config.ARGB_4444);
		
	}
		
	
}
