/*
 * Fills a ListView of saved favourites through a row layout that adds a journey line. Each map's
 * "img" value picks how the number, name and journey text are filled and which icon is shown. For
 * a journey row, getView opens a DataBaseHelper and looks up the station for the saved station
 * code. It writes the station name, the code and the date into the extra line, then closes the
 * helper before returning. Rows are recycled through a ViewHolder stored in the view tag, and the
 * list given to the constructor is held, not copied.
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

public class FavJrnBinder extends BaseAdapter {
    /**
     * One map per row, read through the KEY_ constants below.
     */
    List<HashMap<String, String>> favDataCollection;
    LayoutInflater inflater;
    Activity context;
    /**
     * Overwritten by each getView call. It only links the inflated or recycled row to the text
     * updates in that call.
     */
    ViewHolder holder;

    static final String KEY_NUM = "num";
    static final String KEY_NAME = "name";
    static final String KEY_NAME_HINDI = "namehindi";
    static final String KEY_IMG = "img";
    static final String KEY_SOURCENAME = "sourcename";
    static final String KEY_SOURCE = "source";
    static final String KEY_DESTINATIONNAME = "destinationname";
    static final String KEY_DESTINATION = "destination";
    static final String KEY_ARR_DEP_FLAG = "arrdepflag";
    static final String KEY_SAVEDATE = "savedate";
    static final String KEY_JOURNEY_STN_CODE = "jstationcode";
    static final String KEY_JOURNEY_DATE = "journeydate";

    /**
     * Leaves all fields null. Only the two-argument constructor sets the list, context and
     * inflater that getCount and getView use.
     */
    public FavJrnBinder() {
    }

    public FavJrnBinder(Activity context, List<HashMap<String, String>> favList) {
        this.favDataCollection = favList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return favDataCollection.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View vi = convertView;
        String tnumbr;
        if (convertView == null) {
            // Inflated without a parent, so inflation applies no layout params from the row's root
            // element.
            vi = inflater.inflate(R.layout.fav_jrn_row, null);
            holder = new ViewHolder();

            holder.tvtnum = (TextView) vi.findViewById(R.id.tvnum);
            holder.tvtname = (TextView) vi.findViewById(R.id.tvname);
            holder.favImg = (ImageView) vi.findViewById(R.id.fav_image);
            holder.tvJrn = (TextView) vi.findViewById(R.id.tvJrn);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // tvJrn is written only for journey rows, so it is cleared here for the other row types.
        holder.tvJrn.setText("");

        if (favDataCollection.get(position).get(KEY_IMG).equals("station")) {
            // A station row expects num as two parts joined by '-', shown on two lines: "A - B"
            // becomes "A\nB".
            String tNum[] = favDataCollection.get(position).get(KEY_NUM).split("-");
            String stnName = favDataCollection.get(position).get(KEY_NAME);

            if (context.getString(R.string.locale).equals("hi")) {
                // Joining the Spanned from Html.fromHtml with a String keeps only its text, so
                // styling from the markup is lost.
                holder.tvtnum.setText(Html.fromHtml(tNum[0].trim()) + "\n" + tNum[1].trim());
                // A null or blank name goes through unchanged. Otherwise it is split on '-', and
                // index 1 is read, so the name must contain a '-'.
                if (stnName == null || stnName.trim().equals("")) {
                    holder.tvtname.setText(Html.fromHtml(favDataCollection.get(position).get(KEY_NAME)));
                } else {
                    String[] aTemp = stnName.split("-");
                    holder.tvtname.setText(Html.fromHtml(aTemp[0].trim()) + "\n" + aTemp[1].trim());
                }
            } else {
                holder.tvtnum.setText(tNum[0].trim() + "\n" + tNum[1].trim());
                if (stnName == null || stnName.trim().equals("")) {
                    holder.tvtname.setText(favDataCollection.get(position).get(KEY_NAME));
                } else {
                    String[] aTemp = stnName.split("-");
                    holder.tvtname.setText(aTemp[0].trim() + "\n" + aTemp[1].trim());
                }
            }

        } else if (favDataCollection.get(position).get(KEY_IMG).equals("schedule")) {
            tnumbr = favDataCollection.get(position).get(KEY_NUM);
            holder.tvtnum.setText(tnumbr);
            if (context.getString(R.string.locale).equals("hi")) {
                holder.tvtname.setText(favDataCollection.get(position).get(KEY_NAME_HINDI));
            } else {
                holder.tvtname.setText(favDataCollection.get(position).get(KEY_NAME));
            }
        } else if (favDataCollection.get(position).get(KEY_IMG).equals("journey")) {

            // Read before the locale branch because both branches write it into tvJrn.
            String journeyDate = favDataCollection.get(position).get(KEY_JOURNEY_DATE).toString();

            if (context.getString(R.string.locale).equals("hi")) {
                // Here the number stands alone in tvtnum. The station and date go to the separate
                // tvJrn line.
                holder.tvtnum.setText(favDataCollection.get(position).get(KEY_NUM));
                DataBaseHelper db = new DataBaseHelper(context);
                // The station name comes from the local database keyed by the saved code. This
                // lookup runs on every bind of a journey row, including each time a recycled view
                // is reused while scrolling.
                StationDetail stnDtl = db.getStnDetail(favDataCollection.get(position).get(KEY_JOURNEY_STN_CODE));
                // Built as station name, " - ", code, " | " and the date, with each English month
                // abbreviation replaced by its resource string through regex replaceAll.
                holder.tvJrn.setText(Html.fromHtml(stnDtl.getStationHindiName()) + " - " + favDataCollection.get(position).get(KEY_JOURNEY_STN_CODE)
                        + " | " + journeyDate.replaceAll("Jan", context.getString(R.string.jan)).replaceAll("Feb", context.getString(R.string.feb)).replaceAll("Mar", context.getString(R.string.mar))
                        .replaceAll("Apr", context.getString(R.string.apr)).replaceAll("May", context.getString(R.string.may)).replaceAll("Jun", context.getString(R.string.jun))
                        .replaceAll("Jul", context.getString(R.string.jul)).replaceAll("Aug", context.getString(R.string.aug)).replaceAll("Sep", context.getString(R.string.sep))
                        .replaceAll("Oct", context.getString(R.string.oct)).replaceAll("Nov", context.getString(R.string.nov)).replaceAll("Dec", context.getString(R.string.dec)));
                // Closed right after the lookup, so each journey row opens and releases its own
                // helper within one getView call.
                db.close();
            } else {
                holder.tvtnum.setText(favDataCollection.get(position).get(KEY_NUM));
                DataBaseHelper db = new DataBaseHelper(context);
                StationDetail stnDtl = db.getStnDetail(favDataCollection.get(position).get(KEY_JOURNEY_STN_CODE));
                // The English line keeps the stored date text as is, with no month substitution,
                // unlike the Hindi branch.
                holder.tvJrn.setText(stnDtl.getStationName() + " - " + favDataCollection.get(position).get(KEY_JOURNEY_STN_CODE) + " | " + journeyDate);
                db.close();
            }
            if (context.getString(R.string.locale).equals("hi")) {
                holder.tvtname.setText(Html.fromHtml(favDataCollection.get(position).get(KEY_NAME_HINDI)));
            } else {
                holder.tvtname.setText(favDataCollection.get(position).get(KEY_NAME));
            }
        } else {
            // Any other type, including train, shows the number, plus the Hindi name in the Hindi
            // locale or the English name otherwise.
            tnumbr = favDataCollection.get(position).get(KEY_NUM);
            holder.tvtnum.setText(tnumbr);
            if (context.getString(R.string.locale).equals("hi")) {
                holder.tvtname.setText(Html.fromHtml(favDataCollection.get(position).get(KEY_NAME_HINDI)));
            } else {
                holder.tvtname.setText(favDataCollection.get(position).get(KEY_NAME));
            }
        }

        // Icon by favourite type.
        if (favDataCollection.get(position).get(KEY_IMG).equals("train")) {
            // Train
            holder.favImg.setImageResource(R.mipmap.train);
        } else if (favDataCollection.get(position).get(KEY_IMG).equals("station")) {
            // Station
            holder.favImg.setImageResource(R.mipmap.live);
        } else if (favDataCollection.get(position).get(KEY_IMG).equals("schedule")) {
            holder.favImg.setImageResource(R.mipmap.t_schedule);
        } else if (favDataCollection.get(position).get(KEY_IMG).equals("journey")) {
            // Journey rows reuse the train icon. A type outside these four names sets no image, so
            // a recycled row keeps its previous icon.
            holder.favImg.setImageResource(R.mipmap.train);
        }

        return vi;
    }


    /**
     * Caches the row's views, tvJrn included, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView tvtname;
        TextView tvtnum;
        TextView tvJrn;
        ImageView favImg;
    }
}
