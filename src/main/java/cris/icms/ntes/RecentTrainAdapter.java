/*
 * Shows recent station-pair searches in a RecyclerView, where each Station item carries both a
 * from and a to station. Each recent_train row shows both codes and both names. The names are
 * Hindi and parsed as HTML when the locale resource is "hi", and otherwise pass through
 * CaseManipulation.toCamelCase. Each row's holder sends taps and long presses to the constructor's
 * listeners, along with the Station at the row's current position.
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

public class RecentTrainAdapter extends RecyclerView.Adapter<RecentTrainAdapter.ViewHolder>
{
    /**
     * One Station per row holds both ends of the pair. The list is kept by reference, so the
     * caller's edits to it show on the next count or bind.
     */
    private ArrayList<Station> listdata;

    Activity context;
    private OnItemClickListener listener;
    private OnLongClickListener listenerLong;

    public RecentTrainAdapter(Activity context, ArrayList<Station> listdata, OnItemClickListener listener, OnLongClickListener listenerLong)
    {
        this.listdata = listdata;
        this.context = context;
        this.listener = listener;
        this.listenerLong = listenerLong;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.recent_train, parent, false);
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
        void onItemClick(Station item);
    }
    public interface OnLongClickListener {
        void onLongClick(Station item);
    }


    /**
     * Not static, so it can reach the adapter's list, context and listeners. All view lookups
     * happen once here, and bind only sets text.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView FStn, TStn, FStnName, TStnName;
        public LinearLayout linearLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            FStn=itemView.findViewById(R.id.FStn);
            TStn=itemView.findViewById(R.id.TStn);
            FStnName=itemView.findViewById(R.id.FStnName);
            TStnName=itemView.findViewById(R.id.TStnName);
            linearLayout=itemView.findViewById(R.id.linearLayout);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        /**
         * The codes are shown as stored, and only the names depend on the locale. Both names in a
         * row always use the same language.
         */
        public void bind(final Station item ) {
            FStn.setText(item.getStationCode());
            TStn.setText(item.getToStationCode());
            if(context.getString(R.string.locale).equals("hi"))
            {

                FStnName.setText(Html.fromHtml(item.getStationHindiName()));
                TStnName.setText(Html.fromHtml(item.getToStationHindiName()));
            }
            else
            {
                FStnName.setText(CaseManipulation.toCamelCase(item.getStationName()));
                TStnName.setText(CaseManipulation.toCamelCase(item.getToStationName()));
            }
        }
        @Override
        public boolean onLongClick(View view) {
            // A row that is being removed or not yet laid out reports NO_POSITION. The long press
            // is still consumed by returning true, so no tap follows it.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return true;
            listenerLong.onLongClick(listdata.get(getAdapterPosition()));
            return true;
        }
        @Override
        public void onClick(View v) {

            // Reading the position at tap time rather than at bind keeps the right Station after
            // items are inserted or removed above this row.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            listener.onItemClick(listdata.get(getAdapterPosition()));
        }
    }
}
