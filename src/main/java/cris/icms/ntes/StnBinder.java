/*
 * Adapter that draws station picker rows from a list of maps keyed by the KEY_ constants. getView
 * reuses a recycled row through its ViewHolder and fills the name in the language of the locale
 * resource. An empty code marks a separator row, which hides the icon and the code.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the station picker: icon, code and name (the Hindi name, through Html, when the locale
 * is "hi"). A row whose code is "" is the separator before the other matches: only its text shows.
 */
public class StnBinder extends BaseAdapter {
	List<HashMap<String, String>> stnDataCollection;
	LayoutInflater inflater;
	Activity context;

	/**
	 * Map keys of each row; the code that fills the list must use the same keys.
	 */
	static final String KEY_IMG = "img";
	static final String KEY_CODE = "code";
	static final String KEY_NAME = "name";
	static final String KEY_NAME_HINDI = "namehindi";

	public StnBinder(Activity context, List<HashMap<String, String>> stnList) {
		this.stnDataCollection = stnList;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return stnDataCollection.size();
	}

	public Object getItem(int position) {
		return stnDataCollection.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Views are looked up only when a new row is inflated; recycled rows reuse the holder kept
		// in the tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.stn_search_row, null);
			holder = new ViewHolder();
			holder.stnImg = (ImageView) vi.findViewById(R.id.stn_img);
			holder.stnCode = (TextView) vi.findViewById(R.id.stn_code);
			holder.stnName = (TextView) vi.findViewById(R.id.stn_name);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		HashMap<String, String> stn = stnDataCollection.get(position);
		// The locale string resource decides which name shows; the Hindi name goes through
		// Html.fromHtml.
		if (context.getString(R.string.locale).equals("hi")) {
			holder.stnName.setText(Html.fromHtml(stn.get(KEY_NAME_HINDI)));
		} else {
			holder.stnName.setText(stn.get(KEY_NAME));
		}

		if (stn.get(KEY_CODE).equals("")) {
			// Separator row
			holder.stnImg.setVisibility(View.GONE);
			holder.stnCode.setVisibility(View.GONE);
		} else {
			// Made visible again explicitly, because a recycled row may have been a separator with
			// these views hidden.
			holder.stnImg.setVisibility(View.VISIBLE);
			holder.stnCode.setVisibility(View.VISIBLE);
			holder.stnCode.setText(stn.get(KEY_CODE));
			// An image is set only when the row's img value is "train".
			if ("train".equals(stn.get(KEY_IMG))) {
				holder.stnImg.setImageResource(R.mipmap.train);
			}
		}
		return vi;
	}

	static class ViewHolder {
		ImageView stnImg;
		TextView stnCode;
		TextView stnName;
	}
}
