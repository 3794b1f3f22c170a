/*
 * Parses hand-written JSON with EventListJson and AppJson. One test checks that null or absent
 * keys come back as 0 or an empty string. The other calls one reader several times and checks what
 * ends up in its table.
 */
package mob.mosh.music.net;

import static org.junit.Assert.assertEquals;

import java.util.List;

import mob.mosh.music.activity.adapter.AppInfo;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.net.json.AppJson;
import mob.mosh.music.net.json.EventListJson;
import mob.mosh.music.storage.AppTable;
import mob.mosh.music.storage.EventListTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * JsonPacket's missing and null keys, read through its two readers, and a reader used again.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonPacketTest {

	@Test
	public void missingOrNullKeysReadAsZeroOrEmpty() throws Exception {
		@SuppressWarnings("unchecked")
		List<Events> events = (List<Events>) new EventListJson(RuntimeEnvironment.getApplication())
				.readJSONObject("{\"events\":[{\"event_id\":null,\"name\":\"A\",\"address\":null}]}", false);
		Events e = events.get(0);
		// A null event_id reads as 0, and null or absent strings such as address or e_eid read as
		// "".
		assertEquals(0, e.getEvent_id());
		assertEquals("A", e.getName());
		assertEquals("", e.getAddress());
		assertEquals("", e.getE_eid());
		assertEquals("", e.getBackground_images());
		assertEquals("", e.getPlays());

		// AppJson returns its List<AppInfo> without a cast, and a null icon also reads as "".
		List<AppInfo> apps = new AppJson(RuntimeEnvironment.getApplication())
				.readJSONObject("{\"feedback\":1,\"res\":[{\"appname\":\"B\",\"icon\":null}]}", false);
		assertEquals("B", apps.get(0).getAppName());
		assertEquals("", apps.get(0).getIcon());
		assertEquals("", apps.get(0).getDownloadUrl());
	}

	@Test
	public void aReusedReaderStoresOnlyItsLastParse() throws Exception {
		EventListJson events = new EventListJson(RuntimeEnvironment.getApplication());
		String dates = ",\"starts_at\":\"2013-07-01 12:00\",\"ends_at\":\"2013-07-02 12:00\"}]}";
		// Parsed with false, so Old is never written to the table.
		events.readJSONObject("{\"events\":[{\"event_id\":1,\"name\":\"Old\"" + dates, false);
		events.readJSONObject("{\"events\":[{\"event_id\":2,\"name\":\"New\"" + dates, true);
		// An empty list, stored with true, does not clear what the previous parse stored.
		events.readJSONObject("{\"events\":[]}", true);
		List<Events> stored = EventListTable.getInstance().getListOfEvents();
		// Only New, from the parse stored with true, remains.
		assertEquals(1, stored.size());
		assertEquals("New", stored.get(0).getName());

		AppJson apps = new AppJson(RuntimeEnvironment.getApplication());
		apps.readJSONObject("{\"feedback\":1,\"res\":[{\"appid\":1,\"appname\":\"Old\"}]}", false);
		apps.readJSONObject("{\"feedback\":1,\"res\":[{\"appid\":2,\"appname\":\"New\"}]}", true);
		apps.readJSONObject("{\"feedback\":1,\"res\":[]}", true);
		// The app reader behaves the same way: Old is not stored, and the empty third parse leaves
		// New in place.
		List<AppInfo> kept = AppTable.getInstance().getItem();
		assertEquals(1, kept.size());
		assertEquals("New", kept.get(0).getAppName());
	}
}
