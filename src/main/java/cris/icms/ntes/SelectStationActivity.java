/*
 * Lists every station from DataBaseHelper.getStationsAllPTT and returns the tapped Station to the
 * caller in the "STATION" extra. Each edit of the search box rebuilds a ranked match list. It
 * holds an exact code match with a separator row, then code prefixes, then name prefixes, then
 * code or name substrings, with no duplicates. An empty box restores the full adapter. Every
 * adapter is paired with a click handler that indexes the same list, stns or tempArrayList, so the
 * two must change together. The result code is 420 before any typing and 2 after any edit.
 */
package cris.icms.ntes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectStationActivity extends BaseActivity {

	private ListView lv;
	EditText inputSearch;
	/**
	 * Rows for the filtered adapter, rebuilt on each edit and set to null when the box is empty.
	 */
	ArrayList<HashMap<String, String>> stnDataCollectionTemp;
	StnBinder stnBinder;
	static final String KEY_IMG = "img";
	static final String KEY_CODE = "code";
	static final String KEY_NAME = "name";
	static final String KEY_NAME_HINDI = "namehindi";
	List<HashMap<String, String>> stnDataCollection;
	/**
	 * stns is the full station list loaded once in onCreate. tempArrayList holds the current
	 * matches, including any separator row.
	 */
	ArrayList<Station> stns = null, tempArrayList;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_station);
		setTitle(R.string.title_activity_station_search);
		AdHelper.initializeAds(SelectStationActivity.this,null,R.id.multiple_ad_sizes_view);
		lv = (ListView) findViewById(R.id.list_view);
		inputSearch = (EditText) findViewById(R.id.search_str);
		stns = new DataBaseHelper(this).getStationsAllPTT();
		stnDataCollection = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < stns.size(); i++) {
			Station s = stns.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(KEY_IMG, "train");
			map.put(KEY_CODE, s.getStationCode());
			map.put(KEY_NAME_HINDI, s.getStationHindiName());
			map.put(KEY_NAME, s.getStationName());
			stnDataCollection.add(map);
		}
		stnBinder = new StnBinder(SelectStationActivity.this, stnDataCollection);
		lv.setAdapter(stnBinder);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
									int position, long id) {
				// Before any text change, positions match stns directly, and the selection returns
				// with result code 420.
				Station s = stns.get(position);
				Intent intent = new Intent();
				intent.putExtra("STATION", s);
				setResult(420, intent);
				finish();
			}
		});
		/**
		 * Enabling Search Filter
		 * */
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
									  int arg3) {
				// Runs on every edit, and each time it starts tempArrayList afresh.
				int textlength = cs.length();
				tempArrayList = new ArrayList<Station>();
				if (textlength >= 1) {
					for (Station s : stns) {
						// Only the first case-insensitive exact code match is taken, followed by a
						// separator Station with an empty code.
						if (s.getStationCode().equalsIgnoreCase(cs.toString())) {
							tempArrayList.add(s);
							Station s1 = new Station();
							s1.setStationCode("");
							s1.setStationName("-- Other Matching Stations --");
							s1.setStationHindiName("-- Other Matching Stations --");
							tempArrayList.add(s1);
							break;
						}
					}
					for (Station s : stns) {
						if (s.getStationCode().toLowerCase()
								.startsWith(cs.toString().toLowerCase())) {
							// contains skips a station that an earlier pass already added. The
							// same Station objects from stns are reused, so each station appears
							// at most once.
							if (tempArrayList.contains(s)) {
								continue;
							} else {
								tempArrayList.add(s);
							}
						}
					}
					for (Station s : stns) {
						if (s.getStationName().toLowerCase()
								.startsWith(cs.toString().toLowerCase())) {
							if (tempArrayList.contains(s)) {
								continue;
							} else {
								tempArrayList.add(s);
							}
						}
					}
					// Example: with codes "AB" and "ABC" and a station named "Cab Road", typing
					// "ab" gives "AB", the separator, "ABC", then "Cab Road", which is found only
					// by the substring pass.
					for (Station s : stns) {
						if (s.getStationCode().toLowerCase()
								.contains(cs.toString().toLowerCase())
								|| s.getStationName()
								.toLowerCase()
								.contains(cs.toString().toLowerCase())) {
							if (tempArrayList.contains(s)) {
								continue;
							} else {
								tempArrayList.add(s);
							}
						}
					}
					stnDataCollectionTemp = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < tempArrayList.size(); i++) {
						Station s = tempArrayList.get(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(KEY_IMG, "train");
						map.put(KEY_CODE, s.getStationCode());
						map.put(KEY_NAME_HINDI, s.getStationHindiName());
						map.put(KEY_NAME, s.getStationName());
						stnDataCollectionTemp.add(map);
					}
					StnBinder stnBinder = new StnBinder(
							SelectStationActivity.this, stnDataCollectionTemp);
					lv.setAdapter(stnBinder);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapter,
												View view, int position, long id) {
							Station s = tempArrayList.get(position);
							// The separator row has an empty code, so tapping it does nothing and
							// the activity stays open.
							if (!s.getStationCode().equals("")) {
								Intent intent = new Intent();
								intent.putExtra("STATION", s);
								setResult(2, intent);
								finish();
							}
						}
					});
				} else {
					// An empty box rebinds the original full-list adapter and a handler that reads
					// stns, keeping positions aligned.
					stnDataCollectionTemp = null;
					lv.setAdapter(stnBinder);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapter,
												View view, int position, long id) {
							Station s = stns.get(position);
							Intent intent = new Intent();
							intent.putExtra("STATION", s);
							setResult(2, intent);
							finish();
						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
}
