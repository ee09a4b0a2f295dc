/*
 * Shows filter chips in a ChipGroup inside the collapsed row and hides that row whenever no chips
 * remain. setItems rebuilds the group from FilterChipItem data, showing only the first chip and
 * appending a show-all chip when there are more. It reuses chip views from a cache keyed on key
 * and selected state. Selected items become closeable chips whose close icon routes to onClick,
 * which passes the key to the owning panel and then removes that chip through removeChips, the
 * same path the panel's updateChips uses.
 */
package app.filter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.transition.TransitionUtils;

public final class FilterChipsController implements View.OnClickListener {
    public boolean populated;
    public final ViewGroup parentView;
    public final ViewGroup rowView;
    public final CollapsibleFilterPanel owner;
    public final ChipGroup chipGroup;
    /**
     * Holds the items from the last setItems call as FilterChipItem values.
     */
    public final ArrayList items;
    /**
     * Maps the boxed Objects.hash of key and selected flag to the chip view built for it; entries
     * are never evicted.
     */
    public final HashMap chipCache;
    /**
     * Non-closeable chip appended after the items when more than one exists; it never gets a tag.
     */
    public final Chip moreChip;
    public final String showAllLabel;
    public final String hideLabel;

    public FilterChipsController(ViewGroup parentView, ViewGroup rowView, CollapsibleFilterPanel owner) {
        this.parentView = parentView;
        this.rowView = rowView;
        this.owner = owner;
        chipGroup = (ChipGroup) rowView.findViewById(ViewIds.chip_group);
        items = new ArrayList<>();
        chipCache = new HashMap<>();
        moreChip = createChip(false);
        showAllLabel = ResourceStrings.getString(rowView.getContext(), ResourceIds.showAll);
        hideLabel = ResourceStrings.getString(rowView.getContext(), ResourceIds.hide);
        moreChip.setText(showAllLabel);
        moreChip.setOnClickListener(new MultiClickListener(17, this));
    }

    /**
     * Closeable chips are not clickable themselves and react only through the close icon, which
     * calls onClick; other chips stay clickable but lose the close icon.
     */
    public final Chip createChip(boolean closeable) {
        Chip chip = (Chip) LayoutInflater.from(rowView.getContext()).inflate(LayoutIds.filter_chip, this.chipGroup, false);
        chip.setRippleColor(null);
        chip.setCheckable(false);
        chip.setClickable(!closeable);
        if (closeable) {
            chip.setOnCloseIconClickListener(this);
        } else {
            chip.setCloseIcon(null);
        }
        return chip;
    }

    public final void removeChips(String... keys) {
        if (keys != null && keys.length != 0) {
            int length = keys.length;
            // Matches are collected before any removal, and keys with no chip leave a null slot.
            View[] views = new View[length];
            int i = 0;
            ChipGroup chips;
            while (true) {
                int keyCount = keys.length;
                chips = this.chipGroup;
                if (i >= keyCount) {
                    break;
                }
                View view = chips.findViewWithTag(keys[i]);
                if (view != null) {
                    views[i] = view;
                }
                i++;
            }
            // Started after the lookups and before the removals, so one transition animates every
            // removal in parentView.
            TransitionUtils.beginDelayedTransition(parentView, null);
            for (int j = 0; j < length; j++) {
                View view = views[j];
                if (view != null) {
                    chips.removeView(view);
                }
            }
            int childCount = chips.getChildCount();
            Chip chip = moreChip;
            // The "show all" chip is pointless once nothing else is left to expand
            if (childCount == 1 && chips.getChildAt(0) == chip) {
                chips.removeViewAt(0);
            }
            // With no chips left, both the row and the group are hidden.
            if (chips.getChildCount() == 0) {
                rowView.setVisibility(View.GONE);
                chips.setVisibility(View.GONE);
                return;
            }
            // The new first chip is made visible because setItems hides every chip after the
            // first.
            chips.getChildAt(0).setVisibility(View.VISIBLE);
            // Two children here means one item chip plus show-all, which is no longer needed.
            // Example: a, b, c and show-all; removing b and c leaves a and show-all, so show-all
            // goes and a stays visible.
            if (chips.getChildCount() == 2) {
                chips.removeView(chip);
            }
            return;
        }
    }

    /**
     * A null list is treated as empty, and the row and group are then hidden.
     */
    public final void setItems(List list) {
        ArrayList current = items;
        current.clear();
        if (list != null) {
            current.addAll(list);
        }
        // New items start collapsed: only the first chip and "show all" are visible.
        populated = true;
        ChipGroup chips = this.chipGroup;
        chips.removeAllViews();
        boolean empty = current.isEmpty();
        View row = this.rowView;
        int otherVisibility = View.GONE;
        if (empty) {
            row.setVisibility(View.GONE);
            chips.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            chips.setVisibility(View.VISIBLE);
            String label = showAllLabel;
            TextView more = moreChip;
            more.setText(label);
            if (current.size() <= 1) {
                otherVisibility = View.VISIBLE;
            }
            // Example: three items give chip a visible, b and c gone, then show-all, four children
            // in all; one item gives just its visible chip.
            for (int i = 0; i < current.size(); i++) {
                // Chips are reused per key and closeable state
                Object[] keyParts = new Object[2];
                FilterChipItem item = (FilterChipItem) current.get(i);
                keyParts[0] = item.key;
                boolean selected = item.selected;
                keyParts[1] = selected;
                int hash = Objects.hash(keyParts);
                HashMap map = chipCache;
                Chip chip = (Chip) map.get(hash);
                if (chip == null) {
                    chip = createChip(selected);
                    map.put(hash, chip);
                }
                // Text and tag are set on every pass because a cached chip may come back for a new
                // item; the tag is what removeChips and onClick match on.
                chip.setText(item.label);
                chip.setTag(item.key);
                chip.setVisibility(i == 0 ? View.VISIBLE : otherVisibility);
                chips.addView(chip);
            }
            if (current.size() > 1) {
                chips.addView(more);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // The show-all chip has no tag, so clicking it does not notify the owner.
        String tag = (String) view.getTag();
        if (!TextUtils.isEmpty(tag)) {
            CollapsibleFilterPanel panel = this.owner;
            if (panel != null) {
                panel.onChipSelected(tag);
            }
        }
        // Also runs for an untagged view; then no chip matches and only the checks on the
        // remaining chips apply.
        removeChips(tag);
    }
}
