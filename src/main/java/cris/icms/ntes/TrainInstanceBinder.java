/*
 * Adapts a list of string maps to list rows, one row per train instance, each with a start label,
 * start date, position text, an optional exception message and a full-run icon. getView inflates
 * train_inst_row or reuses a recycled row through a ViewHolder stored as its tag. It then rewrites
 * every text, colour and visibility so recycled rows carry nothing over. Each map must hold
 * non-null values for the status, startdate, position and excpmsg keys, since they are read
 * without checks.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class TrainInstanceBinder extends BaseAdapter  {
    Context ctx;
    List<HashMap<String,String>> trainInstanceData;
    LayoutInflater inflater;
    final static String KEY_STATUS = "status";
    final static String KEY_START_DATE = "startdate";
    final static String KEY_POSITION = "position";
    final static String KEY_EXCP_MSG = "excpmsg";
    /**
     * Holder for the row being bound; it is reassigned on every getView call, so it is valid only
     * during that call.
     */
    ViewHolder holder;

    public TrainInstanceBinder(){

    }

    public TrainInstanceBinder(Activity a, List<HashMap<String, String>> trainInstanceData) {
        ctx = a;
        this.trainInstanceData = trainInstanceData;
        inflater = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return trainInstanceData.size();
    }

    /**
     * Rows expose no item or id; row data is reached only through the list given to the
     * constructor.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        TextView stdate;
        TextView trn_inst_item1;
        TextView trn_inst_item2;
        TextView trn_inst_item3;
        ImageView fullrun;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        if(convertView==null) {
            rowView = inflater.inflate(R.layout.train_inst_row, null);
            holder = new ViewHolder();
            holder.stdate = (TextView) rowView.findViewById(R.id.stdate);
            holder.trn_inst_item1 = (TextView) rowView.findViewById(R.id.trn_inst_item1);
            holder.trn_inst_item2 = (TextView)rowView.findViewById(R.id.trn_inst_item2);
            holder.trn_inst_item3 = (TextView)rowView.findViewById(R.id.trn_inst_item3);
            holder.fullrun = (ImageView)rowView.findViewById(R.id.fullrun);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.stdate.setText(ctx.getString(R.string.start));
        // Keeps only the first six characters of the start date; a shorter string throws
        // StringIndexOutOfBoundsException. Any English month abbreviation in them is then swapped
        // for its localized string.
        holder.trn_inst_item1.setText(trainInstanceData.get(position).get(KEY_START_DATE).substring(0,6)
                .replaceAll("Jan",ctx.getString(R.string.jan)).replaceAll("Feb",ctx.getString(R.string.feb))
                .replaceAll("Mar",ctx.getString(R.string.mar)).replaceAll("Apr",ctx.getString(R.string.apr))
                .replaceAll("May",ctx.getString(R.string.may)).replaceAll("Jun",ctx.getString(R.string.jun))
                .replaceAll("Jul",ctx.getString(R.string.jul)).replaceAll("Aug",ctx.getString(R.string.aug))
                .replaceAll("Sep",ctx.getString(R.string.sep)).replaceAll("Oct",ctx.getString(R.string.oct))
                .replaceAll("Nov",ctx.getString(R.string.nov)).replaceAll("Dec",ctx.getString(R.string.dec)));


        holder.trn_inst_item2.setText(trainInstanceData.get(position).get(KEY_POSITION));
        // The exception message shows only when it is non-empty and the position text does not
        // contain "is cancelled" in any letter case.
        if(!trainInstanceData.get(position).get(KEY_EXCP_MSG).equals("") && !trainInstanceData.get(position).get(KEY_POSITION).toLowerCase().contains("is cancelled")){
            holder.trn_inst_item3.setText(trainInstanceData.get(position).get(KEY_EXCP_MSG));
            holder.trn_inst_item3.setVisibility(View.VISIBLE);
        } else {
            holder.trn_inst_item3.setVisibility(View.GONE);
        }

        // Reset to visible first because a recycled row may have been hidden by the cancelled
        // branch below.
        holder.fullrun.setVisibility(View.VISIBLE);
        // Status is checked before the cancel text: "2" gives dark green and "1" gives blue.
        // Otherwise a position containing "is cancelled" turns red and hides the icon, and
        // anything else gets the default colour. A cancelled row with status "1" or "2" therefore
        // keeps its status colour and its icon.
        if(trainInstanceData.get(position).get(KEY_STATUS).equals("2")) {
            holder.trn_inst_item2.setTextColor(ctx.getResources().getColor(R.color.dark_green));
        } else if(trainInstanceData.get(position).get(KEY_STATUS).equals("1")) {
            holder.trn_inst_item2.setTextColor(ctx.getResources().getColor(R.color.blue));
        } else if(trainInstanceData.get(position).get(KEY_POSITION).toLowerCase().contains("is cancelled")) {
            holder.trn_inst_item2.setTextColor(Color.RED);
            holder.fullrun.setVisibility(View.GONE);
        } else {
            holder.trn_inst_item2.setTextColor(ctx.getResources().getColor(R.color.dark_bg));
        }
        return rowView;
    }
}
