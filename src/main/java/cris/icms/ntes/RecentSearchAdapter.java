/*
 * Shows recently searched trains in a RecyclerView, with one recent_search row per Train. Each row
 * shows the train number and a name: the Hindi name when the locale resource is "hi", and
 * otherwise the name passed through CaseManipulation.toCamelCase. Each row's holder sends taps and
 * long presses to the two listeners given at construction, along with the Train at the row's
 * current adapter position.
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

public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.ViewHolder>
{
    /**
     * Kept as passed in, not copied, so the caller's later changes to this list change what
     * getItemCount and binding see.
     */
    private ArrayList<Train> listdata;

    Activity context;
    private OnItemClickListener listener;
    private OnLongClickListener listenerLong;

    public RecentSearchAdapter(Activity context, ArrayList<Train> listdata, OnItemClickListener listener, OnLongClickListener listenerLong)
    {
        this.listdata = listdata;
        this.context = context;
        this.listener = listener;
        this.listenerLong = listenerLong;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.recent_search, parent, false);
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
    public interface OnItemClickListener {
        void onItemClick(Train item);
    }
    public interface OnLongClickListener {
        void onLongClick(Train item);
    }


    /**
     * Not static, so bind and the click handlers can read the adapter's list, context and
     * listeners directly.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView trnNum, trnName;
        public LinearLayout linearLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            trnNum=itemView.findViewById(R.id.trnNum);
            trnName=itemView.findViewById(R.id.trnName);
            linearLayout=itemView.findViewById(R.id.linearLayout);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(final Train item ) {
            trnNum.setText(item.getTrainNumber());
            // The locale string resource picks the language. Hindi names are parsed as HTML, so
            // markup or entities in them are rendered rather than shown as typed.
            if (context.getString(R.string.locale).equals("hi")) {

                trnName.setText(Html.fromHtml(item.getTrainHindiName()));

            } else {
                trnName.setText(CaseManipulation.toCamelCase(item.getTrainName()));
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true even without a position still consumes the long press, so no tap is
            // delivered after it.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return true;
            listenerLong.onLongClick(listdata.get(getAdapterPosition()));
            return true;
        }
        @Override
        public void onClick(View v) {

            // The position is read at tap time, not captured in bind, so it stays correct after
            // items move. NO_POSITION shows up while the row is being removed or before a pending
            // layout.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            listener.onItemClick(listdata.get(getAdapterPosition()));
        }
    }
}
