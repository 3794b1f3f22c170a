/*
 * Runs the screens of one event (artists, artist detail, schedule, reminders, map and guide) on
 * the sample event from the stub data. Before each test, the stub events list is parsed with
 * EventListJson, and the full first event is read back from EventListTable into the events field.
 * start() reuses any intent for any screen by setting its class, so intents caught from
 * getNextStartedActivity can start the next screen. Helpers read the scheduled alarms from the
 * shadow AlarmManager and change the network through the shadow ConnectivityManager. One test
 * changes the plays of the shared events object; that is safe only because the before-test hook
 * reloads the object for each test.
 */
package mob.mosh.music.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.Artists;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.activity.adapter.Plays;
import mob.mosh.music.net.json.EventListJson;
import mob.mosh.music.storage.EventListTable;
import mob.mosh.music.utils.Broadcase;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The event's screens, each started with the full "events" extra as ShowActivity hands it on. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
	private Application app;
	private Events events;

	@Before
	public void storeEvents() throws Exception {
		app = RuntimeEnvironment.getApplication();
		String json = new String(Files.readAllBytes(new File(
				"../stubs/data/api.festival.example/events/list").toPath()), "UTF-8");
		// The parse's returned list gives only the first event's id; the event itself is then read
		// from EventListTable.
		List<?> list = (List<?>) new EventListJson(app).readJSONObject(json, true);
		// the first sample event, of 2013, read back in full as ShowActivity does
		events = EventListTable.getInstance().getEvents(((Events) list.get(0)).getEvent_id());
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass replaces any component already on the intent, so a captured intent opens the
		// screen asked for.
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
	}

	private Intent withEvents() {
		// A fresh intent on each call, so extras added by one start never reach another.
		return new Intent().putExtra("events", events);
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private ShadowConnectivityManager net() {
		return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void artistsSortedByNameAndOpenTheirDetail() throws Exception {
		ArtistActivity a = start(ArtistActivity.class, withEvents());
		assertEquals("艺人", text(a, R.id.actionbar_compat_text));
		ListView list = (ListView) a.findViewById(R.id.artistListView);
		ListAdapter adapter = list.getAdapter();
		// The artists field is a JSON array string; every entry becomes one row.
		assertEquals(new JSONArray(events.getArtists()).length(), adapter.getCount());
		// Each name must compare no greater than the next by String.compareTo, so the names are in
		// non-decreasing order.
		for (int i = 1; i < adapter.getCount(); i++) {
			assertTrue(((Artists) adapter.getItem(i - 1)).getArtists_name().compareTo(
					((Artists) adapter.getItem(i)).getArtists_name()) <= 0);
		}
		View row = adapter.getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.item_schedule_time)).getText().toString()
				.matches("\\d\\d/\\d\\d \\d\\d:\\d\\d - \\d\\d:\\d\\d（.+）"));
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ArtistDetailActivity.class.getName(), detail.getComponent().getClassName());
		Artists first = (Artists) adapter.getItem(0);
		// assertSame requires that the intent carries the very Artists object the adapter holds,
		// not an equal copy.
		assertSame(first, detail.getSerializableExtra("artists"));

		// The right action-bar button opens the tickets tab; the left one finishes the screen.
		a.findViewById(R.id.actionbar_right_btn).performClick();
		assertEquals(MainTicketActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.actionbar_left_btn).performClick();
		assertTrue(a.isFinishing());

		// the detail: name, stage and time, and the intro that opens and closes
		ArtistDetailActivity d = start(ArtistDetailActivity.class, detail);
		assertEquals(first.getArtists_name(), text(d, R.id.actionbar_compat_text));
		// The detail intent also carries the play, which gives the stage and the times expected in
		// the title.
		Plays play = (Plays) detail.getSerializableExtra("plays");
		// The stage is quoted so that any regex characters in its name match literally, e.g. a
		// title of the form "<stage> 04月29日 20:00 - 21:00".
		assertTrue(text(d, R.id.artist_title).matches(java.util.regex.Pattern.quote(
				play.getStage()) + " \\d\\d月\\d\\d日 \\d\\d:\\d\\d - \\d\\d:\\d\\d"));
		View intro = d.findViewById(R.id.artist_intro);
		View more = d.findViewById(R.id.artist_intro_detail2);
		// The first click opens the intro and swaps its label; the second click closes it again.
		intro.performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals(d.getString(R.string.artists_intro_0), text(d, R.id.artist_intro));
		intro.performClick();
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(d.getString(R.string.artists_intro), text(d, R.id.artist_intro));
	}

	@Test
	public void scheduleGroupsByDayThenByStageAndOpensTheArtist() throws Exception {
		ScheduleActivity a = start(ScheduleActivity.class, withEvents());
		ListView list = (ListView) a.findViewById(R.id.lvcalender);
		int plays = new JSONArray(events.getPlays()).length();
		// The list is first grouped by day; the order_stage button then regroups the same plays by
		// stage.
		checkGroups(list.getAdapter(), plays, true);
		a.findViewById(R.id.order_stage).performClick();
		checkGroups(list.getAdapter(), plays, false);

		// Position 0 is a header, since checkGroups needs one before any play, so position 1 is
		// the first play.
		Plays play = (Plays) list.getAdapter().getItem(1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(play.getArtist_id(), ((Artists) detail.getSerializableExtra("artists")).getArtist_id());
	}

	/** Every play sits under the header of its day (MM月dd日) or stage, each header once. */
	private static void checkGroups(ListAdapter adapter, int plays, boolean byDay) {
		// Header strings and Plays rows are mixed in one adapter. Each header must be new (Set.add
		// returns false on a repeat), and each play must match the last header above it.
		java.util.Set<String> headers = new java.util.HashSet<String>();
		String header = null;
		int count = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof String) {
				header = (String) item;
				assertTrue(headers.add(header));
			} else {
				Plays p = (Plays) item;
				// Takes the month and day from starts_at: "2013-04-29 20:00" gives "04" and "29",
				// so "04月29日".
				String day = p.getStarts_at().substring(5, 7) + "月" + p.getStarts_at().substring(8, 10) + "日";
				assertEquals(header, byDay ? day : p.getStage());
				count++;
			}
		}
		// No play may be dropped, and there must be at least two groups.
		assertEquals(plays, count);
		assertTrue(headers.size() > 1);
	}

	/** A swipe from x 200 to x 50 at the height y of the list. */
	private static boolean swipe(ScheduleActivity a, int y) {
		// The onTouch result for the up event tells whether the swipe hit a row.
		ListView list = (ListView) a.findViewById(R.id.lvcalender);
		a.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, y, 0));
		// The swipe goes 150 px to the left, from x 200 to x 50.
		return a.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y, 0));
	}

	@Test
	public void swipeSlidesTheButtonOfARowOnEachNewScreen() {
		ScheduleActivity a = start(ScheduleActivity.class, withEvents());
		ListView list = (ListView) a.findViewById(R.id.lvcalender);
		// A swipe below the last row hits no row, so it returns false.
		assertFalse(swipe(a, list.getHeight() + 100)); // below the rows
		// Child 0 is a header, so child 1 is the first play row.
		View row = list.getChildAt(1);
		assertTrue(swipe(a, row.getTop() + row.getHeight() / 2));
		assertNotNull(row.findViewById(R.id.item_schedule_subscribe).getAnimation());
		// the button is still out when the screen is left; a new one starts with none out
		ScheduleActivity b = start(ScheduleActivity.class, withEvents());
		row = ((ListView) b.findViewById(R.id.lvcalender)).getChildAt(1);
		assertTrue(swipe(b, row.getTop() + row.getHeight() / 2));
		assertNotNull(row.findViewById(R.id.item_schedule_subscribe).getAnimation());
	}

	@Test
	public void pastPlaySetsNoReminder() {
		ScheduleActivity a = start(ScheduleActivity.class, withEvents());
		ListView list = (ListView) a.findViewById(R.id.lvcalender);
		// The sample plays are from 2013, so subscribing is refused with a toast and no alarm is
		// set.
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_schedule_subscribe).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("演出已经过去，不能设置提醒"));
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void twoRemindersEachOpenTheirOwnArtist() throws Exception {
		JSONArray plays = new JSONArray(events.getPlays());
		// two plays of two artists, made future
		assertNotEquals(plays.getJSONObject(0).get("artist_id"), plays.getJSONObject(1).get("artist_id"));
		for (int i = 0; i < 2; i++) {
			// Gives start times of "2099-06-01 20:00" and "2099-06-02 20:00", both in the future.
			plays.getJSONObject(i).put("starts_at", "2099-06-0" + (i + 1) + " 20:00");
		}
		events.setPlays(plays.toString());
		ScheduleActivity a = start(ScheduleActivity.class, withEvents());
		ListView list = (ListView) a.findViewById(R.id.lvcalender);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Subscribes only the two plays moved to 2099; the past ones would only toast.
			if (adapter.getItem(i) instanceof Plays
					&& ((Plays) adapter.getItem(i)).getStarts_at().startsWith("2099")) {
				adapter.getView(i, null, list).findViewById(R.id.item_schedule_subscribe).performClick();
			}
		}
		List<ScheduledAlarm> alarms = alarms();
		assertEquals(2, alarms.size());
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (ScheduledAlarm alarm : alarms) {
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			Plays play = (Plays) fired.getSerializableExtra("plays");
			// The alarm fires 10 minutes (600000 ms) before the start time, with both times read
			// in the default time zone.
			assertEquals(f.parse(play.getStarts_at()).getTime() - 10 * 60 * 1000, alarm.triggerAtTime);
			// Gives the alarm's intent straight to the receiver. Each reminder is posted as
			// notification 1, so each pass reads the one it just posted.
			new Broadcase().onReceive(app, fired);
			Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
			ArtistDetailActivity d = start(ArtistDetailActivity.class, open);
			assertEquals(fired.getStringExtra("name"), text(d, R.id.actionbar_compat_text));
			assertEquals(play.getArtist_id(),
					((Artists) open.getSerializableExtra("artists")).getArtist_id());
			assertEquals(events.getName(), open.getStringExtra("event_name"));
			assertEquals(events.getE_eid(), open.getStringExtra("e_eid"));
		}
	}

	@Test
	public void mapShowsTheFetchedPictureThenTheCachedOneOffline() throws Exception {
		ShadowConnectivityManager cm = net();
		// Keeps the active network so that it can be restored after the offline start.
		android.net.NetworkInfo online = ((ConnectivityManager) app.getSystemService(
				Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		cm.setActiveNetworkInfo(null);
		MapActivity none = start(MapActivity.class, withEvents());
		// With no network and nothing cached yet, the no-internet view shows in place of the map.
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_internet).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.imageview_map).getVisibility());

		cm.setActiveNetworkInfo(online);
		StubServer server = StubServer.start(new File("../stubs/data"));
		try {
			ImageView map = (ImageView) start(MapActivity.class, withEvents()).findViewById(R.id.imageview_map);
			NewsTest.waitFor(() -> map.getDrawable() != null);
			assertNotNull(map.getDrawable());
			// The only request made is the one for the map picture.
			assertEquals(1, server.getRequests().size());
		} finally {
			server.stop();
		}
		cm.setActiveNetworkInfo(null);
		// Offline again, the picture fetched above comes from the cache, so the no-internet view
		// stays hidden.
		MapActivity cached = start(MapActivity.class, withEvents());
		assertNotNull(((ImageView) cached.findViewById(R.id.imageview_map)).getDrawable());
		assertEquals(View.GONE, cached.findViewById(R.id.no_internet).getVisibility());
	}

	@Test
	public void guideLoadsGuidesOrPartnersOrShowsNoInternet() {
		// The title extra chooses which URL loads: the guides title loads getGuides_url, the
		// partners title loads getPartners_url.
		GuideActivity g = start(GuideActivity.class, withEvents().putExtra("title", "攻略"));
		assertEquals("攻略", text(g, R.id.actionbar_compat_text));
		assertEquals(events.getGuides_url(),
				shadowOf((android.webkit.WebView) g.findViewById(R.id.webview)).getLastLoadedUrl());
		GuideActivity p = start(GuideActivity.class, withEvents().putExtra("title", "合作伙伴"));
		assertEquals(events.getPartners_url(),
				shadowOf((android.webkit.WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
		// Offline, the web view is hidden and the no-internet view is shown instead.
		net().setActiveNetworkInfo(null);
		GuideActivity o = start(GuideActivity.class, withEvents().putExtra("title", "攻略"));
		assertEquals(View.VISIBLE, o.findViewById(R.id.no_internet).getVisibility());
		assertEquals(View.GONE, o.findViewById(R.id.webview).getVisibility());
	}
}
