/*
 * Shows a ticket-booking screen. At creation it gathers each stored event whose tickets JSON array
 * is non-empty into mapTickets, keyed 0, 1, 2… in list order, with the matching names in
 * ticket_names. Choosing an event, from the intent extra or the wheel dialog, runs setTextView. It
 * fills the header and share fields and lists that event's ticket kinds; tapping a row picks a
 * count from 1 to 9, which is written into the row's map. goSubmit checks email and phone, turns
 * counted rows into a form string and hands it to MoreInfoActivity to POST, while the share popup
 * reads the fields setTextView filled.
 */
package mob.mosh.music.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mob.mosh.music.ConstantFile.ExtreKeys;
import mob.mosh.music.R;
import mob.mosh.music.activity.adapter.ArrayWheelAdapter;
import mob.mosh.music.activity.adapter.Events;
import mob.mosh.music.activity.adapter.WheelView;
import mob.mosh.music.storage.EventListTable;
import mob.mosh.music.view.CornerListView;
import mob.mosh.music.view.ShareView;
import mob.mosh.music.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTicketActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * setTextView makes this form container visible once an event is chosen.
	 */
	private LinearLayout mLayout_bookTicket;
	private CornerListView mListView = null;

	/**
	 * Events that have tickets, keyed by their index in ticket_names; each map holds the event's
	 * fields and its raw tickets JSON string under fixed keys that setTextView reads back.
	 */
	private Map<Integer, HashMap<String, Object>> mapTickets = new HashMap<Integer, HashMap<String, Object>>();

	private TextView eventId;
	private TextView eventName;
	private TextView eventName2;
	private EditText email;
	private EditText tel;

	/**
	 * Both patterns are yyyy-MM-dd, so parsing with one and formatting with the other keeps only
	 * the date part of starts_at, because DateFormat.parse(String) ignores text after the date.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Int extra from the launching intent; it is passed to setTextView as a key into mapTickets,
	 * not matched against event_id.
	 */
	private int mEventId = -1;

	private String[] ticket_names;

	/**
	 * These fields are filled by setTextView and read by ItemClickEvent to build the share text
	 * and link.
	 */
	private String mEId = "";
	private String mEventName = "";
	private String mEventTime = "";
	private String mEventAddress = "";
	private String mEventThumb = "";
	private ShareView mPopMenu;

	@Override
	protected void onReleaseMemory() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyticket);
		// ADJUST_PAN keeps the window size and pans it so the focused email or phone field stays
		// above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initComponent();
		if (getIntent() != null) {
			Intent intent = getIntent();
			if (intent.getExtras() != null) {
				// Bundle.getInt gives 0 when the key is absent, so an intent with other extras but
				// no eventId opens the first entry of mapTickets.
				mEventId = intent.getExtras().getInt("eventId");

				setTextView(mEventId);
			}
		}
		
		initShareMenu();
	}

	private void initShareMenu() {
		List<List<Integer>> item_images = new ArrayList<List<Integer>>();
		// Each outer list holds one row; the order of the four icons and names fixes positions 0
		// to 3, which ItemClickEvent switches on.
		item_images.add(addItems(new Integer[] { R.drawable.ic_sina,
				R.drawable.ic_tencent_weibo, R.drawable.ic_tencent_weixin,
				R.drawable.ic_tencent_friend }));
		List<List<String>> item_names = new ArrayList<List<String>>();
		item_names.add(addItems(new String[] { "新浪微博", "腾讯微博", "微信",
				"朋友圈" }));
		mPopMenu = new ShareView(this, item_names, item_images, new ItemClickEvent());
	}

	private void initComponent() {
		mLayout_bookTicket = (LinearLayout) findViewById(R.id.layout_bookticket);
		eventId = (TextView) findViewById(R.id.event_id);
		eventName = (TextView) findViewById(R.id.event_name);
		eventName2 = (TextView) findViewById(R.id.event_name2);
		eventName2.setOnClickListener(this);
		email = (EditText) findViewById(R.id.email);
		tel = (EditText) findViewById(R.id.tel);
		findViewById(R.id.button_submit).setOnClickListener(this);
		findViewById(R.id.button_myticket).setOnClickListener(this);
		findViewById(R.id.button_title_share).setOnClickListener(this);
		
		mListView = (CornerListView) findViewById(R.id.ListTicket);
		mListView.setOnItemClickListener(this);

		List<String> stringArrayList = new ArrayList<String>();

		// An event whose tickets string parses to an empty array, or fails to parse, is skipped
		// and gets no key, so keys stay consecutive and equal the index in ticket_names.
		List<Events> events = EventListTable.getInstance().getListOfEventsAsTickets();
		int mapId = 0;
		for (int i = 0; i < events.size(); i++) {
			Events item = events.get(i);
			try {
				JSONArray ticketArray = new JSONArray(item.getTickets());
				if (ticketArray.length() > 0) {
					HashMap<String, Object> hmap = new HashMap<String, Object>();
					hmap.put("event_id", item.getEvent_id());
					hmap.put("e_eid", item.getE_eid());
					hmap.put("name", item.getName());
					hmap.put("background_images", item.getBackground_images());
					hmap.put("starts_at", item.getStarts_at());
					hmap.put("address", item.getAddress());
					hmap.put("tickets", item.getTickets());
					mapTickets.put(mapId, hmap);
					stringArrayList.add(item.getName());
					mapId++;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		ticket_names = stringArrayList.toArray(new String[stringArrayList
				.size()]);
	}
	
	private void share() {
		// currentState 0 marks the popup as opened here; a tap while it is showing closes it,
		// otherwise it opens at the bottom of the window.
		if (mPopMenu.currentState == 0 && mPopMenu.isShowing()) {
			mPopMenu.dismiss();
			mPopMenu.currentState = 1;
		} else {
			mPopMenu.showAtLocation((View) findViewById(R.id.title_bookticket), Gravity.BOTTOM, 0, 0);
			mPopMenu.currentState = 0;
		}
	}

	@Override
	public void onBackPressed() {
		if (mPopMenu != null) {
			mPopMenu.dismiss();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (mPopMenu != null) {
			mPopMenu.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_myticket:
			Intent intent = new Intent(getApplicationContext(), MoreInfoActivity.class);
			intent.putExtra("title", "我的购票");
			intent.putExtra("content", "http://tickets.example/wap");
			startActivity(intent);
			break;
		case R.id.button_submit:
			goSubmit();
			break;
		case R.id.event_name2:
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getString(R.string.text_book_ticket));
			// The wheel indexes ticket_names, whose positions equal the mapTickets keys, so the
			// chosen index goes straight to setTextView.
			final WheelView catalogWheel = new WheelView(this);
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					ticket_names);
			catalogWheel.setAdapter(adapter);
			catalogWheel.setCurrentItem(0);
			dialog.setView(catalogWheel);
			dialog.setButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,
						final int which) {
					final int position = catalogWheel.getCurrentItem();
					setTextView(position);
					dialog.dismiss();
				}
			});
			dialog.setButton2("取消", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.button_title_share:
			share();
			break;
		}
	}

	/**
	 * position must be a key present in mapTickets.
	 */
	private void setTextView(int position) {
		mLayout_bookTicket.setVisibility(View.VISIBLE);

		Map<String, Object> tickets = mapTickets.get(position);

		mEId = (String) tickets.get("e_eid");
		mEventName = (String) tickets.get("name");
		mEventThumb = (String) tickets.get("background_images");
		try {
			// On a ParseException mEventTime keeps its previous value, which is empty before any
			// event was shown.
			Date time = timeFormat.parse((String) tickets.get("starts_at"));
			mEventTime = dataFormat.format(time);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		mEventAddress = (String) tickets.get("address");

		List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		eventId.setText(String.valueOf(tickets.get("event_id")));
		eventName.setText((CharSequence) tickets.get("name"));
		eventName2.setText((CharSequence) tickets.get("name"));
		try {
			// Each ticket object needs ticket_id, ticket_name and price; getString throws
			// JSONException on a missing key, ending the loop so only the rows built so far are
			// listed.
			JSONArray tks = new JSONArray(String.valueOf(tickets.get("tickets")));
			for (int j = 0; j < tks.length(); j++) {
				HashMap<String, Object> hmap = new HashMap<String, Object>();
				JSONObject ticketObject = tks.optJSONObject(j);
				hmap.put("ticket_id", ticketObject.getString("ticket_id"));
				hmap.put("ticket_name", ticketObject.getString("ticket_name"));
				hmap.put("price", ticketObject.getString("price"));
				// Every row starts with the ticket_count resource text; goSubmit sends a row only
				// once its count holds a digit, as the text written by onItemClick does.
				hmap.put("count", getString(R.string.ticket_count));
				listItem.add(hmap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The from keys and the to view ids pair up by position.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.item_ticket, new String[] { "ticket_id",
						"ticket_name", "price", "count" }, new int[] { R.id.ticket_id,
						R.id.item_ticket_name, R.id.item_ticket_price, R.id.item_ticket_count });

		mListView.setAdapter(listItemAdapter);
	}

	private void goSubmit() {
		String emailStr = email.getText().toString().trim();
		String telStr = tel.getText().toString().trim();

		// Checks run in order, non-empty, then email format, then phone format, and only the first
		// failure is reported.
		if (emailStr.equals("") || telStr.equals("")) {
			showToast("邮箱和手机号码不能为空");
		} else {
			if (!isEmail(emailStr)) {
				showToast("请输入正确的邮箱");
			} else if (!isTel(telStr)) {
				showToast("请输入正确的手机号码");
			} else if (isEmail(emailStr) && isTel(telStr)) {
				// Form body starting with the shown event_id; one type pair per counted row is
				// appended below.
				String postString = "event_id=" + eventId.getText()
						+ "&email=" + email.getText() + "&mobile="
						+ tel.getText();

				// get listview item: every row of the adapter, also those scrolled out of view
				JSONArray ticketsArray = new JSONArray();
				for (int i = 0; i < mListView.getCount(); i++) {
					Map<?, ?> row = (Map<?, ?>) mListView.getItemAtPosition(i);
					JSONObject ticketObject = new JSONObject();
					String ticket_id = (String) row.get("ticket_id");
					String countString = (String) row.get("count");
					// Example: a count of 购买3张 passes isNumber and getNum gives 3, so the row adds
					// &type plus its ticket_id plus =3, and one JSON entry.
					if (isNumber(countString)) {
						try {
							ticketObject.put("ticket_id", ticket_id);
							ticketObject.put("t_count", getNum(countString));
							ticketsArray.put(ticketObject);
							postString = postString
									+ "&type"
									+ ticket_id
									+ "="
									+ getNum(countString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// ticketsArray serves only to count the rows that were added; with none chosen
				// nothing is sent.
				if (ticketsArray.length() < 1) {
					showToast("你还没有选择购买种类和数量");
					return;
				}

				Intent intent = new Intent(getApplicationContext(),
						MoreInfoActivity.class);
				intent.putExtra("title", "购票");
				intent.putExtra("content", "http://tickets.example/wap/order");
				intent.putExtra("postString", postString);
				startActivity(intent);
			}
		}
	}

	/**
	 * The whole input must match: alphanumeric runs each optionally followed by one character from
	 * [-|.], an alphanumeric before @, then domain labels each ending in a dot and allowing one
	 * hyphenated part, and a final label of at least two letters.
	 */
	public static boolean isEmail(Editable editable) {
		String strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(editable);
		return m.matches();
	}

	/**
	 * Same pattern as the Editable overload, applied to a String.
	 */
	public static boolean isEmail(String text) {
		String strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(text);
		return m.matches();
	}

	/**
	 * Accepts exactly eleven digits beginning with 1; spaces, a leading plus sign or ten digits
	 * fail.
	 */
	public static boolean isTel(String text) {
		String strPattern = "^1[0-9][0-9]{9}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(text);
		return m.matches();
	}

	public static boolean isTel(Editable editable) {
		String strPattern = "^1[0-9][0-9]{9}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(editable);
		return m.matches();
	}

	/**
	 * Returns true as soon as any character is a digit; an empty string or one without digits
	 * gives false.
	 */
	public static boolean isNumber(String str) {
		boolean flag = false;
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				flag = true;
				break;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Returns the value of the first digit only, or 0 when there is none; 购买3张 gives 3, and the
	 * count wheel stops at 9, so one digit covers each count it writes.
	 */
	public static Integer getNum(String str) {
		Integer num = 0;
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				num = Character.getNumericValue(str.charAt(i));
				break;
			}
		}
		return num;
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts cls with the share extras keyed by ExtreKeys; the two callers pass KEY_SHARE_TYPE_WX
	 * or KEY_SHARE_TYPE_WX_F as type.
	 */
	private void toShare(Class<?> cls, String website, String title,
			String content, String thumb, int type) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(ExtreKeys.KEY_SHARE_WEBSITE, website);
		intent.putExtra(ExtreKeys.KEY_SHARE_TITLE, title);
		intent.putExtra(ExtreKeys.KEY_SHARE_DESCRIPTION, content);
		intent.putExtra(ExtreKeys.KEY_SHARE_THUMB, thumb);
		intent.putExtra(ExtreKeys.KEY_SHARE_TYPE, type);
		startActivity(intent);
	}

	/**
	 * The title goes into both EXTRA_TITLE and EXTRA_SUBJECT, the content into EXTRA_TEXT.
	 */
	private void toShareToSina(String title, String content) {
		Intent intent = new Intent(this, ShareSinaActivity.class);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(intent);
	}

	private void shareToTencentWeibo(String title, String content) {
		Intent intent = new Intent(this, ShareTencentWeiboActivity.class);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);

		startActivity(intent);
	}

	/**
	 * Copies the array into a new ArrayList, the row form ShareView takes.
	 */
	private List<String> addItems(String[] values) {
		List<String> list = new ArrayList<String>();
		for (String item : values) {
			list.add(item);
		}
		return list;
	}

	private List<Integer> addItems(Integer[] values) {
		List<Integer> list = new ArrayList<Integer>();
		for (Integer item : values) {
			list.add(item);
		}
		return list;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			long id) {
		// The wheel holds labels 1 to 9 in order, so the chosen index plus one is the count.
		if (parent == mListView) {
			final String[] names = new String[] { " 1", " 2", " 3", " 4",
					" 5", " 6", " 7", " 8", " 9" };

			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("选择购买数量");
			final WheelView catalogWheel = new WheelView(this);

			catalogWheel.setLabel("张");
			dialog.setButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					TextView ticket_count = (TextView) view.findViewById(
									R.id.item_ticket_count);
					// Example: wheel index 2 gives currentCount 3 and the text 购买3张.
					int currentCount = catalogWheel.getCurrentItem() + 1;
					String current = "购买" + currentCount + "张";

					ticket_count.setText(current);
					// Kept in the row's data too, so a recycled row shows it and submit reads it.
					((Map<String, Object>) parent.getItemAtPosition(position)).put("count", current);
					dialog.dismiss();
				}
			});
			dialog.setButton2("取消", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			});

			// Five labels are visible at once and the wheel wraps from 9 back to 1.
			catalogWheel.setVisibleItems(5);
			catalogWheel.setCyclic(true);
			catalogWheel.setAdapter(new ArrayWheelAdapter<String>(names));

			dialog.setView(catalogWheel);
			dialog.show();
		}
	}

	/**
	 * Handles taps in the share popup; positions 0 and 1 open the two weibo screens, 2 and 3 open
	 * WXEntryActivity with the two WeChat share types.
	 */
	private class ItemClickEvent implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Sharing is refused only while all three are empty, that is before any event was
			// chosen; the popup stays open then.
			if (mEventName.equals("")
					&& mEventTime.equals("")
					&& mEventAddress.equals("")) {
				showToast("请选择活动");
			} else {
				// share_bookticket is formatted with name, date, address and event id in that
				// order, and the link ends with mEId.
				String contentStr = getString(R.string.share_bookticket,
						mEventName, mEventTime, mEventAddress, mEId);
				String website = "http://tickets.example/" + mEId;
				switch (position) {
				case 0:
					toShareToSina("", contentStr);
					break;
				case 1:
					shareToTencentWeibo("腾讯微博", contentStr);
					break;
				case 2:
					toShare(WXEntryActivity.class, website, mEventName,
							contentStr, mEventThumb, ExtreKeys.KEY_SHARE_TYPE_WX);
					break;
				case 3:
					toShare(WXEntryActivity.class, website, mEventName,
							contentStr, mEventThumb, ExtreKeys.KEY_SHARE_TYPE_WX_F);
					break;
				}

				// Setting currentState to 1 makes the next share-button tap open the popup again.
				mPopMenu.dismiss();
				mPopMenu.currentState = 1;
			}
		}
	}
}
