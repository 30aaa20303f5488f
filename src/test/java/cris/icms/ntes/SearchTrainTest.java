/*
 * Drives SearchTrainActivity under Robolectric against a backend server that is started for each
 * test with a fixed clock. The tests cover the train list, the header, the short-input dialog, the
 * no-match alert, Hindi names and the encrypted transport. Expected rows are built from Timetable
 * rather than written out, so the assertions follow its data. Each test opens the activity, may
 * type into train1 and press the button beside it, then polls with StandInBackend.waitFor until
 * the list adapter or the header is set, because the answer arrives off the main thread.
 */
package cris.icms.ntes;

import static cris.icms.ntes.Screens.alertMessage;
import static cris.icms.ntes.Screens.pressButtonBeside;
import static cris.icms.ntes.Screens.texts;
import static cris.icms.ntes.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;
import standin.backend.Timetable;

@RunWith(RobolectricTestRunner.class)
public class SearchTrainTest {

	/**
	 * The Robolectric application, used to read string resources and to switch the locale.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// A fixed clock keeps any time-dependent part of the backend's answers the same on every
		// run.
		StandInBackend.start(LocalDateTime.of(2025, 3, 12, 10, 0));
	}

	@After
	public void tearDown() {
		// Clears the clock and shuts the server down, so the next test's start picks a new free
		// port and writes its url again.
		StandInBackend.stop();
	}

	/**
	 * With a null trnNo the intent carries no trnNo extra at all, which is different from carrying
	 * an empty string; setup() runs create, start and resume.
	 */
	private static SearchTrainActivity open(String trnNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTrainActivity.class);
		if (trnNo != null)
			intent.putExtra("trnNo", trnNo);
		return Robolectric.buildActivity(SearchTrainActivity.class, intent).setup().get();
	}

	/** types into train1 and presses the button next to it (sendMessage) */
	private static void search(SearchTrainActivity activity, String text) {
		EditText train1 = activity.findViewById(R.id.train1);
		train1.setText(text);
		// pressButtonBeside clicks child 1 of train1's parent, so this works only while the button
		// sits right after the field in that row.
		pressButtonBeside(train1);
	}

	/** waits for the list and returns each row's text view with that id */
	private static List<String> rows(SearchTrainActivity activity, int id) throws Exception {
		ListView list = activity.findViewById(R.id.train_list);
		// waitFor gives up after 400 rounds of 25 ms, about 10 s, so a missing answer fails the
		// assertion instead of hanging the test.
		assertTrue(StandInBackend.waitFor(() -> list.getAdapter() != null));
		return texts(list, id);
	}

	/**
	 * String.contains is case-sensitive, so callers pass upper-case fragments to match the
	 * timetable's names, and the result keeps Timetable's order.
	 */
	private static List<String> timetableNumbers(String nameFragment) {
		List<String> out = new ArrayList<>();
		for (Timetable.Train t : Timetable.get().trains())
			if (t.name.contains(nameFragment))
				out.add(t.number);
		return out;
	}

	@Test
	public void nameFromExtraListsTheMatchingTrains() throws Exception {
		SearchTrainActivity activity = open("rajdhani");
		// The extra is lower case while the expected list uses "RAJDHANI", so the search must
		// match regardless of case.
		List<String> expected = timetableNumbers("RAJDHANI");
		// Requiring more than one train keeps a one-row answer from passing by accident.
		assertTrue(expected.size() > 1);
		assertEquals(expected, rows(activity, R.id.tvnum));
		assertEquals(context.getString(R.string.trains_having_num_name) + " 'RAJDHANI' " + context.getString(R.string.with),
				text(activity, R.id.header));
		// The row is found by its train number, not by a fixed position, and the destination shows
		// the name and the code on two lines.
		assertEquals("Howrah Jn\nHWH", rows(activity, R.id.tvdstn).get(expected.indexOf("12302")));
	}

	@Test
	public void typedNumberListsThatTrainAndItsRowOpensTrainActivity() throws Exception {
		SearchTrainActivity activity = open(null);
		search(activity, "12951");
		assertEquals(List.of("12951"), rows(activity, R.id.tvnum));
		ListView list = activity.findViewById(R.id.train_list);
		// Clicks list position 0; the intent it starts is read below without being run.
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("12951", started.getStringExtra("trainNo"));
	}

	@Test
	public void fewerThanThreeCharactersGiveTheDialogAndNoSearch() throws Exception {
		SearchTrainActivity activity = open(null);
		// The input has four characters but only two letters, so the expected dialog means the
		// blanks around them do not count toward the three-character minimum.
		search(activity, " ab ");
		// alertMessage reads the latest dialog without waiting, so the dialog must be up as soon
		// as the button is pressed.
		assertEquals(context.getString(R.string.enter_five_digit_train_num_three_chars_name), alertMessage());
	}

	@Test
	public void nameNothingMatchesShowsTheServersAlert() throws Exception {
		SearchTrainActivity activity = open(null);
		search(activity, "xyzzy");
		TextView header = activity.findViewById(R.id.header);
		assertTrue(StandInBackend.waitFor(() -> header.getText().length() > 0));
		// The expected text is the alertMsg of the backend's own answer to the same query, not a
		// literal, so the header must show it unchanged.
		String answer = BackendServer.answerJson("service=TrainRunningMob&subService=FindTrainJson&trainNo=xyzzy");
		assertEquals(new JSONObject(answer).getString("alertMsg"), header.getText().toString());
	}

	@Test
	public void hindiNamesComeThroughIntact() throws Exception {
		// The locale is set before the activity is built, so the screen is created in Hindi.
		LocaleHelper.setLocale(context, "hi");
		SearchTrainActivity activity = open(null);
		search(activity, "राजधानी");
		List<String> names = new ArrayList<>(), sources = new ArrayList<>();
		for (String no : timetableNumbers("RAJDHANI")) {
			Timetable.Train t = Timetable.get().train(no);
			names.add(t.hindiName);
			// Mirrors the English layout: the Hindi station name, a line break, then the station
			// code.
			sources.add(Timetable.get().stationHindiName(t.source().code) + "\n" + t.source().code);
		}
		assertEquals(names, rows(activity, R.id.tvname));
		assertEquals(sources, rows(activity, R.id.tvsrc));
	}

	@Test
	public void transportCarriesWrappedBase64BothWays() throws Exception {
		// Percent-encoding turns the Hindi text into ASCII before it is encrypted.
		String params = "service=TrainRunningMob&subService=FindTrainJson&trainNo=" + URLEncoder.encode("एक्सप्रेस", "UTF-8");
		// After trimming, the Base64 output still contains a line break, so it is wrapped into
		// lines and the transport must carry such text intact.
		assertTrue(Encuiry.encrypt(Crypto.AES_KEY, Crypto.AES_IV, params).trim().contains("\n"));
		ServiceResponse out = new ServiceResponse();
		Utility.callRESTAPIWebService(out, params, "", context);
		assertEquals(200, out.getRespCode());
		// The answer's jsonIn is hex; decoding it gives Base64 text that must be wrapped as well.
		String base64 = new String(Encuiry.fromHex(new JSONObject(out.getRespJSONStr()).getString("jsonIn")));
		assertTrue(base64.trim().contains("\n"));
		JSONObject answer = new JSONObject(Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV, base64));
		assertEquals(timetableNumbers("EXPRESS").size(), answer.getJSONArray("Trains").length());
		// Counting the trains and comparing the first Hindi name shows the reply decrypted with
		// the same key and IV and kept its non-ASCII text.
		assertEquals(Timetable.get().train(timetableNumbers("EXPRESS").get(0)).hindiName, answer.getJSONArray("Trains").getJSONObject(0).getString("TrainHindiName"));
	}
}
