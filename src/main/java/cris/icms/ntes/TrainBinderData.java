/*
 * Binds a list of string maps to list rows, each row showing the map's "var" entry as a label and
 * its "val" entry as a value. getView reuses recycled rows through a ViewHolder kept as the view's
 * tag, and colours the value red only when the label starts with "Delay" and the value is not
 * exactly "No Delay"; every other row shows black.
 */
package cris.icms.ntes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class TrainBinderData extends BaseAdapter {
        List<HashMap<String, String>> statusDataCollection;
        LayoutInflater inflater;
        /**
         * Shared across getView calls and reassigned on each one, so it only reflects the row
         * being bound at that moment.
         */
        ViewHolder holder;
        static final String KEY_VAR   = "var";
        static final String KEY_VAL   = "val";
        static final String KEY_TAG   = "traindata";
        
        /**
         * Leaves the list and the inflater null, so getCount and getView work only after the
         * two-argument constructor has been used.
         */
        public TrainBinderData() {
      }

        public TrainBinderData(Activity mainScreen,List<HashMap<String, String>> statusData) {
            this.statusDataCollection=statusData;
            inflater=(LayoutInflater)mainScreen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
        }

        @Override
        public int getCount() {
            return statusDataCollection.size();
        }

        /**
         * Always returns null, and getItemId always returns 0, so rows cannot be looked up through
         * the adapter.
         */
        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // If cell row view is not set, inflate it first
            if (convertView==null){
                  // Inflating with a null parent means the row layout's own root layout parameters
                  // are not applied.
                  convertView=inflater.inflate(R.layout.status, null);
                  holder=new ViewHolder();
                  holder.tvVar=(TextView)convertView.findViewById(R.id.tvVar);
                  holder.tvVal=(TextView)convertView.findViewById(R.id.tvVal);
                  convertView.setTag(holder);
            }else{
                  holder=(ViewHolder)convertView.getTag();
            }
      
            holder.tvVar.setText(statusDataCollection.get(position).get(KEY_VAR));
            if (statusDataCollection.get(position).get(KEY_VAR).startsWith("Delay"))
            {
            	// The colour is set in every branch because a recycled row keeps the colour of its
            	// previous use, e.g. a red delay row reused for another label must be reset to
            	// black.
            	if (!statusDataCollection.get(position).get(KEY_VAL).equals("No Delay")) {
            		holder.tvVal.setTextColor(Color.RED);
            	} else {
            		holder.tvVal.setTextColor(Color.BLACK);
            	}
            }
            else
            {
            	holder.tvVal.setTextColor(Color.BLACK);
            }
            holder.tvVal.setText(statusDataCollection.get(position).get(KEY_VAL));
            return convertView;
        }
        
        static class ViewHolder{
            TextView tvVar,tvVal;
      }

}
