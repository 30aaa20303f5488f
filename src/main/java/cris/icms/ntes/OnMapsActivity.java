/*
 * Shows one train's run on a Google map: station markers for the stops passed, source,
 * destination, last reported position and the journey station, then coloured route lines. onCreate
 * reads the train number, journey station, running details and full-run data from the launching
 * intent and fills the header; onMapReady, called once the map fragment loads, uses those fields.
 * Station coordinates come from DataBaseHelper by station code. The route list comes from a local
 * cache when one exists for the train and start date; otherwise performBackgroundTask posts an
 * encrypted request, caches the returned list with SaveRouteMap and draws it. Marker tags pick
 * which info-window layout getInfoContents builds.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnMapsActivity extends FragmentActivity implements OnMarkerClickListener, OnMapReadyCallback {
	/**
	 * Appended to the query string before MD5 hashing in doInBackground; the uppercase hash goes
	 * ahead of the encrypted query in the request body.
	 */
	private static final String APP_TOKEN = "APP_TOKEN_PLACEHOLDER";
	/**
	 * The same key and IV encrypt the outgoing query and decrypt the server's reply.
	 */
	private static final String ENC_KEY = Crypto.AES_KEY;
	private static final String ENC_IV = Crypto.AES_IV;

	private GoogleMap mMap;
	/**
	 * Tags set on these markers: srcM 1, dstnM 2, currM 3, jstnM 4; intermediate stop markers get
	 * 0.
	 */
	private Marker srcM, dstnM, jstnM, currM;
	/**
	 * onMapReady starts a fetch only while this is null, so at most one route request runs per
	 * activity instance.
	 */
	private performBackgroundTask pftst = null;
	private String jDateType;
	private String trnNo, stn;
	/**
	 * Running details at the user's journey station; may be null, in which case no journey marker
	 * is placed and no diversion endpoints are read.
	 */
	private TrainRunningClass trnInfoMap = null;
	TextView tnum, tsrc;
	LinearLayout legend;
	ImageView info;
	/**
	 * Whole-run data: train header, the list of stations run so far and the running class that
	 * holds the last reported station.
	 */
	FullTrainRunningDTO fullTrainRunningDTO;
	/**
	 * Cached route entries; each string is split on "!" and its field at index 1 is the station
	 * code.
	 */
	private ArrayList<String> routeStnlist = null;
	
	// FirebaseAnalytics
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context so resources, including R.string.locale tested against "hi"
		// throughout, resolve in LocaleHelper's chosen language.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_maps);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The map loads asynchronously; marker and route work waits for onMapReady.
		mapFragment.getMapAsync(this);
		tnum = (TextView) findViewById(R.id.tnum);
		tsrc = (TextView) findViewById(R.id.tsrc);
		legend = (LinearLayout) findViewById(R.id.legend_lay);
		info = (ImageView) findViewById(R.id.mapinfo);
		Intent intent = getIntent();
		if (intent != null) {
			trnNo = intent.getStringExtra("trnNo");
			stn = intent.getStringExtra("jStn");
			jDateType = intent.getStringExtra("dType");
			trnInfoMap = (TrainRunningClass) intent.getSerializableExtra("trnInfoMap");
			fullTrainRunningDTO = (FullTrainRunningDTO) intent.getSerializableExtra("fullTrainRunningDTO");
			// Hindi names pass through Html.fromHtml; English names are case-adjusted.
			// substring(0, 6) keeps the first six characters of the start date and throws if the
			// string is shorter.
			if (getString(R.string.locale).equals("hi")) {
				tnum.setText(fullTrainRunningDTO.getTrain().getTrainNumber() + "-" + Html.fromHtml(fullTrainRunningDTO.getTrain().getTrainHindiName()));
				tsrc.setText(Html.fromHtml(fullTrainRunningDTO.getTrain().getSourceHindiName() + " - " + fullTrainRunningDTO.getTrain().getDestinationHindiName())
						+ " | Start : " + fullTrainRunningDTO.getTrain().getStartDate().substring(0, 6));
			}
			else {
				tnum.setText(fullTrainRunningDTO.getTrain().getTrainNumber() + "-" + fullTrainRunningDTO.getTrain().getTrainName());
				tsrc.setText(CaseManipulation.toCamelCase(fullTrainRunningDTO.getTrain().getSourceName() + " - " + fullTrainRunningDTO.getTrain().getDestinationName())
						+ " | Start : " + fullTrainRunningDTO.getTrain().getStartDate().substring(0, 6));
			}
		}
		
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Set Current Screen
		mFirebaseAnalytics.setCurrentScreen(OnMapsActivity.this, "On Map", null);
		mFirebaseAnalytics.setUserProperty("Screen", "On Map");
	}

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(OnMapsActivity.this, SpotTrainActivity.class);
		intent.putExtra("trnNo", trnNo);
		intent.putExtra("jStn", stn);
		intent.putExtra("dType", jDateType);
		super.onBackPressed();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		UiSettings settings = mMap.getUiSettings();
		settings.setCompassEnabled(true);
		// A top padding of 85 pixels moves the map's controls and camera centre down by that
		// amount.
		mMap.setPadding(0, 85, 0, 0);
		LatLng center = new LatLng(21.150182, 79.091640);
		// A fixed centre at zoom 5 gives a wide starting view; markers are added to it without
		// moving the camera.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 5));
		// Markers need at least one run station; with none, only the route step further down runs.
		if (fullTrainRunningDTO != null && fullTrainRunningDTO.getFullRunningStns().size() > 0) {
			DataBaseHelper helper = new DataBaseHelper(this);
			LatLng lastStnLtDt = null;
			LatLng srcStnLtDt = null;
			LatLng dstnStnLtDt = null;
			try {
				// Three lookups: last reported station, first run station and last run station. An
				// empty latitude or longitude leaves the LatLng null, so its marker is skipped
				// later.
				Station lastStn = helper.getStnLatLong(fullTrainRunningDTO.getTrnRunCls().getLastStation());
				if (lastStn != null) {
					if (!(lastStn.getLatitude().equals("") || lastStn.getLongitude().equals(""))) {
						lastStnLtDt = new LatLng(Double.parseDouble(lastStn.getLatitude()), Double.parseDouble(lastStn.getLongitude()));
					}
				}
				Station firstStn = helper.getStnLatLong(fullTrainRunningDTO.getFullRunningStns().get(0).getStationCode());
				if (firstStn != null) {
					if (!(firstStn.getLatitude().equals("") || firstStn.getLongitude().equals(""))) {
						srcStnLtDt = new LatLng(Double.parseDouble(firstStn.getLatitude()), Double.parseDouble(firstStn.getLongitude()));
					}
				}
				Station lastStnR = helper.getStnLatLong(fullTrainRunningDTO.getFullRunningStns().get(fullTrainRunningDTO.getFullRunningStns().size() - 1).getStationCode());
				if (lastStnR != null) {
					if (!(lastStnR.getLatitude().equals("") || lastStnR.getLongitude().equals(""))) {
						dstnStnLtDt = new LatLng(Double.parseDouble(lastStnR.getLatitude()), Double.parseDouble(lastStnR.getLongitude()));
					}
				}
			} catch (SQLException sException) {
				helper.close();
			} catch (Exception e) {
				helper.close();
				Toast.makeText(this, getString(R.string.unable_to_show_map), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			if (fullTrainRunningDTO.getFullRunningStns().size() > 0) {
				LatLng runStnLatLong = null;
				// Indexes 0 and size-1 are skipped here because those stations get the source and
				// destination markers below.
				for (int cnt = 0; cnt < fullTrainRunningDTO.getFullRunningStns().size(); cnt++) {
					Station runStn = fullTrainRunningDTO.getFullRunningStns().get(cnt);
					if (!(cnt == 0 || cnt == fullTrainRunningDTO.getFullRunningStns().size() - 1)) {
						runStnLatLong = null;
						Station stn = helper.getStnLatLong(runStn.getStationCode());
						if (stn != null) {
							if (!(stn.getLatitude().equals("") || stn.getLongitude().equals(""))) {
								runStnLatLong = new LatLng(Double.parseDouble(stn.getLatitude()), Double.parseDouble(stn.getLongitude()));
							}
						}
						if (runStnLatLong != null) {
							// The title packs name, code, and expected/actual arrival and
							// departure with delays into one multi-line string shown by the tag-0
							// info window.
							Marker none = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.stn_5)).position(runStnLatLong).flat(true)
									.title(runStn.getStationName() + " - " + runStn.getStationCode() + "\n Exp.*/Act. Arr. : " + runStn.getETA() + " | " + runStn.getDelayArr() + "\n Exp.*/Act. Dep. : "
											+ runStn.getETD() + " | " + runStn.getDelayDep()));
							if (none != null)
								none.setTag(0);
						}
					}
				}
			}
			// The green source marker appears only once the last reported station is known and
			// differs from the source, i.e. the train has moved on; with last station equal to the
			// source, none is drawn.
			if (!(fullTrainRunningDTO.getTrnRunCls().getLastStation().equals("") || fullTrainRunningDTO.getTrnRunCls().getLastStation().equals(fullTrainRunningDTO.getTrain().getSource()))) {
				Station src = fullTrainRunningDTO.getFullRunningStns().get(0);
				if (srcStnLtDt != null) {
					srcM = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.green)).position(srcStnLtDt).flat(true)
							.title(src.getStationName() + " - " + src.getStationCode() + "\n" + src.getSTA() + "\n Exp.*/Act. Dep. : " + src.getETD() + " | " + src.getDelayDep()));
				}
				if (srcM != null)
					srcM.setTag(1);
			}
			// The destination marker is skipped once the train's last reported station is its
			// destination.
			if (!(fullTrainRunningDTO.getTrnRunCls().getLastStation().equals(fullTrainRunningDTO.getTrain().getDestination()))) {
				Station dstn = fullTrainRunningDTO.getFullRunningStns().get(fullTrainRunningDTO.getFullRunningStns().size() - 1);
				if (dstnStnLtDt != null) {
					dstnM = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.blue)).position(dstnStnLtDt).flat(true)
							.title(dstn.getStationName() + " - " + dstn.getStationCode() + "\n Exp.*/Act. Arr. : " + dstn.getETA() + " | " + dstn.getDelayArr() + "\n" + dstn.getSTD()));
				}
				if (dstnM != null)
					dstnM.setTag(2);
			}
			// Same test as the source marker: a current-position marker only after the train has
			// left its source.
			if (!(fullTrainRunningDTO.getTrnRunCls().getLastStation().equals("") || fullTrainRunningDTO.getTrnRunCls().getLastStation().equals(fullTrainRunningDTO.getTrain().getSource()))) {
				if (lastStnLtDt != null) {
					currM = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.stn_36)).position(lastStnLtDt).flat(true)
							.title(getString(R.string.locale).equals("hi") ? Html.fromHtml(fullTrainRunningDTO.getTrnRunCls().getLastUpdateFullHindi()) + "" : fullTrainRunningDTO.getTrnRunCls().getLastUpdateFull()));
				}
				if (currM != null)
					currM.setTag(3);
			}
			// The journey marker uses icon stn_36 when the train's last reported station is the
			// journey station and stn_21 otherwise; both are tagged 4 for the detailed info
			// window.
			if (trnInfoMap != null) {
				if (trnInfoMap.getJourneyStation().equals(trnInfoMap.getLastStation())) {
					Station lastStn = helper.getStnLatLong(trnInfoMap.getJourneyStation());
					if (lastStn != null) {
						if (!(lastStn.getLatitude().equals("") || lastStn.getLongitude().equals(""))) {
							jstnM = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.stn_36))
									.position(new LatLng(Double.parseDouble(lastStn.getLatitude()), Double.parseDouble(lastStn.getLongitude()))).flat(true)
									.title(getString(R.string.locale).equals("hi") ? Html.fromHtml(trnInfoMap.getJourneyStationName()) + "" : trnInfoMap.getJourneyStationName()));
						}
					}
					if (jstnM != null)
						jstnM.setTag(4);
				} else {
					Station jStn = helper.getStnLatLong(trnInfoMap.getJourneyStation());
					if (jStn != null) {
						if (!(jStn.getLatitude().equals("") || jStn.getLongitude().equals(""))) {
							jstnM = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.stn_21))
									.position(new LatLng(Double.parseDouble(jStn.getLatitude()), Double.parseDouble(jStn.getLongitude()))).flat(true)
									.title(getString(R.string.locale).equals("hi") ? Html.fromHtml(trnInfoMap.getJourneyStationName()) + "" : trnInfoMap.getJourneyStationName()));
						}
					}
					if (jstnM != null)
						jstnM.setTag(4);
				}
			}
			// getInfoWindow returning null keeps the default window frame, and getInfoContents
			// supplies what goes inside it.
			mMap.setInfoWindowAdapter(new InfoWindowAdapter() {
				@Override
				public View getInfoWindow(Marker arg0) {
					return null;
				}

				@Override
				public View getInfoContents(Marker marker) {
					View v = null;
					// The tag is unboxed to int; every marker added in this method is given one
					// before it can be tapped.
					int grp = (Integer) marker.getTag();
					// Groups 0 to 3 show just the marker title in a bold black centred line.
					if (grp == 1 || grp == 2 || grp == 3 || grp == 0) {
						Context context = getApplicationContext();
						LinearLayout info = new LinearLayout(context);
						info.setOrientation(LinearLayout.VERTICAL);
						info.setHorizontalGravity(Gravity.LEFT);
						TextView title = new TextView(context);
						title.setTextColor(Color.BLACK);
						title.setGravity(Gravity.CENTER);
						title.setTypeface(null, Typeface.BOLD);
						title.setText(marker.getTitle());
						TextView snippet = new TextView(context);
						snippet.setTextColor(Color.GRAY);
						snippet.setText(marker.getSnippet());
						info.addView(title);
						return info;
					} else if (grp == 4) {
						v = getLayoutInflater().inflate(R.layout.mark_info, null);
						TextView trainTv = (TextView) v.findViewById(R.id.train);
						TextView srcDstnTv = (TextView) v.findViewById(R.id.srcDstn);
						TextView jStnTv = (TextView) v.findViewById(R.id.jStn);
						TextView arrTv = (TextView) v.findViewById(R.id.eta);
						TextView depTv = (TextView) v.findViewById(R.id.etd);
						TextView platfrmTv = (TextView) v.findViewById(R.id.pf);
						TextView lastUpdTv = (TextView) v.findViewById(R.id.upd);
						trainTv.setVisibility(View.GONE);
						srcDstnTv.setVisibility(View.GONE);
						if (getString(R.string.locale).equals("hi")) {
							jStnTv.setText(Html.fromHtml(trnInfoMap.getJourneyStationHindiName()) + "-" + trnInfoMap.getJourneyStation());
						} else {
							jStnTv.setText(CaseManipulation.toCamelCase(trnInfoMap.getJourneyStationName()) + "-" + trnInfoMap.getJourneyStation());
						}
						// Arrival delay shows "--" at the source or when the arrival is cancelled.
						// In Hindi a numeric delay is rewritten by getNtesDelay and "No Delay" by
						// its localized string; English keeps the stored text. The setters change
						// trnInfoMap itself, so the rewritten value persists for later openings.
						if (trnInfoMap.getSource().equals(trnInfoMap.getJourneyStation()) || trnInfoMap.getActArr().contains("Cancelled")) {
							trnInfoMap.setDelayArr("--");
						} else {
							if (!trnInfoMap.DelayArr.equals("No Delay")) {
								if (!trnInfoMap.getDelayArrMin().equals("Source"))
									if (getString(R.string.locale).equals("hi"))
										trnInfoMap.setDelayArr(getNtesDelay(Integer.parseInt(trnInfoMap.getDelayArrMin())));
							} else if (getString(R.string.locale).equals("hi"))
								trnInfoMap.setDelayArr(getString(R.string.no_delay));
						}
						// Departure delay mirrors arrival, with "--" at the destination and
						// "destination" as the non-numeric value that skips conversion.
						if (trnInfoMap.getDestination().equals(trnInfoMap.getJourneyStation()) || trnInfoMap.getActDep().contains("Cancelled")) {
							trnInfoMap.setDelayDep("--");
						} else {
							if (!trnInfoMap.DelayDep.equals("No Delay")) {
								if (!trnInfoMap.getDelayDepMin().equals("destination"))
									if (getString(R.string.locale).equals("hi"))
										trnInfoMap.setDelayDep(getNtesDelay(Integer.parseInt(trnInfoMap.getDelayDepMin())));
							} else if (getString(R.string.locale).equals("hi"))
								trnInfoMap.setDelayDep(getString(R.string.no_delay));
						}
						// English month abbreviations in the time string are replaced with
						// localized names, e.g. "12 Mar" takes R.string.mar; the patterns are
						// plain letters, so replaceAll matches them literally.
						arrTv.setText(getString(R.string.exp_act_arr) + "   : " + (trnInfoMap.getActArr())
								.replaceAll("Jan", getString(R.string.jan)).replaceAll("Feb", getString(R.string.feb))
								.replaceAll("Mar", getString(R.string.mar)).replaceAll("Apr", getString(R.string.apr))
								.replaceAll("May", getString(R.string.may)).replaceAll("Jun", getString(R.string.jun))
								.replaceAll("Jul", getString(R.string.jul)).replaceAll("Aug", getString(R.string.aug))
								.replaceAll("Sep", getString(R.string.sep)).replaceAll("Oct", getString(R.string.oct))
								.replaceAll("Nov", getString(R.string.nov)).replaceAll("Dec", getString(R.string.dec)) + "  " + trnInfoMap.getDelayArr());
						depTv.setText(getString(R.string.exp_act_dep) + "  : " + (trnInfoMap.getActDep())
								.replaceAll("Jan", getString(R.string.jan)).replaceAll("Feb", getString(R.string.feb))
								.replaceAll("Mar", getString(R.string.mar)).replaceAll("Apr", getString(R.string.apr))
								.replaceAll("May", getString(R.string.may)).replaceAll("Jun", getString(R.string.jun))
								.replaceAll("Jul", getString(R.string.jul)).replaceAll("Aug", getString(R.string.aug))
								.replaceAll("Sep", getString(R.string.sep)).replaceAll("Oct", getString(R.string.oct))
								.replaceAll("Nov", getString(R.string.nov)).replaceAll("Dec", getString(R.string.dec)) + "  " + trnInfoMap.getDelayDep());
						// An asterisk follows the platform when both ArrFlag and DepFlag are "0".
						platfrmTv.setText(getString(R.string.platform) + "  : " + trnInfoMap.getPlatform()
								+ (trnInfoMap.ArrFlag.equals("0") && trnInfoMap.DepFlag.equals("0") ? "*" : ""));
						// For diversion, partial-run or rescheduling alerts the update line turns
						// dark red and starts with the alert text; the update text below is
						// appended after it.
						if (trnInfoMap.getAlertMsg().contains("Diverted") || trnInfoMap.getAlertMsg().contains("between") || trnInfoMap.getAlertMsg().contains("Partially") || trnInfoMap.getAlertMsg().contains("Rescheduled")) {
							lastUpdTv.setTextColor(getResources().getColor(R.color.dark_red));
							if (getString(R.string.locale).equals("hi"))
								lastUpdTv.setText(trnInfoMap.getAlertMsgHindi());
							else
								lastUpdTv.setText(trnInfoMap.getAlertMsg());
						}
						// The full update text is used when the train's last reported station is
						// the journey station, the short form otherwise.
						if (trnInfoMap.getJourneyStation().equals(trnInfoMap.getLastStation())) {
							if (getString(R.string.locale).equals("hi"))
								lastUpdTv.append(trnInfoMap.getLastUpdateFullHindi());
							else
								lastUpdTv.append(trnInfoMap.getLastUpdateFull());
						} else {
							if (getString(R.string.locale).equals("hi"))
								lastUpdTv.append(trnInfoMap.getLastUpdateHindi());
							else
								lastUpdTv.append(trnInfoMap.getLastUpdate());
						}
					}
					// v is still null for tags other than 0 to 4, which leaves the default info
					// contents.
					return v;
				}
			});
		}

		// Route drawing runs only for five-character train numbers. A cached route wins; otherwise
		// a fetch starts when online, and when offline a dialog whose OK finishes the activity is
		// shown.
		if (trnNo != null && !trnNo.trim().equals("") && trnNo.length() == 5) {
			DBHelper dbHelper = new DBHelper(OnMapsActivity.this);
			// Checks the cache for this train and start date; a non-empty result means
			// getSavedRouteFull can supply the stations without a network call.
			ArrayList<String> list = dbHelper.CheckTrainRouteFull(trnNo, fullTrainRunningDTO.getTrain().getStartDate());
			if (list.size() > 0) {
				routeStnlist = getSavedRouteFull();
				prepareMap(routeStnlist);
			} else {
				if (isConnected()) {
					if (pftst == null) {
						pftst = new performBackgroundTask();
						pftst.execute(new String[] { trnNo, fullTrainRunningDTO.getTrain().getStartDate() });
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(OnMapsActivity.this);
					builder.setMessage(getString(R.string.please_check_your_data_connection)).setTitle(getString(R.string.not_connected));
					builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							OnMapsActivity.this.finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.setCancelable(true);
					alert.setCanceledOnTouchOutside(false);
					alert.show();
				}
			}
			// After three seconds the legend is toggled once through showLegend, flipping its
			// current visibility and the arrow icon.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showLegend(info);
				}
			}, 3 * 1000);
		}
	}

	/**
	 * doInBackground runs the request off the UI thread; onPostExecute then handles the result on
	 * the UI thread, where the map can be changed.
	 */
	private class performBackgroundTask extends AsyncTask<String, Void, AsyncTaskResult<TrainScheduleClass>> {

		private ProgressDialog dialog = new ProgressDialog(OnMapsActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<TrainScheduleClass> result) {
			try {
				if (dialog.isShowing())
					dialog.dismiss();
				if (isCancelled()) {
					Toast.makeText(OnMapsActivity.this, getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
				}
				// A wrapped exception gives a generic toast. Otherwise any alert text is shown in
				// a dialog first, then the route is cached and drawn.
				if (result.getError() != null) {
					Toast.makeText(OnMapsActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
				} else {
					if (!result.result.AlertMsg.equals("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(OnMapsActivity.this);
						builder.setMessage(getString(R.string.locale).equals("hi") ? Html.fromHtml(result.result.getAlertMsgHindi()) : result.result.getAlertMsg())
								.setTitle(getString(R.string.message));
						AlertDialog alert = builder.create();
						alert.setCancelable(true);
						alert.setCanceledOnTouchOutside(true);
						alert.show();
					}
					// A diverted, rescheduled or partly run train comes with its route, drawn as well
					if (result.result.AlertMsg.equals("") || result.result.schedule.size() > 0) {
						ArrayList<String> list = result.result.schedule;
						// Saving before drawing lets the next opening of this map for the same
						// train and start date read the cache instead of the network; a failure
						// here is rethrown and lands in the outer catch below.
						SaveRouteMap(trnNo, fullTrainRunningDTO.getTrain().getStartDate(), list);
						List<LatLng> pastRoute = new ArrayList<LatLng>();
						List<LatLng> futureRoute = new ArrayList<LatLng>();
						List<LatLng> cancelRoute = new ArrayList<LatLng>();
						List<LatLng> diversionRoute = new ArrayList<LatLng>();
						DataBaseHelper helper = new DataBaseHelper(OnMapsActivity.this);
						try {
							// The same past, future and diversion split as prepareMap, applied to
							// the freshly fetched list.
							boolean pasStn = false, pasSec = false;
							String divSrc = "", divDst = "";
							if (trnInfoMap != null && (trnInfoMap.getAlertMsg().contains("Diverted") || trnInfoMap.getAlertMsg().contains("between")
									|| trnInfoMap.getAlertMsg().contains("Partially") || trnInfoMap.getAlertMsg().contains("Rescheduled"))) {
								if (trnInfoMap.getAlertMsg().contains("Diverted")) {
									divSrc = trnInfoMap.getvDivertRoute().get(0).getStationCode();
									divDst = trnInfoMap.getvDivertRoute().get(trnInfoMap.getvDivertRoute().size() - 1).getStationCode();
								}
							}
							for (int cnt = 0; cnt < list.size(); cnt++) {
								String[] schedule = list.get(cnt).split("!");
								Station stn = helper.getStnLatLong(schedule[1].trim());
								if (fullTrainRunningDTO.getTrnRunCls().getLastStation().trim().equals(schedule[1].trim())
										|| fullTrainRunningDTO.getTrnRunCls().getLastStation().equals(""))
									pasStn = true;
								if (!(divSrc.equals("") && divDst.equals("")))
									if ((divSrc.equals(schedule[1].trim()) || divDst.equals(schedule[1].trim())))
										pasSec = !pasSec;
								if (stn != null && !(stn.getLatitude().equals("") || stn.getLongitude().equals(""))) {
									if (pasSec)
										diversionRoute.add(new LatLng(Double.parseDouble(stn.getLatitude()), Double.parseDouble(stn.getLongitude())));
									if (fullTrainRunningDTO.getTrnRunCls().getLastStation().trim().equals(schedule[1].trim()))
										pastRoute.add(new LatLng(Double.parseDouble(stn.getLatitude()), Double.parseDouble(stn.getLongitude())));
									if (pasStn)
										futureRoute.add(new LatLng(Double.parseDouble(stn.getLatitude()), Double.parseDouble(stn.getLongitude())));
									else
										pastRoute.add(new LatLng(Double.parseDouble(stn.getLatitude()), Double.parseDouble(stn.getLongitude())));
								}
							}
							if (pastRoute.size() > 0)
								showOnMap(pastRoute);
							if (futureRoute.size() > 0)
								showOnMapD(futureRoute);
							if (cancelRoute.size() > 0)
								showOnMapC(cancelRoute);
							if (diversionRoute.size() > 0)
								showOnMapC(diversionRoute);
						} catch (SQLException sException) {
							helper.close();
						} catch (Exception e) {
							helper.close();
							Toast.makeText(OnMapsActivity.this, getString(R.string.unable_to_show_map), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				Toast.makeText(OnMapsActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected AsyncTaskResult<TrainScheduleClass> doInBackground(String... params) {
			TrainScheduleClass trnSchdl = new TrainScheduleClass();
			ArrayList<String> stationList = new ArrayList<String>();
			int listSize = 0;
			// The plain query names the service, sub-service, train number and start date; it is
			// both hashed and encrypted below.
			String collectHeader = "service=TrainRunningMob&subService=GetFullScheduleJson&trainNo=" + params[0] + "&startDate=" + params[1];
			try {
				JSONObject json = new JSONObject();
				// Auth string: the MD5 of query plus token, uppercased, so the server can check
				// the query was not altered.
				String check = collectHeader.trim() + APP_TOKEN;
				String authStr = Crypto.generateMD5Hash(check.trim());
				authStr = authStr.toUpperCase();
				String enquiryStr = collectHeader.trim();
				// The query is AES-encrypted with the shared key and IV, then hex-encoded; the
				// body is {"jsonIn": auth + "#" + hex}.
				enquiryStr = Encuiry.encrypt(ENC_KEY, ENC_IV, enquiryStr);
				enquiryStr = enquiryStr.trim();
				enquiryStr = Encuiry.toHex(enquiryStr);
				String jsonIn = authStr + "#" + enquiryStr;
				json.put("jsonIn", jsonIn);
				String urlStr = "";
				SharedPreferences urlPref = getApplicationContext().getSharedPreferences("ask_prefs", Context.MODE_PRIVATE);
				urlStr = urlPref.getString("appUrl", "");
				// An endpoint saved under "appUrl" in the "ask_prefs" preferences wins; an empty
				// value falls back to Crypto.getAES().
				URL url = new URL(!urlStr.equals("") ? urlStr : Crypto.getAES());
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				// Connect and read each time out after 15 seconds, surfacing as an exception and
				// an error result.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("charset", "utf-8");
				String metaName = Crypto.getMeta();
				String metaKey = Crypto.getData(metaName);
				// An extra header whose name is "meta" followed by Crypto.getMeta() carries the
				// value Crypto.getData returns for that name.
				conn.setRequestProperty("meta" + metaName, metaKey);
				conn.connect();
				DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				wr.writeBytes(json.toString());
				wr.flush();
				wr.close();
				String jsonStr = "";
				// Any status other than 200 throws, so the caller sees an error result rather than
				// an empty schedule.
				if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String responce = "";
					// Lines are joined without separators; the reply is one JSON object, so line
					// breaks are not needed.
					while ((responce = br.readLine()) != null) {
						jsonStr += responce;
					}
					br.close();
					conn.disconnect();
				} else
					throw new Exception("HTTP " + conn.getResponseCode());
				if (!jsonStr.equals("")) {
					JSONObject obj = new JSONObject(jsonStr.toString());
					// The reply reuses the field name jsonIn: hex text is turned back into bytes,
					// then a string, then decrypted into JSON.
					String jsonOut = (String) obj.get("jsonIn");
					if (!jsonOut.equals("")) {
						byte[] dataFromServer = Encuiry.fromHex(jsonOut);
						jsonOut = new String(dataFromServer);
						jsonOut = Encuiry.decrypt(ENC_KEY, ENC_IV, jsonOut);
						JSONObject objRcv = new JSONObject(jsonOut);
						String AlertMsg = objRcv.getString("AlertMsg");
						trnSchdl.setAlertMsg(AlertMsg);
						trnSchdl.setAlertMsgHindi(objRcv.getString("AlertMsgHindi"));
						// Stations are read only when the alert is empty or mentions diversion, a
						// partial run or rescheduling; any other alert comes back with its message
						// and no stations.
						if (AlertMsg.equals("") || AlertMsg.contains("Diverted") || AlertMsg.contains("between")
								|| AlertMsg.contains("Partially") || AlertMsg.contains("Rescheduled")) {
							JSONArray stations = objRcv.getJSONArray("stations");
							listSize = stations.length();
							for (int cnt = 0; cnt < listSize; cnt++) {
								stationList.add(stations.getString(cnt));
							}
							// The schedule is set only when the server sent at least one station.
							if (stationList.size() > 0)
								trnSchdl.setSchedule(stationList);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Every failure, whether network, HTTP status, JSON or decryption, is wrapped so
				// onPostExecute can test getError().
				return new AsyncTaskResult<TrainScheduleClass>(e);
			}
			return new AsyncTaskResult<TrainScheduleClass>(trnSchdl);
		}
	}

	/**
	 * Splits the station list into past (green), future (blue) and diversion (red) lines. Example:
	 * stations A, B, C, D with last station B. A is past; at B pasStn turns true, and B goes to
	 * both lists via the exact-match add, so the lines join there; C and D are future. An empty
	 * last station makes every station future.
	 */
	public void prepareMap(ArrayList<String> list) {
		List<LatLng> pastRoute = new ArrayList<LatLng>();
		List<LatLng> futureRoute = new ArrayList<LatLng>();
		List<LatLng> cancelRoute = new ArrayList<LatLng>();
		List<LatLng> diversionRoute = new ArrayList<LatLng>();
		DataBaseHelper helper = new DataBaseHelper(this);
		try {
			// pasStn, once true, stays true for the rest of the list; pasSec flips at each
			// diversion endpoint.
			boolean pasStn = false, pasSec = false;
			String divSrc = "", divDst = "";
			if (trnInfoMap != null && (trnInfoMap.getAlertMsg().contains("Diverted") || trnInfoMap.getAlertMsg().contains("between")
					|| trnInfoMap.getAlertMsg().contains("Partially") || trnInfoMap.getAlertMsg().contains("Rescheduled"))) {
				// Only a "Diverted" alert supplies endpoints, the first and last stations of the
				// diversion route; other alert kinds leave both empty and skip the toggle.
				if (trnInfoMap.getAlertMsg().contains("Diverted")) {
					divSrc = trnInfoMap.getvDivertRoute().get(0).getStationCode();
					divDst = trnInfoMap.getvDivertRoute().get(trnInfoMap.getvDivertRoute().size() - 1).getStationCode();
				}
			}
			for (int cnt = 0; cnt < list.size(); cnt++) {
				String[] schedule = list.get(cnt).split("!");
				Station stn = helper.getStnLatLong(schedule[1].trim());
				if (fullTrainRunningDTO.getTrnRunCls().getLastStation().trim().equals(schedule[1].trim()) || fullTrainRunningDTO.getTrnRunCls().getLastStation().equals(""))
					pasStn = true;
				// The flip happens before the add, so the first endpoint is in the red line and
				// the last endpoint is not: for endpoints X and Y it runs from X up to the station
				// before Y.
				if (!(divSrc.equals("") && divDst.equals("")))
					if ((divSrc.equals(schedule[1].trim()) || divDst.equals(schedule[1].trim())))
						pasSec = !pasSec;
				// Stations with no stored coordinates are skipped in all lists, so lines jump
				// straight between their neighbours.
				if (stn != null && !(stn.getLatitude().equals("") || stn.getLongitude().equals(""))) {
					if (pasSec)
						diversionRoute.add(new LatLng(Double.parseDouble(stn.getLatitude()), Double.parseDouble(stn.getLongitude())));
					if (fullTrainRunningDTO.getTrnRunCls().getLastStation().trim().equals(schedule[1].trim()))
						pastRoute.add(new LatLng(Double.parseDouble(stn.getLatitude()), Double.parseDouble(stn.getLongitude())));
					if (pasStn)
						futureRoute.add(new LatLng(Double.parseDouble(stn.getLatitude()), Double.parseDouble(stn.getLongitude())));
					else
						pastRoute.add(new LatLng(Double.parseDouble(stn.getLatitude()), Double.parseDouble(stn.getLongitude())));
				}
			}
			if (pastRoute.size() > 0)
				showOnMap(pastRoute);
			if (futureRoute.size() > 0)
				showOnMapD(futureRoute);
			if (cancelRoute.size() > 0)
				showOnMapC(cancelRoute);
			if (diversionRoute.size() > 0)
				showOnMapC(diversionRoute);

		} catch (SQLException sException) {
			helper.close();
		} catch (Exception e) {
			helper.close();
			Toast.makeText(this, getString(R.string.unable_to_show_map), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public void showOnMap(List<LatLng> route) {
		// Past route: green with alpha 200 of 255, 12 pixels wide; the points are set after the
		// polyline is added.
		PolylineOptions polylineopt = new PolylineOptions().color(Color.argb(200, 8, 138, 8)).width(12);
		Polyline routePolyline = mMap.addPolyline(polylineopt);
		routePolyline.setPoints(route);
	}

	public void showOnMapD(List<LatLng> route) {
		// Future route: solid blue, same width.
		PolylineOptions polylineopt = new PolylineOptions().color(Color.BLUE).width(12);
		Polyline routePolyline = mMap.addPolyline(polylineopt);
		routePolyline.setPoints(route);
	}

	public void showOnMapC(List<LatLng> route) {
		// Red line, used here for the diversion section.
		PolylineOptions polylineopt = new PolylineOptions().color(Color.RED).width(12);
		Polyline routePolyline = mMap.addPolyline(polylineopt);
		routePolyline.setPoints(route);
	}

	public void showLegend(View v) {
		// Toggles the legend and swaps the arrow icon to match: up when shown, down when hidden.
		ImageView legendInfo = (ImageView) v;
		if (legend.getVisibility() == View.GONE) {
			legend.setVisibility(View.VISIBLE);
			legendInfo.setImageDrawable(getResources().getDrawable(R.drawable.up));
		} else {
			legend.setVisibility(View.GONE);
			legendInfo.setImageDrawable(getResources().getDrawable(R.drawable.down));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Adds one to a tagged marker's group number; returning false lets the map run its default
		// click handling.
		Integer grp = (Integer) marker.getTag();
		if (grp != null) {
			marker.setTag(grp + 1);
		}
		return false;
	}

	public void SaveRouteMap(String trnNo2, String stDt, ArrayList<String> list) {
		// Saves only for a five-character train number, a non-empty start date and a non-null
		// list. An SQLException closes the helper and is rethrown to the caller.
		if (trnNo2 != null && trnNo2.length() == 5 && !stDt.equals("") && list != null) {
			DataBaseHelper helper = new DataBaseHelper(OnMapsActivity.this);
			try {
				helper.SaveRouteFull(trnNo2, stDt, list);
			} catch (SQLException sException) {
				helper.close();
				throw sException;
			}
		}
	}

	public boolean isConnected() {
		// No active network counts as offline, as does an active one that is not connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public ArrayList<String> getSavedRouteFull() {
		// Reads the cached route for the current train and start date, the same key
		// CheckTrainRouteFull looked up.
		DataBaseHelper dbHelper = new DataBaseHelper(OnMapsActivity.this);
		ArrayList<String> list = dbHelper.getSavedRouteFull(trnNo, fullTrainRunningDTO.getTrain().getStartDate());
		return list;
	}

	/**
	 * Zero or negative minutes give the no-delay text. 1 to 60 give minutes, e.g. 45 gives "45 "
	 * plus delayed_by_min, and exactly 60 stays in minutes. Above 60 it switches to hours, e.g.
	 * 135 gives "02:15 " plus hours and delayed_by.
	 */
	public String getNtesDelay(int delay) {
		String dlyStr = "";
		if (delay == 0 || delay < 0) {
			dlyStr = "" + getString(R.string.no_delay);
		} else {
			if (delay > 60) {
				dlyStr = getHHMM_Full(delay) + " " + getString(R.string.hours) + " " + getString(R.string.delayed_by);
			} else {
				dlyStr = delay + " " + getString(R.string.delayed_by_min);
			}
		}
		return dlyStr;
	}

	/**
	 * Splits minutes into zero-padded hours and minutes: 135 gives hh 2, mm 15, so "02:15"; 605
	 * gives "10:05". Zero or negative input gives "00:00", and 100 or more hours print three
	 * digits.
	 */
	public String getHHMM_Full(int minutes) {
		String newD = "";
		if (minutes > 0) {
			int mm = minutes % 60;
			int hh = minutes / 60;
			if (hh < 10)
				newD = "0" + hh + ":";
			else
				newD = hh + ":";
			if (mm < 10)
				newD += "0" + mm;
			else
				newD += mm;
		} else
			newD = "00:00";
		return newD;
	}
}
