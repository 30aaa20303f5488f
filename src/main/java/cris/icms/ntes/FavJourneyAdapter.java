/*
 * Shows saved journeys, each a Train, in a RecyclerView and reports taps and long presses back to
 * the caller. onCreateViewHolder inflates a fav_journey row, and onBindViewHolder fills it from
 * the Train at that position. Each ViewHolder listens on the whole row; when the row is pressed,
 * it looks up its Train in the shared list and hands it to the matching listener. The list is held
 * by reference, so its contents at the time of each call decide what is shown and what is
 * reported.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FavJourneyAdapter extends RecyclerView.Adapter<FavJourneyAdapter.ViewHolder> {
    private OnItemClickListener listener;
    private OnLongClickListener listenerLong;
    private ArrayList<Train> listdata;
    Activity context;
    public FavJourneyAdapter(Activity context, ArrayList<Train> listdata, OnItemClickListener listener, OnLongClickListener listenerLong) {
        this.listdata = listdata;
        this.context = context;
        this.listener = listener;
        this.listenerLong = listenerLong;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while RecyclerView does the attaching itself.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_journey, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(listdata.get(position));
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * An inner, non-static class, so bind and the click handlers can reach the adapter's context,
     * listeners and list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView trnNum, trnName, trnJrn;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            trnNum = (TextView) itemView.findViewById(R.id.trnNum);
            trnName = (TextView) itemView.findViewById(R.id.trnName);
            trnJrn = (TextView) itemView.findViewById(R.id.trnJrn);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);

            // The listeners go on the whole item view, so a press anywhere in the row counts.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Train item) {
            trnNum.setText(item.getTrainNumber());
            // Hindi names pass through Html.fromHtml so their entities render. English names are
            // recased by CaseManipulation.toCamelCase.
            if (context.getString(R.string.locale).equals("hi")) {
                trnName.setText(Html.fromHtml(item.getTrainHindiName()));
            } else {
                trnName.setText(CaseManipulation.toCamelCase(item.getTrainName()));
            }
            // Months are replaced in every locale, not only Hindi, each by the current resources'
            // string. So the English line shows whatever text those resources hold for each month.
            trnJrn.setText(item.getJourneyStationCode() + " | " + item.getJourneyDate().replaceAll("Jan", context.getString(R.string.jan)).replaceAll("Feb", context.getString(R.string.feb)).replaceAll("Mar", context.getString(R.string.mar))
                    .replaceAll("Apr", context.getString(R.string.apr)).replaceAll("May", context.getString(R.string.may)).replaceAll("Jun", context.getString(R.string.jun))
                    .replaceAll("Jul", context.getString(R.string.jul)).replaceAll("Aug", context.getString(R.string.aug)).replaceAll("Sep", context.getString(R.string.sep))
                    .replaceAll("Oct", context.getString(R.string.oct)).replaceAll("Nov", context.getString(R.string.nov)).replaceAll("Dec", context.getString(R.string.dec)));

        }

        @Override
        public boolean onLongClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while a removal is pending, and get(-1)
            // would throw, so such a press is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return true;
            listenerLong.onLongClick(listdata.get(getAdapterPosition()));
            // Returning true consumes the press, so no click is delivered after the long press.
            return true;
        }

        @Override
        public void onClick(View view) {
            // Uses the same position guard as the long press: during a pending removal the item
            // listener is not called.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            listener.onItemClick(listdata.get(getAdapterPosition()));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Train item);
    }

    public interface OnLongClickListener {
        void onLongClick(Train item);
    }
}
