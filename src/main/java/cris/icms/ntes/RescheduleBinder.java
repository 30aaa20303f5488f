/*
 * Feeds a ListView of rescheduled trains, where each row is a HashMap of strings read with the
 * KEY_ constants. A row shows the train number and name, the source and destination with their
 * codes, the departure time, the rescheduled time and the rescheduled-by value. Rows are inflated
 * from reschedule_row once and then reused through a ViewHolder stored in each row's tag. On
 * selected rows an Ad Manager banner is built, placed in the row's ad container and loaded; on
 * every other row that container is hidden.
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

public class RescheduleBinder extends BaseAdapter {
	
	Activity context;
	/**
	 * Kept as passed in. Its size is the row count, and each map supplies one row's strings by the
	 * KEY_ constants.
	 */
	List<HashMap<String,String>> stnTrnDataCollection;

    LayoutInflater inflater;
    
    static final String KEY_NUM = "num";
    static final String KEY_NAME = "name";
    static final String KEY_HINDI_NAME = "namehindi";
    static final String KEY_SOURCE = "source";
    static final String KEY_SOURCENAME = "sourcename";
    static final String KEY_SOURCENAME_HINDI = "sourcenamehindi";
    static final String KEY_DESTINATION = "destination";
    static final String KEY_DESTINATIONNAME = "destinationname";
    static final String KEY_DESTINATIONNAME_HINDI = "destinationnamehindi";
    static final String  KEY_DEPTIMESRC= "deptimesrc";
	 static final String KEY_RESCHTIME = "rescheduledtime";
	 static final String KEY_RESCHBY= "rescheduledby";
	  static final String KEY_STARTDATE= "startdate";



	public RescheduleBinder (Activity context, List<HashMap<String, String>> stnTrnDataCollection) {

		this.stnTrnDataCollection = stnTrnDataCollection;

		this.context = context;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



	}

    /**
     * Leaves the list, context and inflater unset, so getCount and getView need an instance built
     * with the other constructor.
     */
    public RescheduleBinder() {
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
     * Reassigned on every getView call to the holder of the row being bound, so nothing in it
     * carries over between calls.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View pconvertView, ViewGroup arg2) {
 
        View vi = pconvertView;

        // A null convertView means no row is offered for reuse. A new row is inflated, its views
        // are found once and stored in its tag, and a recycled row gets its holder back from that
        // tag.
        if (pconvertView == null) {

            vi = inflater.inflate(R.layout.reschedule_row, null);
            holder = new ViewHolder();
            
            holder.tvtnum = (TextView) vi. findViewById(R.id.tvtnum);
            holder.tvtname = (TextView) vi. findViewById(R.id.tvtname);
            holder.tvtsrc= (TextView) vi. findViewById(R.id.tvtsrc);
            holder.tvtdstn= (TextView) vi. findViewById(R.id.tvtdstn);
            holder.tvtsst= (TextView) vi. findViewById(R.id.tvtsst);
            holder.tvtrst= (TextView) vi. findViewById(R.id.tvtrst);
			 holder.tvtrsb= (TextView) vi. findViewById(R.id.tvtrsb);
            holder.lay = vi.findViewById(R.id.lay);
			holder.adLay=vi.findViewById(R.id.adLay);
            vi.setTag(holder);
        
        
        }
      else  {
            holder = (ViewHolder) vi.getTag();
        }


            // Every field is set on each bind, because a reused row still shows the text of the
            // train it last displayed.
            holder.tvtnum.setText(stnTrnDataCollection.get(position).get(KEY_NUM));
            if (context.getString(R.string.locale).equals("hi")) {
                holder.tvtname.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_HINDI_NAME)));
                // Source and destination show as the name, a dash and a space, then the code. In
                // Hindi only the name part is parsed as HTML.
                holder.tvtsrc.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_SOURCENAME_HINDI)) + "- " + stnTrnDataCollection.get(position).get(KEY_SOURCE));
                holder.tvtdstn.setText(Html.fromHtml(stnTrnDataCollection.get(position).get(KEY_DESTINATIONNAME_HINDI)) + "- " + stnTrnDataCollection.get(position).get(KEY_DESTINATION));
            } else {
                holder.tvtname.setText(stnTrnDataCollection.get(position).get(KEY_NAME));
                holder.tvtsrc.setText(stnTrnDataCollection.get(position).get(KEY_SOURCENAME) + "- " + stnTrnDataCollection.get(position).get(KEY_SOURCE));
                holder.tvtdstn.setText(stnTrnDataCollection.get(position).get(KEY_DESTINATIONNAME) + "- " + stnTrnDataCollection.get(position).get(KEY_DESTINATION));

            }
            holder.tvtsst.setText(stnTrnDataCollection.get(position).get(KEY_DEPTIMESRC));
            holder.tvtrst.setText(stnTrnDataCollection.get(position).get(KEY_RESCHTIME));
            holder.tvtrsb.setText(stnTrnDataCollection.get(position).get(KEY_RESCHBY));
			 
			// Banner ad on the third row, then every fourth row past the fifth, not near the end of the list
			if (position==2||((stnTrnDataCollection.size()>4)&&(position>4)&&(position%4==0)&&((stnTrnDataCollection.size()-position)>2))){
				// Worked cases: position 2 always gets a banner. With 12 rows, position 8
				// qualifies because 12−8=4 is more than 2; with 10 rows it does not, because
				// 10−8=2. Position 4 never qualifies, since it must be above 4.
				holder.adLay	.setVisibility(View.VISIBLE);

				AdManagerAdView mAdView = new AdManagerAdView(context);
				mAdView.setAdSizes(AdSize.BANNER);
				mAdView.setAdUnitId(context.getString(R.string.NTES_AND_APP_RESCHEDULE_TRAIN_LIST_CENTER));
				AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
				// Clearing first keeps a reused row from stacking banners. A new ad view and
				// request are made on every bind, so the banner it replaces is destroyed first.
				if (holder.adLay.getChildCount() > 0)
					((AdManagerAdView) holder.adLay.getChildAt(0)).destroy();
				holder.adLay.removeAllViews();
				holder.adLay.addView(mAdView);
				// The banner is loaded only when a size or a unit id is set on it, and both are
				// set just above.
				if(mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null)
					mAdView.loadAd(adRequest);
			}
			else{
				// Hiding the container on other rows keeps a recycled row that held a banner from
				// showing it here.
				holder.adLay	.setVisibility(View.GONE);
			}

            return vi;


    }
    
    static class ViewHolder {

        TextView tvtnum;
        TextView tvtname;
        TextView tvtsrc;
        TextView tvtdstn;
        TextView tvtsst;
        TextView tvtrst;
        TextView tvtrsb;
        LinearLayout lay;
		LinearLayout adLay;

    }


  
}
