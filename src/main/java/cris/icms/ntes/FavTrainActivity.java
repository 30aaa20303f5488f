/*
 * Shows the user's saved trains from DBHelper in a list and lets several be deleted at once.
 * onCreate hides the empty-list notice, starts the top ad and calls loadSavedTrains. When
 * favourites exist, loadSavedTrains binds a FavTrainListAdapter with a multi-select contextual
 * action mode; when none exist, it shows the notice and a second ad slot instead. Inside the
 * action mode, the ListView counts checked rows for the title, while the adapter keeps its own
 * position set, and that set drives deletion from both the adapter and the database.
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

public class FavTrainActivity extends BaseActivity{

    ListView trn_list;
    List<Train> trnlist = new ArrayList<>();
    FavTrainListAdapter favTrainListAdapter;
    DBHelper myDbHelper;
    TextView header;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before any resources are read, so
        // strings read later in this screen, and in the adapter it creates with this activity, go
        // through the wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_train);
        setTitle(R.string.title_activity_fav_train);

        trn_list = findViewById(R.id.favtrain_List);
        header = findViewById(R.id.header);
        // Starts hidden. loadSavedTrains shows it when no favourites exist, and the dialog shows
        // it after the last one is deleted and OK is tapped.
        header.setVisibility(View.GONE);

        //Load Admob Ads
        AdHelper.initializeAds(FavTrainActivity.this,R.id.publisherAdView,null);

        //Load Saved Train
        loadSavedTrains();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case android.R.id.home:

                // The Up arrow returns to the parent activity within the same task and consumes
                // the event; other items fall through to the base class.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void loadSavedTrains(){
        // A new helper is created on each call and closed in the finally block below, whether the
        // query succeeds or throws.
        myDbHelper = new DBHelper(FavTrainActivity.this);
        try {

            trnlist = myDbHelper.getFavTrains();

            // A non-empty list gets the adapter and deletion support. An empty list (size 0) skips
            // the adapter entirely and shows the notice instead.
            if (trnlist.size() > 0) {

                //Hide Notice
                header.setVisibility(View.GONE);

                AdHelper.addFooterAd(trn_list,R.string.NTES_AND_APP_FAV_TRAIN_BOTTOM);

                // The "train" type makes the adapter show number and name rows with the train
                // icon. The adapter holds trnlist itself, so its remove calls shrink this same
                // list.
                favTrainListAdapter = new FavTrainListAdapter(FavTrainActivity.this,R.layout.fav_row,trnlist,"train");
                trn_list.setAdapter(favTrainListAdapter);

                //Allow ListView to delete Entries
                trn_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                // CHOICE_MODE_MULTIPLE_MODAL starts this action mode on a long press, and each
                // check change below also toggles the adapter's own selection set.
                trn_list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    // The ListView's checked count only feeds the title. The adapter's separate
                    // position set, toggled here once per change, is what the row icons and the
                    // delete action read.
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // Capture total checked items
                        final int checkedCount = trn_list.getCheckedItemCount();
                        //setting CAB title (Total number of items selected).
                        mode.setTitle(checkedCount + " " + getString(R.string.selected));
                        // Calls toggleSelection method from FavTrainListAdapter Class
                        favTrainListAdapter.toggleSelection(position);
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete:
                                // Holds only selected positions, since selectView deletes a key
                                // instead of storing false; the valueAt check below still guards
                                // each entry.
                                SparseBooleanArray selected = favTrainListAdapter.getSelectedIds();

                                // Train numbers are collected here for a single database call
                                // after the loop. Keys are walked from last to first because
                                // removing a row shifts later positions down. With rows 1 and 3 of
                                // five selected, removing 3 first leaves row 1 in place, whereas
                                // removing 1 first would make position 3 point at the former row
                                // 4.
                                ArrayList<String> itemsToDelete = new ArrayList<>();

                                //Iterate through items in reverse order.
                                for (int i = (selected.size() - 1); i >= 0; i--) {
                                    if(selected.valueAt(i)) {

                                        //Get item selected.
                                        Train selectedTrain = favTrainListAdapter.getItem(selected.keyAt(i));

                                        //Selected item add to array
                                        itemsToDelete.add(selectedTrain.getTrainNumber());

                                        // Remove item from listview
                                        favTrainListAdapter.remove(selectedTrain);
                                    }
                                }

                                // Storage is updated only after all in-memory removals, using the
                                // train numbers gathered in the loop.
                                myDbHelper.deleteFromFavTrains(itemsToDelete);

                                //If no items left then show message
                                if(favTrainListAdapter.isEmpty()){

                                    //Set Alert
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FavTrainActivity.this);

                                    // Reached only when the delete just removed the last remaining
                                    // favourite.
                                    alertDialogBuilder.setMessage(getString(R.string.no_more_fav_train)).setTitle(getString(R.string.message));

                                    alertDialogBuilder.setNeutralButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                    // Only this OK button reveals the empty-list notice.
                                                    // Because of the settings below, Back can dismiss
                                                    // the dialog and leave the notice hidden, but a
                                                    // touch outside cannot.
                                                    header.setVisibility(View.VISIBLE);
                                                }
                                            });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.setCancelable(true);
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.show();
                                }

                                //Close Selecting
                                mode.finish();

                                // The finish call above ends the mode, which runs
                                // onDestroyActionMode and clears the adapter's positions, now
                                // stale after the removals.
                                return true;
                            default:
                                // Any other menu item is reported as unhandled.
                                return false;
                        }
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // Supplies the delete item from R.menu.fav_train; returning true lets the
                        // mode start.
                        mode.getMenuInflater().inflate(R.menu.fav_train, menu);
                        return true;
                    }

                    // Runs on every exit from the mode, including after a delete, so selected rows
                    // get their type icon back instead of the check mark.
                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Remove selection
                        favTrainListAdapter.removeSelection();
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the framework the menu was not changed, so nothing
                        // is refreshed here.
                        return false;
                    }
                });

            }else{

                //Show Notice
                header.setVisibility(View.VISIBLE);

                //Load Admob Ads
                AdHelper.initializeAds(FavTrainActivity.this,null,R.id.multiple_ad_sizes_view);

            }
        } catch (SQLException mSQLException) {
            // A database error propagates unchanged to the caller, which here is onCreate.
            throw mSQLException;
        } finally {
            myDbHelper.close();
        }
    }
}
