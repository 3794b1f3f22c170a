/*
 * Runs the More tab, whose rows open web pages or other screens, and the recommended-apps screen.
 * CACHED is an app-list response with feedback 1 and a single app named Cached. Passing it to
 * AppJson.readJSONObject with true puts that app in AppTable, which the offline screen then shows.
 * offline() nulls the active network and returns the network it replaced, so a test can go back
 * online, and the stub server supplies the fetched list and the icons.
 */
package mob.mosh.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.AppInfo;
import mob.mosh.music.net.json.AppJson;
import mob.mosh.music.storage.AppTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * The More tab: its rows open their pages, and the recommended apps come from the cache, then from
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
	/**
	 * JSON escapes each slash as \/, so the icon and download values read as plain http URLs.
	 */
	private static final String CACHED = "{\"feedback\":1,\"res\":[{\"appid\":5,"
			+ "\"icon\":\"http:\\/\\/img.example\\/a.png\",\"appname\":\"Cached\",\"des\":\"Old\","
			+ "\"download\":\"http:\\/\\/dl.example\\/a.apk\"}]}";

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// The intent the click started, or null if it started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertPage(Intent page) {
		assertEquals(MoreInfoActivity.class.getName(), page.getComponent().getClassName());
		// Each web row must pass an http URL as content and a non-empty title.
		assertTrue(page.getStringExtra("content").startsWith("http://"));
		assertTrue(page.getStringExtra("title").length() > 0);
	}

	/** Takes the network away and returns the one that was active. */
	private static NetworkInfo offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		return online;
	}

	@Test
	public void moreRowsOpenTheirPages() {
		MainMoreActivity more = Robolectric.buildActivity(MainMoreActivity.class).setup().get();
		// Ends up holding the last row's intent, which starts MoreInfoActivity below.
		Intent page = null;
		for (int id : new int[] { R.id.bindWeibo, R.id.school, R.id.account, R.id.video }) {
			page = click(more, id);
			assertPage(page);
		}
		assertEquals(MoreRecAppActivity.class.getName(),
				click(more, R.id.rec_app).getComponent().getClassName());
		// The info row opens the producer screen, whose four website links are each checked as web
		// pages.
		Intent info = click(more, R.id.info);
		MoreProducerActivity producer = Robolectric.buildActivity(MoreProducerActivity.class, info)
				.setup().get();
		for (int id : new int[] { R.id.website_1, R.id.website_2, R.id.website_3, R.id.website_4 }) {
			assertPage(click(producer, id));
		}

		MoreInfoActivity web = Robolectric.buildActivity(MoreInfoActivity.class, page).setup().get();
		assertEquals(page.getStringExtra("title"),
				((TextView) web.findViewById(R.id.webtitle)).getText().toString());
		assertEquals(page.getStringExtra("content"),
				shadowOf((WebView) web.findViewById(R.id.webinfo)).getLastLoadedUrl());

		offline();
		web = Robolectric.buildActivity(MoreInfoActivity.class, page).setup().get();
		// Offline, the same page hides the web view and shows the no-internet view.
		assertEquals(View.GONE, web.findViewById(R.id.webinfo).getVisibility());
		assertEquals(View.VISIBLE, web.findViewById(R.id.no_internet).getVisibility());
	}

	@Test
	public void recommendedAppsShowTheCacheThenTheFetchedList() throws Exception {
		new AppJson(RuntimeEnvironment.getApplication()).readJSONObject(CACHED, true);
		NetworkInfo online = offline();
		MoreRecAppActivity activity = Robolectric.buildActivity(MoreRecAppActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview_app);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Cached", ((AppInfo) list.getAdapter().getItem(0)).getAppName());
		assertEquals(activity.getString(R.string.toast_no_internet), ShadowToast.getTextOfLatestToast());
		// Offline there is no fetch, so no loading dialog may be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Reads the stub's app list, so the checks follow whatever the server returns.
		JSONArray served = new JSONObject(new String(Files.readAllBytes(new File(
				"../stubs/data/api.festival.example/common/getapplist").toPath()), "UTF-8"))
				.getJSONArray("res");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(online);
		StubServer server = StubServer.start(new File("../stubs/data"));
		try {
			// Only create() runs here, so the main thread has not yet taken the fetched list.
			ActivityController<MoreRecAppActivity> screen = Robolectric
					.buildActivity(MoreRecAppActivity.class).create();
			activity = screen.get();
			list = (ListView) activity.findViewById(R.id.listview_app);
			String first = served.getJSONObject(0).getString("appname");
			ListAdapter fetched = list.getAdapter();
			// the fetched list is stored on the fetch's thread, but shown only on the main thread
			NewsTest.waitFor(() -> AppTable.getInstance().getItem().size() == served.length(), false);
			Thread.sleep(200);
			assertEquals("Cached", ((AppInfo) fetched.getItem(0)).getAppName());
			// Completing the lifecycle lets the main thread run, so the adapter switches to the
			// fetched list.
			screen.start().postCreate(null).resume().visible();
			NewsTest.waitFor(() -> fetched.getCount() == served.length()
					&& first.equals(((AppInfo) fetched.getItem(0)).getAppName()));
			assertEquals(served.length(), list.getAdapter().getCount());
			List<AppInfo> stored = AppTable.getInstance().getItem();
			assertEquals(served.length(), stored.size());
			assertEquals(first, stored.get(0).getAppName());

			View row = list.getAdapter().getView(0, null, list);
			assertEquals(first, ((TextView) row.findViewById(R.id.item_app_name)).getText().toString());
			// The download button opens the app's download URL with ACTION_VIEW.
			row.findViewById(R.id.item_app_button_download).performClick();
			Intent download = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(served.getJSONObject(0).getString("download"), download.getDataString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void screenLeftBeforeItsRowsWereDrawnStillLoadsTheirIcons() throws Exception {
		// The match uses the JSON-escaped form of the URL, so the cached icon points at a file the
		// stub server serves.
		new AppJson(RuntimeEnvironment.getApplication()).readJSONObject(
				CACHED.replace("img.example\\/a.png", "img.festival.example\\/apps\\/1\\/icon.png"), true);
		offline(); // no fetch: the row is the cached one, its icon still comes from the server
		StubServer server = StubServer.start(new File("../stubs/data"));
		try {
			ActivityController<MoreRecAppActivity> screen = Robolectric
					.buildActivity(MoreRecAppActivity.class).create().start();
			// The screen is stopped before any row is drawn; its icons must still load after it
			// comes back.
			screen.stop().restart().start().resume().visible();
			ListView list = (ListView) screen.get().findViewById(R.id.listview_app);
			ImageView icon = (ImageView) list.getAdapter().getView(0, null, list)
					.findViewById(R.id.item_app_image);
			NewsTest.waitFor(() -> icon.getDrawable() != null);
		} finally {
			server.stop();
		}
	}

	@Test
	public void appJsonWithAnotherFeedbackGivesNoAppsAndKeepsTheTable() throws Exception {
		new AppJson(RuntimeEnvironment.getApplication()).readJSONObject(CACHED, true);
		List<AppInfo> apps = new AppJson(RuntimeEnvironment.getApplication())
				.readJSONObject(CACHED.replace("\"feedback\":1", "\"feedback\":0"), true);
		assertTrue(apps.isEmpty());
		assertEquals("Cached", AppTable.getInstance().getItem().get(0).getAppName());
	}
}
