/*
 * Lets the user pick a train and a journey start date, then opens either the schedule screen or a
 * train search. A five-digit numeric entry other than 00000 goes straight to
 * TrainScheduleActivity, from the text watcher or from the getSchedule and ShowSchedule button
 * handlers. Any other text goes to SearchTrainActivity with search type "S". The chosen date is
 * kept in two forms: startDate shows it in the app locale, while sDate holds a Locale.US copy that
 * every schedule or search intent carries. Saved schedules are reloaded from DBHelper on each
 * resume into trnlist and the parallel favDataCollection, whose indexes the list rows and the
 * context menu rely on.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ScheduleActivity extends BaseActivity {
	/**
	 * Saved schedules from the database; index i here matches row i of favDataCollection and of
	 * the list view, so removals must touch both lists at the same index.
	 */
	ArrayList<TrainScheduleClass> trnlist;
	EditText editText;
	private TextView fhead;
	/**
	 * Row maps handed to FavBinder, rebuilt in loadSavedTrains.
	 */
	List<HashMap<String, String>> favDataCollection;
	/**
	 * Map keys for the favDataCollection rows; loadSavedTrains fills KEY_IMG, KEY_NUM and either
	 * KEY_NAME or KEY_NAME_HINDI.
	 */
	static final String KEY_NUM = "num";
	static final String KEY_NAME ="name";
	static final String KEY_NAME_HINDI = "namehindi";
	static final String KEY_IMG = "img";

	static final String KEY_SOURCE = "source";
	static final String KEY_SOURCENAME = "sourcename";
	static final String KEY_DESTINATION = "destination";
	static final String KEY_DESTINATIONNAME = "destinationname";

	ListView trn_list;
	FavBinder favBinder;
	/**
	 * Date chosen through the DatePickerDialog; it starts at the current time and is the picker's
	 * initial value each time it opens.
	 */
	Calendar myCalendar;
	TextView startDate;
	Button dateBtn;
	/**
	 * Start date text always formatted with Locale.US, so month abbreviations stay English
	 * whatever the app locale, unlike the text shown in startDate.
	 */
	String sDate;
	private Button openCalendarButton;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Passes the base context through LocaleHelper before anything else uses it, so resources
		// resolve against the locale it applies.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		setTitle(R.string.title_activity_train_schedule);

		editText=(EditText)findViewById(R.id.train2);
		fhead=(TextView)findViewById(R.id.fHead);
		trn_list=(ListView)findViewById(R.id.Trn_list);
		myCalendar = Calendar.getInstance();
		startDate = (TextView) findViewById(R.id.startDate);
		// get current date
		Locale locale = new Locale(getString(R.string.locale));
		// The display text uses the locale named by R.string.locale, while sDate below uses
		// Locale.US; both are formatted from the same calendar instant.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", locale);
		startDate.setText(sdf.format(myCalendar.getTime()));
		sDate=new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(myCalendar.getTime()).toString();
		dateBtn = (Button) findViewById(R.id.dateBtn);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Reads the field and trims it, so a number typed with surrounding spaces still
				// counts as five digits.
				String tmp = editText.getText().toString().trim();

				// open the schedule directly once a five-digit train number is entered
				if (tmp.matches("\\d+") && tmp.length() == 5 && !tmp.equals("00000")) {
					// Hides the soft keyboard before the schedule screen opens.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

					Intent i = new Intent();
					i.setClass(ScheduleActivity.this,
							TrainScheduleActivity.class);
					// The schedule screen gets the number under "trainNo", while the search path
					// in getSchedule and ShowSchedule uses "trnNo".
					i.putExtra("trainNo", tmp);
					i.putExtra("sDate", sDate);
					startActivity(i);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Shared by both date controls; onDateSet copies the picked year, month and day into
		// myCalendar and refreshes both date forms through updateLabel.
		date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DATE, dayOfMonth);
				updateLabel();
			}
		};
		dateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens at the last chosen date; after show() the picker is limited to now through
				// 120 days ahead, both bounds taken from the clock at click time.
				DatePickerDialog dpd = new DatePickerDialog(ScheduleActivity.this, date,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));

				dpd.show();
				dpd.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
				// Calendar.add rolls over month and year ends when adding the 120 days.
				Calendar tempCal = Calendar.getInstance() ;
				tempCal.add(Calendar.DATE,120);
				dpd.getDatePicker().setMaxDate(tempCal.getTimeInMillis());
			}
		});
		// Tapping the date text behaves the same as dateBtn, with the same 120-day window.
		startDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(ScheduleActivity.this, date,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));

				dpd.show();
				dpd.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
				Calendar cd = Calendar.getInstance();
				cd.add(Calendar.DATE,120);
				dpd.getDatePicker().setMaxDate(cd.getTimeInMillis());

			}
		});
		// Hands the saved-train list and the schedule bottom ad unit string to AdHelper.
		AdHelper.addFooterAd(trn_list,R.string.NTES_AND_APP_TRAIN_SCHEDULE_BOTTOM);

        openCalendarButton = findViewById(R.id.openCalendarButton);
        // The calendar dialog is a second way to choose the start date, limited to the dates in
        // its own list.
        openCalendarButton.setOnClickListener(view -> showCalendarDialog());

    }

	/**
	 * Shows a MaterialCalendarView in an AlertDialog, shades the listed event dates through
	 * EventDateDecorator, and only accepts a tap on one of them. An accepted date updates
	 * startDate and sDate the same way updateLabel does, but myCalendar is left unchanged, so the
	 * DatePickerDialog still opens at its previous date.
	 */
	private void showCalendarDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_calendar, null);

		// Initialize MaterialCalendarView from XML
		MaterialCalendarView materialCalendarView = dialogView.findViewById(R.id.calendarView);

		// Event dates

		ArrayList<String> eventDates = new ArrayList<>();
		// Entries must use the same dd-MMM-yyyy Locale.US form as formattedDate below, because
		// acceptance is an exact string match.
		eventDates.add("21-Apr-2025");
		eventDates.add("23-Apr-2025");
		eventDates.add("24-Apr-2025");
		eventDates.add("01-May-2025");
		eventDates.add("02-May-2025");

// Apply event decorator
		materialCalendarView.addDecorator(new EventDateDecorator(eventDates, Color.LTGRAY, Color.BLACK));

		// Create and show the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView)
				.setCancelable(true)
				.setTitle("Select a Date")
				.setNegativeButton("Close", (dialog, which) -> dialog.dismiss());
		AlertDialog dialog = builder.create();
		dialog.show();

		materialCalendarView.setOnDateChangedListener((widget, date, selected) -> {
			if (selected) {
				// Create a temporary Calendar object to format the selected date
				Calendar calendar = Calendar.getInstance();
                // Only year, month and day are set; the time of day stays at the current clock
                // time, which the date-only format ignores.
                calendar.set(date.getYear(), date.getMonth(), date.getDay());

				// Format the selected date to a string
				Date selectedDate = calendar.getTime();
				// Locale.US formatting makes the string comparable with eventDates and usable as
				// sDate.
				String formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(selectedDate);

				// Check if the selected date is a valid event date (start date)
				if (eventDates.contains(formattedDate)) {
					// Set the start date to the TextView and assign the formatted date to sDate
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", new Locale(getString(R.string.locale)));
					startDate.setText(sdf.format(selectedDate));  // Update TextView with the selected date
					sDate = formattedDate;  // Store the selected start date

					// Close the dialog
					dialog.dismiss();
				} else {
					// If invalid date, clear the selection and show an error message
					materialCalendarView.setDateSelected(date, false);
					// The dialog stays open after a rejected date so the user can pick again.
					Toast.makeText(this, "Invalid Start Date", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	// DatePicker
	DatePickerDialog.OnDateSetListener date;
	/**
	 * Runs after the DatePickerDialog sets myCalendar; writes the localized display text and the
	 * Locale.US sDate from the same moment, as onCreate does at start.
	 */
	private void updateLabel() {
		Locale locale = new Locale(getString(R.string.locale));
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", locale);
		startDate.setText(sdf.format(myCalendar.getTime()));
		sDate=new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(myCalendar.getTime()).toString();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the inflated R.menu.train menu be shown.
		getMenuInflater().inflate(R.menu.train, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up arrow navigates to the parent activity declared for this screen instead of
			// only finishing this one.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts NtesActivity; the View parameter lets it serve as a click handler.
	 */
	public void goHome(View view) {

		Intent intent = new Intent();
		intent.setClass(ScheduleActivity.this, NtesActivity.class);
		startActivity(intent);

	}

	/**
	 * Builds a two-item menu for a long-pressed saved train. The train number, parsed to an int,
	 * becomes each item's id, while the item order (0 remove, 1 show schedule) tells
	 * onContextItemSelected which action was picked.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.Trn_list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(trnlist.get(info.position)
					.getTrainNumber());
			String str = trnlist.get(info.position).getTrainNumber();

			String menuItems[] = { getString(R.string.remove), getString(R.string.show_schedule) };

			for (int i = 0; i < menuItems.length; i++) {

				// Integer.parseInt drops leading zeros, e.g. "01234" becomes id 1234;
				// onContextItemSelected pads it back to five digits.
				menu.add(Menu.NONE, Integer.parseInt(str), i, menuItems[i]);

			}

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		String trainno = String.valueOf(item.getItemId());

		// Restores zeros lost by the int id: 1234 becomes "01234", 7 becomes "00007".
		if (trainno.length() < 5) {
			do {
				trainno = "0" + trainno;
			} while (trainno.length() < 5);

		}
		int menuItemIndex = item.getOrder();
		// Order 0 removes the row from trnlist and favDataCollection at the same index so both
		// stay aligned, refreshes the adapter, then deletes the database entry by the padded train
		// number.
		if (menuItemIndex == 0) {
			// delete from favorite
			trnlist.remove(info.position);
			favDataCollection.remove(info.position);
			favBinder.notifyDataSetChanged();

			DBHelper db = new DBHelper(this);
			db.deleteSavedSchedule(trainno);

			Toast.makeText(this, trainno + getString(R.string.saved_schedule_deleted),
					Toast.LENGTH_SHORT).show();
		} else if (menuItemIndex == 1) {
			// Show schedule only fills the field; for a five-digit number the text watcher then
			// opens the schedule.
			editText.setText(trainno);

		}
		return true;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up schedules saved or removed on other screens.
		loadSavedTrains();
	}

	/**
	 * Rebuilds trnlist and favDataCollection from DBHelper, creates a new FavBinder and registers
	 * the list for taps and the context menu. Each row shows the train name, the first six
	 * characters of the start date and the save date, using the Hindi name and save date when
	 * R.string.locale is "hi". The helper is closed in finally whether loading succeeds or throws.
	 */
	public void loadSavedTrains() {

		DBHelper db = new DBHelper(this);
		try {
			favDataCollection = new ArrayList<HashMap<String, String>>();
			trnlist = db.getSavedSchTrains();

			// The heading changes only when at least one schedule exists; with none it keeps its
			// layout text.
			if (trnlist.size() > 0) {
				fhead.setText(getString(R.string.title_activity_fav_schedule));
			}

			for (int i = 0; i < trnlist.size(); i++) {

				TrainScheduleClass trnData = trnlist.get(i);

				HashMap<String, String> map = new HashMap<String, String>();

				map.put(KEY_IMG, "schedule");

				map.put(KEY_NUM, trnData.getTrainNumber());

				if (getString(R.string.locale).equals("hi")) {

					// Html.fromHtml renders the stored Hindi markup as text; substring(0, 6) keeps
					// the first six characters of the start date and throws if it is shorter.
					map.put(KEY_NAME_HINDI,
							Html.fromHtml(trnData.getTrainHindiName())
							+ "\nStart Date : "
							+ trnData.getStartDate().substring(0, 6) + " | "+getString(R.string.saved_on)+" "
									+Html.fromHtml(trnData.getSaveDateHindi()));
				} else {

					map.put(KEY_NAME, trnData.getTrainName()
							+ "\nStart Date : "
							+ trnData.getStartDate().substring(0, 6) + " | "+getString(R.string.saved_on)+" "+trnData.getSaveDate());
				}

				favDataCollection.add(map);

			}
			favBinder = new FavBinder(this, favDataCollection);
			trn_list.setAdapter(favBinder);

			trn_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					TrainScheduleClass trn = trnlist.get(position);
					// A tap copies the number into the field; for a five-digit number the text
					// watcher then opens its schedule.
					editText.setText(trn.getTrainNumber()
							.trim());

				}
			});
			registerForContextMenu(trn_list);
		} catch (SQLException mSQLException) {
			// SQL errors are rethrown unchanged; the finally block still closes the helper.
			throw mSQLException;
		} finally {
			db.close();
		}
	}

	/**
	 * Button handler: empty text shows a message dialog; a five-digit numeric entry other than
	 * 00000 opens the schedule; anything else, such as a partial number or a name, opens
	 * SearchTrainActivity with type "S". Both paths send the current sDate.
	 */
	public void getSchedule(View v) {

		String str = editText.getText().toString().trim();

		if (str.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.please_enter_five_digit_train_num_name))
			

			.setTitle(getString(R.string.message));

			Dialog d = builder.create();

			d.setCancelable(true);

			d.setCanceledOnTouchOutside(true);

			d.show();
		} else {

			if (str.matches("\\d+") && str.length() == 5 && !str.equals("00000")) {
					Intent i = new Intent();
					i.setClass(this, TrainScheduleActivity.class);
					i.putExtra("trainNo", str);
					i.putExtra("sDate", sDate);
					startActivity(i);

			} else {
				Intent i = new Intent();
				i.setClass(this, SearchTrainActivity.class);
				i.putExtra("trnNo", str);
				i.putExtra("searchType", "S");
				i.putExtra("sDate", sDate);
				startActivity(i);

			}

		}

	}

	/**
	 * Same routing as getSchedule; the only difference is an OK button on the empty-input dialog,
	 * which just closes it.
	 */
	public void ShowSchedule(View v) {
		String str = editText.getText().toString().trim();

		if (str.equals("")) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage(getString(R.string.please_enter_five_digit_train_num_name)).setTitle(getString(R.string.message));
			builder.setNeutralButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

						}
					});

			Dialog d = builder.create();

			d.setCancelable(true);

			d.setCanceledOnTouchOutside(true);

			d.show();

		}

		else {

			if (str.matches("\\d+") && str.length() == 5 && !str.equals("00000")) {
				Intent i = new Intent();
				i.setClass(this, TrainScheduleActivity.class);
				i.putExtra("trainNo", str);
				i.putExtra("sDate", sDate);
				startActivity(i);
			} else {

				Intent i = new Intent();
				i.setClass(this, SearchTrainActivity.class);
				i.putExtra("trnNo", str);
				i.putExtra("searchType", "S");
				i.putExtra("sDate", sDate);
				startActivity(i);
			}
		}

	}

}
