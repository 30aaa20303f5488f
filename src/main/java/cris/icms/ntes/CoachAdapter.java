/*
 * Binds a list of CoachPosition objects to RecyclerView cells, one coach_row layout per coach,
 * copying each coach's three text fields into its cell's views on every bind.
 */
package cris.icms.ntes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One coach per cell of a horizontal RecyclerView: the coach id, its class and its position from
 * the engine. The callers set the horizontal LinearLayoutManager themselves.
 */
public class CoachAdapter extends RecyclerView.Adapter<CoachAdapter.ViewHolder> {
	/**
	 * The caller's list itself, not a copy; its size is the item count, so a change to it shows
	 * only after the adapter is notified.
	 */
	private ArrayList<CoachPosition> listdata;

	public CoachAdapter(ArrayList<CoachPosition> listdata) {
		this.listdata = listdata;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent so it gets the parent's layout params, but not attached;
		// RecyclerView adds the view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coach_row, parent, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final CoachPosition coachPosition = listdata.get(position);
		holder.tvid.setText(coachPosition.getCoachID());
		holder.tvclass.setText(coachPosition.getCoachClass());
		holder.tvpos.setText(coachPosition.getPositionFromEngine());
	}

	@Override
	public int getItemCount() {
		return listdata.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tvid;
		public TextView tvclass;
		public TextView tvpos;

		/**
		 * Looks up the three TextViews once per cell, so later binds reuse them.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			tvid = (TextView) itemView.findViewById(R.id.coach_id);
			tvclass = (TextView) itemView.findViewById(R.id.coach_class);
			tvpos = (TextView) itemView.findViewById(R.id.coach_pos);
		}
	}
}
