/*
 * Shows the favourite stations read through DBHelper in a list and lets the user delete several at
 * once. onCreate sets up the views and calls loadSavedTrains, which fills trnlist, installs a
 * FavStnListAdapter and a multi-choice listener, and shows the header text instead when the list
 * is empty. Checking rows toggles the adapter's position set. The delete action turns each
 * selected row back into a Station by parsing its train name, removes the rows, deletes the
 * stations from storage, and finishes the mode so the selection is cleared.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import java.util.ArrayList;
import java.util.List;

public class FavStationActivity extends BaseActivity {
	DBHelper myDbHelper;
	ListView trn_list;
	TextView header;
	FavStnListAdapter favStnListAdapter;
	/**
	 * Favourite stations arrive as Train objects whose train name carries the station text.
	 */
	List<Train> trnlist= new ArrayList<Train>();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.onAttach(base));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav_station);
		this.setTitle(R.string.title_activity_fav_station);

		trn_list = (ListView) findViewById(R.id.favtrain_List);
		header=(TextView) findViewById(R.id.header);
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
			trnlist=myDbHelper.getFavStations();
			if (trnlist.size()>0)
			{
				header.setVisibility(View.GONE);
				AdHelper.addFooterAd(trn_list,R.string.NTES_AND_APP_FAV_LIVE_STATION_BOTTOM);
				favStnListAdapter = new FavStnListAdapter(FavStationActivity.this,
						R.layout.fav_stn_row, trnlist,"station");
				trn_list.setAdapter(favStnListAdapter);
				// Long press starts the framework action mode; every check change then reaches the
				// listener below.
				trn_list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

				trn_list
						.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
							@Override
							public void onItemCheckedStateChanged(ActionMode mode,
																  int position, long id, boolean checked) {
								// Here you can do something when items are
								// selected/de-selected,
								// such as update the title in the CAB
								mode.setTitle(trn_list.getCheckedItemCount() + " "
										+ getString(R.string.selected));
								// Calls toggleSelection method from
								// FavStnListAdapter Class
								favStnListAdapter.toggleSelection(position);
							}

							@Override
							public boolean onActionItemClicked(ActionMode mode,
															   MenuItem item) {
								switch (item.getItemId()) {
									case R.id.delete:
										// Collects one Station per selected row so the whole batch
										// is deleted in a single call after the loop.
										ArrayList<Station> stnArray = new ArrayList<Station>();

										Station stn;
										SparseBooleanArray selected = favStnListAdapter
												.getSelectedIds();
										// Keys are sorted ascending, so walking downward removes
										// the highest positions first and keyAt keeps pointing at
										// the intended rows while earlier ones are still in place.
										for (int i = (selected.size() - 1); i >= 0; i--) {
											if (selected.valueAt(i)) {
												Train selectedItem = favStnListAdapter
														.getItem(selected.keyAt(i));
												// The train name is "from,to" with each side
												// "name-code", e.g. "Alpha-ABC,Beta-XYZ" gives
												// stationName Alpha and ABC on two lines and
												// destinationStation Beta and XYZ; a side without a
												// hyphen has no element 1 and throws.
												String[] trainNames = selectedItem.getTrainName().split(",");
												String fromName = trainNames[0].trim();
												String stationName="";
												String destinationStation="";
												String[] stationNames = fromName.split("-");
												stationName = stationNames[0].trim() + "\n"
														+ stationNames[1].trim();
												String toName = "";
												// With no comma in the name, toName stays empty and
												// destinationStation stays the empty string.
												if(trainNames.length>1)
													toName=trainNames[1].trim();

												if(toName==null||toName.trim().equals(""))
												{
												}
												else {
													String[] toStationNames = toName.split("-");
													destinationStation = toStationNames[0].trim()+"\n"+toStationNames[1].trim();
												}
												// Built from the English train name whatever the
												// display locale, in the same two-line form the
												// adapter uses for English.
												stn=new Station();
												stn.setStationName(stationName);
												stn.setToStationName(destinationStation);
												stnArray.add(stn);
												// Remove selected items following the ids
												favStnListAdapter.remove(selectedItem);
											}
										}
										myDbHelper.deleteFavStations(stnArray);
										// When the last row is gone a dialog tells the user; only
										// its OK button makes the header visible.
										if(favStnListAdapter.isEmpty())
										{
											AlertDialog.Builder error_box=new AlertDialog.Builder(FavStationActivity.this);
											error_box.setMessage(getString(R.string.no_more_fav_stn)).setTitle(getString(R.string.message));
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
										// Close CAB
										mode.finish();
										return true;
									default:
										return false;
								}
							}

							@Override
							public boolean onCreateActionMode(ActionMode mode,
															  Menu menu) {
								mode.getMenuInflater().inflate(R.menu.fav_train, menu);
								return true;
							}

							@Override
							public void onDestroyActionMode(ActionMode mode) {
								// Runs after mode.finish, resetting the adapter's position set so
								// no row keeps the check icon.
								favStnListAdapter.removeSelection();
							}

							@Override
							public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
								return false;
							}
						});
			}
			else
			{
				header.setVisibility(View.VISIBLE);
				AdHelper.initializeAds(this, null, R.id.multiple_ad_sizes_view);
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
}
