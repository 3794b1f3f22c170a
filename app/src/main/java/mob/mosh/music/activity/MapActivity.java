/*
 * Displays the location image of the Events passed as the events extra. With a network it asks
 * LoveBitmapManager to fetch the image and waits for onFetchComplete, which hands the file to
 * mhandler; without one it shows the disk-cached copy or a no-internet text. The loading dialog
 * shown at start is closed right away when offline, or in mhandler once the fetch reports back.
 */
package mob.mosh.music.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.utils.NetworkHelper;
import mob.mosh.music.view.TouchImageView;

import org.garranor.mm.util.LoveBitmapManager;
import org.garranor.mm.util.OnFetchCompleteListener;

/*
 * 地图显示
 */
public class MapActivity extends BasicActivity implements View.OnClickListener,
		OnFetchCompleteListener {

	private ProgressDialog mProgressDialog;
	private ImageView mImageView;
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.tip_loading));
		}
		mProgressDialog.show();
		getActivityHelper().setActionBarTitle(R.string.title_map);
		getActivityHelper().setupActionLeftButton(R.string.button_title_back,
				this);
		getActivityHelper().setupActionRightButton(
				R.string.button_title_bookticket, this);

		mImageView = (TouchImageView) findViewById(R.id.imageview_map);
		mTextView = (TextView) findViewById(R.id.no_internet);

		// The events extra must be present, since it is used without a null check.
		Events events = (Events) getIntent().getSerializableExtra("events");
		String url = events.getLocation_image_url();

		LoveBitmapManager mBitmapManager = new LoveBitmapManager(this);

		// In this branch the dialog stays up until mhandler handles SET_BITMAP.
		if (NetworkHelper.isNetworkAvailable(this)) {
			mImageView.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
			mBitmapManager.loveSimpleLoadBitmap(url, this);
		} else {
			if (mBitmapManager.hasImageAsLocationFile(url)) {
				mImageView.setVisibility(View.VISIBLE);
				mTextView.setVisibility(View.GONE);
				Bitmap bm = mBitmapManager.getImageCaches()
						.getBitmapFromDiskCache(url, 0, Bitmap.Config.ARGB_8888);

				mImageView.setImageBitmap(bm);
			} else {
				Toast.makeText(this, R.string.toast_no_internet,
						Toast.LENGTH_SHORT).show();
				mImageView.setVisibility(View.GONE);
				mTextView.setVisibility(View.VISIBLE);
			}
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onReleaseMemory() {
		mProgressDialog = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left_btn) {
			finish();
		} else if (v.getId() == R.id.actionbar_right_btn) {
			startActivity(new Intent(this,MainTicketActivity.class));
		}
	}

	@Override
	public void onFetchComplete(String url, File imageFile) {
		// The callback may arrive off the main thread, so the file goes through mhandler, which
		// was created with the main thread's looper and touches the views there.
		Message msg = mhandler.obtainMessage(SET_BITMAP);
		msg.obj = imageFile;
		mhandler.sendMessage(msg);
	}

	private final int SET_BITMAP = 1;
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_BITMAP:
				File file = (File) msg.obj;
				// A null file leaves the views as onCreate set them and only closes the dialog.
				if (file != null) {
					Bitmap bm = BitmapFactory.decodeFile(file.toString());
					mImageView.setVisibility(View.VISIBLE);
					mTextView.setVisibility(View.GONE);
					mImageView.setImageBitmap(bm);
				}
				mProgressDialog.dismiss();
				break;

			default:
				break;
			}
		};
	};

}
