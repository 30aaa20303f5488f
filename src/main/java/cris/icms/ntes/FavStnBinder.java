/*
 * Binds a list of string maps to fav_stn_row rows, each map giving a from-station name and code
 * and an optional to-station, read through the KEY_ constants. getView reuses a row's ViewHolder
 * from its tag, uses the Hindi name through Html.fromHtml when the locale string is "hi" and the
 * plain name otherwise, and hides the to-station text and image when KEY_CODE_TO is blank. getItem
 * and getItemId return null and 0, so only positions identify rows.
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

public class FavStnBinder extends BaseAdapter {
	static final String KEY_NAME = "name";
	static final String KEY_NAME_HINDI = "hname";
	static final String KEY_CODE = "code";
	static final String KEY_NAME_TO = "toname";
	static final String KEY_NAME_HINDI_TO = "tohname";
	static final String KEY_CODE_TO = "tocode";
	static final String KEY_IMG = "img";
	/**
	 * Each map must contain KEY_CODE_TO, because getView calls trim on its value.
	 */
	List<HashMap<String, String>> favDataCollection;
	Activity context;
	LayoutInflater inflater;
	/**
	 * Shared field reassigned on every getView call, so it holds the holder of whichever row was
	 * bound last.
	 */
	ViewHolder holder;
	/**
	 * Leaves the list and inflater null, so getCount and getView work only after the two-argument
	 * constructor.
	 */
	public FavStnBinder() {
		super();
	}

	public FavStnBinder(Activity context,
			List<HashMap<String, String>> favDataCollection) {
		super();
		this.favDataCollection = favDataCollection;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return favDataCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// Inflated without a parent, so the list's layout parameters are not applied to the
			// row root.
			view = inflater.inflate(R.layout.fav_stn_row, null);
			holder = new ViewHolder();
			holder.favImg = (ImageView) view.findViewById(R.id.fav_image);
			holder.tvlive = (TextView) view.findViewById(R.id.tvlive);
			holder.to_image = (ImageView) view.findViewById(R.id.to_image);
			holder.tvliveto = (TextView) view.findViewById(R.id.tvliveto);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.favImg.setImageResource(R.mipmap.live);
		// The name line is the name, a newline, then the code, e.g. a plain name and code give two
		// lines.
		if (context.getString(R.string.locale).equals("hi")) {
			holder.tvlive.setText(Html.fromHtml(favDataCollection
					.get(position).get(KEY_NAME_HINDI))
					+ "\n"
					+ favDataCollection.get(position).get(KEY_CODE));
			// A blank destination code hides both the to image and text; otherwise both are set
			// visible again, which a recycled row hidden earlier needs.
			if ((favDataCollection.get(position).get(KEY_CODE_TO)).trim()
					.equals("")) {
				holder.tvliveto.setText("");
				holder.tvliveto.setVisibility(View.GONE);
				holder.to_image.setVisibility(View.GONE);
			} else {
				holder.tvliveto.setText(Html.fromHtml(favDataCollection
						.get(position).get(KEY_NAME_HINDI_TO))
						+ "\n"
						+ favDataCollection.get(position).get(
								KEY_CODE_TO));
				holder.tvliveto.setVisibility(View.VISIBLE);
				holder.to_image.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tvlive.setText(favDataCollection.get(position).get(
					KEY_NAME)
					+ "\n"
					+ favDataCollection.get(position).get(KEY_CODE));
			if ((favDataCollection.get(position).get(KEY_CODE_TO)).trim()
					.equals("")) {
				holder.tvliveto.setText("");
				holder.tvliveto.setVisibility(View.GONE);
				holder.to_image.setVisibility(View.GONE);
			} else {
				holder.tvliveto.setText(favDataCollection.get(position)
						.get(KEY_NAME_TO)
						+ "\n"
						+ favDataCollection.get(position).get(
								KEY_CODE_TO));
				holder.tvliveto.setVisibility(View.VISIBLE);
				holder.to_image.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	static class ViewHolder {
		TextView tvlive, tvliveto;
		ImageView favImg;
		ImageView to_image;
	}
}
