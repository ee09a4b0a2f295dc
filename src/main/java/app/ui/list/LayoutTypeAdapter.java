/*
 * Adapter whose rows all use one layout, chosen by layoutType at construction, and each row is
 * wrapped in a FieldsListViewHolder. Values 0, 1 and 2 pick the acquiring cashier, corp card limit
 * and dictionary edit form layouts. Any other value picks the statement distribution group card.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

public final class LayoutTypeAdapter extends FieldsAdapter {
    public final int layoutType;

    public LayoutTypeAdapter(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The switch reads the field and ignores viewType, so every row of one adapter inflates
        // the same layout.
        switch (layoutType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.acquiring_cashier_layout, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.corp_card_limit_layout, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dict_item_edit_form_layout, parent, false);
                break;
            // Negative or larger values, such as 3 or -1, all fall through to this layout.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_distribution_fields_group_card, parent, false);
                break;
        }

        return new FieldsListViewHolder(view);
    }
}
