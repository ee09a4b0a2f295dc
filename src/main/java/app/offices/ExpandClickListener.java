/*
 * Toggles one of two collapsible sections of the points list when a header row is clicked. A
 * toggle type of 0 handles offices and any other value handles ATMs. Each click flips that
 * section's expanded flag on the adapter and starts a 300 ms rotation of the header's arrow. It
 * then removes or inserts the section's rows in the adapter's shared item list and notifies the
 * adapter of the exact range. When a section has no points, a single placeholder row stands in for
 * it.
 */
package app.offices;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.transition.Rotate;

import java.util.ArrayList;
import java.util.List;

import app.transition.TransitionUtils;
public final class ExpandClickListener implements View.OnClickListener {

    public final int toggleType;
    public final PointListAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ExpandClickListener(PointListAdapter adapter, RecyclerView.ViewHolder holder, int toggleType) {
        this.toggleType = toggleType;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int type = toggleType;
        RecyclerView.ViewHolder holder = this.holder;
        PointListAdapter adapter = this.adapter;

        switch (type) {
            case 0:
                // The flag is flipped before the list is edited, and the new value decides the
                // edit: true removes the section's rows, false inserts them.
                boolean departmentsExpanded = !adapter.departmentsExpanded;
                adapter.departmentsExpanded = departmentsExpanded;
                Rotate rotate = new Rotate();
                rotate.addTarget((ImageView) ((HeaderViewHolder) holder).binding.second);
                rotate.setDuration(300L);
                ViewGroup viewGroup = (ViewGroup) holder.itemView;
                // The delayed transition is started before the rotation is set at the end, so the
                // arrow turns over 300 ms instead of jumping.
                TransitionUtils.beginDelayedTransition(viewGroup, rotate);
                ArrayList targets = adapter.items;

                List offices = adapter.offices;
                if (departmentsExpanded) {
                    if (adapter.filteredOffices.size() > 0 && offices.size() > 0) {
                        // The removed range starts where the first filtered office sits; for
                        // example, with the header at 0 and three offices at 1 to 3, officeCount
                        // is 1 and rows 1 to 3 are removed.
                        adapter.officeCount = targets.indexOf(adapter.filteredOffices.get(0));
                        targets.removeAll(offices);
                        adapter.notifyItemRangeRemoved(adapter.officeCount, adapter.filteredOffices.size());
                    } else {
                        // Without offices the section holds only the placeholder, right after the
                        // header at index 1.
                        targets.remove(1);
                        adapter.notifyItemRangeRemoved(1,1);
                    }
                } else {
                    if (adapter.filteredOffices.size() > 0 && offices.size() > 0) {
                        // Offices go back directly after the header at position 1, ahead of the
                        // ATM section.
                        targets.addAll(1, adapter.filteredOffices);
                        adapter.notifyItemRangeInserted(1, adapter.filteredOffices.size());
                    } else {
                        targets.add(1, new PlaceholderItem("no_offices_item"));
                        adapter.notifyItemRangeInserted(1,1);
                    }
                }

                ((ImageView) ((HeaderViewHolder) holder).binding.second).setRotation(departmentsExpanded ? 0f : 180f);
                break;
            default:
                boolean atmsExpanded = !adapter.atmsExpanded;
                adapter.atmsExpanded = atmsExpanded;
                Rotate rotate1 = new Rotate();
                rotate1.addTarget((ImageView) ((HeaderViewHolder) holder).binding.second);
                rotate1.setDuration(300L);
                ViewGroup viewGroup1 = (ViewGroup) holder.itemView;
                TransitionUtils.beginDelayedTransition(viewGroup1, rotate1);
                ArrayList atmsArrayList = adapter.items;

                List atms = adapter.atms;
                if (atmsExpanded) {
                    if (adapter.filteredAtms.size() > 0 && atms.size() > 0) {
                        // The ATM range starts at the index of the first filtered ATM in the
                        // shared list.
                        adapter.atmCount = atmsArrayList.indexOf(adapter.filteredAtms.get(0));
                        atmsArrayList.removeAll(atms);
                        adapter.notifyItemRangeRemoved(adapter.atmCount, adapter.filteredAtms.size());
                    } else {
                        ArrayList list = adapter.items;
                        // ATM rows form the tail of the list, so without ATMs the placeholder is
                        // the last item.
                        int index = list.indexOf(list.get(adapter.items.size() - 1));
                        adapter.items.remove(index);
                        adapter.notifyItemRangeRemoved(index, 1);
                    }
                } else {
                    // The size is read before appending, so it is the position of the first new
                    // row; for example, 5 items before adding 3 ATMs gives an inserted range of 5
                    // to 7.
                    int size = atmsArrayList.size();
                    if (adapter.filteredAtms.size() > 0 && atms.size() > 0) {
                        atmsArrayList.addAll(adapter.filteredAtms);
                        adapter.notifyItemRangeInserted(size, adapter.filteredAtms.size());
                    } else {
                        atmsArrayList.add(new PlaceholderItem("no_atms_item"));
                        adapter.notifyItemRangeInserted(size, 1);
                    }
                }

                ((ImageView) ((HeaderViewHolder) holder).binding.second).setRotation(atmsExpanded ? 0f : 180f);
        }
    }
}
