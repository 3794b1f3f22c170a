/*
 * Robolectric tests of the share menu opened from the ticket, artist-detail and news-detail
 * screens, and of the share screens it starts. share opens a screen's menu and checks that the
 * grid items carry the expected names and icons in order. It then taps one and returns the Intent
 * that started; start builds the target activity from that Intent. The Sina test sends through the
 * stubbed service and checks the toast and the stored token. The Tencent and WeChat tests check
 * the outgoing Intent aimed at the other app's package.
 */
package mob.mosh.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.Artists;
import mob.mosh.music.activity.adapter.Plays;
import mob.mosh.music.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The share menu of three screens and its targets: Sina Weibo, Tencent Weibo and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Parallel to NAMES: menu position 0 is Sina Weibo, 1 Tencent Weibo, 2 WeChat and 3 WeChat
	 * Moments.
	 */
	private static final int[] ICONS = { R.drawable.ic_sina, R.drawable.ic_tencent_weibo,
			R.drawable.ic_tencent_weixin, R.drawable.ic_tencent_friend };
	private static final String[] NAMES = { "新浪微博", "腾讯微博", "微信", "朋友圈" };
	/**
	 * Null in tests that need no server; tearDown stops it only when set.
	 */
	private StubServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** Opens the screen's share menu, checks its items and taps the one at pos. */
	private static Intent share(Activity screen, int button, int pos) {
		screen.findViewById(button).performClick();
		// The menu is found as the latest popup the application showed, so it must be read right
		// after the click.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// The grid is the second child of the popup's LinearLayout content.
		GridView grid = (GridView) ((LinearLayout) menu.getContentView()).getChildAt(1);
		for (int i = 0; i < 4; i++) {
			TextView item = (TextView) grid.getAdapter().getView(i, null, grid);
			assertEquals(NAMES[i], item.getText().toString());
			// Index 1 of getCompoundDrawables is the top drawable, so each icon sits above its
			// label.
			assertEquals(ICONS[i], shadowOf(item.getCompoundDrawables()[1]).getCreatedFromResId());
		}
		// pos serves as both position and id of the tapped item.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		Intent started = shadowOf(screen).getNextStartedActivity();
		// The menu must close once an item is tapped.
		assertFalse(menu.isShowing());
		return started;
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Fails early when the Intent targets another activity than the one about to be built.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void ticketToSinaWeibo() throws Exception {
		// Fills the event table so that the ticket screen has events to pick from.
		ShowActivityTest.storeSample();
		MainTicketActivity t = Robolectric.buildActivity(MainTicketActivity.class).setup().get();
		t.findViewById(R.id.button_title_share).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) ((LinearLayout) menu.getContentView()).getChildAt(1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Sharing before an event is chosen gives the toast asking to choose an event, and starts
		// nothing.
		assertEquals("请选择活动", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(t).getNextStartedActivity());
		menu.dismiss();

		t.findViewById(R.id.event_name2).performClick();
		// Opens the event wheel and chooses the Shanghai event, which the share text is then built
		// from.
		TicketsTest.pick("2013 秋季音乐节·上海");
		ShareSinaActivity sina = start(ShareSinaActivity.class, share(t, R.id.button_title_share, 0));
		// Built from the event's name, start date, address and e_eid sh2013.
		String text = "我要去2013 秋季音乐节·上海！时间：2013-09-20，地址：上海市浦东新区滨江草坪，活动编号sh2013，一起来购票吧！";
		assertEquals(text, text(sina, R.id.share_content));
		assertEquals("分享到新浪微博", text(sina, R.id.title_share));
		sina.findViewById(R.id.button_title_share_send).performClick();
		// Runs the queued main-thread work so that the result of the send reaches the toast.
		TicketsTest.idle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(sina.isFinishing());
		// A successful send keeps a non-empty token in the sina_weibo preferences.
		assertFalse(sina.getSharedPreferences("sina_weibo", Context.MODE_PRIVATE)
				.getString("token", "").isEmpty());
	}

	@Test
	public void refusedSinaPostToastsTheReason() {
		ShareSinaActivity sina = Robolectric.buildActivity(ShareSinaActivity.class,
				new Intent().putExtra(Intent.EXTRA_TEXT, "")).setup().get();
		sina.findViewById(R.id.button_title_share_send).performClick();
		TicketsTest.idle();
		// Empty content is refused; the text after the send-failed prefix gives the reason.
		assertEquals("发送失败:content is empty", ShadowToast.getTextOfLatestToast());
		((EditText) sina.findViewById(R.id.share_content)).setText(new String(new char[141]).replace('\0', '乐'));
		// The content now holds 141 copies of one character, one more than the 140 in the refusal
		// message.
		sina.findViewById(R.id.button_title_share_send).performClick();
		TicketsTest.idle();
		assertEquals("发送失败:content is longer than 140 characters", ShadowToast.getTextOfLatestToast());
		// A refused post leaves the screen open for editing.
		assertFalse(sina.isFinishing());
	}

	@Test
	public void artistToTencentWeibo() throws Exception {
		server = StubServer.start(new File("../stubs/data"));
		Artists artist = new Artists();
		artist.setArtists_name("Paper Tigers");
		artist.setUrl_original("http://img.festival.example/artists/102/large.png");
		Plays play = new Plays();
		play.setStarts_at("2013-04-29 15:00");
		play.setEnds_at("2013-04-29 15:50");
		play.setStage("主舞台");
		// Artist and play objects travel as extras; the share text is made from them and the event
		// name.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ArtistDetailActivity.class)
				.putExtra("e_eid", "bj2013").putExtra("event_name", "2013 春季音乐节·北京")
				.putExtra("artists", artist).putExtra("plays", play);
		ArtistDetailActivity detail = start(ArtistDetailActivity.class, open);
		ShareTencentWeiboActivity tencent = start(ShareTencentWeiboActivity.class,
				share(detail, R.id.actionbar_right_btn, 1));
		// Start and end times become month, day and two clock times, e.g. 2013-04-29 15:00 to
		// 15:50 reads 04月29日 15:00 - 15:50.
		String text = "我在关注2013 春季音乐节·北京：Paper Tigers，演出时间04月29日 15:00 - 15:50，主舞台，一起来吧！";
		assertEquals(text, text(tencent, R.id.share_content));
		assertEquals("分享到腾讯微博", text(tencent, R.id.title_share));
		tencent.findViewById(R.id.button_title_share_send).performClick();
		// Sending hands the text to the Tencent Weibo app through ACTION_SEND and closes this
		// screen.
		Intent send = shadowOf(tencent).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.tencent.WBlog", send.getPackage());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(tencent.isFinishing());
	}

	@Test
	public void newsToWeChatAndMoments() throws Exception {
		server = StubServer.start(new File("../stubs/data"));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("title", "阵容公布").putExtra("newsWeb", "http://www.festival.example/n/1")
				.putExtra("pub_date", "1366000000").putExtra("introduce", "第一批阵容")
				.putExtra("newspic", "http://img.festival.example/news/1/s.png")
				.putExtra("newspic_l", "http://img.festival.example/news/1/l.png");
		NewsDetailActivity news = start(NewsDetailActivity.class, open);
		// type 3 is WeChat friends and type 4 Moments; they sit at menu positions 2 and 3, hence
		// type - 1.
		for (int type = 3; type <= 4; type++) {
			Intent intent = share(news, R.id.button_title_share, type - 1);
			// The type chosen in the menu arrives as the type extra, and the small picture arrives
			// as thumb.
			assertEquals(type, intent.getIntExtra("type", 0));
			assertEquals("http://img.festival.example/news/1/s.png", intent.getStringExtra("thumb"));
			WXEntryActivity wx = start(WXEntryActivity.class, intent);
			// Only type 4 opens with the timeline box checked.
			assertEquals(type == 4, ((CheckBox) wx.findViewById(R.id.is_timeline_cb)).isChecked());
			assertEquals(type == 4 ? "分享到微信朋友圈" : "分享给微信好友", text(wx, R.id.title_share));
			assertEquals("阵容公布 http://www.festival.example/n/1", text(wx, R.id.share_content));
			wx.findViewById(R.id.button_title_share_send).performClick();
			Intent send = shadowOf(wx).getNextStartedActivity();
			assertEquals("com.tencent.mm", send.getPackage());
			assertEquals("阵容公布", send.getStringExtra(Intent.EXTRA_SUBJECT));
			// The news link appears twice in the sent text: once inside the content and once
			// appended after it.
			assertEquals("阵容公布 http://www.festival.example/n/1 http://www.festival.example/n/1",
					send.getStringExtra(Intent.EXTRA_TEXT));
			assertTrue(wx.isFinishing());
		}
	}
}
