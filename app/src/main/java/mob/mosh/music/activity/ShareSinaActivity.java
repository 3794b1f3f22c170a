/*
 * Shows an editor prefilled with the intent's EXTRA_TEXT, under a title taken from getShareTitle.
 * The cancel button finishes the activity, and the send button passes the edited text to send.
 * Here send asks the Weibo SDK to authorize this activity and gives the text to
 * SinaWeiboAuthListener, which publishes it after authorization. Subclasses keep the layout and
 * the buttons, and change only the title and the send step by overriding those two methods.
 */
package mob.mosh.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weibo.sdk.android.Weibo;

import mob.mosh.music.R;
import mob.mosh.music.util.sina.SinaWeiboAuthListener;

/**
 * 分享到新浪微博：编辑分享内容，授权后发布
 */
public class ShareSinaActivity extends BasicActivity implements
		View.OnClickListener {
	private static final String CONSUMER_KEY = "sina_app_key";
	private static final String REDIRECT_URL = "http://weibo.example/callback";

	protected EditText mContent;

	@Override
	protected void onReleaseMemory() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_wb);
		((TextView) findViewById(R.id.title_share)).setText(getShareTitle());
		mContent = (EditText) findViewById(R.id.share_content);
		mContent.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
		findViewById(R.id.button_title_share_cancel).setOnClickListener(this);
		findViewById(R.id.button_title_share_send).setOnClickListener(this);
	}

	/**
	 * 标题栏的文字
	 */
	protected int getShareTitle() {
		return R.string.title_share_to_sina;
	}

	/**
	 * 发送：授权后由SinaWeiboAuthListener发布内容
	 */
	protected void send(String content) {
		// This send does not call finish, so the editor stays open while authorization runs.
		Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL).authorize(this,
				new SinaWeiboAuthListener(this, content));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_share_cancel:
			finish();
			break;
		case R.id.button_title_share_send:
			send(mContent.getText().toString());
			break;
		}
	}
}
