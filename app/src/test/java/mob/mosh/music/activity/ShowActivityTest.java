/*
 * Builds ShowActivity from an event read out of the stored list and checks its five tabs and their
 * radio buttons. storeSample fills EventListTable from the sample JSON file, and ShareTest reuses
 * it. tabIntents reads each tab's content Intent from the TabHost shadow, since the tab activities
 * are never started.
 */
package mob.mosh.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.net.json.EventListJson;
import mob.mosh.music.storage.EventListTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The event screen: its five tabs get the full stored event. */
@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

	/** Stores the sample event list as a fetch would. */
	static void storeSample() throws Exception {
		String json = new String(Files.readAllBytes(new File(
				"../stubs/data/api.festival.example/events/list").toPath()), StandardCharsets.UTF_8);
		// true makes the reader store the parsed events as well as return them.
		new EventListJson(RuntimeEnvironment.getApplication()).readJSONObject(json, true);
	}

	/** The Intent of each tab (Robolectric's TabHost starts no tab activity). */
	static List<Intent> tabIntents(TabHost host, String... tags) {
		List<Intent> intents = new ArrayList<Intent>();
		for (String tag : tags) {
			// The TabHost shadow gives the spec for a tag, and the spec's shadow gives its content
			// Intent.
			intents.add(shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent());
		}
		return intents;
	}

	@Test
	public void tabsStartWithTheFullEvent() throws Exception {
		storeSample();
		Events listed = EventListTable.getInstance().getListOfEvents().get(0);
		// The list entry lacks artists, so the test can tell whether the tabs got this partial
		// event or the full stored one.
		assertNull(listed.getArtists());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class)
				.putExtra("events", listed);
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class, open).setup().get();
		TabHost host = show.getTabHost();
		List<Intent> tabs = tabIntents(host, "Artist", "Schedule", "Map", "Guide", "Partner");
		// Guide and Partner both open GuideActivity and differ only in their title extra.
		Class<?>[] screens = { ArtistActivity.class, ScheduleActivity.class, MapActivity.class,
				GuideActivity.class, GuideActivity.class };
		// The full stored record, whose artists each tab's event must carry.
		String full = EventListTable.getInstance().getEvents(3).getArtists();
		for (int i = 0; i < 5; i++) {
			Intent tab = tabs.get(i);
			assertEquals(screens[i].getName(), tab.getComponent().getClassName());
			assertEquals(full, ((Events) tab.getSerializableExtra("events")).getArtists());
		}
		assertEquals("攻略", tabs.get(3).getStringExtra("title"));
		assertEquals("合作伙伴", tabs.get(4).getStringExtra("title"));

		// Radio button n selects tab n - 1: button 5 gives tab 4 and button 3 gives tab 2.
		show.findViewById(R.id.radio_button5).performClick();
		assertEquals(4, host.getCurrentTab());
		show.findViewById(R.id.radio_button3).performClick();
		assertEquals(2, host.getCurrentTab());

		ArtistActivity artists = Robolectric.buildActivity(ArtistActivity.class, tabs.get(0))
				.setup().get();
		ListView list = (ListView) artists.findViewById(R.id.artistListView);
		// The artist tab, started from the full event, lists four artists.
		assertEquals(4, list.getAdapter().getCount());
	}
}
