/*
 * Shows one artist's stage and play time, image and collapsible intro, and offers a share popup.
 * onCreate reads the artist, its play entry, the event name and the event id from the intent,
 * builds the header with getPlayStageAndTime (which also fills playTime) and builds the ShareView.
 * ItemClickEvent composes the share text from mEventName, the artist name, playTime and the stage,
 * so it relies on onCreate having run. The popup's shown or hidden state is kept in
 * ShareView.currentState, 0 for shown and 1 for hidden.
 */
package mob.mosh.music.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mob.mosh.music.ConstantFile.ExtreKeys;
import mob.mosh.music.MyApplication;
import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.Artists;
import mob.mosh.music.activity.adapter.Plays;
import mob.mosh.music.view.ShareView;
import mob.mosh.music.wxapi.WXEntryActivity;

public class ArtistDetailActivity extends BasicActivity implements
		View.OnClickListener {
	private TextView mTitle;
	private TextView mArtistDes;
	private TextView mArtistDes2;
	private ImageView mImageView;
	private ShareView mPopMenu;
	private String mEId = "";
	private Artists artists;
	private ProgressDialog mProgressDialog;
	private String mEventName = "";
	private String playTime = "";
	/**
	 * True means the detail text is hidden and the label shows artists_intro.
	 */
	private boolean introCollapsed = true;
	private Plays plays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist_detail);
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.tip_loading));
		}
		Intent intent = getIntent();
		mEId = getIntent().getExtras().getString("e_eid");
		mEventName = getIntent().getExtras().getString("event_name");
		plays = (Plays) intent.getSerializableExtra("plays");
		artists = (Artists) intent.getSerializableExtra("artists");
		getActivityHelper().setActionBarTitle(artists.getArtists_name());
		getActivityHelper().setupActionLeftButton(R.string.button_title_back,
				this);
		getActivityHelper().setupActionRightButton(R.string.button_title_share,
				this);
		mTitle = (TextView) findViewById(R.id.artist_title);
		mImageView = (ImageView) findViewById(R.id.artist_image);
		mArtistDes = (TextView) findViewById(R.id.artist_intro);
		mArtistDes.setOnClickListener(this);
		mArtistDes2 = (TextView) findViewById(R.id.artist_intro_detail2);
		mArtistDes2
				.setMovementMethod(ScrollingMovementMethod.getInstance());
		mTitle.setText(getPlayStageAndTime(plays));
		initShareMenu();
		String imageUrl = artists.getUrl_original();
		MyApplication.getBitmapManager().loveLoadImageNoCompressAsTasks(
				imageUrl, mImageView, Bitmap.Config.ARGB_8888);

	}
	/**
	 * For a stage "A" starting 19:30 and ending 21:00, the result is "A", a space, the start date
	 * as month and day, then " 19:30 - 21:00"; only the end's time is used, never its date.
	 */
	private String getPlayStageAndTime(Plays plays){
		StringBuffer sb = new StringBuffer();
		// Parsing and formatting both use the default time zone, so the times come out as they
		// were written in the input.
		SimpleDateFormat ymdhmSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat mdSDF = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat hmSDF = new SimpleDateFormat("HH:mm");
		// If either time fails to parse, nothing is appended, so the header is empty and playTime
		// keeps its earlier value, "" on the first call.
		try{
			Date startDate = ymdhmSDF.parse(plays.getStarts_at());
			Date endDate = ymdhmSDF.parse(plays.getEnds_at());
			String dateTime = mdSDF.format(startDate);
			String startTime = hmSDF.format(startDate);
			String endTime = hmSDF.format(endDate);
			playTime = dateTime + " " + startTime + " - " + endTime;
			sb.append(plays.getStage()).append(" ");
			sb.append(dateTime).append(" ").append(startTime).append(" - ").append(endTime);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected void onReleaseMemory() {
		
	}
	private void initShareMenu() {
		List<List<Integer>> item_images = new ArrayList<List<Integer>>();
		// Images and names are parallel lists, and the item position in the ShareView is what
		// ItemClickEvent switches on: 0 Sina Weibo, 1 Tencent Weibo, 2 WeChat, 3 WeChat Moments;
		// the order here and the cases there must match.
		item_images
				.add(addItems(new Integer[] {
						R.drawable.ic_sina, R.drawable.ic_tencent_weibo,
						R.drawable.ic_tencent_weixin,
						R.drawable.ic_tencent_friend }));
		List<List<String>> item_names = new ArrayList<List<String>>();
		item_names.add(addItems(new String[] { "新浪微博", "腾讯微博", "微信", "朋友圈" }));
		mPopMenu = new ShareView(ArtistDetailActivity.this, item_names,
				item_images, new ItemClickEvent());
	}

	private class ItemClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The share_artist string is formatted with four arguments in this order: event name,
			// artist name, play time, stage.
			String contentStr = getString(R.string.share_artist,
					mEventName,
					artists.getArtists_name(), playTime,plays.getStage());
			String website = "http://event.example/" + mEId;
			switch (position) {
			case 0:
				// The Sina share gets an empty title and carries only the composed text.
				toShareToSina("", contentStr);
				break;
			case 1:
				shareToTencentWeibo("腾讯微博", contentStr);
				break;
			case 2:
				// Cases 2 and 3 differ only in the type extra, KEY_SHARE_TYPE_WX (3) or
				// KEY_SHARE_TYPE_WX_F (4), which tells WXEntryActivity which target to use.
				toShare(WXEntryActivity.class, website, mEventName, contentStr,
						artists.getUrl_thumbnail(), ExtreKeys.KEY_SHARE_TYPE_WX);
				break;
			case 3:
				toShare(WXEntryActivity.class, website, mEventName, contentStr,
						artists.getUrl_thumbnail(),
						ExtreKeys.KEY_SHARE_TYPE_WX_F);
				break;
			}
			mPopMenu.dismiss();
			// The state is set to hidden so the next share button tap opens the menu again.
			mPopMenu.currentState = 1;
		}
	}

	/**
	 * The two overloads copy an array into a new ArrayList, giving ShareView the list types it
	 * takes.
	 */
	private List<String> addItems(String values[]) {
		List<String> list = new ArrayList<String>();
		for (String var : values) {
			list.add(var);
		}
		return list;
	}

	private List<Integer> addItems(Integer[] values) {
		List<Integer> list = new ArrayList<Integer>();
		for (Integer var : values) {
			list.add(var);
		}
		return list;
	}

	/**
	 * The popup is hidden only when the state says shown and it really is showing; if it was
	 * closed some other way while the state still says 0, the else branch reopens it with one tap.
	 */
	private void share() {
		// currentState: 0 = 显示, 1 = 隐藏
		if (mPopMenu.currentState == 0
				&& mPopMenu.isShowing()) {
			mPopMenu.dismiss();
			mPopMenu.currentState = 1;
		} else {
			// The popup is anchored to the action bar title view and placed at the bottom.
			mPopMenu.showAtLocation((View) findViewById(R.id.actionbar_compat_text),
					Gravity.BOTTOM, 0, 0);
			mPopMenu.currentState = 0;
		}
	}

	private void toShareToSina(String title, String content) {
		Intent intent = new Intent(this, ShareSinaActivity.class);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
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
	 * Every share target started here reads the same five ExtreKeys extras: website, title,
	 * description, thumbnail URL and share type.
	 */
	private void toShare(Class<?> cls, String website, String title,
			String content, String thumb, int type) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(ExtreKeys.KEY_SHARE_WEBSITE, website);
		intent.putExtra(ExtreKeys.KEY_SHARE_TITLE, title);
		intent.putExtra(ExtreKeys.KEY_SHARE_DESCRIPTION, content);
		intent.putExtra(ExtreKeys.KEY_SHARE_THUMB, thumb);
		intent.putExtra(ExtreKeys.KEY_SHARE_TYPE, type);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_btn:
			finish();
			break;
		case R.id.actionbar_right_btn:
			share();
			break;
		case R.id.artist_intro:
			String message = artists.getDes();
			// A null description leaves the detail text as it was; the label and visibility still
			// toggle.
			if(message!=null){
				mArtistDes2.setText(message);
			}
			// Each tap swaps the label and the visibility of the detail view.
			if (introCollapsed) {
				introCollapsed = false;
				mArtistDes.setText(R.string.artists_intro_0);
				mArtistDes2.setVisibility(View.VISIBLE);
			} else {
				introCollapsed = true;
				mArtistDes.setText(R.string.artists_intro);
				mArtistDes2.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
