/*
 * Shows the plays of one event from the "events" extra as a list grouped under day or stage
 * headers. setupData parses the plays and artists JSON once. order() rebuilds newList (headers and
 * plays mixed) and titleList (headers only) from plays and bool_stage. The sort buttons rerun
 * order() and hand both lists to the adapter. Tapping a play opens ArtistDetailActivity with its
 * artist, and a horizontal swipe on a play row slides its subscribe button with slideview.
 */
package mob.mosh.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import mob.mosh.music.MyApplication;
import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.Artists;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.activity.adapter.Plays;
import mob.mosh.music.activity.adapter.ScheduleAdapter;
import mob.mosh.music.net.json.JsonParser;
import mob.mosh.music.view.CornerListView;

public class ScheduleActivity extends BasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	private CornerListView mListView;
	private Events events;

	/**
	 * Holds the parsed plays in JSON order. order() reads it but never changes it.
	 */
	private List<Plays> plays;
	/**
	 * Keyed by artist id. onItemClick looks up each play's artist_id here and gets null for an
	 * artist that was not parsed.
	 */
	private Map<Integer, Artists> artistsMap = new HashMap<Integer, Artists>();

	/**
	 * newList mixes header Strings with Plays objects. order() replaces both lists with new
	 * objects, so the adapter needs setNewArray after each call, not just notifyDataSetChanged.
	 */
	private List<Object> newList = new ArrayList<Object>();
	private List<Object> titleList = new ArrayList<Object>();

	private Button orderStage;
	private Button orderDate;
	private ScheduleAdapter mAdapter;
	/**
	 * False groups plays by day and true groups them by stage. The screen opens grouped by day.
	 */
	private boolean bool_stage = false;

	/**
	 * parse(String) reads from the start of the text and ignores anything after yyyy-MM-dd. A
	 * start value carrying a time therefore maps to that day.
	 */
	private SimpleDateFormat timeFormat;
	/**
	 * titlePositions holds header row positions as decimal strings, checked by onTouch. Both are
	 * static, so they outlive this activity; onCreate sets noButtonSlidOut back to true, since a
	 * new screen has no button slid out.
	 */
	public static List<String> titlePositions = new ArrayList<String>();
	public static boolean	noButtonSlidOut = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		noButtonSlidOut = true;
		timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		getActivityHelper().setActionBarTitle(R.string.title_schedule);
		getActivityHelper().setupActionLeftButton(R.string.button_title_back,
				this);
		getActivityHelper().setupActionRightButton(
				R.string.button_title_bookticket, this);
		events = (Events) getIntent().getSerializableExtra(
				"events");


		mListView = (CornerListView) findViewById(R.id.lvcalender);
		mListView.setOnItemClickListener(this);
		orderStage = (Button) findViewById(R.id.order_stage);
		orderStage.setOnClickListener(this);
		orderDate = (Button) findViewById(R.id.order_date);
		orderDate.setOnClickListener(this);

		setupData(events.getPlays(), events.getArtists());
	}

	private final void setupData(String playsRes, String artistsRes) {
		JsonParser jsonParser = new JsonParser();
		List<Plays> playsLst = new ArrayList<Plays>();
		List<Artists> artistsLst = new ArrayList<Artists>();

		// A parse failure is only printed. If the plays fail, the list is empty. If only the
		// artists fail, plays show but artistsMap stays empty.
		try {
			playsLst.addAll(jsonParser.parserPlays(playsRes));
			artistsLst.addAll(jsonParser.parserArtists(artistsRes));
			artistsMap.putAll(jsonParser.parserArtistsToMap(artistsRes));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// plays must be assigned before order(), which reads it.
		plays = playsLst;
		order();
		mListView.setDivider(null);
		mAdapter = new ScheduleAdapter(this, newList, titleList,
				MyApplication.getBitmapManager(), events.getName(), events.getE_eid(), artistsMap);
		mListView.setAdapter(mAdapter);
		mListView.setOnTouchListener(this);
	}

	
	
	/**
	 * The ACTION_DOWN point goes in x and y, and the ACTION_UP point in upx and upy. They are
	 * fields because the two events arrive in separate onTouch calls.
	 */
	private int x;
	private int y;
	private int upx;
	private int upy;
	/**
	 * Holds the row and subscribe button from the last slide-out. The slide back moves this saved
	 * button, whichever row the new swipe lands on.
	 */
	private View view;
	private boolean istitle;
	private Button button;
	
	// A horizontal swipe over a non-title row slides its subscribe button in or out
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The slide distance is one fifth of the screen width: a 720 px wide screen gives 144 px.
		int buttonWidth = wm.getDefaultDisplay().getWidth() / 5;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = (int) event.getX();
			y = (int) event.getY();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			upx = (int) event.getX();
			upy = (int) event.getY();

			// pointToPosition returns adapter positions, or INVALID_POSITION when the point is not
			// over a row.
			int downPosition = ((ListView) v).pointToPosition(x, y);
			int upPosition = ((ListView) v).pointToPosition(upx, upy);
			int firstVisible = ((ListView) v).getFirstVisiblePosition();

			istitle = false;
			// A row whose position is listed in titlePositions is a header and never slides.
			for (int i = 0; i < titlePositions.size(); i++) {
				if (Integer.parseInt(titlePositions.get(i)) == upPosition) {
					 istitle=true;
					 break;
				}
			}
			// A swipe counts only when down and up land on the same valid row and x moved more
			// than 20 px. Vertical movement is not checked. Down at x 300 and up at x 250 gives 50
			// > 20, so it slides.
			if (downPosition == upPosition && downPosition != ListView.INVALID_POSITION
					&& Math.abs(x-upx) > 20 && !istitle) {
              if (noButtonSlidOut) {
            	    // getChildAt takes an index among the visible children, so the adapter
            	    // position is shifted by firstVisible: position 12 with first visible 10 is
            	    // child 2.
            	    view = ((ListView) v).getChildAt(downPosition - firstVisible);
         			button = (Button) view.findViewById(R.id.item_schedule_subscribe);
         			slideview(0.0f,-buttonWidth);
         			mListView.invalidate();
         			noButtonSlidOut = false;
				}
              else {
            	  slideview(0.0f,buttonWidth);
        	      mListView.invalidate();
      			  noButtonSlidOut = true;
			}
              // Consuming this ACTION_UP keeps the ListView from handling it, so a swipe is not
              // also taken as a tap.
              return true;
	         }
			// Any other ACTION_UP, like every other action, returns false so the ListView scrolls
			// and clicks as usual.
			return false;
		}
		return false;
	}
	
	// Groups plays under stage or day headers; headers also go into titleList
	private void order() {
		// Day headers carry only month and day, so plays on the same month and day of different
		// years share a header.
		SimpleDateFormat mmddFormat = new SimpleDateFormat("MM月dd日");
		// The set removes duplicate headers, but header order follows HashSet iteration rather
		// than date or stage order.
		HashSet<String> titles = new HashSet<String>();
		if (bool_stage) {
			for (int i = 0; i < plays.size(); i++) {
				titles.add(plays.get(i).getStage());
			}
			Object[] array = titles.toArray();
			newList = new ArrayList<Object>();
			titleList = new ArrayList<Object>();
			for (int i = 0; i < array.length; i++) {
				newList.add(array[i].toString());
				titleList.add(array[i].toString());
				for (int j = 0; j < plays.size(); j++) {
					// Each stage header is followed by every play on that stage, in plays order.
					if (plays.get(j).getStage().equals(array[i].toString())) {
						newList.add(plays.get(j));

					}
				}
			}
		} else {

			for (int i = 0; i < plays.size(); i++) {
				Date date;
				try {
					// A play whose start fails to parse gets no day header and is left out of the
					// day view.
					date = timeFormat.parse(plays.get(i).getStarts_at());
					titles.add(mmddFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			Object[] array = titles.toArray();
			newList = new ArrayList<Object>();
			titleList = new ArrayList<Object>();
			for (int i = 0; i < array.length; i++) {
				newList.add(array[i].toString());
				titleList.add(array[i].toString());
				for (int j = 0; j < plays.size(); j++) {
					Date date;
					try {
						date = timeFormat.parse(plays.get(j).getStarts_at());
						// Each play is parsed again for every header, so the work is headers times
						// plays.
						if (mmddFormat.format(date).equals(array[i].toString())) {
							newList.add(plays.get(j));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_btn:
			finish();
			break;
		case R.id.actionbar_right_btn:
			Intent intent = new Intent(ScheduleActivity.this,
					MainTicketActivity.class);
			startActivity(intent);
			break;
		case R.id.order_date:
			bool_stage = false;
			order();
			orderStage
					.setBackgroundResource(R.drawable.button_sort_calendar_background);
			orderDate
					.setBackgroundResource(R.drawable.button_sort_calendar_selected_background);
			// setNewArray is needed because order() created new list objects.
			mAdapter.setNewArray(newList, titleList);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.order_stage:
			bool_stage = true;
			order();
			orderDate
					.setBackgroundResource(R.drawable.button_sort_calendar_background);
			orderStage
					.setBackgroundResource(R.drawable.button_sort_calendar_selected_background);
			mAdapter.setNewArray(newList, titleList);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
		if (parent == mListView) {
			// Headers are the Strings held in titleList, so a tapped header is skipped and any
			// other row is cast to Plays.
			if (!titleList.contains(newList.get(pos))) {

				Intent intent = new Intent(ScheduleActivity.this, ArtistDetailActivity.class);
				Plays playsTemp = (Plays) newList.get(pos);
				// This is null when no parsed artist has that id.
				Artists artistsTemp = artistsMap.get(playsTemp.getArtist_id());
				intent.putExtra("plays", playsTemp);
				intent.putExtra("artists", artistsTemp);
				intent.putExtra("event_name", events.getName());
				intent.putExtra("e_eid", events.getE_eid());
				startActivity(intent);

			}
		}
	}
	/**
	 * Animates the saved button by toX - fromX pixels over 200 ms. A TranslateAnimation only moves
	 * drawing, so onAnimationEnd lays the button out at the shifted place: left 600 with offset
	 * -144 becomes 456.
	 */
	public void slideview(float fromX,float toX) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0,
				0);
		// The overshoot makes the button pass its target slightly and then settle back.
		animation.setInterpolator(new OvershootInterpolator()); 
		animation.setDuration(200);
		animation.setStartOffset(0);
		animation
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					// Moves the button to where the animation ended
					@Override
					public void onAnimationEnd(Animation arg0) {					 
					int l	= button.getLeft()+(int)(toX-fromX);
					int t	= button.getTop();
					int w	= button.getWidth();
					int h	= button.getHeight();
					// The finished animation is detached before the button is laid out at its new
					// place.
					button.clearAnimation();
					button.layout(l, t, l + w, t + h); 
					}
				});
		// The animation runs on the button field, which only the slide-out branch of onTouch sets.
		button.startAnimation(animation);
	}
	@Override
	protected void onReleaseMemory() {
	}

	
	
	
}
