/*
 * Robolectric tests of MainTicketActivity's order form. The events come either from the stub
 * server through the events tab or from JSON stored directly. A wheel dialog picks the event and
 * then a count for each ticket row. submit checks that bad input is refused with a toast, and the
 * final submit checks the POST string handed to MoreInfoActivity. pick and idle are shared with
 * ShareTest and rely on the latest AlertDialog being the wheel dialog just opened.
 */
package mob.mosh.music.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.WheelView;
import mob.mosh.music.net.json.EventListJson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The tickets tab: a wheel picks one of the fetched events, another each count; 提交 orders. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

	/**
	 * Runs every main-looper task that is already due, without moving the clock.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The wheel of the dialog shown last. */
	static WheelView wheel() {
		// The custom view of the dialog is the WheelView itself.
		return (WheelView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	/** Turns the wheel of the dialog shown last to the item and confirms. */
	static void pick(String item) {
		WheelView wheel = wheel();
		// Selected by its index among the shown values.
		wheel.setCurrentItem(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Fills both fields, submits, and asserts a refusal: the expected toast and no started
	 * activity.
	 */
	private static void submit(MainTicketActivity t, String email, String tel, String toast) {
		((EditText) t.findViewById(R.id.email)).setText(email);
		((EditText) t.findViewById(R.id.tel)).setText(tel);
		t.findViewById(R.id.button_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(t).getNextStartedActivity());
	}

	@Test
	public void ordersTicketsOfTheChosenEvent() throws Exception {
		// The events tab fetches the events and stores them; the ticket tab reads them later,
		// after the server is gone.
		StubServer server = StubServer.start(new File("../stubs/data"));
		try {
			// the events tab fetches and keeps the events
			ViewPager pager = (ViewPager) Robolectric.buildActivity(MainEventActivity.class).setup()
					.get().findViewById(R.id.viewPager);
			NewsTest.waitFor(() -> pager.getAdapter().getCount() > 0);
		} finally {
			// Stopped in finally so that a failed wait does not leave the server running.
			server.stop();
		}
		MainTicketActivity t = Robolectric.buildActivity(MainTicketActivity.class).setup().get();
		// The booking area stays hidden until an event is picked.
		assertEquals(View.GONE, t.findViewById(R.id.layout_bookticket).getVisibility());

		t.findViewById(R.id.event_name2).performClick();
		assertEquals(3, wheel().getDisplayedValues().length);
		pick("2013 春季音乐节·北京");
		assertEquals(View.VISIBLE, t.findViewById(R.id.layout_bookticket).getVisibility());
		assertEquals("2013 春季音乐节·北京", text(t.getWindow().getDecorView(), R.id.event_name));
		assertEquals("3", text(t.getWindow().getDecorView(), R.id.event_id));
		ListView list = (ListView) t.findViewById(R.id.ListTicket);
		// every ticket row is on screen at once
		assertEquals(4, list.getChildCount());
		// Since every row is a child, child index equals position; row 1 is ticket 302.
		View row = list.getChildAt(1);
		assertEquals("302", text(row, R.id.ticket_id));
		assertEquals("三日通票", text(row, R.id.item_ticket_name));
		assertEquals("380", text(row, R.id.item_ticket_price));

		// The checks run in order: both fields filled, email form, phone form, then at least one
		// count. Each case passes the checks before the one it fails; a 10-digit phone fails.
		submit(t, "", "13800138000", "邮箱和手机号码不能为空");
		submit(t, "fan@example", "13800138000", "请输入正确的邮箱");
		submit(t, "fan@example.com", "1380013800", "请输入正确的手机号码");
		submit(t, "fan@example.com", "13800138000", "你还没有选择购买种类和数量");

		// Tapping a row opens a count wheel whose first value is 1.
		list.performItemClick(row, 1, 1);
		assertEquals(" 1张", wheel().getDisplayedValues()[0]);
		pick(" 3张");
		assertEquals("购买3张", text(row, R.id.item_ticket_count));
		// A row without a count shows no digit.
		assertFalse(text(list.getChildAt(0), R.id.item_ticket_count).matches(".*\\d.*"));
		View last = list.getChildAt(3);
		list.performItemClick(last, 3, 3);
		pick(" 2张");
		assertEquals("购买2张", text(last, R.id.item_ticket_count));

		t.findViewById(R.id.button_submit).performClick();
		Intent order = shadowOf(t).getNextStartedActivity();
		assertEquals(MoreInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("http://tickets.example/wap/order", order.getStringExtra("content"));
		// The event id, email and mobile come first, then type<ticket_id>=count for each row with
		// a count, in row order: 302 gets 3 and 304 gets 2.
		assertEquals("event_id=3&email=fan@example.com&mobile=13800138000&type302=3&type304=2",
				order.getStringExtra("postString"));

		t.findViewById(R.id.button_myticket).performClick();
		Intent mine = shadowOf(t).getNextStartedActivity();
		assertEquals(MoreInfoActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals("http://tickets.example/wap", mine.getStringExtra("content"));
	}

	@Test
	public void countsOfRowsScrolledOutOfViewAreOrdered() throws Exception {
		JSONArray tickets = new JSONArray();
		for (int i = 1; i <= 8; i++) {
			// Ticket i gets id 50i and price i0; for example i = 3 gives 503 and 30, so the eight
			// rows run from 501 to 508.
			tickets.put(new JSONObject().put("ticket_id", "50" + i).put("ticket_name", "票" + i)
					.put("price", i + "0"));
		}
		JSONObject event = new JSONObject().put("event_id", 5).put("name", "E")
				.put("starts_at", "2013-07-01 12:00").put("tickets", tickets.toString());
		// true stores the one event, as a fetch would.
		new EventListJson(RuntimeEnvironment.getApplication())
				.readJSONObject(new JSONObject().put("events", new JSONArray().put(event)).toString(), true);
		MainTicketActivity t = Robolectric.buildActivity(MainTicketActivity.class).setup().get();
		t.findViewById(R.id.event_name2).performClick();
		pick("E");
		ListView list = (ListView) t.findViewById(R.id.ListTicket);
		list.performItemClick(list.getChildAt(0), 0, 0);
		pick(" 2张");
		// Scrolls to the last row and lets the layout run, so that row 0 is no longer on screen.
		list.setSelection(7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(list.getFirstVisiblePosition() > 0);
		// Children are numbered from the first visible row, so position 7 is child 7 minus the
		// first visible position.
		View last = list.getChildAt(7 - list.getFirstVisiblePosition());
		list.performItemClick(last, 7, 7);
		pick(" 3张");
		assertEquals("购买3张", text(last, R.id.item_ticket_count));
		((EditText) t.findViewById(R.id.email)).setText("fan@example.com");
		((EditText) t.findViewById(R.id.tel)).setText("13800138000");
		t.findViewById(R.id.button_submit).performClick();
		// Row 0's count of 2 survives being scrolled out and is still ordered as type501=2.
		assertEquals("event_id=5&email=fan@example.com&mobile=13800138000&type501=2&type508=3",
				shadowOf(t).getNextStartedActivity().getStringExtra("postString"));
	}

	@Test
	public void checksEmailTelAndCount() {
		// isEmail and isTel also accept the CharSequence an EditText returns, such as a
		// SpannableStringBuilder.
		assertTrue(MainTicketActivity.isEmail("li.na-1@mail.example.cn"));
		assertTrue(MainTicketActivity.isEmail(new SpannableStringBuilder("fan@b.com")));
		// Rejected cases include no dot after @, a space, an empty local part, a one-letter ending
		// and a local part ending in a dot.
		for (String bad : new String[] { "a@b", "a b@c.com", "@c.com", "a@b.c", "a.@b.com" }) {
			assertFalse(bad, MainTicketActivity.isEmail(bad));
		}
		assertTrue(MainTicketActivity.isTel("13800138000"));
		assertTrue(MainTicketActivity.isTel(new SpannableStringBuilder("19912345678")));
		// Only 11 digits starting with 1 pass; a leading 2, 10 or 12 digits, or a letter fail.
		for (String bad : new String[] { "23800138000", "1380013800", "138001380001", "1380013800a" }) {
			assertFalse(bad, MainTicketActivity.isTel(bad));
		}
		// getNum takes the count out of the row text such as 购买3张 and gives 0 when none is
		// present; isNumber tells the two cases apart.
		assertEquals(3, (int) MainTicketActivity.getNum("购买3张"));
		assertEquals(0, (int) MainTicketActivity.getNum("选择张数"));
		assertArrayEquals(new boolean[] { true, false }, new boolean[] {
				MainTicketActivity.isNumber("购买3张"), MainTicketActivity.isNumber("选择张数") });
	}
}
