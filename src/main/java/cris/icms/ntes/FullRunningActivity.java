/*
 * Shows the full running status of one train: a header with number, name, end stations and start
 * date, a status line that can be read aloud, a journey progress bar with a moving marker, a
 * per-station list whose items open coach-position panels, and a diverted-route list. The data
 * comes either as a FullTrainRunningDTO passed in the launching Intent or from
 * performBackgroundTask, which posts an encrypted request over HTTPS, decrypts and parses the JSON
 * reply into a new DTO on a worker thread, and then renders it in onPostExecute. The
 * fullTrainRunningDTO field is the shared state: the refresh and map actions read it, and each
 * fetch that returns without error replaces it.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullRunningActivity extends BaseActivity {

	/**
	 * Keys for the per-station HashMaps built for the diverted-route list; the same constants name
	 * every field put into the maps handed to DivertStationBinderData, so both sides of that
	 * binding go through these names.
	 */
	static final String KEY_PTT = "ptt";
	static final String KEY_NAME = "name";
	static final String KEY_HINDI_NAME = "hindi_name";
	static final String KEY_CODE = "code";
	static final String KEY_SR = "sr";
	static final String KEY_SARR = "scharr";
	static final String KEY_SDEP = "schdep";
	static final String KEY_ARR = "arr";
	static final String KEY_DEP = "dep";
	/**
	 * View references filled once in onCreate and reused by both render paths and by the adapter
	 * callbacks, so none of them may be read before setContentView and the findViewById calls have
	 * run.
	 */
	RecyclerView fullRunningList;
	ListView dstnlist;
	Button btnSound;
	TextView trnNum;
	TextView trnName;
	TextView src;
	TextView dstn;
	TextView excpmsg;
	TextView divmsg;
	TextView currStat;
	TextView startDate;
	TextView divBtn;
	TextToSpeech textToSpeech;
	String tts;
	/**
	 * Index in fullRunningStns of the next scheduled stop, used only to choose the initial scroll
	 * position; it keeps its earlier value when the search loop exits without a match.
	 */
	int currPos;
	LinearLayout layArr;
	LinearLayout filterLay;
	LinearLayout dlout;
	LinearLayout flout;
	private TextView stastd;
	private TextView etaetd;
	private TextView dpos;
	private FullRunningAdapter fullRunningAdapter;
	FullTrainRunningDTO fullTrainRunningDTO;
	/**
	 * Holds the fetch task started by onCreate or by refresh; onCreate starts a fetch only while
	 * this is still null, and refresh overwrites it with a fresh task each time.
	 */
	private performBackgroundTask pftst = null;
	String trnNo;
	String stn;
	String arrDepFlag;
	/**
	 * Map screen choice read from the MAP_NAME preferences in onCreate; "B" opens MapActivity and
	 * any other value, including the default "G", opens OnMapsActivity.
	 */
	String mapOpt = "G";
	String jDateType;
	SharedPreferences settings;
	private TextView progressText;
	private RelativeLayout jrnLayout;
	private ImageView marker;
	private ProgressBar progressBar;
	/**
	 * Width used by updateMarkerPosition, which does nothing while this value is 0; updateProgress
	 * measures the bar itself instead of reading this field.
	 */
	private int progressBarWidth;
	private int progressMax;
	String sDate;
	/**
	 * One map per diverted-display station, rebuilt from an empty list on each render and bound to
	 * dstnlist through DivertStationBinderData.
	 */
	List<HashMap<String, String>> dstnDataCollection;
	/**
	 * Day labels in dd-MMM form for the day before, the current day and the day after, recomputed
	 * from the device clock at the start of every fetch.
	 */
	private String yesterday;
	private String today;
	private String tomorrow;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The context returned by LocaleHelper.onAttach becomes the base for all resource lookups,
		// including R.string.locale, which the rendering code compares with "hi" to choose Hindi
		// or English text.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_running);
		// The thread policy built with permitAll switches off every StrictMode thread check for
		// this thread from here on.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		setTitle(R.string.title_activity_full_run);
		AdHelper.initializeAds(this,R.id.publisherAdView, null);
		fullRunningList=((RecyclerView)findViewById(R.id.fullRunningList));
		dlout=((LinearLayout)findViewById(R.id.DivertLay));
		flout=((LinearLayout)findViewById(R.id.fullLay));
		divBtn = (TextView) findViewById(R.id.divertBtn);
		dstnlist=((ListView)findViewById(R.id.dstn_list));
		dpos=((TextView)findViewById(R.id.dPos));
		trnNum=((TextView)findViewById(R.id.tvnum));
		trnName=((TextView)findViewById(R.id.tvname));
		src=((TextView)findViewById(R.id.tvsrc));
		dstn=((TextView)findViewById(R.id.tvdstn));
		startDate=((TextView)findViewById(R.id.startDate));
		excpmsg=((TextView)findViewById(R.id.excpmsg));
		divmsg=((TextView)findViewById(R.id.divmsg));
		currStat=((TextView)findViewById(R.id.currStat));
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		marker=((ImageView)findViewById(R.id.marker));
		progressText = (TextView) findViewById(R.id.progressText);
		jrnLayout = findViewById(R.id.jrnLayout);
		// progressMax is read once here for updateMarkerPosition; updateProgress asks the bar for
		// its maximum again on every call.
		progressMax = progressBar.getMax();


		btnSound = (Button) findViewById(R.id.btnSound);
		// The speech engine starts up asynchronously; language and rate are set only when onInit
		// reports a status other than ERROR: Hindi (India) when the locale string is "hi", English
		// (India) otherwise, both at 0.75 of normal speed.
		textToSpeech = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status != TextToSpeech.ERROR) {
							if (getString(R.string.locale).equals("hi")) {
								textToSpeech
										.setLanguage(new Locale("hi", "IN"));
							} else {
								textToSpeech
										.setLanguage(new Locale("en", "IN"));
							}
							textToSpeech.setSpeechRate(0.75f);
						}
					}
				});
		// Speaks whatever currStat shows at the moment of the click; QUEUE_FLUSH drops any
		// utterance still playing, so repeated taps restart the speech instead of queueing copies.
		btnSound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textToSpeech
						.speak(currStat.getText().toString(),
								TextToSpeech.QUEUE_FLUSH, null);
			}
		});

		currPos = 0;

		stastd = (TextView) findViewById(R.id.stastd);
		etaetd = (TextView) findViewById(R.id.etaetd);
		// Column headings put the arrival label on the first line and the departure label on the
		// second, one pair for scheduled and one for actual times.
		stastd.setText(getString(R.string.sch_arr) + "\n"
				+ getString(R.string.sch_dep));
		etaetd.setText(getString(R.string.act_arr) + "\n"
				+ getString(R.string.act_dep));
		settings = getSharedPreferences("MAP_NAME", MODE_PRIVATE);
		mapOpt = settings.getString("MAP", "G");

		filterLay = (LinearLayout) findViewById(R.id.filterLay);

		layArr = (LinearLayout) findViewById(R.id.arrLay);

		// The launching Intent carries the search parameters kept for later fetches (train number,
		// station, date type, arrival/departure flag, start date) and may carry a ready DTO; with
		// a DTO the screen renders at once, without one the closing else branch starts a fetch.
		Intent returnIntent = getIntent();
		if (returnIntent != null) {
			trnNo = returnIntent.getStringExtra("trnNo");
			stn = returnIntent.getStringExtra("jStn");
			arrDepFlag = returnIntent.getStringExtra("arrDepFlag");
			jDateType = returnIntent.getStringExtra("dType");
			sDate = returnIntent.getStringExtra("startDate");
			fullTrainRunningDTO = (FullTrainRunningDTO) returnIntent
					.getSerializableExtra("fullTrainRunningDTO");
			if (fullTrainRunningDTO != null) {
				// Hindi names arrive as HTML markup and go through Html.fromHtml before display;
				// English source and destination names are recased with
				// CaseManipulation.toCamelCase.
				trnNum.setText(fullTrainRunningDTO.train.getTrainNumber());
				trnName.setText(getString(R.string.locale).equals("hi") ? Html
						.fromHtml(fullTrainRunningDTO.train.TrainHindiName)
						: fullTrainRunningDTO.train.getTrainName());
				if (getString(R.string.locale).equals("hi")) {
					src.setText(Html.fromHtml(fullTrainRunningDTO.train
							.getSourceHindiName()));
					dstn.setText(Html.fromHtml(fullTrainRunningDTO.train
							.getDestinationHindiName()));
				} else {
					src.setText(CaseManipulation
							.toCamelCase(fullTrainRunningDTO.train
									.getSourceName()));
					dstn.setText(CaseManipulation
							.toCamelCase(fullTrainRunningDTO.train
									.getDestinationName()));
				}

				// Each English month abbreviation in the server's date text is replaced with its
				// localized string resource, one call per month, so "05-Mar" shows as 05- followed
				// by the text of R.string.mar; text without a month name passes through unchanged.
				startDate.setText(getString(R.string.start_date)
						+ " : "
						+ fullTrainRunningDTO.train
								.getStartDate()
								.replaceAll("Jan", getString(R.string.jan))
								.replaceAll("Feb", getString(R.string.feb))
								.replaceAll("Mar", getString(R.string.mar))
								.replaceAll("Apr", getString(R.string.apr))
								.replaceAll("May", getString(R.string.may))
								.replaceAll("Jun", getString(R.string.jun))
								.replaceAll("Jul", getString(R.string.jul))
								.replaceAll("Aug", getString(R.string.aug))
								.replaceAll("Sep", getString(R.string.sep))
								.replaceAll("Oct", getString(R.string.oct))
								.replaceAll("Nov", getString(R.string.nov))
								.replaceAll("Dec", getString(R.string.dec)));

				// A non-empty exception message is written both to the header banner and to the
				// diverted-route panel, and only then is the banner made visible; with an empty
				// message the banner keeps its layout visibility.
				if (!(fullTrainRunningDTO.trnRunCls.getExcpMsg()
						.equals(""))) {
					excpmsg.setText(fullTrainRunningDTO.trnRunCls.getExcpMsg());
					divmsg.setText(fullTrainRunningDTO.trnRunCls.getExcpMsg());
					excpmsg.setVisibility(View.VISIBLE);
				}
				// For Hindi the status text is assembled here from its parts. The next-stop part
				// has three cases: an empty next station gives an empty string; a next station
				// equal to the next scheduled stop gives only the next-stop phrase; any other next
				// station gives the upcoming-station phrase followed by the next-stop phrase for
				// the scheduled stop.
				if (getString(R.string.locale).equals("hi")) {
					String nextStopMsgHindi = (!(fullTrainRunningDTO
							.getTrnRunCls().getNextStation().equals("")) && fullTrainRunningDTO
							.getTrnRunCls()
							.getNextStation()
							.equals(fullTrainRunningDTO.getTrnRunCls()
									.getNextPTTStation())) ? (getString(R.string.next_stop_stn)
							+ " "
							+ Html.fromHtml(fullTrainRunningDTO.getTrnRunCls()
									.getNextPTTStationHindiName()) + " " + getString(R.string.next_stop_stn_end))
							: ((!(fullTrainRunningDTO.getTrnRunCls()
									.getNextStation().equals("")) && !(fullTrainRunningDTO
									.getTrnRunCls()
									.getNextStation()
									.equals(fullTrainRunningDTO.getTrnRunCls()
											.getNextPTTStation()))) ? (getString(R.string.upcoming_stn)
									+ " "
									+ Html.fromHtml(fullTrainRunningDTO
											.getTrnRunCls()
											.getNextStationHindiName()) + " "
								+ getString(R.string.next_stop_stn_end) + " "
									+ getString(R.string.next_stop_stn) + " " + Html
									.fromHtml(fullTrainRunningDTO.getTrnRunCls()
											.getNextPTTStationHindiName()) + " "
								+ getString(R.string.next_stop_stn_end))
									: "");
					String lastUpdateMsgHindi="";
					String lastUpdateMsgFullHindi="";

					// With a known last station, a LastEvent of "DR" picks the wording built with
					// R.string.from and R.string.departed, any other event the wording built with
					// R.string.at_stn and R.string.arrived, and the month names inside the time
					// are localized as in the start date; the full message then appends the
					// next-stop part.
					if (!(fullTrainRunningDTO.getTrnRunCls()
							.getLastStation().equals(""))) {
						lastUpdateMsgHindi = (fullTrainRunningDTO
								.getTrnRunCls().getLastEvent().equals("DR")) ? (Html
								.fromHtml(fullTrainRunningDTO.getTrnRunCls()
										.getLastStationHindiName())
								+ " "
								+ getString(R.string.from)
								+ " "
								+ fullTrainRunningDTO
										.getTrnRunCls()
										.getLastStationTime()
										.replaceAll("Jan",
												getString(R.string.jan))
										.replaceAll("Feb",
												getString(R.string.feb))
										.replaceAll("Mar",
												getString(R.string.mar))
										.replaceAll("Apr",
												getString(R.string.apr))
										.replaceAll("May",
												getString(R.string.may))
										.replaceAll("Jun",
												getString(R.string.jun))
										.replaceAll("Jul",
												getString(R.string.jul))
										.replaceAll("Aug",
												getString(R.string.aug))
										.replaceAll("Sep",
												getString(R.string.sep))
										.replaceAll("Oct",
												getString(R.string.oct))
										.replaceAll("Nov",
												getString(R.string.nov))
										.replaceAll("Dec",
												getString(R.string.dec)) + " " + getString(R.string.departed) + " " )
								: (Html
								.fromHtml(fullTrainRunningDTO
										.getTrnRunCls()
										.getLastStationHindiName()) + " "
								+ getString(R.string.at_stn) + " "
								+ fullTrainRunningDTO
								.getTrnRunCls()
								.getLastStationTime()
								.replaceAll("Jan",
										getString(R.string.jan))
								.replaceAll("Feb",
										getString(R.string.feb))
								.replaceAll("Mar",
										getString(R.string.mar))
								.replaceAll("Apr",
										getString(R.string.apr))
								.replaceAll("May",
										getString(R.string.may))
								.replaceAll("Jun",
										getString(R.string.jun))
								.replaceAll("Jul",
										getString(R.string.jul))
								.replaceAll("Aug",
										getString(R.string.aug))
								.replaceAll("Sep",
										getString(R.string.sep))
								.replaceAll("Oct",
										getString(R.string.oct))
								.replaceAll("Nov",
										getString(R.string.nov))
								.replaceAll("Dec",
										getString(R.string.dec)) + " " + getString(R.string.arrived) + " ");
						lastUpdateMsgFullHindi = lastUpdateMsgHindi+nextStopMsgHindi;
					}else{
						// Without a last station both the short and the full message become the
						// not-yet-started text, and no next-stop part is appended.
						lastUpdateMsgFullHindi = lastUpdateMsgHindi = getString(R.string.not_yet_started);
					}
					// Stored back on the TrainRunningClass so that currStat, set just below, and
					// any later reader of the DTO get the Hindi wording through
					// getLastUpdateHindi.
					fullTrainRunningDTO.getTrnRunCls().setLastUpdateHindi(lastUpdateMsgHindi);
					fullTrainRunningDTO.getTrnRunCls().setLastUpdateFullHindi(lastUpdateMsgFullHindi);
				}
				if (getString(R.string.locale).equals("hi")) {
					currStat.setText(fullTrainRunningDTO.getTrnRunCls().getLastUpdateHindi());
				}else{
					currStat.setText(fullTrainRunningDTO.getTrnRunCls().getLastUpdate());
				}
				// Journey progress is shown only for a running train that is neither cancelled nor diverted
				if (!(fullTrainRunningDTO.getTrnRunCls().getExcpMsg().equals("Train is Cancelled."))
						&& !(fullTrainRunningDTO.getTrnRunCls().getExcpMsg().contains("Diverted")) && (fullTrainRunningDTO.getTrnRunCls().getTrainRunStatus() == 1)) {
					// Percentage of route distance covered. The division is integer arithmetic, so
					// 250 of 1000 gives 100*250/1000 = 25 and 333 of 1000 gives 33; when either
					// distance is 0 the result is 0, and no division by zero occurs.
					int totalTrainDistance = fullTrainRunningDTO.getTrnRunCls().TotalTrainDistance;
					int lastStationDistFrmSrc = fullTrainRunningDTO.getTrnRunCls().getLastStationDistFromSource();
					int progress = (lastStationDistFrmSrc != 0 && totalTrainDistance != 0)? Math.round(100*lastStationDistFrmSrc/totalTrainDistance):0;
					progressBar.setProgress(progress);
					progressText.setText(progress+"%");
					jrnLayout.setVisibility(View.VISIBLE);
					// The marker's position depends on the bar's measured width, which is 0 before
					// layout, so placement waits for the first global layout; the listener removes
					// itself first so that it runs only once.
					progressBar.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									// Remove the listener before proceeding
									progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									updateProgress(progressBar.getProgress());
								}
							});
				}else{
					jrnLayout.setVisibility(View.GONE);
				}
				// The adapter reports two kinds of clicks: a divert item swaps the station list
				// for the diverted-route panel, and a coach item fills the coach-position views
				// for that station.
				fullRunningAdapter = new FullRunningAdapter(this,
						fullTrainRunningDTO.fullRunningStns,
						fullTrainRunningDTO.train, fullTrainRunningDTO.trnRunCls, new FullRunningAdapter.OnItemClickListener() {

					@Override
					public void onDivertItemClick(Station item) {
						dlout.setVisibility(View.VISIBLE);
						fullRunningList.setVisibility(View.GONE);
					}

					@Override
					public void onCoachItemClick(Station item) {
						// layArr is hidden first so an arrival panel from an earlier click does
						// not linger; only the two-list branch shows it again. The panel is filled
						// when the source has a departure list, the destination has an arrival
						// list, or any station has both lists; an intermediate station with just
						// one list leaves the views as they are.
						layArr.setVisibility(View.GONE);
						if((item.getStationCode().equals(fullTrainRunningDTO.trnRunCls.getSource()) && item.getDepartureComposition().size()>0) ||
								((item.getStationCode().equals(fullTrainRunningDTO.trnRunCls.getDestination()) && item.getArrivalComposition().size()>0) ||
										(item.getArrivalComposition().size()>0 && item.getDepartureComposition().size()>0))){
							TextView header=(TextView)findViewById(R.id.header);
							TextView chArr=(TextView)findViewById(R.id.chArr);
							TextView chDep=(TextView)findViewById(R.id.chDep);
							// At the source only the departure composition is shown, in
							// recyclerViewDep, with the arrival and departure captions hidden
							// because there is a single list.
							if (item.getStationCode().equals(fullTrainRunningDTO.trnRunCls.getSource())){
								if (item.departureComposition.size()>0) {
									header.setText(getString(R.string.coach_position)+" | "+item.getStationCode());
									chArr.setVisibility(View.GONE);
									chDep.setVisibility(View.GONE);
									LinearLayout ldivyad=(LinearLayout) findViewById(R.id.ldivyad);
									TextView cdivyad=(TextView) findViewById(R.id.cdivyad);
									// Collects the engine positions of coaches whose ID is one of
									// the four listed codes into a comma-separated string, e.g.
									// matches at positions 1 and 22 give "1,22"; when nothing
									// matches the row is hidden rather than left with old text.
									String divyad="";
									for (CoachPosition coachPosition : item.departureComposition){
										if(coachPosition.coachID.equals("SLRD") || coachPosition.coachID.equals("SRD") ||
												coachPosition.coachID.equals("LRD") || coachPosition.coachID.equals("PWD")){
											if(divyad.equals("")){
												divyad=coachPosition.positionFromEngine;
											}else{
												divyad=divyad+","+coachPosition.positionFromEngine;
											}
										}
									}
									if(!divyad.equals("")){
										cdivyad.setText(divyad);
										ldivyad.setVisibility(View.VISIBLE);
									} else ldivyad.setVisibility(View.GONE);
									RecyclerView recyclerViewDep = (RecyclerView) findViewById(R.id.recyclerViewDep);
									CoachAdapter adapter = new CoachAdapter(item.departureComposition);
									// Attach the adapter to the recyclerview to populate items
									recyclerViewDep.setAdapter(adapter);
									// Set layout manager to position the items
									LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
									// A horizontal LinearLayoutManager lays the coaches out left
									// to right in list order, which is the order in which
									// doInBackground numbered them from the engine.
									layoutManager.setOrientation(RecyclerView.HORIZONTAL);
									recyclerViewDep.setLayoutManager(layoutManager);
									recyclerViewDep.setItemAnimator(new DefaultItemAnimator());
								}
							}else if(item.getStationCode().equals(fullTrainRunningDTO.trnRunCls.getDestination())){
								// At the destination only the arrival composition is shown, again
								// in recyclerViewDep with both captions hidden.
								if (item.arrivalComposition.size()>0) {
									header.setText(getString(R.string.coach_position)+" | "+item.getStationCode());
									chArr.setVisibility(View.GONE);
									chDep.setVisibility(View.GONE);
									LinearLayout ldivyad=(LinearLayout) findViewById(R.id.ldivyad);
									TextView cdivyad=(TextView) findViewById(R.id.cdivyad);
									String divyad="";
									for (CoachPosition coachPosition : item.arrivalComposition){
										if(coachPosition.coachID.equals("SLRD") || coachPosition.coachID.equals("SRD") ||
												coachPosition.coachID.equals("LRD") || coachPosition.coachID.equals("PWD")){
											if(divyad.equals("")){
												divyad=coachPosition.positionFromEngine;
											}else{
												divyad=divyad+","+coachPosition.positionFromEngine;
											}
										}
									}
									if(!divyad.equals("")){
										cdivyad.setText(divyad);
										ldivyad.setVisibility(View.VISIBLE);
									} else ldivyad.setVisibility(View.GONE);
									RecyclerView recyclerViewDep = (RecyclerView) findViewById(R.id.recyclerViewDep);
									CoachAdapter adapter = new CoachAdapter(item.arrivalComposition);
									// Attach the adapter to the recyclerview to populate items
									recyclerViewDep.setAdapter(adapter);
									// Set layout manager to position the items
									LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
									layoutManager.setOrientation(RecyclerView.HORIZONTAL);
									recyclerViewDep.setLayoutManager(layoutManager);
									recyclerViewDep.setItemAnimator(new DefaultItemAnimator());
								}
							}else if(item.reversalNumber<=0 && (item.getArrivalCoachPosition().equals(item.getDepartureCoachPosition()) ||
									item.getArrivalComposition().size()<=0 || item.getDepartureComposition().size()<=0)){
								// Single composition: show arrival if present, otherwise departure
								if (item.arrivalComposition.size()>0) {
									// Reached at an intermediate station without a reversal whose
									// arrival and departure position strings are equal, so one
									// list describes both; the arrival list is used when it has
									// entries.
									header.setText(getString(R.string.coach_position)+" | "+item.getStationCode());
									chArr.setVisibility(View.GONE);
									chDep.setVisibility(View.GONE);
									LinearLayout ldivyad=(LinearLayout) findViewById(R.id.ldivyad);
									TextView cdivyad=(TextView) findViewById(R.id.cdivyad);
									String divyad="";
									for (CoachPosition coachPosition : item.arrivalComposition){
										if(coachPosition.coachID.equals("SLRD") || coachPosition.coachID.equals("SRD") ||
												coachPosition.coachID.equals("LRD") || coachPosition.coachID.equals("PWD")){
											if(divyad.equals("")){
												divyad=coachPosition.positionFromEngine;
											}else{
												divyad=divyad+","+coachPosition.positionFromEngine;
											}
										}
									}
									if(!divyad.equals("")){
										cdivyad.setText(divyad);
										ldivyad.setVisibility(View.VISIBLE);
									} else ldivyad.setVisibility(View.GONE);
									RecyclerView recyclerViewDep = (RecyclerView) findViewById(R.id.recyclerViewDep);
									CoachAdapter adapter = new CoachAdapter(item.arrivalComposition);
									// Attach the adapter to the recyclerview to populate items
									recyclerViewDep.setAdapter(adapter);
									// Set layout manager to position the items
									LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
									layoutManager.setOrientation(RecyclerView.HORIZONTAL);
									recyclerViewDep.setLayoutManager(layoutManager);
									recyclerViewDep.setItemAnimator(new DefaultItemAnimator());
								} else if (item.departureComposition.size()>0) {
									// Departure list used in place of an empty arrival list, with
									// the same single-panel layout as above.
									header.setText(getString(R.string.coach_position)+" | "+item.getStationCode());
									chArr.setVisibility(View.GONE);
									chDep.setVisibility(View.GONE);
									LinearLayout ldivyad=(LinearLayout) findViewById(R.id.ldivyad);
									TextView cdivyad=(TextView) findViewById(R.id.cdivyad);
									String divyad="";
									for (CoachPosition coachPosition : item.departureComposition){
										if(coachPosition.coachID.equals("SLRD") || coachPosition.coachID.equals("SRD") ||
												coachPosition.coachID.equals("LRD") || coachPosition.coachID.equals("PWD")){
											if(divyad.equals("")){
												divyad=coachPosition.positionFromEngine;
											}else{
												divyad=divyad+","+coachPosition.positionFromEngine;
											}
										}
									}
									if(!divyad.equals("")){
										cdivyad.setText(divyad);
										ldivyad.setVisibility(View.VISIBLE);
									} else ldivyad.setVisibility(View.GONE);
									RecyclerView recyclerViewDep = (RecyclerView) findViewById(R.id.recyclerViewDep);
									CoachAdapter adapter = new CoachAdapter(item.departureComposition);
									// Attach the adapter to the recyclerview to populate items
									recyclerViewDep.setAdapter(adapter);
									// Set layout manager to position the items
									LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
									layoutManager.setOrientation(RecyclerView.HORIZONTAL);
									recyclerViewDep.setLayoutManager(layoutManager);
									recyclerViewDep.setItemAnimator(new DefaultItemAnimator());
								}
							}else{
								// Remaining case, a reversal or differing compositions: both
								// panels are shown, the arrival list in recyclerViewArr and the
								// departure list in recyclerViewDep, and the header names the
								// reversal point when reversalNumber is positive.
								layArr.setVisibility(View.VISIBLE);
								if(item.reversalNumber>0){
									header.setText(getString(R.string.coach_position)+" ("+getString(R.string.reversal_point)+") | "+item.getStationCode());
								}else header.setText(getString(R.string.coach_position)+" | "+item.getStationCode());
								chArr.setVisibility(View.VISIBLE);
								chDep.setVisibility(View.VISIBLE);
								if(item.arrivalComposition.size()>0) {
									// Separate views (ldivya, cdivya) hold the matched positions
									// for the arrival list so they do not overwrite the departure
									// list's row.
									LinearLayout ldivya = (LinearLayout) findViewById(R.id.ldivya);
									TextView cdivya = (TextView) findViewById(R.id.cdivya);
									String divya = "";
									for (CoachPosition coachPosition : item.arrivalComposition) {
										if (coachPosition.coachID.equals("SLRD") || coachPosition.coachID.equals("SRD") ||
												coachPosition.coachID.equals("LRD") || coachPosition.coachID.equals("PWD")) {
											if (divya.equals("")) {
												divya = coachPosition.positionFromEngine;
											} else {
												divya = divya + "," + coachPosition.positionFromEngine;
											}
										}
									}
									if (!divya.equals("")) {
										cdivya.setText(divya);
										ldivya.setVisibility(View.VISIBLE);
									} else ldivya.setVisibility(View.GONE);
									RecyclerView recyclerViewArr = (RecyclerView) findViewById(R.id.recyclerViewArr);
									CoachAdapter adapter = new CoachAdapter(item.arrivalComposition);
									// Attach the adapter to the recyclerview to populate items
									recyclerViewArr.setAdapter(adapter);
									// Set layout manager to position the items
									LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
									layoutManager.setOrientation(RecyclerView.HORIZONTAL);
									recyclerViewArr.setLayoutManager(layoutManager);
									recyclerViewArr.setItemAnimator(new DefaultItemAnimator());
								}
								if(item.departureComposition.size()>0) {
									LinearLayout ldivyad = (LinearLayout) findViewById(R.id.ldivyad);
									TextView cdivyad = (TextView) findViewById(R.id.cdivyad);
									String divyad = "";
									for (CoachPosition coachPosition : item.departureComposition) {
										if (coachPosition.coachID.equals("SLRD") || coachPosition.coachID.equals("SRD") ||
												coachPosition.coachID.equals("LRD") || coachPosition.coachID.equals("PWD")) {
											if (divyad.equals("")) {
												divyad = coachPosition.positionFromEngine;
											} else {
												divyad = divyad + "," + coachPosition.positionFromEngine;
											}
										}
									}
									if (!divyad.equals("")) {
										cdivyad.setText(divyad);
										ldivyad.setVisibility(View.VISIBLE);
									} else ldivyad.setVisibility(View.GONE);
									RecyclerView recyclerViewDep = (RecyclerView) findViewById(R.id.recyclerViewDep);
									CoachAdapter adapter = new CoachAdapter(item.departureComposition);
									// Attach the adapter to the recyclerview to populate items
									recyclerViewDep.setAdapter(adapter);
									// Set layout manager to position the items
									LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
									layoutManager.setOrientation(RecyclerView.HORIZONTAL);
									recyclerViewDep.setLayoutManager(layoutManager);
									recyclerViewDep.setItemAnimator(new DefaultItemAnimator());
								}
							}
							// The filter overlay appears only when the server set both
							// coach-position flags; with either flag false the views are filled
							// but stay hidden. CancelFilter hides the overlay again.
							if(fullTrainRunningDTO.trnRunCls.coachPositionFlag && fullTrainRunningDTO.trnRunCls.showCoachPositionFlag) {
								filterLay.setVisibility(View.VISIBLE);
							}
						}

					}
				});
				fullRunningList.setAdapter(fullRunningAdapter);

				// Finds the index of the next scheduled stop by station code. The loop exits at
				// once when the train has reached its destination or has no last station, leaving
				// currPos at 0 so the list starts at the top.
				for (int i = 0; i < fullTrainRunningDTO.fullRunningStns.size(); i++) {
					if (fullTrainRunningDTO.trnRunCls
							.isArrivedDstn
							|| fullTrainRunningDTO.trnRunCls
							.getLastStation()
							.equals("")) {
						break;
					}
					Station jStn = fullTrainRunningDTO.fullRunningStns.get(i);
					if (fullTrainRunningDTO.trnRunCls
							.getNextPTTStation().equals(
									jStn.getStationCode())) {
						currPos = i;
						break;
					}
				}

				// Scrolls to the row before the next stop so the station just passed stays in
				// view, e.g. a next stop at index 5 scrolls to 4; index 0 stays at 0.
				StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
				layoutManager.scrollToPosition(currPos > 0 ? currPos-1 : currPos);
				fullRunningList.setLayoutManager(layoutManager);

				// The divert button and list are filled only when the DTO has at least one
				// diverted-display station; a null or empty list leaves the button in its layout
				// state.
				if (fullTrainRunningDTO.divertDispStns!=null && fullTrainRunningDTO.divertDispStns.size() > 0) {
					divBtn.setVisibility(View.VISIBLE);
					dstnDataCollection = new ArrayList<HashMap<String, String>>();
					ArrayList<Station> divertDispStns = fullTrainRunningDTO.divertDispStns;
					for (int i = 0; i < divertDispStns.size(); i++) {
						Station jStnData = divertDispStns.get(i);
						// creating new HashMap :- "<String, String>"
						HashMap<String, String> map = new HashMap<String, String>();
						// adding each child node to HashMap key => value :-
						// "String,String"
						map.put(KEY_SR, jStnData.getSr());
						map.put(KEY_CODE, jStnData.getStationCode());
						map.put(KEY_NAME, jStnData.getStationName());
						map.put(KEY_HINDI_NAME, jStnData.getStationHindiName());
						map.put(KEY_SARR, jStnData.getSTA());
						map.put(KEY_SDEP, jStnData.getSTD());
						map.put(KEY_ARR, jStnData.getETA());
						map.put(KEY_DEP, jStnData.getETD());
						// The PTT flag is an int on Station, so it is stored as its decimal
						// string, like every other value in these String maps.
						map.put(KEY_PTT, jStnData.getPTTFlag() + "");
						// adding HashMap to ArrayList
						dstnDataCollection.add(map);
					}
					DivertStationBinderData dstnAdaptor = new DivertStationBinderData(
							FullRunningActivity.this,
							fullTrainRunningDTO.trnRunCls, dstnDataCollection);
					dstnlist.setAdapter(dstnAdaptor);
				}

			} else {
				// No DTO came with the Intent, so the data is fetched, but only while no task has
				// been started yet and a network is active.
				if (pftst == null) {
					if (isConnected()) {
						pftst = new performBackgroundTask();
						pftst.execute(trnNo, stn, jDateType, arrDepFlag, sDate);
					} else {
						// Without a connection there is nothing to show, so OK on this dialog
						// closes the activity; back still dismisses just the dialog because it is
						// cancelable.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								FullRunningActivity.this);
						builder.setMessage(getString(R.string.please_check_your_data_connection))
								.setTitle(getString(R.string.not_connected));
						builder.setNeutralButton(
								getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										finish();
									}
								});
						AlertDialog alert = builder.create();
						alert.setCancelable(true);
						alert.setCanceledOnTouchOutside(false);
						alert.show();
					}
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the speech engine before the activity goes away; the click listener on btnSound
		// would otherwise keep a live engine reference.
		textToSpeech.shutdown();
		super.onDestroy();
	}

	public void setTts(String tts) {
		this.tts = tts;
	}

	/**
	 * Places the marker over the bar at the given progress. It reads the measured width each call,
	 * so it is run from the layout listener, when the width is no longer 0.
	 */
	private void updateProgress(int progress) {
		progressBar.setProgress(progress);

		int progressBarWidth = progressBar.getWidth();
		float percentage = (float) progress / progressBar.getMax();
		// Linear mapping from progress to pixels, e.g. progress 40 of max 100 on a 400 px bar
		// gives 0.4 * 400 = 160.
		float position = percentage * progressBarWidth;
		float halfMarkerWidth = marker.getWidth() / 2f;

		// Clamp to avoid going out of bounds
		if (position < 0) position = 0;
		// Clamps the marker to the range from 0 to the bar width minus half the marker width, e.g.
		// 400 - 10 = 390 for a 20 px marker.
		if (position > progressBarWidth - halfMarkerWidth) position = progressBarWidth - halfMarkerWidth;

		// A marker clamped at the right edge is moved to 6 px short of the bar's width instead: in
		// the example above, progress 100 gives 400, clamped to 390, then set to 394.
		if(position==(progressBarWidth - halfMarkerWidth)){
			position = progressBarWidth-6;
		}
		// Apply final translation
		marker.setTranslationX(position);
	}

	/**
	 * Centres the marker on the progress point by subtracting half its width, e.g. 50 of 100 on a
	 * 400 px bar with a 20 px marker gives 200 - 10 = 190, then clamps the left side to 0 and pins
	 * the right side 6 px past the bar width minus the marker width.
	 */
	private void updateMarkerPosition(int progress) {
		if (progressBarWidth == 0) return;

		float percent = (float) progress / progressMax;
		float x = percent * progressBarWidth - (marker.getWidth() / 2f);

		if (x < 0) x = 0f;
		if (x > progressBarWidth - marker.getWidth()) x = progressBarWidth - marker.getWidth()+6;

		marker.setTranslationX(x);
	}

	public String getTts() {
		return tts;
	}

	/**
	 * Toggles between the diverted-route panel and the station list by comparing the tapped view's
	 * text with R.string.see_div_route; any other text returns to the station list.
	 */
	public void showDivRoute(View view) {
		CharSequence divRt = ((TextView) view).getText();
		if (divRt.equals(getString(R.string.see_div_route))) {
			dlout.setVisibility(View.VISIBLE);
			fullRunningList.setVisibility(View.GONE);
		} else {
			dlout.setVisibility(View.GONE);
			fullRunningList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens AvgDelayActivity for the current train number only; no other extras are passed.
	 */
	public void showAvgDelay(View view) {
		Intent avgDelay = new Intent();
		avgDelay.setClass(FullRunningActivity.this, AvgDelayActivity.class);
		avgDelay.putExtra("trainNo", trnNo);
		startActivity(avgDelay);
	}

	/**
	 * Returns from the diverted-route panel to the station list, the reverse of onDivertItemClick.
	 */
	public void closeDiv(View view) {
		fullRunningList.setVisibility(View.VISIBLE);
		dlout.setVisibility(View.GONE);
	}

	/**
	 * Hides the coach-position overlay that onCoachItemClick makes visible.
	 */
	public void CancelFilter(View view) {
		filterLay.setVisibility(View.GONE);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.full, menu);
		// The menu is inflated before delegating so BaseActivity can add its own items to the same
		// menu.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// show_map passes the item's action view to onMapFull, which ignores its argument and
		// works from fullTrainRunningDTO alone.
		if (item.getItemId() == R.id.show_map) {
			onMapFull(item.getActionView());
		} else if (item.getItemId() == R.id.action_refresh) {
			// A refresh without a DTO or without running details shows the terminated dialog
			// instead of fetching; its OK button only closes the dialog.
			if (fullTrainRunningDTO == null
					|| fullTrainRunningDTO.getTrnRunCls() == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FullRunningActivity.this);
				builder.setMessage("Train Already Reached Destination !!")
						.setTitle("Train Terminated");
				builder.setNeutralButton(
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
							}
						});
				AlertDialog alert = builder.create();
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} else if (!(fullTrainRunningDTO.getTrnRunCls()
					.isArrivedDstn)) {
				// A refresh fetch runs only while the train has not reached its destination; once
				// isArrivedDstn is set the action does nothing but return true.
				if (isConnected()) {
					pftst = new performBackgroundTask();
					pftst.execute(trnNo, stn, jDateType, arrDepFlag, sDate);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FullRunningActivity.this);
					builder.setMessage(
							getString(R.string.please_check_your_data_connection))
							.setTitle(getString(R.string.not_connected));
					builder.setNeutralButton(
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
								}
							});
					AlertDialog alert = builder.create();
					alert.setCancelable(true);
					alert.setCanceledOnTouchOutside(false);
					alert.show();
				}
			}
			return true;
		} else if (item.getItemId() == R.id.action_schedule) {
			// The schedule screen gets the train number and the start date taken from the
			// launching Intent, not values from the DTO.
			Intent sch = new Intent(this, TrainScheduleActivity.class);
			sch.putExtra("trainNo", trnNo);
			sch.putExtra("sDate", sDate);
			startActivity(sch);
			return true;
		} else if (item.getItemId() == R.id.map) {
			// Returning false leaves the map item unhandled here, so no action is taken for it in
			// this activity.
			return false;
		}else if(item.getItemId() == android.R.id.home){
			// The home button closes this screen, returning to whichever activity launched it.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * With loaded stations the DTO is passed on so the map screen needs no second fetch; the
	 * target class depends on mapOpt.
	 */
	public void onMapFull(View view) {
		if((fullTrainRunningDTO!=null) && (fullTrainRunningDTO.getFullRunningStns().size()>0)) {
			Intent mapView;
			if(mapOpt.equals("B")) {
				mapView = new Intent(this, MapActivity.class);
			}else{
				mapView = new Intent(this, OnMapsActivity.class);
			}
			mapView.putExtra("trnNo", trnNo);
			mapView.putExtra("jStn", stn);
			mapView.putExtra("dType", jDateType);
			mapView.putExtra("fullTrainRunningDTO", fullTrainRunningDTO);
			startActivity(mapView);
		}else{
			if(isConnected()) {
				// With no stations loaded a new fetch is started instead of opening the map, and
				// the user must choose the map again once it completes.
				new performBackgroundTask().execute(trnNo, stn, jDateType, arrDepFlag, sDate);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FullRunningActivity.this);
				builder.setMessage(
						getString(R.string.please_check_your_data_connection))
						.setTitle(getString(R.string.not_connected));
				builder.setNeutralButton(
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			}
		}
	}

	// INTERNET CONNECTIVITY

	public boolean isConnected() {
		// Reports true only when an active network exists and is connected; a null network info,
		// as with airplane mode, gives false.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fetches and parses one full-running record off the main thread. The result wraps either the
	 * DTO or the exception thrown during the request or parsing, and onPostExecute checks getError
	 * before touching the DTO.
	 */
	private class performBackgroundTask extends
			AsyncTask<String, Void, AsyncTaskResult<FullTrainRunningDTO>> {
		/**
		 * A single progress dialog per task instance, created with the activity as its context,
		 * shown in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressDialog dialog = new ProgressDialog(
				FullRunningActivity.this);

		/**
		 * Shows a modal please-wait dialog; touches outside do not dismiss it, while back still
		 * can because the dialog stays cancelable.
		 */
		protected void onPreExecute() {
			dialog.dismiss();
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		}

		@Override
		protected AsyncTaskResult<FullTrainRunningDTO> doInBackground(
				String... params) {
			// params holds, in order, train number, station, date type, arrival/departure flag and
			// start date, matching every execute call in this class; only the train number and
			// start date go into the request.
			FullTrainRunningDTO fullTrainRunDTO = new FullTrainRunningDTO();
			Locale locale = new Locale(getString(R.string.locale));
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd-MMM", locale);
			Calendar cal = Calendar.getInstance();
			// One calendar moved -1, +1, +1 days yields the three labels for the previous day, the
			// current day and the next day, formatted in the app's locale.
			cal.add(Calendar.DAY_OF_YEAR, -1);
			yesterday = dateFormat.format(cal.getTime());
			cal.add(Calendar.DAY_OF_YEAR, 1);
			today = dateFormat.format(cal.getTime());
			cal.add(Calendar.DAY_OF_YEAR, 1);
			tomorrow = dateFormat.format(cal.getTime());
			String startDate = params[4];

			// A blank start date returns a DTO carrying only an alert message, with no network
			// call; onPostExecute then shows it in a dialog that finishes the activity.
			if (startDate.trim().equals("")) {
				fullTrainRunDTO.setAlertMsg("Journey Date is out of range !");
				return new AsyncTaskResult<FullTrainRunningDTO>(fullTrainRunDTO);
			} else {
				// http method call
				String service ="TrainRunningMob";
				String subService ="ShowFullRunJson";
				String returnResponse="";
				try{

					// The plain request is a form-style string naming the service, the
					// sub-service, the train number and the start date.
					String jsonInStr = "service="+service+"&subService="+subService+"&trainNo="+params[0]+"&startDate="+startDate;
					JSONObject jsonIn = new JSONObject();
					// The body is one JSON field whose value is the uppercased hash of the trimmed
					// request plus a suffix, then "#", then the hex form of the request encrypted
					// with Crypto.AES_KEY and Crypto.AES_IV.
					jsonIn.put("jsonIn",Crypto.generateMD5Hash(jsonInStr.trim() + "YOUR_HASH_SALT").toUpperCase()+"#"+ Encuiry.toHex(Encuiry.encrypt(Crypto.AES_KEY, Crypto.AES_IV, jsonInStr.trim()).trim()));

					SharedPreferences prefs = getApplicationContext().getSharedPreferences("ask_prefs", MODE_PRIVATE);
					// The endpoint comes from the ask_prefs preference appUrl; an empty or absent
					// value falls back to Crypto.getAES().
					String url = prefs.getString("appUrl","");
					url = (url.equals(""))? Crypto.getAES():url;
					URL url1=new URL(url);
					HttpsURLConnection conn = (HttpsURLConnection) url1.openConnection();
					// Connect and read each wait at most 15000 ms; a timeout throws and ends up as
					// an error result in the catch below.
					conn.setReadTimeout(15000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setRequestProperty("charset","utf-8");

					// An extra header is sent whose name is "meta" followed by the value from
					// Crypto.getMeta and whose value comes from Crypto.getData with that same
					// value.
					String meta = Crypto.getMeta();
					String jwthex=Crypto.getData(meta);
					conn.setRequestProperty("meta" + meta, jwthex);

					conn.connect();
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					wr.writeBytes(jsonIn.toString());
					wr.flush();
					wr.close();

					int responseCode=conn.getResponseCode();

					// The body is read only on HTTP 200; any other status leaves returnResponse
					// empty, parsing is skipped, and the DTO is returned with no fields set.
					if (responseCode == HttpsURLConnection.HTTP_OK) {
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line = "";
						while ((line = br.readLine()) != null) {
							returnResponse += line;
						}
						br.close();
					}
					conn.disconnect();
					// The reply carries its payload in a field also named jsonIn, in hex; it is
					// decoded from hex, decrypted with the same key and IV as the request, and
					// parsed as JSON.
					if (!(returnResponse.equals(""))) {
						String jsonInResponse= returnResponse.toString();
						JSONObject json = new JSONObject(jsonInResponse);
						String jsonOut = (String) json.get("jsonIn");
						String returnResponseNew="";
						if(!(jsonOut.equals(""))){
							returnResponseNew=Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV, new String(Encuiry.fromHex(jsonOut)));
							JSONObject jsonNew = new JSONObject(returnResponseNew);
							// A non-empty AlertMsg means the server sent a message instead of
							// data, so train, running details and stations are parsed only when it
							// is empty.
							fullTrainRunDTO.setAlertMsg(jsonNew.getString("AlertMsg"));
							fullTrainRunDTO.setAlertMsgHindi(jsonNew.getString("AlertMsgHindi"));

							if (fullTrainRunDTO.getAlertMsg().equals("")) {
								Train jTrainInfo = new Train();
								jTrainInfo.setTrainNumber(jsonNew.getString("TN"));
								jTrainInfo.setTrainName(jsonNew.getString("TNM"));
								jTrainInfo.setTrainHindiName(jsonNew.getString("TNH"));
								jTrainInfo.setStartDate(jsonNew.getString("STD"));
								jTrainInfo.setSource(jsonNew.getString("SRC"));
								jTrainInfo.setSourceName(jsonNew
										.getString("SRCN"));
								jTrainInfo.setSourceHindiName(jsonNew
										.getString("SRCHN"));
								jTrainInfo.setDestination(jsonNew
										.getString("DSTN"));
								jTrainInfo.setDestinationName(jsonNew
										.getString("DSTNN"));
								jTrainInfo.setDestinationHindiName(jsonNew
										.getString("DSTNHN"));
								fullTrainRunDTO.setTrain(jTrainInfo);
								// Required fields use getString, getInt or getBoolean and throw
								// when absent, which fails the whole fetch; the fields read
								// through has() get 0, "" or false defaults instead.
								TrainRunningClass trc = new TrainRunningClass();
								trc.setSource(jsonNew.getString("SRC"));
								trc.setDestination(jsonNew.getString("DSTN"));
								trc.setArrivedDstn(jsonNew.getBoolean("isArrDSTN"));
								trc.setLastStationSr(jsonNew.getInt("LSTNSR"));
								trc.setLastStationInRouteFlag(jsonNew.getBoolean("LSTNRT"));
								trc.setLastStationDivertSr(jsonNew.has("LSTNDSR") ? jsonNew.getInt("LSTNDSR"):0);
								trc.setLastStation(jsonNew.getString("LSTN"));
								trc.setLastStationName(jsonNew.getString("LSTNN"));
								trc.setLastStationHindiName(jsonNew.getString("LSTNNH"));
								trc.setLastEvent(jsonNew.getString("LEVNT"));
								trc.setLastUpdateTime(jsonNew.getString("LUPDT"));
								trc.setLastDelay(jsonNew.getString("LDEL"));
								trc.setLastStationTime(jsonNew.getString("LTIME"));
								trc.setLastStationDistFromSource(jsonNew.getInt("LDSRC"));
								trc.setTrainRunStatus(jsonNew.getInt("TRUNST"));
								trc.setTotalTrainDistance(jsonNew.getInt("TTLDIST"));
								trc.setPTTStoppage(jsonNew.getBoolean("ISPTT"));
								trc.setNextStationSr(jsonNew.getInt("NSTNSR"));
								trc.setNextStation(jsonNew.getString("NSTN"));
								trc.setNextStationName(jsonNew
										.getString("NSTNN"));
								trc.setNextStationHindiName(jsonNew
										.getString("NSTNNH"));
								trc.setNextPTTStationSr(jsonNew
										.getInt("NPSTNSR"));
								trc.setNextPTTStation(jsonNew
										.getString("NPSTN"));
								trc.setNextPTTStationName(jsonNew
										.getString("NPSTNN"));
								trc.setNextPTTStationHindiName(jsonNew
										.getString("NPSTNNH"));
								trc.setLastUpdate(jsonNew.getString("LASTUPD"));
								trc.setLastUpdateFull(jsonNew.getString("LUPDFULL"));
								trc.setExcpMsg(jsonNew.has("EXCP") ? jsonNew.getString("EXCP"):"");
								trc.setIsCancel(jsonNew.has("ISCANCEL") ? jsonNew.getInt("ISCANCEL"):0);
								trc.setIsDiverted(jsonNew.has("ISDIVERT") ? jsonNew.getInt("ISDIVERT"):0);
								trc.setDivertFromSr(jsonNew.has("DFROMSR") ? jsonNew.getInt("DFROMSR"):0);
								trc.setDivertToSr(jsonNew.has("DTOSR") ? jsonNew.getInt("DTOSR"):0);
								trc.setDivertFrom(jsonNew.has("DFROM") ? jsonNew.getString("DFROM"):"");
								trc.setDivertTo(jsonNew.has("DTO") ? jsonNew.getString("DTO"):"");
								trc.setShowCoachPositionFlag(jsonNew.has("showCoachPositionFlag") ?
										jsonNew.getBoolean("showCoachPositionFlag"):false);
								trc.setCoachPositionFlag(jsonNew.has("coachPositionFlag") ?
										jsonNew.getBoolean("coachPositionFlag"):false);
								fullTrainRunDTO.setTrnRunCls(trc);
								JSONArray fullArray = (JSONArray) jsonNew
										.get("STNS");
								ArrayList<Station> fullTrainRunningStation = new ArrayList<Station>();
								// Each STNS entry becomes a Station, including its scheduled and
								// estimated times and delays and the arrival and departure coach
								// compositions parsed below.
								for (int i = 0; i < fullArray.length(); i++) {
									JSONObject jStnData = (JSONObject) fullArray
											.get(i);
									Station jStn = new Station();
									jStn.setSr(jStnData.getString("Sr"));
									jStn.setSrWTT(jStnData.getInt("SrWTT"));
									jStn.setStationCode(jStnData
											.getString("SC"));
									jStn.setStationName(jStnData
											.getString("SN"));
									jStn.setStationHindiName(jStnData.getString("SHN"));
									jStn.setSTA(jStnData.getString("STA"));
									jStn.setETA(jStnData.getString("ETA"));
									jStn.setDelayArr(jStnData.getString("DARR"));
									jStn.setArrived(jStnData.getBoolean("ISA"));
									jStn.setSTD(jStnData.getString("STD"));
									jStn.setETD(jStnData.getString("ETD"));
									jStn.setDelayDep(jStnData.getString("DDEP"));
									jStn.setStationCode(jStnData.getString("SC"));
									jStn.setDeparted(jStnData.getBoolean("ISD"));
									jStn.setDistance(jStnData.has("DIST") ? jStnData.getInt("DIST")+"":"");
									jStn.setPF(jStnData.has("PF") ? jStnData.getString("PF"):"");
									jStn.setReversalNumber(jStnData.has("reversalNumber") ? jStnData.getInt("reversalNumber"):0);
									jStn.setDClassFlag(jStnData.has("DF") ? jStnData.getInt("DF"):0);
									jStn.setArrivalCoachPosition(jStnData.has("arrivalCoachPosition") ? jStnData.getString("arrivalCoachPosition"):"");
									jStn.setDepartureCoachPosition(jStnData.has("departureCoachPosition") ? jStnData.getString("departureCoachPosition"):"");
									jStn.setArrivalCoachClass(jStnData.has("arrivalCoachClass") ? jStnData.getString("arrivalCoachClass"):"");
									jStn.setDepartureCoachClass(jStnData.has("departureCoachClass") ? jStnData.getString("departureCoachClass"):"");
									jStn.setETA_UA_FLAG(jStnData.has("ETA_UA_FLAG") ? jStnData.getInt("ETA_UA_FLAG"):0);
									jStn.setETD_UA_FLAG(jStnData.has("ETD_UA_FLAG") ? jStnData.getInt("ETD_UA_FLAG"):0);
									ArrayList<CoachPosition> arrCoachPosition=new ArrayList<>();
									ArrayList<CoachPosition> depCoachPosition=new ArrayList<>();
									if(!jStn.getArrivalCoachPosition().equals("")){
										// Compositions are dash-separated lists of coach IDs with
										// a parallel dash-separated list of classes; limit -1
										// keeps trailing empty items so both arrays line up. The
										// class list needs at least as many items as the ID list,
										// or the index error lands in the catch and the fetch
										// fails.
										String arrComposition[]=jStn.getArrivalCoachPosition().split("-", -1);
										String arrCompClasses[]=jStn.getArrivalCoachClass().split("-", -1);
										// Numbering from the engine: only a first item of class
										// ENG gets 0, and every later item takes the next number,
										// so classes "ENG-GEN-SLR" give 0,1,2 and "GEN-ENG" gives
										// 1,2.
										int posFromEng=0;
										for(int j=0;j<arrComposition.length;j++){
											CoachPosition cp=new CoachPosition();
											// A leading engine is numbered 0, coaches from 1
											if((posFromEng==0) && (arrCompClasses[j].equals("ENG"))){
												cp.setPositionFromEngine(posFromEng+"");
											}else{
												cp.setPositionFromEngine(++posFromEng+"");
											}
											cp.setCoachID(arrComposition[j]);
											cp.setCoachClass(arrCompClasses[j]);
											arrCoachPosition.add(cp);
										}
									}
									jStn.setArrivalComposition(arrCoachPosition);
									if(!jStn.getDepartureCoachPosition().equals("")){
										String depComposition[]=jStn.getDepartureCoachPosition().split("-", -1);
										String depCompClasses[]=jStn.getDepartureCoachClass().split("-", -1);
										int posFromEng=0;
										for(int j=0;j<depComposition.length;j++){
											CoachPosition cp=new CoachPosition();
											if((posFromEng==0) && (depCompClasses[j].equals("ENG"))){
												cp.setPositionFromEngine(posFromEng+"");
											}else{
												cp.setPositionFromEngine(++posFromEng+"");
											}
											cp.setCoachID(depComposition[j]);
											cp.setCoachClass(depCompClasses[j]);
											depCoachPosition.add(cp);
										}
									}
									// Stations without a composition string still get an empty
									// list, so size() checks in the click handlers never meet
									// null.
									jStn.setDepartureComposition(depCoachPosition);
									fullTrainRunningStation.add(jStn);
								}
								fullTrainRunDTO
										.setFullRunningStns(fullTrainRunningStation);
								//for divert stations
								JSONArray dArray = (JSONArray) jsonNew
										.get("STNSD");
								// STNSD entries carry only codes, names and times; they are kept
								// on the DTO but not bound to any view in this class.
								ArrayList<Station> divertStations = new ArrayList<Station>();
								for (int i = 0; i < dArray.length(); i++) {
									JSONObject jStnData = (JSONObject) dArray
											.get(i);
									Station jStn = new Station();
									jStn.setSr(jStnData.getString("Sr"));
									jStn.setStationCode(jStnData.getString("SC"));
									jStn.setStationName(jStnData.getString("SN"));
									jStn.setStationHindiName(jStnData.getString("SHN"));
									jStn.setSTA(jStnData.getString("STA"));
									jStn.setETA(jStnData.getString("ETA"));
									jStn.setSTD(jStnData.getString("STD"));
									jStn.setETD(jStnData.getString("ETD"));
									divertStations.add(jStn);
								}
								fullTrainRunDTO
										.setDivertStns(divertStations);
								//for divert display stations
								JSONArray dDArray = (JSONArray) jsonNew
										.get("STNSDISP");
								// STNSDISP entries also carry the PTT flag and arrived/departed
								// state, and these are what feed the diverted-route list.
								ArrayList<Station> divertDispStations = new ArrayList<>();
								for (int i = 0; i < dDArray.length(); i++) {
									JSONObject jStnData = (JSONObject) dDArray
											.get(i);
									Station jStn = new Station();
									jStn.setSr(jStnData.getString("Sr"));
									jStn.setStationCode(jStnData.getString("SC"));
									jStn.setStationName(jStnData.getString("SN"));
									jStn.setStationHindiName(jStnData.getString("SHN"));
									jStn.setSTA(jStnData.getString("STA"));
									jStn.setETA(jStnData.getString("ETA"));
									jStn.setSTD(jStnData.getString("STD"));
									jStn.setETD(jStnData.getString("ETD"));
									jStn.setPTTFlag(jStnData.getInt("ISPTT"));
									jStn.setArrived(jStnData.getBoolean("ISARR"));
									jStn.setDeparted(jStnData.getBoolean("ISDEP"));
									divertDispStations.add(jStn);
								}
								fullTrainRunDTO
										.setDivertDispStns(divertDispStations);
							}
						}
					}
				}catch (Exception e){
					// Any failure in the request, decryption or parsing is returned as an error
					// result rather than a partial DTO, so onPostExecute shows a generic toast.
					e.printStackTrace();
					return new AsyncTaskResult<FullTrainRunningDTO>(e);
				}
			}
			return new AsyncTaskResult<FullTrainRunningDTO>(fullTrainRunDTO);
		}

		/**
		 * Runs on the main thread; the whole body sits inside a try so that a failure while
		 * rendering also ends in the generic toast instead of a crash.
		 */
		protected void onPostExecute(AsyncTaskResult<FullTrainRunningDTO> result) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A cancelled task shows a toast, and the result is still rendered below.
				if (isCancelled()) {
					Toast.makeText(FullRunningActivity.this,
							getString(R.string.cancelled_by_user),
							Toast.LENGTH_LONG).show();
				}
				if (result.getError() != null) {
					Toast.makeText(FullRunningActivity.this,
							getString(R.string.some_problem_try_later),
							Toast.LENGTH_LONG).show();
				} else {
				// The fetched DTO replaces the field before rendering, so the refresh and map
				// actions see the new data from here on.
				fullTrainRunningDTO = result.result;
				// An empty AlertMsg means full data arrived; otherwise the message dialog at the
				// end is shown instead of the running details.
				if (fullTrainRunningDTO.AlertMsg.equals("")) {
					trnNum.setText(fullTrainRunningDTO.train.getTrainNumber());
					trnName.setText(getString(R.string.locale).equals("hi") ? Html
							.fromHtml(fullTrainRunningDTO.train.TrainHindiName)
							: fullTrainRunningDTO.train.getTrainName());
					if (getString(R.string.locale).equals("hi")) {
						src.setText(Html.fromHtml(fullTrainRunningDTO.train
								.getSourceHindiName()));
						dstn.setText(Html.fromHtml(fullTrainRunningDTO.train
								.getDestinationHindiName()));
					} else {
						src.setText(CaseManipulation
								.toCamelCase(fullTrainRunningDTO.train
										.getSourceName()));
						dstn.setText(CaseManipulation
								.toCamelCase(fullTrainRunningDTO.train
										.getDestinationName()));
					}

					startDate.setText(getString(R.string.start_date)
							+ " : "
							+ fullTrainRunningDTO.train
									.getStartDate()
									.replaceAll("Jan", getString(R.string.jan))
									.replaceAll("Feb", getString(R.string.feb))
									.replaceAll("Mar", getString(R.string.mar))
									.replaceAll("Apr", getString(R.string.apr))
									.replaceAll("May", getString(R.string.may))
									.replaceAll("Jun", getString(R.string.jun))
									.replaceAll("Jul", getString(R.string.jul))
									.replaceAll("Aug", getString(R.string.aug))
									.replaceAll("Sep", getString(R.string.sep))
									.replaceAll("Oct", getString(R.string.oct))
									.replaceAll("Nov", getString(R.string.nov))
									.replaceAll("Dec", getString(R.string.dec)));
					if (!(fullTrainRunningDTO.trnRunCls
							.getExcpMsg().equals(""))) {
						excpmsg.setText(fullTrainRunningDTO.trnRunCls
								.getExcpMsg());
						divmsg.setText(fullTrainRunningDTO.trnRunCls.getExcpMsg());
						excpmsg.setVisibility(View.VISIBLE);
					}

					// Builds the Hindi status text with the same rules as the Intent path: a
					// next-stop phrase chosen by comparing the next station with the next
					// scheduled stop, and a departed or arrived phrase chosen by LastEvent.
					if (getString(R.string.locale).equals("hi")) {
						String nextStopMsgHindi = (!(fullTrainRunningDTO
								.getTrnRunCls().getNextStation().equals("")) && fullTrainRunningDTO
								.getTrnRunCls()
								.getNextStation()
								.equals(fullTrainRunningDTO.getTrnRunCls()
										.getNextPTTStation())) ? (getString(R.string.next_stop_stn)
								+ " "
								+ Html.fromHtml(fullTrainRunningDTO.getTrnRunCls()
								.getNextPTTStationHindiName()) + " " + getString(R.string.next_stop_stn_end))
								: ((!(fullTrainRunningDTO.getTrnRunCls()
								.getNextStation().equals("")) && !(fullTrainRunningDTO
								.getTrnRunCls()
								.getNextStation()
								.equals(fullTrainRunningDTO.getTrnRunCls()
										.getNextPTTStation()))) ? (getString(R.string.upcoming_stn)
								+ " "
								+ Html.fromHtml(fullTrainRunningDTO
								.getTrnRunCls()
								.getNextStationHindiName()) + " "
								+ getString(R.string.next_stop_stn_end) + " "
								+ getString(R.string.next_stop_stn) + " " + Html
								.fromHtml(fullTrainRunningDTO.getTrnRunCls()
										.getNextPTTStationHindiName()) + " "
								+ getString(R.string.next_stop_stn_end))
										: "");
						String lastUpdateMsgHindi="";
						String lastUpdateMsgFullHindi="";

						if (!(fullTrainRunningDTO.getTrnRunCls()
								.getLastStation().equals(""))) {
							lastUpdateMsgHindi = (fullTrainRunningDTO
									.getTrnRunCls().getLastEvent().equals("DR")) ? (Html
									.fromHtml(fullTrainRunningDTO.getTrnRunCls()
											.getLastStationHindiName())
									+ " "
									+ getString(R.string.from)
									+ " "
									+ fullTrainRunningDTO
									.getTrnRunCls()
									.getLastStationTime()
									.replaceAll("Jan",
											getString(R.string.jan))
									.replaceAll("Feb",
											getString(R.string.feb))
									.replaceAll("Mar",
											getString(R.string.mar))
									.replaceAll("Apr",
											getString(R.string.apr))
									.replaceAll("May",
											getString(R.string.may))
									.replaceAll("Jun",
											getString(R.string.jun))
									.replaceAll("Jul",
											getString(R.string.jul))
									.replaceAll("Aug",
											getString(R.string.aug))
									.replaceAll("Sep",
											getString(R.string.sep))
									.replaceAll("Oct",
											getString(R.string.oct))
									.replaceAll("Nov",
											getString(R.string.nov))
									.replaceAll("Dec",
											getString(R.string.dec)) + " " + getString(R.string.departed) + " " )
									: (Html
									.fromHtml(fullTrainRunningDTO
											.getTrnRunCls()
											.getLastStationHindiName()) + " "
									+ getString(R.string.at_stn) + " "
									+ fullTrainRunningDTO
									.getTrnRunCls()
									.getLastStationTime()
									.replaceAll("Jan",
											getString(R.string.jan))
									.replaceAll("Feb",
											getString(R.string.feb))
									.replaceAll("Mar",
											getString(R.string.mar))
									.replaceAll("Apr",
											getString(R.string.apr))
									.replaceAll("May",
											getString(R.string.may))
									.replaceAll("Jun",
											getString(R.string.jun))
									.replaceAll("Jul",
											getString(R.string.jul))
									.replaceAll("Aug",
											getString(R.string.aug))
									.replaceAll("Sep",
											getString(R.string.sep))
									.replaceAll("Oct",
											getString(R.string.oct))
									.replaceAll("Nov",
											getString(R.string.nov))
									.replaceAll("Dec",
											getString(R.string.dec)) + " " + getString(R.string.arrived) + " ");
							lastUpdateMsgFullHindi = lastUpdateMsgHindi+nextStopMsgHindi;
						}else{
							lastUpdateMsgFullHindi = lastUpdateMsgHindi = getString(R.string.not_yet_started);
						}
						fullTrainRunningDTO.getTrnRunCls().setLastUpdateHindi(lastUpdateMsgHindi);
						fullTrainRunningDTO.getTrnRunCls().setLastUpdateFullHindi(lastUpdateMsgFullHindi);
					}
					if (getString(R.string.locale).equals("hi")) {
						currStat.setText(fullTrainRunningDTO.getTrnRunCls().getLastUpdateHindi());
					}else{
						currStat.setText(fullTrainRunningDTO.getTrnRunCls().getLastUpdate());
					}
					// Journey progress is shown only for a running train that is neither cancelled nor diverted
					if (!(fullTrainRunningDTO.getTrnRunCls().getExcpMsg().equals("Train is Cancelled."))
							&& !(fullTrainRunningDTO.getTrnRunCls().getExcpMsg().contains("Diverted")) && (fullTrainRunningDTO.getTrnRunCls().getTrainRunStatus() == 1)) {
						int totalTrainDistance = fullTrainRunningDTO.getTrnRunCls().TotalTrainDistance;
						int lastStationDistFrmSrc = fullTrainRunningDTO.getTrnRunCls().getLastStationDistFromSource();
						int progress = (lastStationDistFrmSrc != 0 && totalTrainDistance != 0)? Math.round(100*lastStationDistFrmSrc/totalTrainDistance):0;
						progressBar.setProgress(progress);
						progressText.setText(progress+"%");
						jrnLayout.setVisibility(View.VISIBLE);
						progressBar.getViewTreeObserver().addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										// Remove the listener before proceeding
										progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
										updateProgress(progressBar.getProgress());
									}
								});
					}else{
						jrnLayout.setVisibility(View.GONE);
					}
					// A new adapter is created on every fetch, so a refresh replaces the list
					// contents and its click callbacks together.
					fullRunningAdapter = new FullRunningAdapter(FullRunningActivity.this,
							fullTrainRunningDTO.fullRunningStns, fullTrainRunningDTO.train,
							fullTrainRunningDTO.trnRunCls, new FullRunningAdapter.OnItemClickListener() {
						@Override
						public void onDivertItemClick(Station item) {
							dlout.setVisibility(View.VISIBLE);
							fullRunningList.setVisibility(View.GONE);
						}
						@Override
						public void onCoachItemClick(Station item) {
							layArr.setVisibility(View.GONE);
							// A station with any composition fills the single panel with its
							// departure list, or its arrival list when the departure list is
							// empty, always in recyclerViewDep with the departure caption hidden.
							if((item.arrivalComposition.size()>0 || item.departureComposition.size()>0)) {
								// A station with only an arrival composition (e.g. the destination) shows that one
								ArrayList<CoachPosition> composition = item.departureComposition.size() > 0 ? item.departureComposition : item.arrivalComposition;
								if (composition.size() > 0) {
									TextView header = (TextView) findViewById(R.id.header);
									LinearLayout ldivyad = (LinearLayout) findViewById(R.id.ldivyad);
									TextView cdivyad = (TextView) findViewById(R.id.cdivyad);
									String divyad = "";
									for (CoachPosition coachPosition : composition) {
										if (coachPosition.coachID.equals("SLRD") || coachPosition.coachID.equals("SRD") ||
												coachPosition.coachID.equals("LRD") || coachPosition.coachID.equals("PWD")) {
											if (divyad.equals("")) {
												divyad = coachPosition.positionFromEngine;
											} else {
												divyad = divyad + "," + coachPosition.positionFromEngine;
											}
										}
									}
									if (!divyad.equals("")) {
										cdivyad.setText(divyad);
										ldivyad.setVisibility(View.VISIBLE);
									} else ldivyad.setVisibility(View.GONE);
									header.setText(getString(R.string.coach_position) + " | " + item.getStationCode());
									TextView chDep = (TextView) findViewById(R.id.chDep);
									chDep.setVisibility(View.GONE);
									layArr.setVisibility(View.GONE);
									RecyclerView recyclerViewDep = (RecyclerView) findViewById(R.id.recyclerViewDep);
									CoachAdapter adapter = new CoachAdapter(composition);
									// Attach the adapter to the recyclerview to populate items
									recyclerViewDep.setAdapter(adapter);
									// Set layout manager to position the items
									LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
									layoutManager.setOrientation(RecyclerView.HORIZONTAL);
									recyclerViewDep.setLayoutManager(layoutManager);
									recyclerViewDep.setItemAnimator(new DefaultItemAnimator());
								}
								// At a reversal the arrival panel is shown as well, with its own
								// matched-coach row and a header naming the reversal point, while
								// the departure list above stays in recyclerViewDep.
								if (item.reversalNumber > 0) {
									LinearLayout ldivya = (LinearLayout) findViewById(R.id.ldivya);
									TextView cdivya = (TextView) findViewById(R.id.cdivya);
									String divya = "";
									for (CoachPosition coachPosition : item.arrivalComposition) {
										if (coachPosition.coachID.equals("SLRD") || coachPosition.coachID.equals("SRD") ||
												coachPosition.coachID.equals("LRD") || coachPosition.coachID.equals("PWD")) {
											if (divya.equals("")) {
												divya = coachPosition.positionFromEngine;
											} else {
												divya = divya + "," + coachPosition.positionFromEngine;
											}
										}
									}
									if (!divya.equals("")) {
										cdivya.setText(divya);
										ldivya.setVisibility(View.VISIBLE);
									} else ldivya.setVisibility(View.GONE);
									TextView header = (TextView) findViewById(R.id.header);
									header.setText(getString(R.string.coach_position) + " (" + getString(R.string.reversal_point) + ") | " + item.getStationCode());
									TextView chDep = (TextView) findViewById(R.id.chDep);
									chDep.setVisibility(View.VISIBLE);
									layArr.setVisibility(View.VISIBLE);
									if (item.arrivalComposition.size() > 0) {
										RecyclerView recyclerViewArr = (RecyclerView) findViewById(R.id.recyclerViewArr);
										CoachAdapter adapter = new CoachAdapter(item.arrivalComposition);
										// Attach the adapter to the recyclerview to populate items
										recyclerViewArr.setAdapter(adapter);
										// Set layout manager to position the items
										LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
										layoutManager.setOrientation(RecyclerView.HORIZONTAL);
										recyclerViewArr.setLayoutManager(layoutManager);
										recyclerViewArr.setItemAnimator(new DefaultItemAnimator());
									}
								}
								// As on the Intent path, the overlay appears only when both
								// coach-position flags are true.
								if (fullTrainRunningDTO.trnRunCls.coachPositionFlag && fullTrainRunningDTO.trnRunCls.showCoachPositionFlag) {
									filterLay.setVisibility(View.VISIBLE);
								}
							}
						}
					});
					fullRunningList.setAdapter(fullRunningAdapter);

					// Same next-stop search as on the Intent path; note that currPos is not reset
					// before it, so a refresh that exits the loop early scrolls to the previous
					// value.
					for (int i = 0; i < fullTrainRunningDTO.fullRunningStns.size(); i++) {
						if (fullTrainRunningDTO.trnRunCls
								.isArrivedDstn
								|| fullTrainRunningDTO.trnRunCls
								.getLastStation()
								.equals("")) {
							break;
						}
						Station jStn = fullTrainRunningDTO.fullRunningStns.get(i);
						if (fullTrainRunningDTO.trnRunCls
								.getNextPTTStation().equals(
										jStn.getStationCode())) {
							currPos = i;
							break;
						}
					}
					StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
					layoutManager.scrollToPosition(currPos > 0 ? currPos-1 : currPos);
					fullRunningList.setLayoutManager(layoutManager);
					// When the last reported station is off the scheduled route, the status text
					// is repeated in dpos above the list; otherwise dpos is hidden.
					if (!(fullTrainRunningDTO.trnRunCls
							.isLastStationInRouteFlag())) {
						if (getString(R.string.locale).equals("hi")) {
							dpos.setText(fullTrainRunningDTO.trnRunCls.getLastUpdateHindi());
						}else{
							dpos.setText(fullTrainRunningDTO.trnRunCls.getLastUpdate());
						}
						dpos.setVisibility(View.VISIBLE);
					} else {
						dpos.setVisibility(View.GONE);
					}

					// Rebuilds the diverted-route data from the new DTO into a fresh list, so rows
					// from an earlier fetch are not carried over.
					if (fullTrainRunningDTO.divertDispStns!=null && fullTrainRunningDTO.divertDispStns.size() > 0) {
						divBtn.setVisibility(View.VISIBLE);
						dstnDataCollection = new ArrayList<HashMap<String, String>>();
						ArrayList<Station> divertedStns = fullTrainRunningDTO.divertDispStns;
						for (int i = 0; i < divertedStns.size(); i++) {
							Station jStnData = divertedStns.get(i);
							// creating new HashMap :- "<String, String>"
							HashMap<String, String> map = new HashMap<String, String>();
							// adding each child node to HashMap key => value :-
							// "String,String"
							map.put(KEY_SR, jStnData.getSr());
							map.put(KEY_CODE, jStnData.getStationCode());
							map.put(KEY_NAME, jStnData.getStationName());
							map.put(KEY_HINDI_NAME, jStnData.getStationHindiName());
							map.put(KEY_SARR, jStnData.getSTA());
							map.put(KEY_SDEP, jStnData.getSTD());
							map.put(KEY_ARR, jStnData.getETA());
							map.put(KEY_DEP, jStnData.getETD());
							map.put(KEY_PTT, jStnData.getPTTFlag() + "");
							// adding HashMap to ArrayList
							dstnDataCollection.add(map);
						}
						DivertStationBinderData dstnAdaptor = new DivertStationBinderData(
								FullRunningActivity.this, fullTrainRunningDTO.trnRunCls,
								dstnDataCollection);
						dstnlist.setAdapter(dstnAdaptor);
					}
				} else {
					// The alert is shown in Hindi with English weekday abbreviations replaced by
					// localized strings, or in English as sent; OK finishes the activity.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FullRunningActivity.this);
					builder.setMessage(getString(R.string.locale).equals("hi") ? Html
							.fromHtml(
									fullTrainRunningDTO.getAlertMsgHindi()
											.replaceAll("Mon", getString(R.string.mon))
											.replaceAll("Tue", getString(R.string.tue))
											.replaceAll("Wed", getString(R.string.wed))
											.replaceAll("Thu", getString(R.string.thu))
											.replaceAll("Fri", getString(R.string.fri))
											.replaceAll("Sat", getString(R.string.sat))
											.replaceAll("Sun", getString(R.string.sun))
							) : fullTrainRunningDTO.getAlertMsg())
							.setTitle(getString(R.string.message));

					builder.setNeutralButton(
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									finish();
								}
							});
					AlertDialog alert = builder.create();
					// Back cannot dismiss this dialog, so the only way out is OK, which closes the
					// screen.
					alert.setCancelable(false);
					alert.setCanceledOnTouchOutside(false);
					alert.show();
				}
			}
			} catch (Exception e) {
				// Covers any failure while rendering the result, for example a DTO with no train
				// or running details, by showing the generic try-later toast.
				Toast.makeText(FullRunningActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
			}
		}
	}

		/**
		 * Returning true keeps the options menu displayed on every open, without changing any
		 * items.
		 */
		@Override
		public boolean onPrepareOptionsMenu (Menu m){
			return true;
		}
	}
