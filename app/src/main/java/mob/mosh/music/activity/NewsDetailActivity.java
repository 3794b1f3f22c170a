/*
 * Shows one news item described by the Intent extras: its title, its publish date, its
 * introduction text and a large image loaded through the app-wide bitmap manager. The share button
 * toggles a ShareView pop-up built in initShareMenu. Picking an entry builds share text from the
 * news title and web address, then starts one of three share activities and hides the menu. The
 * pop-up is also dismissed on back and on destroy.
 */
package mob.mosh.music.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mob.mosh.music.ConstantFile.ExtreKeys;
import mob.mosh.music.MyApplication;
import mob.mosh.music.R;
import mob.mosh.music.view.ShareView;
import mob.mosh.music.wxapi.WXEntryActivity;

import org.garranor.mm.util.LoveBitmapManager;

public class NewsDetailActivity extends BasicActivity implements
		View.OnClickListener {

	private LoveBitmapManager mBitmapManager;
	public ImageView mImageView;
	public TextView mTitle;
	public TextView mDate;
	public TextView mContent;


	private ShareView mPopMenu;

	/**
	 * These three are fields because the share handlers read them at click time, long after
	 * onCreate.
	 */
	private String newsWeb;
	private String news_title;
	private String mImage_thumbnail;
	
	

	private int imageWidth;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_detail);

		mTitle = (TextView) findViewById(R.id.news_detail_title);
		findViewById(R.id.button_title_share).setOnClickListener(this);
		mDate = (TextView) findViewById(R.id.news_detail_date);
		mContent = (TextView) findViewById(R.id.news_detail_content);
		mImageView = (ImageView) findViewById(R.id.news_detail_picture);

		imageWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();

		// The manager comes from MyApplication, so it is shared with other screens rather than
		// created for this activity.
		mBitmapManager = MyApplication.getBitmapManager();

		// The menu holds no news data, so it can be built before the extras are read.
		initShareMenu();

		// The extras used are title, newsWeb, pub_date (seconds as text), introduce, newspic (a
		// thumbnail used only for sharing) and newspic_l (the large image shown here).
		Bundle bundle = NewsDetailActivity.this.getIntent().getExtras();
		news_title = bundle.getString("title");
		newsWeb = bundle.getString("newsWeb");
		String news_pub_date = bundle.getString("pub_date");
		String news_introduce = bundle.getString("introduce");
		mImage_thumbnail = bundle.getString("newspic");
		String mImage_original = bundle.getString("newspic_l");
		
		mTitle.setText(news_title);
		mDate.setText(dateFormater(news_pub_date));
		mContent.setText(news_introduce);

		mImageView.setTag(mImage_original);

		// The large image is displayed here. The thumbnail is kept only to pass to the share
		// screens.
		mBitmapManager.loveLoadImageNoCompressAsTasks(mImage_original,
				mImageView, Bitmap.Config.ARGB_8888);

	}

	private void initShareMenu() {
		// Each outer list holds a single inner list, so ShareView gets one group of four entries.
		// Icons and names must stay in the same order as the position switch in ItemClickEvent.
		List<List<Integer>> item_images = new ArrayList<List<Integer>>();
		item_images.add(
			addItems(new Integer[] { 
				R.drawable.ic_sina,
				R.drawable.ic_tencent_weibo, 
				R.drawable.ic_tencent_weixin,
				R.drawable.ic_tencent_friend 
			}));
		List<List<String>> item_names = new ArrayList<List<String>>();
		item_names.add(
			addItems(new String[] { 
				"新浪微博", 
				"腾讯微博", 
				"微信", 
				"朋友圈"
			}));

		mPopMenu = new ShareView(this, item_names, item_images, new ItemClickEvent());
	}

	// Converts a timestamp in seconds to a yyyy-MM-dd date string
	private String dateFormater(String date) {
		// An empty string gives an empty result. Otherwise the seconds are multiplied by 1000
		// because Date takes milliseconds: "1000" becomes 1000000 ms. A non-numeric string makes
		// Long.valueOf throw NumberFormatException.
		String re_StrTime = "";
		if (!date.equals("")) {
			// The formatter uses the device's default time zone, so the same timestamp can show a
			// different day in another zone.
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
			re_StrTime = dataFormat
					.format(new java.sql.Date(Long.valueOf(date) * 1000));
		}

		return re_StrTime;
	}

	@Override
	public void onBackPressed() {
		// The pop-up is closed before super finishes the activity, so its window is not left
		// showing over a screen that is going away.
		if (mPopMenu != null) {
			mPopMenu.dismiss();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (mPopMenu != null) {
			mPopMenu.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_share:
			share();
			break;
		}
	}

	// Toggles the share menu; state 0 means shown, 1 means hidden
	private void share() {
		// currentState is not enough on its own. isShowing is checked too, so a menu closed some
		// other way is shown again instead of dismissed.
		if (mPopMenu.currentState == 0
				&& mPopMenu.isShowing()) {
			mPopMenu.dismiss();
			mPopMenu.currentState = 1;
		} else {
			// The title view is only the parent handed over for placement. Gravity.BOTTOM with
			// zero offsets decides where the menu appears.
			mPopMenu.showAtLocation((View) findViewById(R.id.news_detail_title),
					Gravity.BOTTOM, 0, 0);
			mPopMenu.currentState = 0;
		}

	}

	private class ItemClickEvent implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterview, View arg1, int pos,
				long arg3) {
			// Positions follow initShareMenu: Sina, Tencent Weibo, then two WeChat entries. The
			// WeChat entries differ only in the share type handed to WXEntryActivity.
			switch (pos) {
			case 0:
				String str_context = getString(R.string.share_news, news_title,
						newsWeb);
				
				// The title is empty, and the thumbnail URL is sent under the key news_newspic_l.
				toShareToSina("", str_context, mImage_thumbnail);
				break;
			case 1:
				String str_context_tencent = getString(R.string.share_news, news_title,
						newsWeb);
				
				// The title argument is the fixed menu label. The news title appears only inside
				// the share text.
				shareToTencentWeibo("腾讯微博", str_context_tencent);
				break;
			case 2:
				// toShare sends the web address, the news title, the share text, the thumbnail URL
				// and the type under the ExtreKeys names.
				toShare(WXEntryActivity.class, newsWeb, news_title, getString(R.string.share_news, news_title,
						newsWeb), mImage_thumbnail, ExtreKeys.KEY_SHARE_TYPE_WX);
				break;
			case 3:
				toShare(WXEntryActivity.class, newsWeb, news_title, getString(R.string.share_news, news_title,
						newsWeb), mImage_thumbnail, ExtreKeys.KEY_SHARE_TYPE_WX_F);
				break;
			}

			// After any pick, including a position outside 0 to 3, the menu closes and
			// currentState becomes 1, so the next share tap opens it again.
			mPopMenu.dismiss();
			mPopMenu.currentState = 1;

		}
	}

	/**
	 * cls lets the same extras packing serve any target. Both calls here pass WXEntryActivity.
	 */
	private void toShare(Class<?> cls, String website, String title,
			String content, String thumb, int type) {
		Intent intent = new Intent(NewsDetailActivity.this, cls);
		intent.putExtra(ExtreKeys.KEY_SHARE_WEBSITE, website);
		intent.putExtra(ExtreKeys.KEY_SHARE_TITLE, title);
		intent.putExtra(ExtreKeys.KEY_SHARE_DESCRIPTION, content);
		intent.putExtra(ExtreKeys.KEY_SHARE_THUMB, thumb);
		intent.putExtra(ExtreKeys.KEY_SHARE_TYPE, type);
		startActivity(intent);
	}

	private void toShareToSina(String title, String content,
			String news_newspic_l) {
		Intent intent = new Intent(NewsDetailActivity.this,
				ShareSinaActivity.class);

		// The same title goes under both EXTRA_TITLE and EXTRA_SUBJECT.
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);

		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.putExtra("news_newspic_l", news_newspic_l);

		startActivity(intent);
	}

	private void shareToTencentWeibo(String title, String content) {
		Intent intent = new Intent(this, ShareTencentWeiboActivity.class);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(intent);
	}

	/**
	 * Copies the array into a new ArrayList in order. An empty array gives an empty list.
	 */
	private List<String> addItems(String[] values) {
		List<String> list = new ArrayList<String>();
		for (String value : values) {
			list.add(value);
		}
		return list;
	}

	/**
	 * Does the same copy as the String overload, for the icon resource ids.
	 */
	private List<Integer> addItems(Integer[] values) {
		List<Integer> list = new ArrayList<Integer>();
		for (Integer value : values) {
			list.add(value);
		}
		return list;
	}

	@Override
	protected void onReleaseMemory() {
	}

}
