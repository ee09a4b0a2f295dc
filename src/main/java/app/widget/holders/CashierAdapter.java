package app.widget.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.DocumentUtils2;
import app.model.FormatType;
import app.resources.LayoutIds;
import app.ui.list.SelectableItemAdapter;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.AcquiringCashier;

/**
 * Cashiers of a mobile acquiring petition, one swipe-deletable row each: full name, then phone and
 * email. A tap on a row goes to onClickListener, which finds the row's position itself.
 */
public final class CashierAdapter extends SelectableItemAdapter {
    public View.OnClickListener onClickListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CashierViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.list_item_cashier_with_actions, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            CashierViewHolder row = (CashierViewHolder) holder;
            AcquiringCashier cashier = (AcquiringCashier) getItem(position);
            // Missing name parts become empty strings, so the separating spaces stay.
            String name = FormUtils.toStringOrDefault(cashier.getMetaField("Surname").value, "")
                    + " " + FormUtils.toStringOrDefault(cashier.getMetaField("Name").value, "")
                    + " " + FormUtils.toStringOrDefault(cashier.getMetaField("SecondName").value, "");
            String phone = DocumentUtils2.formatByMask(FormatType.ANY_PHONE,
                    FormUtils.toStringOrDefault(cashier.getMetaField("Phone").value, ""));
            String email = FormUtils.toStringOrDefault(cashier.getMetaField("Email").value, "");
            row.name.setText(name);
            row.contacts.setText(phone + ", " + email);
            row.content.setOnClickListener(onClickListener);
        }
        // The base adapter applies the selection state (the delete button) last.
        super.onBindViewHolder(holder, position);
    }
}
