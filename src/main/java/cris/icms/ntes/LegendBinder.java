/*
 * Adapter that turns a list of key-value maps into legend rows for a list view. Each row's badge
 * text comes from the map under KEY_NUM and its description under KEY_NAME. getView reuses
 * recycled rows through a ViewHolder stored as the view tag. The badge background and text colour
 * are picked by row position, not by the data.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class LegendBinder extends BaseAdapter {
	/**
	 * One map per row; getCount reports its size, so it must be set before the list asks for rows.
	 */
	List<HashMap<String, String>> legendDataCollection;
	LayoutInflater inflater;
	Activity context;
	// Declaration of supported key Names
	static final String KEY_NUM = "00";
	static final String KEY_NAME = "name";

	/**
	 * Leaves every field null, so getCount and getView throw NullPointerException until the
	 * two-argument constructor is used instead.
	 */
	public LegendBinder() {
	}

	/**
	 * The activity is kept for colour lookups in getView and supplies the inflater.
	 */
	public LegendBinder(Activity context,
			List<HashMap<String, String>> legendDataCollection) {
		this.legendDataCollection = legendDataCollection;
		this.context = context;
		// Declaration of layout inflater

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return legendDataCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Shared field, overwritten on every getView call, so it only describes the row currently
	 * being bound.
	 */
	ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row exists, so a fresh row is inflated and its
		// views are cached in a new holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.legend_row, null);
			// Defines the ViewHolder
			holder = new ViewHolder();
			// Define TextView
			holder.legend = (TextView) convertView.findViewById(R.id.tvlegend);
			holder.decription = (TextView) convertView
					.findViewById(R.id.tvdesc);
			// Sets the ViewHolder to the TAG
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set up text for TextViews of the listRow
		holder.legend.setText(legendDataCollection.get(position).get(KEY_NUM));
		holder.decription.setText(legendDataCollection.get(position).get(
				KEY_NAME));
		// Position alone chooses the style, for example row 1 gets a red fill with white text.
		if (position == 0) {
			holder.legend.setBackgroundResource(R.drawable.round_light);
			holder.legend.setTextColor(context.getResources().getColor(
					R.color.grey));
		} else if (position == 1) {
			holder.legend.setBackgroundResource(R.drawable.round_red_fill);
			holder.legend.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (position == 2) {
			holder.legend.setBackgroundResource(R.drawable.round_yellow_fill);
			holder.legend.setTextColor(context.getResources().getColor(
					R.color.dark_green));
		} else if (position == 3) {
			holder.legend.setBackgroundResource(R.drawable.round_red_fill);
			holder.legend.setTextColor(context.getResources().getColor(
					R.color.ntes_yellow));
		} else if (position == 4) {
			holder.legend.setBackgroundResource(R.drawable.round_orange_fill);
			holder.legend.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (position == 5) {
			holder.legend.setBackgroundResource(R.drawable.round_blue_fill);
			holder.legend.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (position == 6) {
			holder.legend.setBackgroundResource(R.drawable.round_light);
			holder.legend.setTextColor(context.getResources().getColor(
					R.color.dark_green));
		}

		return convertView;
	}

	static class ViewHolder {
		TextView legend;
		TextView decription;
	}
}
