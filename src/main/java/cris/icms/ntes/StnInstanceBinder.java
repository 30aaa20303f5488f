package cris.icms.ntes;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter over the runs of a train at the journey station (GetTrainStnInstance). Each row
 * shows the day at the station and the arrival and departure times. STA and STD are "" at the
 * source and the destination, otherwise "HH:MM dd-MMM-yyyy" with "dd-MMM" at [6,12), as
 * TrainActivity reads them.
 */
public class StnInstanceBinder extends ArrayAdapter<Station> {
    ArrayList<Station> stations;
    LayoutInflater inflater;
    int resource;
    Resources res;

    public StnInstanceBinder(Context context, int resource, ArrayList<Station> stations, Resources res) {
        super(context, resource, stations);
        this.stations = stations;
        this.resource = resource;
        this.res = res;
        inflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        TextView date, arr, dep;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView);
    }

    private View getRow(int position, View convertView) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(resource, null);
            holder.date = (TextView) convertView.findViewById(R.id.stn_inst_date);
            holder.arr = (TextView) convertView.findViewById(R.id.stn_inst_arr);
            holder.dep = (TextView) convertView.findViewById(R.id.stn_inst_dep);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        Station item = stations.get(position);
        String sta = item.getSTA().equals("") ? "" : item.getSTA().substring(6, 12);
        String std = item.getSTD().equals("") ? "" : item.getSTD().substring(6, 12);
        // The day shown is the arrival day, or the departure day at the source. A departure on
        // the next day carries its own day.
        holder.date.setText(Utility.toLocalMonth(res, sta.equals("") ? std : sta));
        holder.arr.setText(sta.equals("") ? "" : item.getSTA_HHMM());
        holder.dep.setText(std.equals("") ? "" : (sta.equals("") || sta.equals(std) ? "" : Utility.toLocalMonth(res, std) + " ") + item.getSTD_HHMM());
        return convertView;
    }
}
