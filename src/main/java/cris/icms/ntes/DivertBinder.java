/*
 * Feeds a ListView with diverted-train rows from a list of string maps, one divert_row view per
 * row. getView reuses a recycled view and its ViewHolder tag when one is given, then fills all
 * seven text fields, taking the Hindi or the English map entries according to the context's locale
 * string.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * ListView adapter for DivertedActivity's rows, stored as string maps read through the KEY_
 * constants (the same keys DivertedActivity puts). divertfrom and divertto hold "name-code".
 */
public class DivertBinder extends BaseAdapter {

	/**
	 * Used for the system inflater and for reading the locale string on every getView.
	 */
	Activity context;
	List<HashMap<String,String>> stnTrnDataCollection;

    LayoutInflater inflater;

    /**
     * Map keys shared with the screen that builds the rows; Hindi values go through Html.fromHtml,
     * English ones are shown as they are, and the source and destination codes are appended to the
     * names.
     */
    static final String KEY_NUM = "num";
    static final String KEY_NAME = "name";
    static final String KEY_HINDI_NAME = "namehindi";
    static final String KEY_SOURCE = "source";
    static final String KEY_SOURCENAME = "sourcename";
    static final String KEY_SOURCENAME_HINDI = "sourcenamehindi";
    static final String KEY_DESTINATION = "destination";
    static final String KEY_DESTINATIONNAME = "destinationname";
    static final String KEY_DESTINATIONNAME_HINDI = "destinationnamehindi";
    static final String KEY_STARTDATE = "startdate";
    static final String KEY_DIVERTFROM = "divertfrom";
    static final String KEY_DIVERTTO = "divertto";
    static final String KEY_DIVERTFROM_HINDI = "divertfromhindi";
    static final String KEY_DIVERTTO_HINDI = "diverttohindi";

	public DivertBinder (Activity context, List<HashMap<String, String>> stnTrnDataCollection) {

		this.stnTrnDataCollection = stnTrnDataCollection;

		this.context = context;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

    @Override
    public int getCount() {
        return stnTrnDataCollection.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Reassigned on every getView call and used only within that call, so one field shared across
     * rows does not mix their views.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View pconvertView, ViewGroup arg2) {

        View vi = pconvertView;

        // A null convertView means a fresh view, which is inflated and gets its holder stored as
        // its tag; otherwise the tag set here earlier is read back.
        if (pconvertView == null) {

            vi = inflater.inflate(R.layout.divert_row, null);
            holder = new ViewHolder();

            holder.tvtnum = (TextView) vi.findViewById(R.id.div_num);
            holder.tvtname = (TextView) vi.findViewById(R.id.div_name);
            holder.tvtsrc = (TextView) vi.findViewById(R.id.div_src);
            holder.tvtdstn = (TextView) vi.findViewById(R.id.div_dstn);
            holder.tvtsdate = (TextView) vi.findViewById(R.id.div_startdate);
            holder.tvtfrom = (TextView) vi.findViewById(R.id.div_from);
            holder.tvtto = (TextView) vi.findViewById(R.id.div_to);
            vi.setTag(holder);
        }
        else {
            holder = (ViewHolder) vi.getTag();
        }

        HashMap<String, String> row = stnTrnDataCollection.get(position);
        holder.tvtnum.setText(row.get(KEY_NUM));
        if (context.getString(R.string.locale).equals("hi")) {
            holder.tvtname.setText(Html.fromHtml(row.get(KEY_HINDI_NAME)));
            // Joining the Spanned from Html.fromHtml with a String keeps only its text, so markup
            // is dropped and entities decoded; a name X with code ABC shows as "X- ABC".
            holder.tvtsrc.setText(Html.fromHtml(row.get(KEY_SOURCENAME_HINDI)) + "- " + row.get(KEY_SOURCE));
            holder.tvtdstn.setText(Html.fromHtml(row.get(KEY_DESTINATIONNAME_HINDI)) + "- " + row.get(KEY_DESTINATION));
            holder.tvtfrom.setText(Html.fromHtml(row.get(KEY_DIVERTFROM_HINDI)));
            holder.tvtto.setText(Html.fromHtml(row.get(KEY_DIVERTTO_HINDI)));
        } else {
            holder.tvtname.setText(row.get(KEY_NAME));
            holder.tvtsrc.setText(row.get(KEY_SOURCENAME) + "- " + row.get(KEY_SOURCE));
            holder.tvtdstn.setText(row.get(KEY_DESTINATIONNAME) + "- " + row.get(KEY_DESTINATION));
            holder.tvtfrom.setText(row.get(KEY_DIVERTFROM));
            holder.tvtto.setText(row.get(KEY_DIVERTTO));
        }
        // The start date is shown the same way in both languages.
        holder.tvtsdate.setText(row.get(KEY_STARTDATE));

        return vi;
    }

    static class ViewHolder {

        TextView tvtnum;
        TextView tvtname;
        TextView tvtsrc;
        TextView tvtdstn;
        TextView tvtsdate;
        TextView tvtfrom;
        TextView tvtto;

    }

}
