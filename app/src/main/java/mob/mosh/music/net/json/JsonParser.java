/*
 * Converts JSON text into model objects for plays, artists, waterfall photos and news. Every
 * method uses getInt, getString, getJSONArray and getJSONObject, which throw JSONException on a
 * missing key, so one bad entry aborts the whole call instead of being skipped. The list methods
 * sort their results with the inner comparators: plays by start time, artists by name and news
 * newest first. The map methods key each object by artist_id, so when an id repeats, the last
 * entry in the array wins.
 */
package mob.mosh.music.net.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mob.mosh.music.activity.adapter.Artists;
import mob.mosh.music.activity.adapter.News;
import mob.mosh.music.activity.adapter.Plays;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * function:解析JSON中场演出数据为List
	 * @throws Exception 
	 */
	public final List<Plays> parserPlays(String plays) throws Exception {
		List<Plays> list = new ArrayList<Plays>();
		JSONArray array = new JSONArray(plays);
		for(int i=0;i<array.length();i++) {
			JSONObject jsonObjectPlays = array.getJSONObject(i);
			int artist_id = jsonObjectPlays.getInt("artist_id");
			String starts_at = jsonObjectPlays.getString("starts_at");
			String ends_at = jsonObjectPlays.getString("ends_at");
			String stage = jsonObjectPlays.getString("stage");
			Plays play = new Plays();
			play.setArtist_id(artist_id);
			play.setStarts_at(starts_at);
			play.setEnds_at(ends_at);
			play.setStage(stage);
			
			list.add(play);
		}
		// starts_at is compared as text, so the order is chronological only for fixed-width
		// values: "09:30" sorts before "10:00", but "9:30" would sort after it.
		Collections.sort(list, new TimeComparator());
		return list;
	}
	
	/**
	 * function:解析JSON中场演出数据为Map(即关系)
	 * @throws Exception 
	 */
	public final Map<Integer, Plays> parserPlaysToMap(String playsRes) throws Exception {
		Map<Integer, Plays> map = new HashMap<Integer, Plays>();
		JSONArray array = new JSONArray(playsRes);
		for(int i=0;i<array.length();i++) {
			JSONObject jsonObjectPlays = array.getJSONObject(i);
			int artist_id = jsonObjectPlays.getInt("artist_id");
			String starts_at = jsonObjectPlays.getString("starts_at");
			String ends_at = jsonObjectPlays.getString("ends_at");
			String stage = jsonObjectPlays.getString("stage");
			Plays plays = new Plays();
			plays.setArtist_id(artist_id);
			plays.setStarts_at(starts_at);
			plays.setEnds_at(ends_at);
			plays.setStage(stage);
			// A second play for the same artist replaces the first, so the map keeps only the last
			// play per artist.
			map.put(artist_id, plays);
		}
		return map;
	}
	
	/**
	 * @throws Exception 
	 * function:解析JSON中艺术家数据为List
	 */
	public final List<Artists> parserArtists(String artistsRes) throws Exception {
		List<Artists> artistsList = new ArrayList<Artists>();
		JSONArray array = new JSONArray(artistsRes);
		for(int i=0;i<array.length();i++) {
		JSONObject jsonObjectArtists = array.getJSONObject(i);
		int artist_id = jsonObjectArtists.getInt("artist_id");
		String artists_name = jsonObjectArtists.getString("artists_name");
        String description = jsonObjectArtists.getString("description");
        String thumbnail_url = jsonObjectArtists.getString("thumbnail_url");
        String images = jsonObjectArtists.getString("images");

		// Strips escapes, brackets and quotes from the images array text, leaving a
		// comma-separated list of URLs.
		images = images.replace("\\", "");
		images = images.replace("[", "");
		images = images.replace("]", "");
    	images = images.replace("\"", "");
    	// Rewrites every "/0/0" segment, so ".../x/0/0" becomes ".../x/100/100"; URLs without it
    	// pass through unchanged.
    	String thumbnail = thumbnail_url.replace("/0/0", "/100/100");
        Artists artists = new Artists();
        artists.setArtist_id(artist_id);
        artists.setArtists_name(artists_name);
        artists.setDes(description);
        artists.setUrl_thumbnail(thumbnail);
        artists.setUrl_original(images);
        artistsList.add(artists);
        }
        // String.compareTo is case-sensitive, so "Zed" sorts before "abc", because uppercase
        // letters have lower code points.
        Collections.sort(artistsList, new NameComparator());
        return artistsList;
	}
	
	
	/**
	 * @throws Exception 
	 * function:解析JSON中艺术家数据为Map(即关系)
	 */
	public final Map<Integer, Artists> parserArtistsToMap(String artists) throws Exception {
		Map<Integer, Artists> map = new HashMap<Integer, Artists>();
		JSONArray array = new JSONArray(artists);
		for(int i=0;i<array.length();i++) {
		JSONObject jsonObject = array.getJSONObject(i);
		int artist_id = jsonObject.getInt("artist_id");
		String artists_name = jsonObject.getString("artists_name");
        String description = jsonObject.getString("description");
        String thumbnail_url = jsonObject.getString("thumbnail_url");
        String images = jsonObject.getString("images");

		images = images.replace("\\", "");
		images = images.replace("[", "");
		images = images.replace("]", "");
    	images = images.replace("\"", "");
    	String thumbnail = thumbnail_url.replace("/0/0", "/100/100");
        Artists artistsNew = new Artists();
        artistsNew.setArtist_id(artist_id);
        artistsNew.setArtists_name(artists_name);
        artistsNew.setDes(description);
        artistsNew.setUrl_original(images);
        artistsNew.setUrl_thumbnail(thumbnail);
        // Later entries with the same artist_id overwrite earlier ones.
        map.put(artist_id, artistsNew);
        }
        return map;
	}
	
	/**
	 * @throws Exception 
	 * function:瀑布流专用解析数据JSON中相册图片为list
	 */
	public final List<String> parserPhotosForWaterfall(String photosRes) throws Exception {
		JSONObject jsonObject = new JSONObject(photosRes);
		// The top-level key must match exactly as written, or getJSONArray throws.
		JSONArray photoArray = jsonObject.getJSONArray("相册");
		List<String> photoesList = new ArrayList<String>();
		for(int i=0;i<photoArray.length();i++) {
			JSONObject jsonObjectPhotoes = photoArray.getJSONObject(i);
			// Groups with no "photos" key, or a null one, are skipped; the result flattens every
			// thumbnail_url in array order.
			if (jsonObjectPhotoes.has("photos") && !jsonObjectPhotoes.isNull("photos")) {
				JSONArray photoesJsonArray = jsonObjectPhotoes.getJSONArray("photos");
				for (int m = 0; m < photoesJsonArray.length(); m++) {
					JSONObject jsonObjectPhotoesArray = photoesJsonArray.getJSONObject(m);
					String thumbnail_url = jsonObjectPhotoesArray.getString("thumbnail_url");
					photoesList.add(thumbnail_url);
				}
			}
		}
        return photoesList;
	}
	/**
	 * @throws Exception 
	 * function:解析JSON中新闻为List
	 */
	public final List<News> parserNews(String news) throws Exception {
		List<News> newsList = new ArrayList<News>();
		JSONObject jsonObject = new JSONObject(news);
		// "data" maps each event_id, written as a key string, to that event's news array, while
		// the "event" array decides which events are read.
		JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
		JSONArray event = jsonObject.getJSONArray("event");
		for(int i=0;i<event.length();i++) {
			JSONObject jsonObjectevent = event.getJSONObject(i);
			String event_id = jsonObjectevent.getString("event_id");
			// Events with no entry under "data" contribute nothing rather than failing.
			if (jsonObjectdata.has(event_id)) {
				JSONArray dataArray = jsonObjectdata.getJSONArray(event_id);
				// 解析新闻
				if (dataArray.length() > 0 && !dataArray.equals("")) {
					for (int j = 0; j < dataArray.length(); j++) {
						JSONObject jsonObjectNews = dataArray.getJSONObject(j);
						int news_id = jsonObjectNews.getInt("news_id");
						int eventid = jsonObjectNews.getInt("event_id");
						String title = jsonObjectNews.getString("title");
						String introduce = jsonObjectNews
								.getString("introduce");
						String pub_date = jsonObjectNews
								.getString("pub_date");
						// The small picture uses the same "/0/0" to "/100/100" rewrite as artist
						// thumbnails, and the large one is kept as given.
						String picsmall = jsonObjectNews
								.getString("newspic").replace("/0/0", "/100/100");

						String picbig = jsonObjectNews.getString("newspic_l");
						String state = jsonObjectNews.getString("state");
						String news_web = jsonObjectNews.getString("news_web");
						News info = new News();
						info.news_id = news_id;
						info.event_id = eventid;
						info.title = title;
						info.introduce = introduce;
						info.pub_date = pub_date;
						info.newspic = picsmall;
						info.newspic_l = picbig;
						info.state = state;
						info.newsWeb = news_web;
						newsList.add(info);
					}
				}
			}
		}
		
		// News from all events are merged before sorting, so the result is ordered by pub_date
		// across events, not grouped by event.
		Collections.sort(newsList, new NewsTimeComparator());
		return newsList;
	}
	
	
	/**
	 * 时间排序区分同一场演出中同一时间不同演唱的顺序(按演出开始时间从小到大排序) 
	 */
	private class TimeComparator implements Comparator<Plays> {
		@Override
		public int compare(Plays object1, Plays object2) // 实现接口中的方法
		{
			return object1.getStarts_at().compareTo(object2.getStarts_at()); // 正序
		}
	}
	
    /**
    * 按照歌手名字A-Z进行排序
    */
    private class NameComparator implements Comparator<Artists>{
        public int compare(Artists object1, Artists object2) {
            return object1.getArtists_name().compareTo(object2.getArtists_name());                
        }
    }
    
    /**
     * 新闻时间排序(按新闻时间从大到小排序) 
     */
 	private class NewsTimeComparator implements Comparator<News> {
 		@Override
 		public int compare(News object1, News object2){
 		// Comparing object2 to object1 reverses the natural text order, giving descending
 		// pub_date.
 		return object2.pub_date.compareTo(object1.pub_date);
 		}
 	}
	
}
