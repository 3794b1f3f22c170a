/*
 * Runs HttpThread on a plain thread against the stub server. Its listener callbacks are written
 * into one string, so a single assert checks which callback ran and with which id, code and body.
 * setUp starts a fresh server for every test and tearDown stops it. The cases cover a served page,
 * a missing page, a stopped server and no network.
 */
package mob.mosh.music.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.net.json.EventListJson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * HttpThread against the stub server: success through the proxy, a missing page, a dead server,
 * and offline.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpThreadTest {

	private Context context;
	private StubServer server;
	/**
	 * Every callback appends here, so an extra or missing call changes the asserted string.
	 */
	private final StringBuilder result = new StringBuilder();
	/**
	 * The exception given to jsonDataFail, kept for tests that need it to be set.
	 */
	private Exception failure;

	private final JsonResultListener listener = new JsonResultListener() {
		@Override
		public void jsonDataSuccess(int httpId, int errorCode, String data) {
			result.append("success " + httpId + " " + errorCode + " ").append(data);
		}

		@Override
		public void jsonDataFail(int httpId, int errorCode, Exception e) {
			result.append("fail " + httpId + " " + errorCode);
			failure = e;
		}
	};

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = StubServer.start(new File("../stubs/data"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void fetch(String url) throws Exception {
		// 7 is an arbitrary id; each callback must echo it back.
		HttpThread http = new HttpThread(context, url, 7);
		http.setJsonResultListener(listener);
		Thread thread = new Thread(http);
		thread.start();
		// Waits at most 10 s for the request to finish before the asserts read result.
		thread.join(10000);
	}

	@Test
	public void fetchThroughProxyGivesServedBody() throws Exception {
		fetch(UrlList.HTTP_HOME);
		String body = new String(Files.readAllBytes(
				new File("../stubs/data/api.festival.example/events/list").toPath()), "UTF-8");
		assertEquals("success 7 " + HttpThread.RESULT_SUCC + " " + body, result.toString());
		// One request, with client_id=1 added to the home URL.
		assertEquals("[http://api.festival.example/events/list?client_id=1]",
				server.getRequests().toString());
		// The served sample data is what EventListJson reads: two events of 2013, one of 2012.
		@SuppressWarnings("unchecked")
		List<Events> events = (List<Events>) new EventListJson(context).readJSONObject(body, false);
		// Of the three events read, the 2012 one is last, and the first carries the poster URL.
		assertEquals(3, events.size());
		assertEquals("2012-10-01 12:00", events.get(2).getStarts_at());
		assertEquals("http://img.festival.example/events/3/poster.png",
				events.get(0).getBackground_images());
	}

	@Test
	public void deadServerEndsInFail() throws Exception {
		// Read before stop so that the port can be set again afterwards.
		String port = System.getProperty("http.proxyPort");
		server.stop();
		// The proxy now points at the port whose server was stopped, so the fetch has to fail.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		fetch(UrlList.HTTP_URL_NEWS);
		// A failed connection reaches jsonDataFail with RESULT_FAIL and the exception.
		assertEquals("fail 7 " + HttpThread.RESULT_FAIL, result.toString());
		assertNotNull(failure);
	}

	@Test
	public void notFoundEndsInFail() throws Exception {
		// A page the server has no file for ends in jsonDataFail as well.
		fetch("http://api.festival.example/no/such/list");
		assertEquals("fail 7 " + HttpThread.RESULT_FAIL, result.toString());
	}

	@Test
	public void offlineFailsWithoutRequest() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		fetch(UrlList.HTTP_RECOMMENDAPP);
		assertEquals("fail 7 " + HttpThread.RESULT_FAIL, result.toString());
		// With no network, the thread fails before any request reaches the server.
		assertTrue(server.getRequests().isEmpty());
	}
}
