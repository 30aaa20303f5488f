/*
 * Binds search results into rows showing train number, name, and source and destination as name
 * above code; each result is a HashMap keyed by the KEY_ constants. For the "hi" locale, the Hindi
 * name keys are used and passed through Html.fromHtml. Some rows also carry a banner ad in an
 * inner layout, and a new ad view is created each time such a row is bound. getItem returns null
 * and getItemId returns 0 for every row, so row data is reached only through trainDataCollection.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.HashMap;
import java.util.List;

public class FindTrainListBinder extends BaseAdapter {

    /**
     * Shared across calls and reassigned at the start of each getView, so only its use within a
     * single call matters.
     */
    ViewHolder holder;
    Context context;
    LayoutInflater inflater;
    List<HashMap<String, String>> trainDataCollection;
    ImageView thumb_image;

    /**
     * Map keys for reading each result. The caller must fill the maps with these same strings,
     * since a missing key makes get return null for that field.
     */
    static final String KEY_TAG = "traindata";

    static final String KEY_NAME = "name";
    static final String KEY_HINDI_NAME = "hindiname";
    static final String KEY_NUM = "num";
    static final String KEY_SOURCENAME = "sourcename";
    static final String KEY_HINDI_SOURCENAME = "sourcehindiname";
    static final String KEY_SOURCE = "source";
    static final String KEY_DESTINATIONNAME = "destinationname";
    static final String KEY_HINDI_DESTINATIONNAME = "destinationhindiname";
    static final String KEY_DESTINATION = "destination";
    static final String KEY_TYPE = "type";
    static final String KEY_ICON = "icon";

    /**
     * Leaves the list, context and inflater unset; getCount and getView rely on the fields filled
     * by the two-argument constructor.
     */
    public FindTrainListBinder() {
        super();

    }

    public FindTrainListBinder(Activity context,List<HashMap<String, String>> trncollection) {
        super();
        this.trainDataCollection=trncollection;
        this.context=context;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder{
        TextView tvName;
        TextView tvNum;
        TextView tvSrc;
        TextView tvDstn;
        LinearLayout adLay;
    }

    @Override
    public int getCount() {
        // Ad banners sit inside ordinary rows rather than being extra items, so the count is just
        // the list size.
        return trainDataCollection.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row through its ViewHolder tag; the ad container inside it is reset
        // below for every position.
        if(convertView==null){

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.train_list, null);

            holder.tvNum = convertView.findViewById(R.id.tvnum);
            holder.tvName = convertView.findViewById(R.id.tvname);
            holder.tvSrc = convertView.findViewById(R.id.tvsrc);
            holder.tvDstn = convertView.findViewById(R.id.tvdstn);
            holder.adLay = convertView.findViewById(R.id.adLay);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvNum.setText( trainDataCollection.get(position).get(FindTrainListBinder.KEY_NUM));
        if(context.getString(R.string.locale).equals("hi")) {
            holder.tvName.setText(Html.fromHtml(trainDataCollection.get(position).get(FindTrainListBinder.KEY_HINDI_NAME)));
            holder.tvSrc.setText(Html.fromHtml(trainDataCollection.get(position).get(FindTrainListBinder.KEY_HINDI_SOURCENAME)) + "\n" + trainDataCollection.get(position).get(FindTrainListBinder.KEY_SOURCE));
            holder.tvDstn.setText(Html.fromHtml(trainDataCollection.get(position).get(FindTrainListBinder.KEY_HINDI_DESTINATIONNAME)) + "\n" + trainDataCollection.get(position).get(FindTrainListBinder.KEY_DESTINATION));
        }else {
            holder.tvName.setText(trainDataCollection.get(position).get(FindTrainListBinder.KEY_NAME));
            holder.tvSrc.setText(trainDataCollection.get(position).get(FindTrainListBinder.KEY_SOURCENAME) + "\n" + trainDataCollection.get(position).get(FindTrainListBinder.KEY_SOURCE));
            holder.tvDstn.setText(trainDataCollection.get(position).get(FindTrainListBinder.KEY_DESTINATIONNAME) + "\n" + trainDataCollection.get(position).get(FindTrainListBinder.KEY_DESTINATION));
        }


        //Set Ads Banners at certain Position on the List
        if(trainDataCollection.size()>4 && (position>=4 &&  (position%4 == 0)) && ((trainDataCollection.size() - position)> 2)) {

            // The ad shows at positions 4, 8, 12 and so on, but only if more than two rows follow.
            // With 10 rows, position 4 qualifies (10 - 4 = 6) but 8 does not (10 - 8 = 2). A list
            // needs at least 7 rows for any ad to appear.
            holder.adLay.setVisibility(View.VISIBLE);

            // A new view and request are built on every bind of a qualifying row; the
            // removeAllViews call below leaves only the newest banner in the container.
            AdManagerAdView adView = new AdManagerAdView(context);
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdUnitId(context.getString(R.string.NTES_AND_APP_TRAIN_SEARCH_CENTER));
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

            //Remove previously added ad views
            holder.adLay.removeAllViews();

            holder.adLay.addView(adView);

            // Both size and unit id were set just above, so this condition holds and the request
            // is sent.
            if((adView.getAdSize() != null) || (adView.getAdUnitId() != null)) {

                //Load Ads
                adView.loadAd(adRequest);

            }

        }else{

            // Hides any banner left in a recycled row that is now bound to a non-ad position.
            holder.adLay.setVisibility(View.GONE);
        }

        return convertView;
    }
}
