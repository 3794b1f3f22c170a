package mob.mosh.music.net;

import static org.junit.Assert.assertEquals;

import java.util.List;

import mob.mosh.music.activity.adapter.AppInfo;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.net.json.AppJson;
import mob.mosh.music.net.json.EventListJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * JsonPacket's missing and null keys, read through its two readers.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonPacketTest {

	@Test
	public void missingOrNullKeysReadAsZeroOrEmpty() throws Exception {
		@SuppressWarnings("unchecked")
		List<Events> events = (List<Events>) new EventListJson(RuntimeEnvironment.getApplication())
				.readJSONObject("{\"events\":[{\"event_id\":null,\"name\":\"A\",\"address\":null}]}", false);
		Events e = events.get(0);
		assertEquals(0, e.getEvent_id());
		assertEquals("A", e.getName());
		assertEquals("", e.getAddress());
		assertEquals("", e.getE_eid());
		assertEquals("", e.getBackground_images());
		assertEquals("", e.getPlays());

		List<AppInfo> apps = new AppJson(RuntimeEnvironment.getApplication())
				.readJSONObject("{\"feedback\":1,\"res\":[{\"appname\":\"B\",\"icon\":null}]}", false);
		assertEquals("B", apps.get(0).getAppName());
		assertEquals("", apps.get(0).getIcon());
		assertEquals("", apps.get(0).getDownloadUrl());
	}
}
