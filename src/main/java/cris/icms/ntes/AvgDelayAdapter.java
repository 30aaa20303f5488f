/*
 * Binds each AvgDelayTrainRecord to a delay_row view in a RecyclerView. Each row shows a serial
 * number, station code, station name, and arrival and departure delays. The Hindi locale switches
 * the station name to its Hindi field. A delay equal to "On Time" is shown as the localized
 * on-time text in green.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AvgDelayAdapter extends RecyclerView.Adapter<AvgDelayAdapter.ViewHolder> {
	private ArrayList<AvgDelayTrainRecord> listdata;
	Activity context;

	/**
	 * The list is kept as given, not copied, and must not be null, since getItemCount reads its
	 * size.
	 */
	public AvgDelayAdapter(Activity context,ArrayList<AvgDelayTrainRecord> listdata) {
		this.listdata = listdata;
		this.context = context;
	}



	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delay_row, parent, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final AvgDelayTrainRecord avgDelayTrainRecord = listdata.get(position);
		// Serial numbers come from the position, not the record's sr field: position 0 shows "1.".
		holder.tvsr.setText((position+1)+".");
		holder.tvstn.setText(avgDelayTrainRecord.stn);

		if(context.getString(R.string.locale).equals("hi")) {
			holder.tvstnname.setText(Html.fromHtml(avgDelayTrainRecord.getStnNameHindi()));
		}else{
			holder.tvstnname.setText(avgDelayTrainRecord.stnName);
		}

		// Only the exact English text "On Time" is localized; any other value from the server is
		// shown unchanged.
		holder.tvdelarr.setText(avgDelayTrainRecord.stnArrDelay.equals("On Time")?context.getString(R.string.on_time):avgDelayTrainRecord.stnArrDelay);
		if(avgDelayTrainRecord.stnArrDelay.equals("On Time")){
			// On time is green; any other delay takes the layout's red again, since a recycled
			// view may still be green.
			holder.tvdelarr.setTextColor(context.getResources().getColor(R.color.dark_green));
		}else holder.tvdelarr.setTextColor(context.getResources().getColor(R.color.RED));

		// The departure column follows the same text and colour rule as arrival.
		holder.tvdeldep.setText(avgDelayTrainRecord.stnDepDelay.equals("On Time")?context.getString(R.string.on_time):avgDelayTrainRecord.stnDepDelay);
		if(avgDelayTrainRecord.stnDepDelay.equals("On Time")){
			holder.tvdeldep.setTextColor(context.getResources().getColor(R.color.dark_green));
		}else holder.tvdeldep.setTextColor(context.getResources().getColor(R.color.RED));
	}


	@Override
	public int getItemCount() {
		return listdata.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder  {

		public TextView tvsr;
		public TextView tvstn;
		public TextView tvstnname;
		public TextView tvdelarr;
		public TextView tvdeldep;


		public ViewHolder(View itemView) {
			super(itemView);

			tvsr = (TextView) itemView.findViewById(R.id.tvSr);
			tvstn = (TextView) itemView.findViewById(R.id.tvStnCode);
			tvstnname = (TextView) itemView.findViewById(R.id.tvStnName);
			tvdelarr = (TextView) itemView.findViewById(R.id.tvArr);
			tvdeldep = (TextView) itemView.findViewById(R.id.tvDep);

		}

	}
}
