/*
 * Runs the events tab, one pager page per event of the chosen year, with a stub server started
 * before and stopped after each test. open() builds MainEventActivity and waits until the pager
 * has pages, whether fetched or cached. text() reads a view from the private list of page views by
 * reflection, and dotResId() reports which drawable resource a page-indicator dot was made from.
 * The tests cover the fetch and the indicator, the offline cache, picking another year, and a year
 * picked while an earlier fetch is still pending.
 */
package mob.mosh.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.net.UrlList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/** The events tab: one page per event of the chosen year, fetched or cached. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	private StubServer server;
	private MainEventActivity events;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(new File("../stubs/data"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ViewPager open() throws Exception {
		events = Robolectric.buildActivity(MainEventActivity.class).setup().get();
		ViewPager pager = (ViewPager) events.findViewById(R.id.viewPager);
		// Pages appear only once the fetch or the cache read has been handed to the pager.
		NewsTest.waitFor(() -> pager.getAdapter().getCount() > 0);
		return pager;
	}

	private String text(int page, int id) {
		// The page views are private to the activity, so they are read by reflection.
		List<View> pages = ReflectionHelpers.getField(events, "mViewList");
		return ((TextView) pages.get(page).findViewById(id)).getText().toString();
	}

	private int dotResId(int i) {
		ViewGroup dots = (ViewGroup) events.findViewById(R.id.pageContorl);
		// getCreatedFromResId gives the resource a drawable was loaded from, which tells the
		// selected dot from the unselected ones.
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void fetchesAndShowsThe2013Events() throws Exception {
		ViewPager pager = open();
		assertTrue(server.getRequests().contains(UrlList.HTTP_HOME));
		// The 2013 stub list holds two events, so two pages and two dots.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("2013 春季音乐节·北京", text(0, R.id.eventTitle));
		assertEquals("时间：2013.04.29 - 2013.05.01", text(0, R.id.eventDate));
		assertEquals("地址：北京市朝阳区湖畔公园", text(0, R.id.eventAddress));
		String poster = "http://img.festival.example/events/3/poster.png";
		// Posters load after the pages are shown, so the test waits for that request.
		NewsTest.waitFor(() -> server.getRequests().contains(poster));
		assertTrue(server.getRequests().contains(poster));
		assertEquals(2, ((ViewGroup) events.findViewById(R.id.pageContorl)).getChildCount());
		assertEquals(R.drawable.selected, dotResId(0));
		// Turning to page 1 and running the main looper moves the selected dot from the first dot
		// to the second.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.unselected, dotResId(0));
		assertEquals(R.drawable.selected, dotResId(1));

		List<View> pages = ReflectionHelpers.getField(events, "mViewList");
		// The view with id 1 on the second page opens ShowActivity with that page's event, whose
		// id is 4.
		pages.get(1).findViewById(1).performClick();
		Intent show = shadowOf(events).getNextStartedActivity();
		assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(4, ((Events) show.getSerializableExtra("events")).getEvent_id());
	}

	@Test
	public void offlineToastsAndShowsTheCachedEvents() throws Exception {
		// Stores the sample events so that the offline start has something to show.
		ShowActivityTest.storeSample();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ViewPager pager = open();
		assertEquals(app.getString(R.string.toast_no_internet), ShadowToast.getTextOfLatestToast());
		// Offline, the home list is not requested at all.
		assertFalse(server.getRequests().contains(UrlList.HTTP_HOME));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("2013 秋季音乐节·上海", text(1, R.id.eventTitle));
	}

	@Test
	public void yearPickedAfterCancellingTheDialogSurvivesTheLateAnswer() throws Exception {
		// a proxy that holds the request until the year has been picked
		ServerSocket held = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
		events = Robolectric.buildActivity(MainEventActivity.class).setup().get();
		// Cancels the loading dialog while the first fetch is still pending.
		ShadowDialog.getLatestDialog().cancel();
		events.findViewById(R.id.button_title_year).performClick();
		ListView years = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popwindow_user_select_list);
		// Picks the first year while the request is still held.
		years.performItemClick(years.getAdapter().getView(0, null, years), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// accept blocks until the request arrives. Closing both sockets then makes that fetch
		// fail.
		Socket request = held.accept();
		held.close();
		request.close(); // the fetch fails now
		// Waits until the failed fetch has posted its result to the main looper, then runs it.
		NewsTest.waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle(), false);
		shadowOf(Looper.getMainLooper()).idle();
		// The late failure must not leave a dialog showing over the year picked meanwhile.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void yearListShowsThatYearsEvents() throws Exception {
		ViewPager pager = open();
		ImageView arrow = (ImageView) events.findViewById(R.id.button_title_year_arrow);
		events.findViewById(R.id.button_title_year).performClick();
		// The arrow points up while the year list is open and down once it closes.
		assertEquals(R.drawable.ic_arrow_up, shadowOf(arrow.getBackground()).getCreatedFromResId());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView years = (ListView) popup.getContentView().findViewById(R.id.popwindow_user_select_list);
		// Position 0 of the year list is 2012, which has one event.
		years.performItemClick(years.getAdapter().getView(0, null, years), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
		assertEquals(R.drawable.ic_arrow_down, shadowOf(arrow.getBackground()).getCreatedFromResId());
		assertEquals("2012", ((TextView) events.findViewById(R.id.button_title_year)).getText().toString());
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("2012 秋季音乐节·北京", text(0, R.id.eventTitle));
	}
}
