/*
 * Renders Train rows for the favourites screens in one of three layouts chosen by the type string
 * given at construction: "train" and "schedule" show number and name, while "station" splits the
 * name fields into two halves. When the locale resource reads "hi", the Hindi name fields are
 * shown through Html.fromHtml. A SparseBooleanArray of positions records the rows selected in an
 * action mode, and a selected row's icon becomes a check mark. Every change to that set calls
 * notifyDataSetChanged so the visible rows redraw.
 */
package cris.icms.ntes;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FavTrainListAdapter extends ArrayAdapter<Train> {

    Context context;
    /**
     * The same list handed to ArrayAdapter, so remove below and the base class's getItem both see
     * one store.
     */
    List<Train> favTrainList;
    LayoutInflater inflater;
    String favType = "";
    /**
     * Keys are row positions. Only selected positions are present, so get(position) defaults to
     * false for the rest.
     */
    private SparseBooleanArray mSelectedItemsIds;


    public FavTrainListAdapter(Context context, int resourceId,List<Train> favTrainList,String fType) {
        super(context, resourceId,favTrainList);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.favTrainList = favTrainList;
        inflater = LayoutInflater.from(context);
        favType = fType;
    }

    private class ViewHolder{
        TextView tNum;
        TextView tName;
        ImageView favImg;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View v = convertView;

        // Inflates a fresh row only when no recycled view is given. A recycled row reuses the
        // holder stored in its tag, and the type branches below rewrite its icon and text.
        if(convertView == null)
        {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.fav_row,null);

            holder.tNum = v.findViewById(R.id.tvnum);
            holder.tName = v.findViewById(R.id.tvname);
            holder.favImg = v.findViewById(R.id.fav_image);

            v.setTag(holder);
        }else
        {
            holder=(ViewHolder)v.getTag();
        }



        if(favType.equals("train")){
            holder.favImg.setImageResource(R.mipmap.train);
            if(context.getString(R.string.locale).equals("hi")){
                holder.tNum.setText(favTrainList.get(position).getTrainNumber() );
                holder.tName.setText(Html.fromHtml(favTrainList.get(position).getTrainHindiName()));
            }else{
                holder.tNum.setText(favTrainList.get(position).getTrainNumber() );
                holder.tName.setText(favTrainList.get(position).getTrainName());
            }

        }else if(favType.equals("station")){
            holder.favImg.setImageResource(R.mipmap.live);

            Train trainDtls = favTrainList.get(position);
            String tname = "";
            String toName = "";

            // Station names hold up to two comma-separated parts, each expected as two
            // hyphen-separated pieces. For "A-1,B-2", tNum shows "A" over "1" and tName shows "B"
            // over "2". With no comma, toName stays empty and tName is cleared. The first part
            // must contain a hyphen, since index 1 is read without a length check.
            String arrName[] = trainDtls.getTrainName().split(",");
            String arrHindiName[] = trainDtls.getTrainHindiName().split(",");

            if(context.getString(R.string.locale).equals("hi")){
                tname = arrHindiName[0].trim();
                toName = ((arrHindiName.length>1)?arrHindiName[1].trim():"");
            }else{
                tname = arrName[0].trim();
                toName = ((arrName.length>1)?arrName[1].trim():"");
            }

            String arrTName[] = tname.split("-");
            if(context.getString(R.string.locale).equals("hi")) {
                // Only the piece before the hyphen goes through Html.fromHtml; the piece after it
                // is appended as plain text.
                holder.tNum.setText(Html.fromHtml(arrTName[0].trim())  + "\n" + arrTName[1].trim());
                if(toName != null && !toName.trim().equals("")) {
                    String toStationNames[] = toName.split("-");
                    holder.tName.setText(Html.fromHtml(toStationNames[0].trim()) + "\n" + toStationNames[1].trim());
                }else{
                    holder.tName.setText(Html.fromHtml(toName));
                }
            }else{
                holder.tNum.setText(arrTName[0].trim() + "\n" + arrTName[1].trim());
                if(toName != null && !toName.trim().equals("")) {
                    String toStationNames[] = toName.split("-");
                    holder.tName.setText(toStationNames[0].trim() + "\n" + toStationNames[1].trim());
                }else{
                    holder.tName.setText(toName);
                }
            }

        }else if(favType.equals("schedule")){
            holder.favImg.setImageResource(R.mipmap.t_schedule);
            holder.tNum.setText(favTrainList.get(position).getTrainNumber() );
            if(context.getString(R.string.locale).equals("hi")){
                holder.tName.setText(Html.fromHtml(favTrainList.get(position).getTrainHindiName()));
            }else{
                holder.tName.setText(favTrainList.get(position).getTrainName());
            }
        }

        //Change row icon on select
        if(mSelectedItemsIds.get(position)){
            holder.favImg.setImageResource(R.drawable.check);
        }

        return v;
    }

    @Override
    public void remove(Train object) {
        // List.remove drops the first Train equal to the argument from the shared list, then the
        // view redraws; the activity calls this once per selected row.
        favTrainList.remove(object);
        notifyDataSetChanged();
    }

    /*-------------------Custom Functions for Multiple Select(On same page)---------------------------*/

    //Toggle for particular item
    public void toggleSelection(int position) {
        // A missing position reads as false, so the first toggle selects the row and the second
        // deselects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    //Remove selection
    public void removeSelection() {
        // The array is replaced rather than cleared, so an array obtained earlier from
        // getSelectedIds keeps its old contents.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
    /**
     * true stores the position and false deletes it, so the array never holds a false entry.
     */
    public void selectView(int position, boolean value) {

        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }
    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy; the activity reads it before removing any rows.
        return mSelectedItemsIds;
    }



}
