/*
 * Binds a RecyclerView list of TrainsAtStation objects, one row each, showing train, route,
 * platform, arrival, departure and run days or a cancellation, in Hindi or English by the locale
 * string. onCreateViewHolder inflates a row, and its ViewHolder finds the views once.
 * onBindViewHolder hands the item and position to ViewHolder.bind, which fills the views, places
 * banner ads on chosen positions and hooks the schedule icon to the listener given at
 * construction. The list is held by reference, and its size is read on each count and each ad
 * check.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;

public class TTStationBinder extends RecyclerView.Adapter<TTStationBinder.ViewHolder> {

    ArrayList<TrainsAtStation> stnTrnList;
    Activity context;
    LayoutInflater inflater;
    ViewHolder holder;
    /**
     * Receives the train when a row's schedule icon is tapped; bind calls it with no null check.
     */
    private OnItemClickListener onClickListener;

    /**
     * Lets the owning screen decide what a schedule tap does with the tapped train.
     */
    public interface OnItemClickListener {
        void onSchItemClick(TrainsAtStation mtrain);
    }

    public TTStationBinder(Activity context, ArrayList<TrainsAtStation> stnTrnList, OnItemClickListener onClickListener) {
        super();
        this.stnTrnList = stnTrnList;
        this.context = context;
        this.onClickListener = onClickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves attaching to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.train_station_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is passed on because bind uses it, together with the list size, to decide
        // on ads.
        holder.bind(stnTrnList.get(position), position);
    }


    @Override
    public int getItemCount() {
        return stnTrnList.size();
    }

    /**
     * An inner class, so bind reads the adapter's context and stnTrnList directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvtnum, tvtname, tvtsrc, tvtdstn, tvttype, tvtdor, tvtarr, tvtdep, tvtpf, tvtcls;
        private LinearLayout adLay;
        private ImageView schBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            tvtnum = (TextView) itemView.findViewById(R.id.tvtnum);
            tvtname = (TextView) itemView.findViewById(R.id.tvtname);
            tvtsrc = (TextView) itemView.findViewById(R.id.tvtsrc);
            tvtdstn = (TextView) itemView.findViewById(R.id.tvtdstn);
            tvttype = (TextView) itemView.findViewById(R.id.tvttype);
            tvtdor = (TextView) itemView.findViewById(R.id.tvtdor);
            tvtarr = (TextView) itemView.findViewById(R.id.tvtarr);
            tvtdep = (TextView) itemView.findViewById(R.id.tvtdep);
            tvtpf = (TextView) itemView.findViewById(R.id.tvtpf);
            tvtarr = (TextView) itemView.findViewById(R.id.tvtarr);
            tvtdep = (TextView) itemView.findViewById(R.id.tvtdep);
            tvtcls = (TextView) itemView.findViewById(R.id.tvtcls);
            adLay = (LinearLayout) itemView.findViewById(R.id.adLay);
            schBtn = (ImageView) itemView.findViewById(R.id.schBtn);
        }

        public void bind(final TrainsAtStation myTrn, int position) {
            tvtnum.setText(myTrn.getTrainNumber());
            // Hindi rows show names as given, while English rows pass station names and long type
            // descriptions through CaseManipulation.toCamelCase.
            if (context.getString(R.string.locale).equals("hi")) {
                tvtname.setText(myTrn.getTrainHindiName());
                tvtsrc.setText(myTrn.getSourceHindiName() + " - " + myTrn.getSource());
                tvtdstn.setText(myTrn.getDestinationHindiName() + " - " + myTrn.getDestination());
                tvttype.setText(myTrn.getTrainTypeDescHindi());
            }
            else {
                tvtname.setText(myTrn.getTrainName());
                tvtsrc.setText(CaseManipulation.toCamelCase(myTrn.getSourceName()) + " - " + myTrn.getSource());
                tvtdstn.setText(CaseManipulation.toCamelCase(myTrn.getDestinationName()) + " - " + myTrn.getDestination());
                // Descriptions over four characters are case-converted, and those of four or fewer
                // are shown exactly as given.
                tvttype.setText(myTrn.getTrainTypeDesc().length() > 4 ? CaseManipulation.toCamelCase(myTrn.getTrainTypeDesc()) : myTrn.getTrainTypeDesc());
            }
            // An empty platform hides the platform view rather than showing "PF - "; getPlatform
            // must not return null here.
            if (!myTrn.getPlatform().equals("")) {
                tvtpf.setText("PF - " + myTrn.getPlatform());
                tvtpf.setVisibility(View.VISIBLE);
            }
            else
                tvtpf.setVisibility(View.GONE);
            tvtarr.setText(myTrn.getSTA());
            tvtdep.setText(myTrn.getSTD());

            if (!myTrn.getDaysOfDep().equals("")) {
                // The colour is reset here because a recycled row may still carry dark_red from a
                // cancelled train.
                tvtdor.setTextColor(context.getResources().getColor(R.color.text_color));
                // Day names are replaced after toCamelCase, so the matches are on capitalized
                // forms such as "Mon" and "Daily", and each is swapped for its string resource in
                // the current locale. replaceAll reads these as regular expressions, which match
                // literally because they hold no special characters.
                tvtdor.setText(CaseManipulation.toCamelCase(myTrn.getDaysOfDep()).replaceAll("Daily", context.getString(R.string.daily)).replaceAll("Mon", context.getString(R.string.mon)).replaceAll("Tue", context.getString(R.string.tue)).replaceAll("Wed", context.getString(R.string.wed)).replaceAll("Thu", context.getString(R.string.thu)).replaceAll("Fri", context.getString(R.string.fri)).replaceAll("Sat", context.getString(R.string.sat)).replaceAll("Sun", context.getString(R.string.sun)));
            }
            else {
                // With no departure days, an STD of "DSTN" makes the arrival-cancel flag decide.
                // Any other STD makes the departure-cancel flag decide. A train not cancelled
                // shows no days.
                tvtdor.setText("");
                if(myTrn.getSTD().equals("DSTN")) {
                    if (myTrn.isArrCancel()) {
                        tvtdor.setText(context.getString(R.string.cancelled));
                        tvtdor.setTextColor(context.getResources().getColor(R.color.dark_red));
                    }
                }else {
                    if (myTrn.isDepCancel()) {
                        tvtdor.setText(context.getString(R.string.cancelled));
                        tvtdor.setTextColor(context.getResources().getColor(R.color.dark_red));
                    }
                }
            }
            tvtcls.setText(myTrn.getClassOfTravel());

            // A centre banner goes on position 3. It also goes on 8, 12, 16 and so on when the
            // list has over 4 rows and at least three rows remain counting that one. E.g. with 12
            // rows, positions 3 and 8 qualify (12 - 8 = 4) but 12 does not. Other rows hide the ad
            // layout, so a reused row shows no old ad.
            if (position == 3 || (stnTrnList.size() > 4 && position > 4 && (position % 4) == 0 && (stnTrnList.size() - position) > 2)) {
                adLay.setVisibility(View.VISIBLE);
                AdManagerAdView adView = new AdManagerAdView(context);
                adView.setAdSizes(AdSize.BANNER);
                adView.setAdUnitId(context.getString(R.string.NTES_AND_APP_LIVE_STATION_LIST_CENTER));
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                // Clears the ad area first, destroying the ad view it held, so a recycled row holds
                // only one ad view.
                if (adLay.getChildCount() > 0)
                    ((AdManagerAdView) adLay.getChildAt(0)).destroy();
                adLay.removeAllViews();
                adLay.addView(adView);
                // The ad loads only when a size or unit id is set, as the setters above ensure.
                if (adView.getAdSize() != null || adView.getAdUnitId() != null)
                    adView.loadAd(adRequest);
            }else
                adLay.setVisibility(View.GONE);

            // The listener is replaced on each bind and captures this row's train, so a reused row
            // reports the train it now shows.
            schBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onSchItemClick(myTrn);
                }
            });
        }

    }
}
