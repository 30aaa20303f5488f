package cris.icms.ntes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Test helper: reads what a screen shows (texts, list rows, its alert) and acts on it. */
final class Screens {

	private Screens() {
	}

	/** the texts of the text views with these ids inside view, joined by blanks */
	static String text(View view, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() == 0 ? "" : " ").append(((TextView) view.findViewById(id)).getText());
		return sb.toString();
	}

	/** the text of the screen's text view with this id */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** row position of a ListView as its adapter makes it */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** the rows of a ListView without its ad footer */
	static int count(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** text(row, ids) of each row of a ListView, without its ad footer */
	static List<String> texts(ListView list, int... ids) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < count(list); i++)
			rows.add(text(row(list, i), ids));
		return rows;
	}

	/** row i of a RecyclerView as its adapter binds it (the small test window lays out only a few) */
	@SuppressWarnings("unchecked")
	static View row(RecyclerView list, int i) {
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
		RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
		adapter.bindViewHolder(h, i);
		return h.itemView;
	}

	/** row i of a RecyclerView laid out in a full-size window, so that its clicks know their position */
	static View shownRow(RecyclerView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.findViewHolderForAdapterPosition(i).itemView;
	}

	/** clicks the view inside root that shows this text */
	static void click(View root, String label) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** clicks the button placed after this field in its row */
	static void pressButtonBeside(View field) {
		((ViewGroup) field.getParent()).getChildAt(1).performClick();
	}

	/** the message of the latest alert dialog */
	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** waits for an alert that is not the progress dialog and gives its message */
	static String answerAlert() throws InterruptedException {
		assertTrue(StandInBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		return alertMessage();
	}

	/** opens the full running screen as the train screen does and waits for the answer */
	static FullRunningActivity fullRunning(String trainNo, String startDate) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullRunningActivity.class)
				.putExtra("trnNo", trainNo).putExtra("jStn", "").putExtra("dType", "")
				.putExtra("arrDepFlag", "D").putExtra("startDate", startDate);
		FullRunningActivity a = Robolectric.buildActivity(FullRunningActivity.class, intent).setup().get();
		assertTrue(StandInBackend.waitFor(() -> a.fullTrainRunningDTO != null));
		return a;
	}
}
