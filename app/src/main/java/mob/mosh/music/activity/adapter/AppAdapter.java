/*
 * Binds a list of AppInfo records to rows of the item_app layout, showing each app's icon, name
 * and intro text. Icons are fetched through the shared LoveBitmapManager in RGB_565. Every row's
 * download button is wired to the one click listener passed in by the caller, and the row's
 * AppInfo is set as the button tag so that listener can tell which app was tapped.
 */
package mob.mosh.music.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mob.mosh.music.R;

import org.garranor.mm.util.LoveBitmapManager;

public class AppAdapter extends ArrayAdapter<AppInfo> {

	private LayoutInflater mInflater;
	private View.OnClickListener mOnClickListener;

	private LoveBitmapManager mBitmapManager;
	public AppAdapter(Context context,  List<AppInfo> objects,View.OnClickListener onClickListener, LoveBitmapManager bm) {
		// Resource id 0 is passed because getView inflates item_app itself and never uses
		// ArrayAdapter's default view creation.
		super(context, 0, objects);

		mInflater = LayoutInflater.from(context);
		mOnClickListener = onClickListener;
		mBitmapManager = bm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppInfo info = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_app, parent, false);
		}

		String nameStr = info.getAppName();
		String introStr = info.getIntro();

		ImageView image = (ImageView) convertView.findViewById(R.id.item_app_image);
		String imageUrl = info.getIcon();
		mBitmapManager.loveLoadImageIcon(imageUrl, image, Bitmap.Config.RGB_565);

		TextView name = (TextView) convertView.findViewById(R.id.item_app_name);
		name.setText(nameStr);

		TextView intro = (TextView) convertView.findViewById(R.id.item_app_intro);
		intro.setText(introStr);

		Button button = (Button) convertView.findViewById(R.id.item_app_button_download);
		button.setOnClickListener(mOnClickListener);
		button.setTag(info);

		return convertView;
	}
}
