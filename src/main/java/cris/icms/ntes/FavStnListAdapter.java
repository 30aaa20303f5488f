/*
 * Renders favourite stations stored as Train objects and tracks which rows are selected for the
 * contextual delete. getView splits the train name, or the Hindi name when the locale string is
 * "hi", into from and to parts and shows each as name and code on two lines; the fav image becomes
 * a check mark for selected positions. Selection is a SparseBooleanArray keyed by list position,
 * changed through toggleSelection and selectView and reset by removeSelection, and the activity
 * reads it with getSelectedIds.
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

public class FavStnListAdapter extends ArrayAdapter<Train> {
    /**
     * Same list given to the ArrayAdapter superclass, so remove below edits the data the
     * superclass counts and returns.
     */
    List<Train> favTrainList;
    LayoutInflater inflater;
    Context context;
    String favType = "";

    /**
     * Keys are list positions and only true values are stored, since selectView deletes a key
     * instead of storing false; keys are not shifted when rows are removed.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public FavStnListAdapter(Context context, int resourceId,
                             List<Train> favTrainList, String favType) {
        super(context, resourceId, favTrainList);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.favTrainList = favTrainList;
        inflater = LayoutInflater.from(context);
        this.favType = favType;
    }

    private class ViewHolder {
        ImageView favImg, toImage;
        TextView tvlive, tvliveto;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        Train train;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fav_stn_row, null);
            holder.tvlive = (TextView) convertView.findViewById(R.id.tvlive);
            holder.tvliveto = (TextView) convertView.findViewById(R.id.tvliveto);
            holder.favImg = (ImageView) convertView.findViewById(R.id.fav_image);
            holder.toImage = (ImageView) convertView.findViewById(R.id.to_image);
            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        train = favTrainList.get(position);
        // Both names split the same way: part 0 is the origin and part 1, if present, the
        // destination, e.g. "Alpha-ABC,Beta-XYZ".
        String[] trainNames = train.getTrainName().split(",");
        String[] trainHindiNames = train.getTrainHindiName().split(",");
        String fromName = "";
        String toName = "";
        if (context.getString(R.string.locale).equals("hi")) {
            fromName = trainHindiNames[0].trim();
            if (trainHindiNames.length > 1)
                toName = trainHindiNames[1].trim();
        } else {
            fromName = trainNames[0].trim();
            if (trainNames.length > 1)
                toName = trainNames[1].trim();
        }
        // Each part must be name-code; "Alpha-ABC" gives Alpha on the first line and ABC on the
        // second, and a part without a hyphen throws at index 1.
        String[] stationNames = fromName.split("-");
        // Reset on every bind so a recycled row that showed a destination does not keep it when
        // this item has none.
        holder.toImage.setVisibility(View.GONE);
        holder.tvliveto.setVisibility(View.GONE);
        if (context.getString(R.string.locale).equals("hi")) {
            holder.tvlive.setText(Html.fromHtml(stationNames[0].trim()) + "\n"
                    + stationNames[1].trim());
            if (toName == null || toName.trim().equals("")) {
                holder.tvliveto.setText(Html.fromHtml(toName));
            } else {
                holder.toImage.setVisibility(View.VISIBLE);
                holder.tvliveto.setVisibility(View.VISIBLE);
                String[] toStationNames = toName.split("-");
                holder.tvliveto.setText(Html.fromHtml(toStationNames[0].trim()) + "\n"
                        + toStationNames[1].trim());
            }
        } else {
            holder.tvlive.setText(stationNames[0].trim() + "\n" + stationNames[1].trim());
            if (toName == null || toName.trim().equals("")) {
                holder.tvliveto.setText(toName);
            } else {
                holder.toImage.setVisibility(View.VISIBLE);
                holder.tvliveto.setVisibility(View.VISIBLE);
                String[] toStationNames = toName.split("-");
                holder.tvliveto.setText(toStationNames[0].trim() + "\n" + toStationNames[1].trim());
            }
        }
        // A missing key reads as false, so unselected rows show the normal image.
        if (mSelectedItemsIds.get(position)) {
            holder.favImg.setImageResource(R.drawable.check);

        } else
            holder.favImg.setImageResource(R.mipmap.live);
        return convertView;
    }

    @Override
    public void remove(Train object) {
        // Removes from the shared list and redraws; selection keys are left as they are.
        favTrainList.remove(object);
        notifyDataSetChanged();
    }

    public List<Train> getFavTrainList() {
        return favTrainList;
    }

    public void toggleSelection(int position) {
        // A missing position reads as false, so the first toggle selects it and the next removes
        // it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array rather than clearing it, so an array obtained earlier from
        // getSelectedIds keeps its old contents.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Equals the number of selected rows because false is never stored.
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
