/*
 * Adapter that renders one schedule row per station map in stnDataCollection, reading values by
 * the KEY_ constants. getView reuses recycled rows through a ViewHolder stored as the view tag,
 * picks the Hindi or English station name from R.string.locale, and blanks the halt on the first
 * and last rows. Some rows of longer lists also host a banner ad in adLay, created anew each time
 * such a row is bound.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.HashMap;
import java.util.List;

public class ScheduleBinderData extends BaseAdapter {
	static final String KEY_SR = "sr";
	static final String KEY_NAME = "name";
	static final String KEY_NAME_HINDI = "namehindi";
	static final String KEY_CODE = "code";
	static final String KEY_ARR = "arr";
	static final String KEY_DEP = "dep";
	static final String KEY_DISTANCE = "distance";
	static final String KEY_HALT = "halt";
	static final String KEY_DAY = "day";
	static final String KEY_REVERSAL = "reversal";
	static final String KEY_RUNDAYS = "rundays";
	static final String KEY_TAG = "stndata";
	LayoutInflater inflater;
	Activity context;

	/**
	 * Station rows keyed by the constants above; its size is the row count and list positions
	 * index it directly.
	 */
	List<HashMap<String, String>> stnDataCollection;
	/**
	 * Leaves inflater and the list null, so getCount and getView work only after the two-argument
	 * constructor.
	 */
	public ScheduleBinderData(){		
		
	}
	public ScheduleBinderData(Activity a,List<HashMap<String, String>> colection){
		
		stnDataCollection=colection;
		context=a;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
		
	}	
	
	@Override
	public int getCount() {
		
		return stnDataCollection.size();
	}

	@Override
	public Object getItem(int position) {
	
		// getItem and getItemId return no row data; rows are read from stnDataCollection by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	
	static class ViewHolder {
		TextView tvSr;		
		TextView tvStnName;
		TextView tvStnCode;
		TextView tvArr;
		TextView tvDep;
		TextView tvDay;
		TextView tvDistance;
		TextView tvHalt;
		LinearLayout adLay;


	};

	/**
	 * Kept as a field; every getView call reassigns it before use.
	 */
	ViewHolder holder;
	@Override
	public View getView(int p, View view, ViewGroup parent) {

		if (view == null) {
			view = inflater.inflate(R.layout.schedule_row, null);

			holder = new ViewHolder();

			holder.tvSr = (TextView) view.findViewById(R.id.tvSr);

			holder.tvStnName = (TextView) view.findViewById(R.id.tvStnName);

			holder.tvStnCode = (TextView) view
					.findViewById(R.id.tvStnCode);
			holder.tvArr = (TextView) view.findViewById(R.id.tvArr);
			holder.tvDep = (TextView) view.findViewById(R.id.tvDep);

			holder.tvDay = (TextView) view.findViewById(R.id.tvDay);
			holder.tvDistance = (TextView) view.findViewById(R.id.tvDistance);
			holder.tvHalt= (TextView) view.findViewById(R.id.tvHalt);
			holder.adLay = view.findViewById(R.id.adLay);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();

		}

		holder.tvSr.setText(stnDataCollection.get(p).get(KEY_SR));

		if (context.getString(R.string.locale).equals("hi")) {
			holder.tvStnName.setText(Html.fromHtml(stnDataCollection
					.get(p).get(KEY_NAME_HINDI)));
		} else {
			holder.tvStnName.setText(stnDataCollection.get(p).get(
					KEY_NAME));
		}

		// Appends " (Reversal- n)" to the station code unless the reversal value is empty or "0";
		// e.g. code X with reversal 2 shows "X (Reversal- 2)".
		holder.tvStnCode
				.setText(stnDataCollection.get(p).get(KEY_CODE)
						+ (stnDataCollection.get(p).get(KEY_REVERSAL).equals("")
						|| stnDataCollection.get(p).get(KEY_REVERSAL).equals("0") ? "" : " (Reversal- "
						+ stnDataCollection.get(p).get(KEY_REVERSAL) + ")"));

		holder.tvArr.setText(stnDataCollection.get(p).get(KEY_ARR));

		holder.tvDep.setText(stnDataCollection.get(p).get(KEY_DEP));

		holder.tvDay.setText(stnDataCollection.get(p).get(KEY_DAY));
		holder.tvDistance.setText(stnDataCollection.get(p).get(
				KEY_DISTANCE));
		// Halt is blank for position 0 and for the last position.
		holder.tvHalt.setText((p==0 || p==stnDataCollection.size()-1) ? "" : stnDataCollection.get(p).get(KEY_HALT));

		// show a banner ad in selected rows of longer schedules
		if((p==6 && (stnDataCollection.size()-p)>2) || (stnDataCollection.size()>10 && p>6 && p%6==0 && (stnDataCollection.size()-p)>3)){
			holder.adLay.setVisibility(View.VISIBLE);
			// Create the banner ad view.
			AdManagerAdView mAdView = new AdManagerAdView(context);

			mAdView.setAdSizes(AdSize.BANNER);
			mAdView.setAdUnitId(context.getString(R.string.NTES_AND_APP_TRAIN_SCHEDULE_CENTER));
			// Create an ad request.
			AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
			// A recycled row may already hold an earlier ad view; it is destroyed before removal.
			if (holder.adLay.getChildCount() > 0)
				((AdManagerAdView) holder.adLay.getChildAt(0)).destroy();
			// Clearing leaves the row holding exactly one ad view.
			holder.adLay.removeAllViews();
			holder.adLay.addView(mAdView);
			// Start loading the ad in the background.
			if (mAdView.getAdSize() != null
					|| mAdView.getAdUnitId() != null) {
				mAdView.loadAd(adRequest);
			}
		}else{
			// Rows outside the rule hide adLay, so a recycled row that once showed an ad does not
			// display it here.
			holder.adLay.setVisibility(View.GONE);
		}
		return view;
	}

	

}
