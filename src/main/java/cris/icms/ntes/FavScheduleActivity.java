/*
 * Shows the saved train schedules read through DBHelper in a list and lets the user delete several
 * at once. onCreate sets up the views and calls loadSavedTrains, which fills trnlist, installs a
 * FavTrainListAdapter and a multi-choice listener on trn_list, and shows the header text instead
 * when nothing is saved. Checking rows toggles the adapter's own selection set. The delete action
 * reads that set, removes those trains from the adapter and the database, and finishes the mode,
 * whose destroy callback clears the selection. ModeCallback is a separate support action mode
 * callback, held in mMode and started or finished by FavScheduleItemClickListener.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.core.app.NavUtils;

import java.util.ArrayList;
import java.util.List;

public class FavScheduleActivity extends BaseActivity {
	/**
	 * Support action mode started by FavScheduleItemClickListener; ModeCallback resets it to null
	 * when that same mode is destroyed, so a non-null value means such a mode is open.
	 */
	ActionMode mMode;
	ListView trn_list;
	TextView header;
	DBHelper myDbHelper;
    FavTrainListAdapter favTrainListAdapter;

    List<Train> trnlist= new ArrayList<Train>();


	@Override
	protected void attachBaseContext(Context base) {
		// Attaches the context returned by LocaleHelper.onAttach instead of the raw base, so
		// resource lookups in this activity go through that context.
		super.attachBaseContext(LocaleHelper.onAttach(base));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav_schedule);
		this.setTitle(R.string.title_activity_fav_schedule);
		trn_list = (ListView) findViewById(R.id.savSch_List);
		header=(TextView) findViewById(R.id.header);
		// Kept hidden until loadSavedTrains knows whether any schedule exists; it is made visible
		// only for an empty list or after the last row is deleted.
		header.setVisibility(View.GONE);
		AdHelper.initializeAds(this, R.id.publisherAdView,null);
		loadSavedTrains();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void loadSavedTrains() {
		// A new helper is created on each call and closed in the finally block once the list has
		// been read.
		myDbHelper=new DBHelper(this);
		try
		{
			trnlist=myDbHelper.getSavSchTrains();
			if (trnlist.size()>0)
			{
				header.setVisibility(View.GONE);
				AdHelper.addFooterAd(trn_list ,R.string.NTES_AND_APP_FAV_SCHEDULE_BOTTOM);
				favTrainListAdapter = new FavTrainListAdapter(FavScheduleActivity.this,
						R.layout.fav_row, trnlist,"schedule");
				trn_list.setAdapter(favTrainListAdapter);
				// CHOICE_MODE_MULTIPLE_MODAL makes a long press start the framework action mode
				// and routes every check change to the listener below.
				trn_list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
				trn_list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
	               @Override
	               public void onItemCheckedStateChanged(android.view.ActionMode mode, int position,
	                                                     long id, boolean checked) {
	                   // The title counts checked rows from the ListView itself, e.g. three
	                   // checked rows give "3 " followed by the localised selected text.
	                   mode.setTitle(trn_list.getCheckedItemCount() + " "+ getString(R.string.selected));
	                   // The adapter keeps its own position set, which it uses to draw the check
	                   // icon and which the delete action reads.
	                   favTrainListAdapter.toggleSelection(position);
	               }

	               @Override
	               public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
	                   switch (item.getItemId()) {
	                       case R.id.delete:
							   SparseBooleanArray selected = favTrainListAdapter.getSelectedIds();
							   ArrayList<String> trainList=new ArrayList<String>();
							   // SparseBooleanArray keys are sorted ascending, so walking i
							   // downward removes the highest positions first; removing a lower
							   // row first would shift later rows and make keyAt point at the
							   // wrong train. With positions 1 and 4 selected, row 4 is removed,
							   // then row 1.
							   for (int i = (selected.size() - 1); i >= 0; i--) {
									if (selected.valueAt(i)) {
										 Train selectedItem = favTrainListAdapter.getItem(
	                                         selected.keyAt(i));
											 trainList.add(selectedItem.getTrainNumber());
	                                        // Remove selected items following the ids
	                                        favTrainListAdapter.remove(selectedItem);
	                                     }
							   }
							   // All selected train numbers go to storage in one call, after the
							   // adapter has already dropped those rows.
							   myDbHelper.deleteSavedSchedules(trainList);
							   // When the last row is gone a dialog tells the user; the header is
							   // made visible only through its OK button, not by cancelling.
							   if(favTrainListAdapter.isEmpty())
							   {
									AlertDialog.Builder error_box=new AlertDialog.Builder(FavScheduleActivity.this); 
										error_box.setMessage(getString(R.string.no_more_saved_schedule)).setTitle(getString(R.string.message));
										error_box.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {								    
											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												header.setVisibility(View.VISIBLE);
											}
										});
										AlertDialog pDialog =error_box.create();
										pDialog.setCancelable(true);
										pDialog.setCanceledOnTouchOutside(false);
										pDialog.show();	
							   }
							   // Finishing the mode calls onDestroyActionMode, which clears the
							   // adapter's selection set.
							   mode.finish();
	                        return true;
	                    default:
	                        return false;
	                   }
	               }

	               @Override
	               public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
	                   MenuInflater inflater = mode.getMenuInflater();
	                   inflater.inflate(R.menu.fav_train, menu);
	                   return true;
	               }

	               @Override
	               public void onDestroyActionMode(android.view.ActionMode mode) {
	            	   favTrainListAdapter.removeSelection();
	               }

	               @Override
	               public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
	                   // Returning false tells the framework the menu was not changed.
	                   return false;
	               }
	           });

			}
			else
			{
				header.setVisibility(View.VISIBLE);
				AdHelper.initializeAds(this, null,R.id.multiple_ad_sizes_view);
			}
		}
		catch (SQLException sqle)
		{
			throw sqle;
		}
		finally
		{
			// Runs whether loading succeeded or threw, so the helper is released in both cases.
			myDbHelper.close();
		}
	}
	
	/**
	 * Callback for the support action mode kept in mMode; it inflates the same menu, but its state
	 * is the ListView's checked items rather than the adapter's selection set.
	 */
	final class ModeCallback implements ActionMode.Callback {

        // Called when the action mode is created; startSupportActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.fav_train, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }



        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Unchecks every row so FavScheduleItemClickListener finds nothing checked on the next
            // click, then forgets mMode only if it refers to this mode.
            int a;
            for(a=0;a<trn_list.getAdapter().getCount();a++)
            {
                 trn_list.setItemChecked(a, false);
            }
            if(mode == mMode)
	            mMode=null;

        }

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Respond to clicks on the actions in the CAB
				long[] selected_favs = trn_list.getCheckedItemIds();
                if(selected_favs.length>0)
                {
					for (long fav_id : selected_favs) 
					{
					}
                }
                // Finishing triggers onDestroyActionMode above, which unchecks all rows.
                mode.finish();
			return true;	
		}
    }

	}
