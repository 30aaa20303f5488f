/*
 * Binds a train's diverted-route stations to list rows, one row per map in the supplied list.
 * getView inflates a row or reuses one through its cached ViewHolder, then fills it with the
 * serial number, the station name (Hindi when the locale string is "hi"), the code with its stop
 * type, scheduled times for stoppages only, actual times and a tiled track background.
 * TrainRunningClass supplies the last divert serial, which picks the one row that shows the status
 * strip under it.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class DivertStationBinderData extends BaseAdapter {

	Activity context;
	/**
	 * Each map holds one station's values as strings under the KEY_ constants; list order is row
	 * order, and getCount reports its size.
	 */
	List<HashMap<String, String>> stnDataCollection;

	static final String KEY_TAG = "stndata";
	static final String KEY_SR = "sr";
	
	static final String KEY_CODE = "code";
	static final String KEY_NAME = "name";
	static final String KEY_SDEP = "schdep";
	static final String KEY_SARR = "scharr";
	static final String KEY_DEP = "dep";
	static final String KEY_ARR = "arr";
	static final String KEY_PTT = "ptt";
	static final String KEY_HINDI_NAME = "hindi_name";
	/**
	 * Source of the last divert serial and the update text that decide which row shows the status
	 * strip.
	 */
	TrainRunningClass trnRunCls;

	static class ViewHolder
	{
		TextView tvSr, tvStnCode, tvStnName, tvArr, tvDep, tvSArr, tvSDep, dStat;
		LinearLayout dStatLay;
		View tracklay, dtracklay;

		View dstnled;
	}

	/**
	 * Holds the row bound most recently; getView reassigns it on every call.
	 */
	ViewHolder holder;
	LayoutInflater inflater;

	public DivertStationBinderData() {
	}

	public DivertStationBinderData(Activity context,TrainRunningClass trnRunCls ,
								   List<HashMap<String, String>> station_data) {
		this.stnDataCollection = station_data;
		this.context = context;
		this.trnRunCls=trnRunCls;
		// The inflater is fetched once here and reused for every new row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return stnDataCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new row inflates the layout and caches its view lookups in the tag; a recycled row
		// reads that holder back instead of searching again.
		if (view == null) {
			view = inflater.inflate(R.layout.divert_stn_row, null);
			holder = new ViewHolder();
			holder.tvSr = view.findViewById(R.id.tvSr);
			holder.tvStnName = view.findViewById(R.id.tvStnName);
			holder.tvStnCode = view.findViewById(R.id.tvStnCode);
			holder.tvArr = view.findViewById(R.id.tvArr);
			holder.tvDep = view.findViewById(R.id.tvDep);
			holder.tvSArr = view.findViewById(R.id.tvSArr);
			holder.tvSDep = view.findViewById(R.id.tvSDep);
			holder.dStat = view.findViewById(R.id.dStat);
			holder.dStatLay = view.findViewById(R.id.dStatLay);
			holder.tracklay = view.findViewById(R.id.tracklay);
			holder.dtracklay = view.findViewById(R.id.dtracklay);
			holder.dstnled = view.findViewById(R.id.dstnled);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Positions start at zero, so the first row shows "1.".
		holder.tvSr.setText((i+1) + ".");

		// station name
		if(context.getString(R.string.locale).equals("hi"))
		{
			holder.tvStnName.setText(Html.fromHtml(stnDataCollection.get(i).get(KEY_HINDI_NAME)));
		}else {
			holder.tvStnName.setText(stnDataCollection.get(i).get(KEY_NAME));
		}

		String view_type = " (Stoppage)";

		// A ptt value of "1" marks a stoppage; any other value is labelled non-stopping, so the
		// code reads as the station code followed by " (Stoppage)" or " (Non- Stopping)".
		if (stnDataCollection.get(i).get(KEY_PTT).equals("1")) {
			view_type = " (Stoppage)";
		} else {
			view_type = " (Non- Stopping)";
		}

		holder.tvStnCode.setText( stnDataCollection.get(i).get(KEY_CODE) +  view_type  );

		if(stnDataCollection.get(i).get(KEY_PTT).equals("1")){
			holder.tvStnCode.setTextColor(context.getColor(R.color.dark_green));
			holder.tvStnName.setTextColor(context.getColor(R.color.STATION_DIVERT));
		}else {
			holder.tvStnCode.setTextColor(context.getColor(R.color.RED));
			holder.tvStnName.setTextColor(context.getColor(R.color.STATION_DIVERT));
		}

		if(stnDataCollection.get(i).get(KEY_PTT).equals("1")){
			holder.tvSArr.setText(stnDataCollection.get(i).get(KEY_SARR));

			holder.tvSDep.setText(stnDataCollection.get(i).get(KEY_SDEP));
		}else {

			// Blanking the scheduled times keeps a recycled row from showing the times of the
			// station it showed before.
			holder.tvSArr .setText("");

			holder.tvSDep.setText("");
		}

		holder.tvArr.setText(stnDataCollection.get(i).get(KEY_ARR));

		holder.tvDep.setText(stnDataCollection.get(i).get(KEY_DEP));

		//tileable background
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.track_10);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), b);
		// Repeating on both axes tiles the bitmap across each track view; the same drawable is set
		// on both.
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bitmapDrawable.setTint(context.getResources().getColor(R.color.black_90_opa));
		holder.tracklay.setBackground(bitmapDrawable);
		holder.dtracklay.setBackground(bitmapDrawable);

	//diverted station check
        if (!trnRunCls.isLastStationInRouteFlag()) {
			// The strip marks the gap the train is in: with this row's sr 5, the next row's sr 8
			// and divert sr 6, 5 <= 6 < 8 holds, so it shows here. The last row never qualifies
			// because it has no next row.
			if ( i < stnDataCollection.size() - 1
					&& trnRunCls.getLastStationDivertSr() >= Integer
					.parseInt(stnDataCollection.get(i).get(KEY_SR))
					&& trnRunCls.getLastStationDivertSr() < Integer
					.parseInt(stnDataCollection.get(i + 1).get(KEY_SR))) {
					// The update text follows the same locale check as the station name.
					if(context.getString(R.string.locale).equals("hi")) {
					holder.dStat.setText( trnRunCls.getLastUpdateHindi());
					}else{
					holder.dStat.setText( trnRunCls.getLastUpdate());
					}

				holder.dStatLay.setVisibility(View.VISIBLE);

			} else {
				holder.dStatLay.setVisibility(View.GONE);
			}
		}


		return view;
	}
}
