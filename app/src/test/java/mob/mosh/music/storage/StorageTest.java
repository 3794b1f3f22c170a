/*
 * Checks that event lists parsed by EventListJson land in EventListTable and come back through its
 * queries: the list screen's order and short date, the ticket list, and one full event by id. Each
 * test first writes its rows through store and then reads them from the table singleton. NOW is
 * fixed once, so the times written into the JSON and the times the asserts expect are the same
 * strings.
 */
package mob.mosh.music.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.net.json.EventListJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rows written by EventListJson into the app's database come back as the event and ticket screens
 * read them. Each test runs on a fresh application, so the tables are added and created again.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * Read once when the class loads, so time(30) gives the same minute in the JSON and in the
	 * assert at 67, even if the clock moves on in between.
	 */
	private static final long NOW = System.currentTimeMillis();

	private static String time(long days) {
		// Uses minute precision in the default time zone, so time(30) is the moment 30 days after
		// NOW and time(-400) is 400 days before it.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(NOW + days * DAY));
	}

	/** One event of the list; a null tickets leaves the key out. */
	private static String event(int id, long startDays, long endDays, String tickets) {
		// The image URL is written with escaped slashes, so the assert at 66 also checks that the
		// stored value comes back unescaped.
		return "{\"event_id\":" + id + ",\"name\":\"E" + id + "\",\"address\":\"A" + id + "\","
				+ "\"background_images\":[\"http:\\/\\/img.example\\/" + id + ".jpg\"],"
				+ "\"starts_at\":\"" + time(startDays) + "\",\"ends_at\":\"" + time(endDays) + "\","
				+ (tickets == null ? "" : "\"tickets\":" + tickets + ",")
				+ "\"artists\":[{\"artist_id\":" + id + "}],\"plays\":[{\"artist_id\":" + id + "}]}";
	}

	private static void store(String... events) throws Exception {
		// With no arguments the list becomes {"events":[]}; the second test relies on this.
		new EventListJson(RuntimeEnvironment.getApplication())
				.readJSONObject("{\"events\":[" + String.join(",", events) + "]}", true);
	}

	@Test
	public void storedEventsComeBackAsTheScreensReadThem() throws Exception {
		// Event 1 ended about 398 days ago with an empty ticket array, event 2 starts in 30 days
		// with one ticket, and event 3 runs from yesterday to tomorrow with no tickets key.
		store(event(1, -400, -398, "[]"), event(2, 30, 32, "[{\"ticket_id\":7}]"),
				event(3, -1, 1, null));
		EventListTable table = EventListTable.getInstance();

		List<Events> events = table.getListOfEvents();
		assertEquals(3, events.size());
		assertEquals(1, events.get(2).getEvent_id()); // the past one last
		// 2 + 3 = 5 shows that events 2 and 3 fill the first two places without fixing their
		// order, which this test leaves open.
		assertEquals(5, events.get(0).getEvent_id() + events.get(1).getEvent_id());
		Events upcoming = events.get(0).getEvent_id() == 2 ? events.get(0) : events.get(1);
		// The list query shortens the start time to a dotted date, unlike getEvents at 67, which
		// returns the stored string unchanged.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(NOW + 30 * DAY)),
				upcoming.getStarts_at());

		List<Events> tickets = table.getListOfEventsAsTickets();
		// Only event 2 appears, so both an empty ticket array and a missing tickets key keep an
		// event out of this list.
		assertEquals(1, tickets.size());
		assertEquals(2, tickets.get(0).getEvent_id());

		Events full = table.getEvents(2);
		assertEquals("E2", full.getName());
		assertEquals("http://img.example/2.jpg", full.getBackground_images());
		assertEquals(time(30), full.getStarts_at());
		// Tickets, artists and plays come back as the raw JSON array text from the input.
		assertEquals("[{\"ticket_id\":7}]", full.getTickets());
		assertEquals("[{\"artist_id\":2}]", full.getArtists());
		assertEquals("[{\"artist_id\":2}]", full.getPlays());
		// An id that was never stored gives null, not an empty event.
		assertNull(table.getEvents(9));
	}

	@Test
	public void anEmptyListKeepsTheOldRows() throws Exception {
		store(event(4, 1, 2, "[]"));
		// Storing an empty event list must not clear the table.
		store();
		List<Events> events = EventListTable.getInstance().getItem();
		assertEquals(1, events.size());
		assertEquals(4, events.get(0).getEvent_id());
	}
}
