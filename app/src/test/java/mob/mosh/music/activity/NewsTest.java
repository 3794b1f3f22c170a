/*
 * Robolectric tests of the news tab against a stub HTTP server. One test serves the sample data
 * and follows a tapped row into NewsDetailActivity. The other serves a hand-written feed to check
 * the order of rows, then refreshes from NewsTable and restarts offline. Each test sets the server
 * field, and restore stops it afterwards. utc and restore pin the default time zone so the shown
 * dates are fixed. waitFor polls a condition while idling the main looper, so results posted back
 * from background fetches reach the views before the asserts read them.
 */
package mob.mosh.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.News;
import mob.mosh.music.net.UrlList;
import mob.mosh.music.storage.NewsTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Saved by utc and put back by restore, so the UTC setting does not carry over into other test
	 * classes.
	 */
	private TimeZone zone;
	/**
	 * Null until a test starts a server; restore stops it only while it is still set.
	 */
	private StubServer server;

	@Before
	public void utc() {
		zone = TimeZone.getDefault();
		// Dates are formatted in the default zone: 1371000000 is 01:20 UTC on 06-12, so a zone
		// more than 1 h 20 behind UTC would show 06/11 instead of the expected 06/12.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		if (server != null) {
			server.stop();
		}
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		waitFor(done, true);
	}

	/** Polls for up to 10 s; with idle false the main looper's messages are left queued. */
	static void waitFor(BooleanSupplier done, boolean idle) throws Exception {
		// At most 100 rounds of 100 ms, about 10 s, leaving as soon as the condition holds; a
		// condition that is already true costs no sleep.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			if (idle) {
				// Moves the main looper clock on by 100 ms and runs the messages that fall due, so
				// callbacks posted to the main thread update the views.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		}
		// Checked once more after the loop, so a timeout fails here rather than at a later, less
		// telling assert.
		assertTrue(done.getAsBoolean());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private MainNewsActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(MainNewsActivity.class,
				new Intent(app, MainNewsActivity.class)).setup().get();
	}

	/** The news tab fetches the sample news, lists it, and a tap shows the item in full. */
	@Test
	public void listsNewsAndOpensDetail() throws Exception {
		server = StubServer.start(new File("../stubs/data"));
		MainNewsActivity activity = start();
		ListView list = activity.findViewById(R.id.listview_news);
		// The adapter is filled only once the fetch has finished, so the test waits instead of
		// reading it at once.
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertTrue(server.getRequests().contains(UrlList.HTTP_URL_NEWS));
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(text(row, R.id.item_news_date).matches("\\d\\d/\\d\\d"));

		list.performItemClick(row, 0, 0);
		// performItemClick only records the Intent; the detail screen is then built from that
		// Intent by hand.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent)
				.setup().get();
		assertEquals(text(row, R.id.item_news_name), detail.mTitle.getText().toString());
		assertEquals(text(row, R.id.item_news_detail), detail.mContent.getText().toString());
		String date = detail.mDate.getText().toString();
		assertTrue(date.matches("\\d{4}-\\d\\d-\\d\\d"));
		// The detail shows the full yyyy-MM-dd form of the list's date: a row showing 05/31 needs
		// a detail date such as 2013-05-31.
		assertTrue(date.endsWith(text(row, R.id.item_news_date).replace('/', '-')));
		String picture = intent.getStringExtra("newspic_l");
		// The large picture URL passed as newspic_l must be requested from the server and end up
		// in the image view.
		waitFor(() -> server.getRequests().contains(picture) && detail.mImageView.getDrawable() != null);
	}

	/**
	 * Newest first over all events, events without news skipped; the refresh button rereads the
	 * table; offline, a toast and the rows stored before.
	 */
	@Test
	public void ordersNewestFirstAndKeepsRowsOffline() throws Exception {
		// Files sit under the host name and then the path, the same layout as ../stubs/data, so
		// this tree serves the news feed.
		File dir = new File(tmp.getRoot(), "api.festival.example/events");
		dir.mkdirs();
		// Events 1 and 3 carry news and event 2 carries none; by pub_date, 12 (1372000000) is
		// newest, then 31 (1371000000), then 11 (1370000000).
		Files.write(new File(dir, "news").toPath(), ("{\"event\":[{\"event_id\":\"1\"},"
				+ "{\"event_id\":\"2\"},{\"event_id\":\"3\"}],\"data\":{\"1\":[" + news(11, 1, 1370000000)
				+ "," + news(12, 1, 1372000000) + "],\"3\":[" + news(31, 3, 1371000000) + "]}}")
				.getBytes("UTF-8"));
		server = StubServer.start(tmp.getRoot());
		MainNewsActivity activity = start();
		ListView list = activity.findViewById(R.id.listview_news);
		waitFor(() -> list.getAdapter().getCount() == 3);
		String[][] expected = { { "n12", "06/23" }, { "n31", "06/12" }, { "n11", "05/31" } };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i][0], text(row, R.id.item_news_name));
			assertEquals(expected[i][1], text(row, R.id.item_news_date));
		}

		News item = new News();
		item.title = "n99";
		item.pub_date = "1373000000";
		item.newspic = "http://img.example/s";
		NewsTable.getInstance().write(Collections.singletonList(item));
		activity.findViewById(R.id.button_refresh).performClick();
		// There is no wait here, because the refresh answers before this assert. The count of 1
		// shows that the written item replaced the three fetched rows.
		assertEquals(1, list.getAdapter().getCount());

		server.stop();
		// Cleared so that restore does not call stop on it again.
		server = null;
		Application app = RuntimeEnvironment.getApplication();
		// A null active network is how the app is made to see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// A fresh screen started offline must show the no-internet toast and still list the one
		// row stored before.
		MainNewsActivity offline = start();
		assertEquals(app.getString(R.string.toast_no_internet), ShadowToast.getTextOfLatestToast());
		ListView cached = offline.findViewById(R.id.listview_news);
		assertEquals(1, cached.getAdapter().getCount());
		assertEquals("n99", text(cached.getAdapter().getView(0, null, cached), R.id.item_news_name));
	}

	/**
	 * One news item as JSON: news(11, 1, 1370000000) gives title n11, introduce i11, that pub_date
	 * as a string and a web link ending in /11.
	 */
	private static String news(int id, int event, long date) {
		return "{\"news_id\":" + id + ",\"event_id\":" + event + ",\"title\":\"n" + id
				+ "\",\"introduce\":\"i" + id + "\",\"pub_date\":\"" + date + "\",\"newspic\":"
				+ "\"http://img.example/s/0/0\",\"newspic_l\":\"http://img.example/l\","
				+ "\"state\":\"1\",\"news_web\":\"http://web.example/" + id + "\"}";
	}
}
