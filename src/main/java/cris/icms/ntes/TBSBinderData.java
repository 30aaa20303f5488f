/*
 * Feeds a list view of trains, one row per map of string fields read through the keys below.
 * getView builds a row or reuses one and fills its text views from the map at that position, in
 * Hindi or English. It also places banner ads on chosen rows and wires two buttons that open train
 * screens for the row's train number. The list is held by reference, so each row shows the list's
 * contents at the time that row is bound.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.HashMap;
import java.util.List;

public class TBSBinderData extends BaseAdapter {

    /**
     * Activity used for strings, resources, the inflater, ad views and starting activities; it
     * must not be null, since the second constructor calls getSystemService on it at once.
     */
    Activity context;
    LayoutInflater inflater;
    /**
     * Holds the views of the row being bound; getView sets it again on every call before it is
     * used.
     */
    ViewHolder holder;
    /**
     * Row maps are read by position, and getView reads keys from them without checks.
     */
    List<HashMap<String, String>> stnTrnDataCollection;
    // Row data keys
    static final String KEY_NUM = "num"; // Train number
    static final String KEY_NAME = "name"; // Name
    /**
     * Keys ending in hindi are read instead of the plain ones when the locale string is "hi",
     * while the station codes under KEY_SOURCE, KEY_DESTINATION, KEY_FROMSTATION and KEY_TOSTATION
     * are shown in both languages.
     */
    static final String KEY_HINDI_NAME = "hindiname";
    static final String KEY_SOURCE = "source"; // Source
    static final String KEY_SOURCENAME = "sourcename"; // Source Name
    static final String KEY_SOURCENAME_HINDI = "sourcenamehindi"; // Source Hindi Name
    static final String KEY_DESTINATION = "destination"; // Destination
    static final String KEY_DESTINATIONNAME = "destinationname"; // Destination Name
    static final String KEY_DESTINATIONNAME_HINDI = "destinationnamehindi"; // Destination Hindi Name
    static final String KEY_FROMSTATION = "fstn"; // From Station
    static final String KEY_FROMSTATIONNAME = "fstnname"; // From Station Name
    static final String KEY_FROMSTATIONNAME_HINDI = "fstnnamehindi"; // From Station Hindi Name
    static final String KEY_TOSTATION = "tostn"; // To Station
    static final String KEY_TOSTATIONNAME = "tostnname"; // To Station Name
    static final String KEY_TOSTATIONNAME_HINDI = "tostnnamehindi"; // To Station Hindi Name
    static final String KEY_DAYOFRUN = "dor"; // Day of Run
    static final String KEY_DAYOFRUN_HINDI = "dorhindi"; // Day of Run (Hindi)
    static final String KEY_TRAINTYPE = "type"; // Train Type
    static final String KEY_TRAINTYPEDESC = "typedesc"; // Train Type Description
    static final String KEY_TRAINTYPEDESCHINDI = "typedeschindi"; // Train Type Description (Hindi)
    static final String KEY_DEPTIMEFROM = "deptimefrom"; // Departure Time From Source
    static final String KEY_ARRTIMETO = "arrtimeto"; // Arrival Time To Destination
    static final String KEY_TRAVELTIME = "traveltime"; // Journey Time
    static final String KEY_TRAVEL_CLASS = "travelclass";

    /**
     * Leaves the list, context and inflater null, so getCount or getView on an instance built this
     * way throws NullPointerException.
     */
    public TBSBinderData() {
        super();
    }

    public TBSBinderData(Activity context, List<HashMap<String, String>> stnTrnDataCollection) {
        super();
        this.stnTrnDataCollection = stnTrnDataCollection;
        this.context = context;
        // The inflater is fetched once here and reused for every row getView inflates.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is the list size, read on each call, so an empty list gives no rows and
        // getView is not called.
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
     * Keeps a row's views, found once by id, so a reused row skips findViewById; it travels with
     * the row through setTag.
     */
    static class ViewHolder {
        TextView tvtnum, tvtname, tvtsrc, tvtdstn, tvtfrm, tvtto, tvtdepf, tvtarrt, tvtjtime, tvttype, tvtdor, tvCls;
        LinearLayout adLay;
        ImageView schBtn;
        TextView runTxtBtn;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is built only when the list offers none to reuse; its views are looked up
            // once here and kept in the holder.
            convertView = inflater.inflate(R.layout.tbs_row, null);
            holder = new ViewHolder();
            holder.tvtnum = (TextView) convertView.findViewById(R.id.tvtnum);
            holder.tvtname = (TextView) convertView.findViewById(R.id.tvtname);
            holder.tvtsrc = (TextView) convertView.findViewById(R.id.tvtsrc);
            holder.tvtdstn = (TextView) convertView.findViewById(R.id.tvtdstn);
            holder.tvtfrm = (TextView) convertView.findViewById(R.id.tvtfrm);
            holder.tvtto = (TextView) convertView.findViewById(R.id.tvtto);
            holder.tvtdepf = (TextView) convertView.findViewById(R.id.tvtdepf);
            holder.tvtarrt = (TextView) convertView.findViewById(R.id.tvtarrt);
            holder.tvtjtime = (TextView) convertView.findViewById(R.id.tvtjtime);
            holder.tvttype = (TextView) convertView.findViewById(R.id.tvttype);
            holder.tvtdor = (TextView) convertView.findViewById(R.id.tvtdor);
            holder.tvCls = (TextView) convertView.findViewById(R.id.tvCls);
            holder.adLay = (LinearLayout) convertView.findViewById(R.id.adLay);
            holder.runTxtBtn = (TextView) convertView.findViewById(R.id.runTxtBtn);
            holder.schBtn = (ImageView) convertView.findViewById(R.id.schBtn);

            // The tag carries the holder to later calls that get this view back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvtnum.setText(stnTrnDataCollection.get(position).get(KEY_NUM));
        // The locale resource chooses the branch: "hi" reads the Hindi keys and decodes names with
        // Html.fromHtml, and any other value reads the plain keys.
        if (context.getString(R.string.locale).equals("hi")) {
            holder.tvtname.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_HINDI_NAME)));
            // Joining with + turns the decoded text into a plain String, and then "- " and the
            // station code are added after the name.
            holder.tvtsrc.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_SOURCENAME_HINDI)) + "- " + stnTrnDataCollection.get(position).get(KEY_SOURCE));
            holder.tvtdstn.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_DESTINATIONNAME_HINDI)) + "- " + stnTrnDataCollection.get(position).get(KEY_DESTINATION));
            // From and to stations show the name on one line and the code on the next.
            holder.tvtfrm.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_FROMSTATIONNAME_HINDI)) + "\n" + stnTrnDataCollection.get(position).get(KEY_FROMSTATION));
            holder.tvtto.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_TOSTATIONNAME_HINDI)) + "\n" + stnTrnDataCollection.get(position).get(KEY_TOSTATION));
            holder.tvttype.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_TRAINTYPEDESCHINDI)));
            holder.tvtdor.setText(stnTrnDataCollection.get(position).get(KEY_DAYOFRUN_HINDI));
        } else {
            holder.tvtname.setText(stnTrnDataCollection.get(position).get(KEY_NAME));
            holder.tvtsrc.setText(stnTrnDataCollection.get(position).get(KEY_SOURCENAME) + "- " + stnTrnDataCollection.get(position).get(KEY_SOURCE));
            holder.tvtdstn.setText(stnTrnDataCollection.get(position).get(KEY_DESTINATIONNAME) + "- " + stnTrnDataCollection.get(position).get(KEY_DESTINATION));
            holder.tvtfrm.setText(stnTrnDataCollection.get(position).get(KEY_FROMSTATIONNAME) + "\n" + stnTrnDataCollection.get(position).get(KEY_FROMSTATION));
            holder.tvtto.setText(stnTrnDataCollection.get(position).get(KEY_TOSTATIONNAME) + "\n" + stnTrnDataCollection.get(position).get(KEY_TOSTATION));
            holder.tvttype.setText(stnTrnDataCollection.get(position).get(KEY_TRAINTYPEDESC));
            holder.tvtdor.setText(stnTrnDataCollection.get(position).get(KEY_DAYOFRUN));
        }
        // Times and class come from the same keys in both locales.
        holder.tvtdepf.setText(stnTrnDataCollection.get(position).get(KEY_DEPTIMEFROM));
        holder.tvtarrt.setText(stnTrnDataCollection.get(position).get(KEY_ARRTIMETO));
        // Journey time is framed by dashes around the localized hours word; e.g. traveltime
        // "05:30" gives "- 05:30 " + hrs + " -".
        holder.tvtjtime.setText("- " + stnTrnDataCollection.get(position).get(KEY_TRAVELTIME) + " " + context.getString(R.string.hrs) + " -");
        holder.tvCls.setText(stnTrnDataCollection.get(position).get(KEY_TRAVEL_CLASS));

        // A centre banner goes on row 2 when at least two rows follow it (4 or more rows). It also
        // goes on rows 8, 12, 16 and so on when the list has over 6 rows and at least three rows
        // remain counting that one. With 11 rows, rows 2 and 8 qualify (11 - 8 = 3); with 10 rows,
        // row 8 fails (10 - 8 = 2), so only row 2 does.
        if ((position == 2 && ((stnTrnDataCollection.size() - position) > 1)) || (stnTrnDataCollection.size() > 6 && position > 4 && (position % 4) == 0 && (stnTrnDataCollection.size() - position) > 2)) {
            holder.adLay.setVisibility(View.VISIBLE);
            AdManagerAdView adView = new AdManagerAdView(context);
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdUnitId(context.getString(R.string.NTES_AND_APP_TRAIN_LIST_CENTER));
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            // A new ad view is made on every bind of such a row; clearing the layout first keeps a
            // single ad view in a reused row.
            holder.adLay.removeAllViews();
            holder.adLay.addView(adView);
            // The ad loads only when a size or unit id is set, which the two setters just above
            // provide.
            if (adView.getAdSize() != null || adView.getAdUnitId() != null)
                adView.loadAd(adRequest);
        }
        else if(position == stnTrnDataCollection.size()-1) {
            // The last row gets the bottom ad unit, offering medium rectangle, large banner and
            // banner sizes, unless it already took a centre ad. E.g. with 3 rows, row 2 fails the
            // centre test (3 - 2 = 1) and gets this one. All other rows hide the ad layout, so a
            // reused row shows no old ad.
            holder.adLay.setVisibility(View.VISIBLE);
            AdManagerAdView adView = new AdManagerAdView(context);
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize.BANNER);
            adView.setAdUnitId(context.getString(R.string.NTES_AND_APP_TRAIN_LIST_BOTTOM));
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            holder.adLay.removeAllViews();
            holder.adLay.addView(adView);
            if (adView.getAdSize() != null || adView.getAdUnitId() != null)
                adView.loadAd(adRequest);
        }else
            holder.adLay.setVisibility(View.GONE);

        // Listeners are set again on every bind and capture this call's position, so a reused row
        // opens the train it now shows.
        holder.runTxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from the list at click time, at the bound position, and
                // reaches TrainActivity as the "trainNo" extra.
                String trainNumber = stnTrnDataCollection.get(position).get(KEY_NUM);
                Intent intent = new Intent();
                intent.setClass(context, TrainActivity.class);
                intent.putExtra("trainNo", trainNumber);
                context.startActivity(intent);
            }
        });

        holder.schBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the listener above, but this one opens TrainScheduleActivity.
                String trainNumber = stnTrnDataCollection.get(position).get(KEY_NUM);
                Intent intent = new Intent();
                intent.setClass(context, TrainScheduleActivity.class);
                intent.putExtra("trainNo", trainNumber);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
