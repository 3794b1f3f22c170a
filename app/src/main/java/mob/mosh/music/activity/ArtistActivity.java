/*
 * Lists the artists of one event passed in as a serialized Events extra. onCreate hands the
 * event's artist and play JSON strings to setupData, which fills a list of artists and a map of
 * plays keyed by artist id and gives both, with the shared bitmap manager, to ArtistAdapter. A tap
 * opens ArtistDetailActivity with that artist, its play entry, the event name and the event id;
 * the left button closes the screen and the right one opens the ticket screen.
 */
package mob.mosh.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mob.mosh.music.MyApplication;
import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.ArtistAdapter;
import mob.mosh.music.activity.adapter.Artists;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.activity.adapter.Plays;
import mob.mosh.music.net.json.JsonParser;
import mob.mosh.music.view.CornerListView;

public class ArtistActivity extends BasicActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private CornerListView mListView;
	private List<Artists> artists = new ArrayList<Artists>();
	private Map<Integer,Plays> playsMap = new HashMap<Integer, Plays>();
	private Events events;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist);
        getActivityHelper().setActionBarTitle("艺人");
        getActivityHelper().setupActionLeftButton(R.string.button_title_back, this);
        getActivityHelper().setupActionRightButton(R.string.button_title_bookticket, this);
        // The extra must be present: setupData and onItemClick both read from events.
        events = (Events) getIntent().getSerializableExtra("events");
        mListView = (CornerListView) findViewById(R.id.artistListView);
        mListView.setOnItemClickListener(this);
        setupData(events.getArtists(), events.getPlays());
    }
	
	@Override
	protected void onReleaseMemory() {
		
	}
	private void setupData(String artistsRes,String playsRes){
		JsonParser jsonParser = new JsonParser();
		try{
			// Plays are parsed before artists, so a failure in the artist JSON can still leave
			// playsMap filled.
			playsMap.putAll(jsonParser.parserPlaysToMap(playsRes));
			List<Artists> parsed = jsonParser.parserArtists(artistsRes);
			// The list is cleared only after parsing succeeds, so a failed parse keeps the old
			// rows; on the first call that means an empty list.
			artists.clear();
			artists.addAll(parsed);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// The adapter is set even after a parse error, giving an empty list instead of none.
		mListView.setAdapter(new ArtistAdapter(this,artists,MyApplication.getBitmapManager(),playsMap));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,ArtistDetailActivity.class);
		Artists a = artists.get(position);
		intent.putExtra("artists", artists.get(position));
		// The artist id is turned into an Integer to match the map's keys; an artist with no play
		// entry puts a null plays extra.
		intent.putExtra("plays", playsMap.get(Integer.valueOf(a.getArtist_id())));
		intent.putExtra("event_name", events.getName());
		intent.putExtra("e_eid", events.getE_eid());
		intent.putExtra("image", a.getUrl_original());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.actionbar_left_btn){
			finish();
		}else if(v.getId() == R.id.actionbar_right_btn){
			Intent mTicket = new Intent(this, MainTicketActivity.class);
			startActivity(mTicket);		
		}
	}
}
