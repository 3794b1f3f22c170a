/*
 * Reuses the parent's editor and buttons under its own title. The edited text goes out as a
 * plain-text ACTION_SEND limited to the one app named by PACKAGE_NAME.
 */
package mob.mosh.music.activity;

import android.content.Intent;

import mob.mosh.music.R;

/**
 * 分享到腾讯微博：同一个编辑界面，内容交给腾讯微博客户端
 */
public class ShareTencentWeiboActivity extends ShareSinaActivity {
	private static final String PACKAGE_NAME = "com.tencent.WBlog";

	@Override
	protected int getShareTitle() {
		return R.string.title_share_to_tencent_weibo;
	}

	@Override
	protected void send(String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(PACKAGE_NAME);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(intent);
		// Closes the editor right after the hand-off, unlike the parent's send.
		finish();
	}
}
