/*
 * Starts or ends the activity's support action mode from plain item clicks. After each click it
 * scans trn_list's checked positions; if any is checked and no mode is open it starts a
 * ModeCallback mode into mMode, and if none is checked it finishes the open mode.
 */
package cris.icms.ntes;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;

class FavScheduleItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FavScheduleActivity scheduleActivity;

    FavScheduleItemClickListener(final FavScheduleActivity scheduleActivity) {
        this.scheduleActivity = scheduleActivity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final SparseBooleanArray checkedItemPositions = scheduleActivity.trn_list.getCheckedItemPositions();
        boolean isChecked = false;
        // Stops at the first true value; unchecked positions can remain in the array with false,
        // so its size alone does not show whether anything is checked.
        for (int i = 0; i < checkedItemPositions.size() && !isChecked; ++i) {
            isChecked = checkedItemPositions.valueAt(i);
        }
        if (isChecked) {
            if (scheduleActivity.mMode == null) {
                scheduleActivity.mMode = scheduleActivity.startSupportActionMode(scheduleActivity.new ModeCallback());
            }
        } else {
            if (scheduleActivity.mMode != null) {
                scheduleActivity.mMode.finish();
            }
        }
    }
}
