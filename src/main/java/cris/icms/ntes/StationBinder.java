/*
 * Binds a list of trains at one station, each a map of string fields, into rows of a list view,
 * and recycles rows through a ViewHolder kept in each view's tag. For each row, getView fills in
 * the number, name, source and destination, using Hindi text when the locale string resource is
 * "hi". It also fills in the scheduled and actual times, the delay or status text for arrival and
 * departure, and the platform. It then adds a banner ad to some rows and shows the run and coach
 * buttons. Status text comes from string flags tested in a fixed order, and button clicks go back
 * through LiveAdapterListener with the row's position.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class StationBinder extends BaseAdapter {

	// Declare Variables
	Activity context;
	/**
	 * One map per row, keyed by the KEY_ constants; every key that the code reads with a chained
	 * .equals must be present, or binding throws a NullPointerException.
	 */
	List<HashMap<String, String>> stnTrnDataCollection;
	/**
	 * Station code compared against each train's source and destination; a match blanks the
	 * arrival or departure delay text for that row.
	 */
	String lStn;

	LayoutInflater inflater;
	// Holder of the row currently being bound
	ViewHolder holder;

	/**
	 * Keys into each row map; flag values are compared as strings such as "1", "0" and "Y".
	 */
	static final String KEY_ACTARRIVAL = "actarrival";
	static final String KEY_ACTDEPARTURE = "actdeparture";
	static final String KEY_ARR_FLAG = "arrflag";
	static final String KEY_DEP_FLAG = "depflag";
	static final String KEY_NAME = "name";
	static final String KEY_SOURCENAME = "sourcename";
	static final String KEY_SOURCENAME_HINDI = "sourcenamehindi";
	static final String KEY_DESTINATIONNAME = "destinationname";
	static final String KEY_DESTINATIONNAME_HINDI = "destinationnamehindi";
	static final String KEY_DELAYARR = "delayArr";
	static final String KEY_DELAYDEP = "delayDep";
	static final String KEY_SCHARRIVAL = "scharrival";
	static final String KEY_SCHDEPARTURE = "schdeparture";
	static final String KEY_PLATFORM = "platform";
	static final String KEY_ETAFLAG = "etaflag";
	static final String KEY_TAG = "stntrndata";
	static final String KEY_NUM = "num";
	static final String KEY_DESTINATION = "destination";
	static final String KEY_SOURCE = "source";
	static final String KEY_COACH_FLAG = "coach_flag";

	static final String KEY_NAME_HINDI = "namehindi";
	
	/**
	 * Each of these flags counts as set only when its value is "1".
	 */
	static final String KEY_CANCEL_FLAG = "cancel";
	static final String KEY_DIVERT_FLAG = "diverted";
	static final String KEY_RESCH_FLAG = "reschedule";
	static final String KEY_DSTN_CHANGE_FLAG = "dstnChange";
	static final String KEY_SRC_CHANGE_FLAG = "srcChange";	
	static final String KEY_ARR_CANCEL_FLAG = "arrCancelFlag";	
	static final String KEY_DEP_CANCEL_FLAG = "depCancelFlag";	

	/**
	 * Receives the row clicks; getView calls it with the position that was bound to the clicked
	 * button.
	 */
	public LiveAdapterListener onClickListener;

	/**
	 * Lets the host handle the run and coach buttons; each callback gets the clicked view and the
	 * row position.
	 */
	public interface LiveAdapterListener {
		void runOnClick(View v, int position);

		void coachOnClick(View v, int position);
	}

	public StationBinder() {

	}

	/**
	 * The list is stored by reference, not copied, so later changes to it are what getCount and
	 * getView read.
	 */
	public StationBinder(Activity context,
						 List<HashMap<String, String>> stnTrnDataCollection,
						 String lStn,
						 LiveAdapterListener onClickListener) {

		this.stnTrnDataCollection = stnTrnDataCollection;
		this.lStn = lStn;
		this.context = context;
		this.onClickListener = onClickListener;

		// The inflater is fetched once here, and getView reuses it for every new row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * The row count follows the list size, so each map gets exactly one row.
	 */
	public int getCount() {
		return stnTrnDataCollection.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binds one row and reuses convertView when the list supplies one; every field is set on every
	 * call, so a recycled row keeps nothing from its earlier train.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = convertView;

		if (itemView == null) {
			// Inflated with no parent, so the layout's root params are not applied against the
			// list.
			itemView = inflater.inflate(R.layout.live_station_row, null);

			// A holder is made only for a newly inflated view; its lookups are stored in the tag
			// and reused whenever the view is recycled.
			holder = new ViewHolder();
			holder.tvtnum = itemView.findViewById(R.id.tvtnum);
			holder.tvtname = itemView.findViewById(R.id.tvtname);
			holder.tvtsrc = itemView.findViewById(R.id.tvtsrc);
			holder.tvtdstn = itemView.findViewById(R.id.tvtdstn);
			holder.tvtsarr = itemView.findViewById(R.id.tvtsarr);
			holder.tvtsdep = itemView.findViewById(R.id.tvtsdep);
			holder.tvtearr = itemView.findViewById(R.id.tvtearr);
			holder.tvtedep = itemView.findViewById(R.id.tvtedep);
			holder.tvtdelayArr = itemView.findViewById(R.id.tvtdelayArr);
			holder.tvtdelayDep = itemView.findViewById(R.id.tvtdelayDep);
			holder.tvtpf = itemView.findViewById(R.id.tvtpf);
			holder.lay = itemView.findViewById(R.id.lay);
			holder.adLay = itemView.findViewById(R.id.adLay);
			holder.coachPosBtn = itemView.findViewById(R.id.coachPosBtn);
			holder.runBtn = itemView.findViewById(R.id.runBtn);
			// Save the holder with the view
			itemView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so no findViewById calls are needed.
			holder = (ViewHolder) itemView.getTag();
		}

		// Every row shows the train number, whichever language or status applies.
		holder.tvtnum.setText(stnTrnDataCollection.get(position).get(KEY_NUM));

		// Show Station Name based on Phone's configuration
		if (context.getString(R.string.locale).equals("hi")) {
			//set text with localized string
			holder.tvtname.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_NAME_HINDI)));
			// The Hindi names are parsed as HTML, then joined as name + " - " + station code; the
			// English branch builds the same shape from the plain name keys.
			holder.tvtsrc.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_SOURCENAME_HINDI))
					+ " - "
					+ stnTrnDataCollection.get(position).get(KEY_SOURCE));
			holder.tvtdstn.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_DESTINATIONNAME_HINDI))
					+ " - "
					+ stnTrnDataCollection.get(position).get(KEY_DESTINATION));
		} else {
			//set text with English string
			holder.tvtname.setText(stnTrnDataCollection.get(position).get(KEY_NAME));
			holder.tvtsrc.setText(stnTrnDataCollection.get(position).get(KEY_SOURCENAME)
					+ " - "
					+ stnTrnDataCollection.get(position).get(KEY_SOURCE));
			holder.tvtdstn.setText(stnTrnDataCollection.get(position).get(KEY_DESTINATIONNAME)
					+ " - "
					+ stnTrnDataCollection.get(position).get(KEY_DESTINATION));
		}

		/* Show the Arrival Delay - Start */
		if (!(stnTrnDataCollection.get(position).get(KEY_SCHARRIVAL).equals("SRC")
				|| stnTrnDataCollection.get(position).get(KEY_SOURCE).equals(lStn))) {

			// Reached only if the train does not start here, meaning the scheduled arrival is not
			// "SRC" and the source is not lStn. The checks run in order (cancelled, diverted,
			// source changed, short terminated), and each one also needs the arrival cancel flag
			// to be "1". A train flagged both cancelled and diverted therefore shows "Train
			// Cancelled".
			if (stnTrnDataCollection.get(position).get(KEY_ARR_CANCEL_FLAG).equals("1") &&
					stnTrnDataCollection.get(position).get(KEY_CANCEL_FLAG).equals("1")) {
				holder.tvtdelayArr.setText(" Train Cancelled");
				holder.tvtdelayArr.setTextColor(context.getResources().getColor(R.color.RED));
			} else if (stnTrnDataCollection.get(position).get(KEY_ARR_CANCEL_FLAG).equals("1") &&
					stnTrnDataCollection.get(position).get(KEY_DIVERT_FLAG).equals("1")) {
				holder.tvtdelayArr.setText(" Diverted");
				holder.tvtdelayArr.setTextColor(context.getResources().getColor(R.color.ORANGE));
			} else if (stnTrnDataCollection.get(position).get(KEY_ARR_CANCEL_FLAG).equals("1") &&
					stnTrnDataCollection.get(position).get(KEY_SRC_CHANGE_FLAG).equals("1")) {
				holder.tvtdelayArr.setText(" Source Changed");
				holder.tvtdelayArr.setTextColor(context.getResources().getColor(R.color.RED));
			} else if (stnTrnDataCollection.get(position).get(KEY_ARR_CANCEL_FLAG).equals("1") &&
					stnTrnDataCollection.get(position).get(KEY_DSTN_CHANGE_FLAG).equals("1")) {
				holder.tvtdelayArr.setText(" Short Terminated");
				holder.tvtdelayArr.setTextColor(context.getResources().getColor(R.color.RED));
			} else if (stnTrnDataCollection.get(position).get(KEY_ETAFLAG)
					.equals("Y")) {
				// With the ETA flag "Y", a delay value of "RT" shows the right-time text in dark
				// green. Any other value shows as late_by + " " + delay + " " + late, in red.
				if (!stnTrnDataCollection.get(position).get(KEY_DELAYARR)
						.equals("RT")) {
					holder.tvtdelayArr.setText(context.getResources()
							.getString(R.string.late_by)
							+ " "
							+ stnTrnDataCollection.get(position).get(KEY_DELAYARR)
							+ " "
							+ context.getResources().getString(
							R.string.late));
					holder.tvtdelayArr.setTextColor(Color.RED);

				} else {
					holder.tvtdelayArr.setText(context.getResources()
							.getString(R.string.right_time));
					holder.tvtdelayArr.setTextColor(context.getResources()
							.getColor(R.color.dark_green));
				}
			} else {
				// With no status flag and no ETA, the delay text is cleared so a recycled row
				// shows nothing.
				holder.tvtdelayArr.setText("");
			}

		} else {
			holder.tvtdelayArr.setText("");
		}
		/* Show the Arrival Delay - End */

		/* Show the Departure Delay - Start */
		if (!(stnTrnDataCollection.get(position).get(KEY_SCHDEPARTURE).equals("DSTN")
				|| stnTrnDataCollection.get(position).get(KEY_DESTINATION).equals(lStn))) {

			// Mirrors the arrival logic for departure. It is skipped when the scheduled departure
			// is "DSTN" or the destination is lStn, because the train ends here.
			if (stnTrnDataCollection.get(position).get(KEY_DEP_CANCEL_FLAG).equals("1") &&
					stnTrnDataCollection.get(position).get(KEY_CANCEL_FLAG).equals("1")) {
				holder.tvtdelayDep.setText(" Train Cancelled");
				holder.tvtdelayDep.setTextColor(context.getResources().getColor(R.color.RED));
			} else if (stnTrnDataCollection.get(position).get(KEY_DEP_CANCEL_FLAG).equals("1") &&
					stnTrnDataCollection.get(position).get(KEY_DIVERT_FLAG).equals("1")) {
				holder.tvtdelayDep.setText(" Diverted");
				holder.tvtdelayDep.setTextColor(context.getResources().getColor(R.color.ORANGE));
			} else if (stnTrnDataCollection.get(position).get(KEY_DEP_CANCEL_FLAG).equals("1") &&
					stnTrnDataCollection.get(position).get(KEY_SRC_CHANGE_FLAG).equals("1")) {
				holder.tvtdelayDep.setText(" Source Changed");
				holder.tvtdelayDep.setTextColor(context.getResources().getColor(R.color.RED));
			} else if (stnTrnDataCollection.get(position).get(KEY_DEP_CANCEL_FLAG).equals("1") &&
					stnTrnDataCollection.get(position).get(KEY_DSTN_CHANGE_FLAG).equals("1")) {
				holder.tvtdelayDep.setText(" Short Terminated");
				holder.tvtdelayDep.setTextColor(context.getResources().getColor(R.color.RED));
			} else if (stnTrnDataCollection.get(position).get(KEY_ETAFLAG)
					.equals("Y")) {
				if (!stnTrnDataCollection.get(position).get(KEY_DELAYDEP)
						.equals("RT")) {
					holder.tvtdelayDep.setText(context.getResources()
							.getString(R.string.late_by)
							+ " "
							+ stnTrnDataCollection.get(position).get(KEY_DELAYDEP)
							+ " "
							+ context.getResources().getString(
							R.string.late));
					holder.tvtdelayDep.setTextColor(Color.RED);

				} else {
					holder.tvtdelayDep.setText(context.getResources()
							.getString(R.string.right_time));
					holder.tvtdelayDep.setTextColor(context.getResources()
							.getColor(R.color.dark_green));
				}
			} else {
				// With no status flag and no ETA, the departure delay text is set to a single
				// space.
				holder.tvtdelayDep.setText(" ");
			}

		} else {
			holder.tvtdelayDep.setText("");
		}
		/* Show the Departure Delay - End */

		holder.tvtsarr.setText(stnTrnDataCollection.get(position).get(KEY_SCHARRIVAL)
				.replaceAll("SRC", context.getString(R.string.src)));
		// The "SRC" and "DSTN" markers are swapped for localized labels; replaceAll reads the
		// marker as a regex, and here it matches just those letters.
		holder.tvtsdep.setText(stnTrnDataCollection.get(position).get(KEY_SCHDEPARTURE)
				.replaceAll("DSTN", context.getString(R.string.dstn)));

		/*
		 * To show the Actual Arrival Time - Start Eg : The text will be
		 * displayed as "16:06*" if Actual Time appears &
		 * "--"{hyphen,hyphen} if Actual Time not appears
		 */
		holder.tvtearr.setTextColor(context.getResources().getColor(R.color.text_color));
		// The text color was reset just above because a recycled row may still be red from a
		// "Cancel" shown earlier. With the ETA flag "Y", a row whose arrival cancel flag is "1"
		// shows "Cancel", unless its actual arrival is "SRC".
		if (stnTrnDataCollection.get(position).get(KEY_ETAFLAG).equals("Y")) {

			//						show cancel flag for a train cancelled at any KM of its run
			if (stnTrnDataCollection.get(position).get(KEY_ARR_CANCEL_FLAG).equals("1")
					&& !(stnTrnDataCollection.get(position).get(KEY_ACTARRIVAL).equals("SRC"))) {
				holder.tvtearr.setText("Cancel");
				holder.tvtearr.setTextColor(context.getResources().getColor(R.color.RED));
			} else {
				// Shows the actual arrival with "SRC" localized, adding "*" when arrflag is "0"
				// and the value is not "SRC". For example, "16:06" with arrflag "0" shows
				// "16:06*".
				holder.tvtearr.setText(stnTrnDataCollection.get(position)
						.get(KEY_ACTARRIVAL)
						.replaceAll("SRC", context.getString(R.string.src))
						+ ((stnTrnDataCollection.get(position).get(KEY_ARR_FLAG)
						.equals("0") && (!(stnTrnDataCollection.get(position)
						.get(KEY_ACTARRIVAL).equals("SRC")))) ? "*"
						: ""));
			}
		} else {

			//						show cancel flag for a train cancelled at any KM of its run
			if (stnTrnDataCollection.get(position).get(KEY_ARR_CANCEL_FLAG).equals("1")
					&& !(stnTrnDataCollection.get(position).get(KEY_ACTARRIVAL).equals("SRC"))) {
				holder.tvtearr.setText("Cancel");
				holder.tvtearr.setTextColor(context.getResources().getColor(R.color.RED));
			} else {
				// Without an ETA, only the "SRC" marker is shown (localized); every other arrival
				// value becomes "--".
				holder.tvtearr.setText(
						stnTrnDataCollection.get(position).get(KEY_ACTARRIVAL).equals("SRC") ?
								(stnTrnDataCollection.get(position).get(KEY_ACTARRIVAL)
										.replaceAll("SRC", context.getString(R.string.src))) : "--");
			}
		}
		/*
		 * To show the Actual Arrival Time - End
		 */

		/*
		 * To show the Actual Departure Time - Start eg. The text will be
		 * displayed as "23:57*" if Actual Time appears & "--"
		 * {hyphen,hyphen} if Actual Time not appears
		 */
		holder.tvtedep.setTextColor(context.getResources().getColor(R.color.text_color));
		// Departure mirrors arrival, with "DSTN" and the departure cancel flag taking the place of
		// "SRC" and the arrival cancel flag.
		if (stnTrnDataCollection.get(position).get(KEY_ETAFLAG).equals("Y")) {

			//						show cancel flag for a train cancelled at any KM of its run
			if (stnTrnDataCollection.get(position).get(KEY_DEP_CANCEL_FLAG).equals("1")
					&& !(stnTrnDataCollection.get(position).get(KEY_ACTDEPARTURE).equals("DSTN"))) {
				holder.tvtedep.setText("Cancel");
				holder.tvtedep.setTextColor(context.getResources().getColor(R.color.RED));
			} else {
				// For example, actual departure "23:57" with depflag "0" shows "23:57*", while
				// "DSTN" shows the localized label with no star.
				holder.tvtedep.setText(stnTrnDataCollection.get(position)
						.get(KEY_ACTDEPARTURE)
						.replaceAll("DSTN", context.getString(R.string.dstn))
						+ ((stnTrnDataCollection.get(position).get(KEY_DEP_FLAG)
						.equals("0") && (!(stnTrnDataCollection.get(position)
						.get(KEY_ACTDEPARTURE).equals("DSTN")))) ? "*"
						: ""));
			}
		} else {

			//						show cancel flag for a train cancelled at any KM of its run
			if (stnTrnDataCollection.get(position).get(KEY_DEP_CANCEL_FLAG).equals("1")
					&& !(stnTrnDataCollection.get(position).get(KEY_ACTDEPARTURE).equals("DSTN"))) {
				holder.tvtedep.setText("Cancel");
				holder.tvtedep.setTextColor(context.getResources().getColor(R.color.RED));
			} else {
				// Without an ETA, any departure other than "DSTN" shows "--".
				holder.tvtedep.setText(
						stnTrnDataCollection.get(position).get(KEY_ACTDEPARTURE).equals("DSTN") ?
								(stnTrnDataCollection.get(position).get(KEY_ACTDEPARTURE)
										.replaceAll("DSTN", context.getString(R.string.dstn))) : "--");
			}
		}
		/*
		 * To show the Actual Departure Time - End
		 */

		/*
		 * To show the platform Number - Start
		 */
		holder.tvtpf.setText(" "
				+"PF - "+ stnTrnDataCollection.get(position).get(KEY_PLATFORM)
				+ (((stnTrnDataCollection.get(position).get(KEY_ARR_FLAG)
				.equals("0") && stnTrnDataCollection.get(position)
				.get(KEY_DEP_FLAG).equals("0")) ? "*" : "")));
		/*
		 * To show the platform Number - End
		 */

		/*
		 * To show the ad - Start
		 */
		if( position == 3  || ( stnTrnDataCollection.size() > 4 && position > 4 && position % 4 == 0 && stnTrnDataCollection.size() - position > 2 ) ) {
			// Reached for position 3, and for any position that is a multiple of 4 above 4 when
			// more than two rows follow it. With 12 rows, positions 3 and 8 qualify (12 - 8 = 4).
			// With 10 rows only position 3 qualifies, since 10 - 8 = 2 is not more than 2.
			holder.adLay.setVisibility(View.VISIBLE);
			AdManagerAdView mAdView = new AdManagerAdView(context);
			mAdView.setAdSizes(AdSize.BANNER);
			mAdView.setAdUnitId(context.getString(R.string.NTES_AND_APP_LIVE_STATION_LIST_CENTER));
			AdManagerAdRequest adRequestDidomi = new AdManagerAdRequest.Builder().build();
			// A recycled row may still hold an earlier banner, so it is destroyed and cleared first
			// to keep each row to one ad.
			if (holder.adLay.getChildCount() > 0)
				((AdManagerAdView) holder.adLay.getChildAt(0)).destroy();
			holder.adLay.removeAllViews();
			// The fresh banner becomes the container's only child, so the destroy step above finds
			// it at index 0 when the row is next recycled into an ad slot.
			holder.adLay.addView(mAdView);
			if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
				// Start loading the ad in the background.
				mAdView.loadAd(adRequestDidomi);
			}
		} else {
			// Hiding the container on rows without an ad keeps a recycled ad row from showing its
			// old banner.
			holder.adLay.setVisibility(View.GONE);
		}
		/*
		 * To show the ad - End
		 */


		/*
		 * To show Running Button - Start
		 */
		if(stnTrnDataCollection.get(position).get(KEY_CANCEL_FLAG).equals("1"))
		{
			// A cancelled train gets no run button.
			holder.runBtn.setVisibility(View.GONE);
		}
		else
		{
			holder.runBtn.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind so that a recycled button reports this row's
		// position, not the one it was first bound to.
		holder.runBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the click to the listener given in the constructor, together with the
				// position captured for this row.
				onClickListener.runOnClick(v, position);
			}
		});
		/*
		 * To show Running Button - End
		 */

		/*
		 * To show Coach Button - Start
		 */
		if (Objects.equals(stnTrnDataCollection.get(position).get(KEY_COACH_FLAG), "Y")) {
			// Objects.equals treats a missing coach flag (null) as not "Y", so the coach button
			// appears only when the flag is exactly "Y".
			holder.coachPosBtn.setVisibility(View.VISIBLE);

			holder.coachPosBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickListener.coachOnClick(v, position);
				}
			});
		}else{
			// INVISIBLE keeps the button's space, so the layout of the row stays the same whether
			// or not the coach button shows.
			holder.coachPosBtn.setVisibility(View.INVISIBLE);
		}
		/*
		 * To show Coach Button - End
		 */

		return itemView;
	}

	// Holds the row's views so they are looked up only once per row
	static class ViewHolder {

		TextView tvtnum;
		TextView tvtname;
		TextView tvtsrc;
		TextView tvtdstn;
		TextView tvtsarr;
		TextView tvtsdep;
		TextView tvtearr;
		TextView tvtedep;
		TextView tvtdelayArr;
		TextView tvtdelayDep;
		TextView tvtpf;
		TextView runBtn;
		TextView coachPosBtn;
		LinearLayout lay;
		LinearLayout adLay;
	}
}
