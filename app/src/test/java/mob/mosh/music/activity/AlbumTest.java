/*
 * Runs the album tab against a stub HTTP server that serves files from a directory, checking the
 * first page of photos, loading more at the end of the grid, opening one photo large, and the
 * offline cache. Each test starts its own server in the shared field, which the after-test hook
 * stops unless the test already stopped it and set it to null. start() builds the album screen and
 * returns the grid held inside its pull-to-refresh list. toEnd() is what makes the screen ask for
 * the next page.
 */
package mob.mosh.music.activity;

import static mob.mosh.music.activity.NewsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import me.maxwin.view.XListView;

import mob.mosh.music.R;
import mob.mosh.music.net.UrlList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by each test and cleared when a test stops the server itself, so that stop() does not
	 * stop it a second time.
	 */
	private StubServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private static GridView start() {
		Application app = RuntimeEnvironment.getApplication();
		MainPhotoesActivity activity = Robolectric.buildActivity(MainPhotoesActivity.class,
				new Intent(app, MainPhotoesActivity.class)).setup().get();
		// The grid is the first child of the XListView; the cast depends on that layout.
		return (GridView) ((XListView) activity.findViewById(R.id.list)).getChildAt(0);
	}

	/** Scrolls the waterfall to its last item and lets the frames run. */
	private static void toEnd(GridView grid) {
		// Selecting the last index scrolls to the end of the grid; an empty adapter would give -1
		// here.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		// Runs the frames posted during the next 500 ms, so the scroll reaches the end and the
		// next page is added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The album tab fetches the sample photos, shows the first 30, and a tap shows one large. */
	@Test
	public void showsPhotosAndOpensOne() throws Exception {
		server = StubServer.start(new File("../stubs/data"));
		GridView grid = start();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertTrue(server.getRequests().contains(UrlList.HTTP_URL_PHOTOS_WATER));
		// Only the first page is shown at first, though the sample data may hold more.
		assertEquals(30, grid.getAdapter().getCount());

		// Clicks the first cell using a view the adapter builds for that position.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent intent = shadowOf((android.app.Activity) grid.getContext()).getNextStartedActivity();
		assertEquals(PhotoInfoDetailActivity.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("value");
		assertTrue(url.startsWith("http://img.festival.example/photos/"));
		PhotoInfoDetailActivity detail = Robolectric.buildActivity(PhotoInfoDetailActivity.class,
				intent).setup().get();
		ImageView image = detail.findViewById(R.id.album_picture_detail);
		// The detail screen fetches the photo's URL from the server and then shows it.
		waitFor(() -> server.getRequests().contains(url) && image.getDrawable() != null);
	}

	/**
	 * Albums without photos add none; 30 more are shown at the end until every stored picture
	 * shows, then loading stops; offline, the stored pictures come back.
	 */
	@Test
	public void loadsMoreUntilAllShownThenStops() throws Exception {
		// Responses are stored as host/path files under the server's root, so this file answers
		// the events "photos" request.
		File dir = new File(tmp.getRoot(), "api.festival.example/events");
		dir.mkdirs();
		// Album 1 has 20 photos, album 2 has no photos key, album 3 has null photos and album 4
		// has 25, so 45 in all. The first page is 20 + 10 = 30; the end of the grid adds the last
		// 15 to make 45; a second scroll at 45 adds none and turns loading off. Item 29 is the
		// tenth photo of album 4, which the offline check expects.
		Files.write(new File(dir, "photos").toPath(), ("{\"相册\":[" + album(1, 20)
				+ ",{\"album_id\":2},{\"album_id\":3,\"photos\":null}," + album(4, 25) + "]}")
				.getBytes("UTF-8"));
		server = StubServer.start(tmp.getRoot());
		GridView grid = start();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals(30, grid.getAdapter().getCount());
		toEnd(grid);
		assertEquals(45, grid.getAdapter().getCount());
		XListView list = (XListView) grid.getParent();
		// Reads the list's private load flag by reflection, since it has no getter.
		assertTrue(ReflectionHelpers.<Boolean> getField(list, "mPullLoadEnable"));
		toEnd(grid);
		assertEquals(45, grid.getAdapter().getCount());
		assertFalse(ReflectionHelpers.<Boolean> getField(list, "mPullLoadEnable"));

		// Stops the server and clears the field so the after-test hook does not stop it again.
		server.stop();
		server = null;
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes the app treat the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		GridView cached = start();
		assertEquals(app.getString(R.string.toast_no_internet), ShadowToast.getTextOfLatestToast());
		// Offline, the stored pictures give the first page of 30 again.
		assertEquals(30, cached.getAdapter().getCount());
		assertEquals("http://img.example/4/10", ((me.maxwin.view.WaterfallPhotoInfo) cached
				.getAdapter().getItem(29)).getIsrc());
	}

	private static String album(int id, int count) {
		StringBuilder photos = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			// A comma comes before every photo but the first, so the array stays valid JSON.
			photos.append(i > 1 ? "," : "").append("{\"thumbnail_url\":\"http://img.example/")
					.append(id).append('/').append(i).append("\"}");
		}
		return "{\"album_id\":" + id + ",\"photos\":[" + photos + "]}";
	}
}
