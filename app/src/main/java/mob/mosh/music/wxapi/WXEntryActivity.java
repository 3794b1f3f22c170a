/*
 * Share editor for one target app. onCreate reads the title, link, description and share type from
 * the intent. The type picks the screen title and the state of the timeline box, and the
 * description prefills the text. Send hands the title as the subject, and the edited text plus a
 * space and the link as plain text, to PACKAGE_NAME and then finishes. Cancel only finishes.
 */
package mob.mosh.music.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import mob.mosh.music.ConstantFile.ExtreKeys;
import mob.mosh.music.R;
import mob.mosh.music.activity.BasicActivity;

/**
 * 分享到微信（type 3：会话，4：朋友圈）：标题、内容和链接交给微信客户端
 */
public class WXEntryActivity extends BasicActivity implements
		View.OnClickListener {
	private static final String PACKAGE_NAME = "com.tencent.mm";

	private EditText mContent;
	private String mWebsite;
	private String mTitle;

	@Override
	protected void onReleaseMemory() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_wx);
		Intent intent = getIntent();
		mWebsite = intent.getStringExtra(ExtreKeys.KEY_SHARE_WEBSITE);
		mTitle = intent.getStringExtra(ExtreKeys.KEY_SHARE_TITLE);
		// A missing type falls back to KEY_SHARE_TYPE_WX. Only an explicit KEY_SHARE_TYPE_WX_F
		// picks the timeline title and checks the box.
		boolean timeline = intent.getIntExtra(ExtreKeys.KEY_SHARE_TYPE,
				ExtreKeys.KEY_SHARE_TYPE_WX) == ExtreKeys.KEY_SHARE_TYPE_WX_F;

		((TextView) findViewById(R.id.title_share))
				.setText(timeline ? R.string.title_share_to_tencent_friend
						: R.string.title_share_to_tencent_weixin);
		((CheckBox) findViewById(R.id.is_timeline_cb)).setChecked(timeline);
		mContent = (EditText) findViewById(R.id.share_content);
		mContent.setText(intent.getStringExtra(ExtreKeys.KEY_SHARE_DESCRIPTION));
		findViewById(R.id.button_title_share_cancel).setOnClickListener(this);
		findViewById(R.id.button_title_share_send).setOnClickListener(this);
	}

	private void send() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(PACKAGE_NAME);
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		// Text "Great show" with link L is sent as "Great show L".
		intent.putExtra(Intent.EXTRA_TEXT, mContent.getText() + " " + mWebsite);
		startActivity(intent);
		// Finishing right after the hand-off means that returning from the target app does not
		// come back to this editor.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_share_cancel:
			finish();
			break;
		case R.id.button_title_share_send:
			send();
			break;
		}
	}
}
