/*
 * Shows a group field as a label, an optional hint and a list of the field's items. findViews
 * attaches the list adapter and then calls refreshView, which redraws the label and hint and
 * refills the adapter from the field's items every time it runs.
 */
package app.widget.field;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.list.SectionedListAdapter;
import app.widget.holders.RatesAdapter;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ItemGroupField;
import listeners.FieldsListener2;

public final class RatesFieldView extends FieldView2 {
    public TextView labelView;
    public TextView hintView;
    public RecyclerView ratesList;

    public RatesFieldView(Context context, BaseField field, FieldsListener2 listener) {
        super(context, field, listener);
    }

    @Override
    public final void findViews() {
        labelView = (TextView) findViewById(ViewIds.fieldLabel);
        hintView = (TextView) findViewById(ViewIds.fieldHint);
        ratesList = (RecyclerView) findViewById(ViewIds.ratesList);

        RatesAdapter ratesAdapter = new RatesAdapter(1);
        ratesList.setAdapter(ratesAdapter);
        refreshView();
    }

    @Override
    public final void refreshView() {
        super.refreshView();

        labelView.setText(formField.code);
        hintView.setText(formField.alias);
        if (formField.sortIndex != null){
            // The hint colour changes only when sortIndex is set; otherwise it keeps the layout's
            // colour or the one set by an earlier refresh.
            hintView.setTextColor(formField.sortIndex);
        }

        if (ratesList.getAdapter() != null) {
            SectionedListAdapter adapter = (RatesAdapter) ratesList.getAdapter();

            // Resetting first makes each refresh replace the listed items instead of appending to
            // them.
            adapter.reset();
            adapter.appendItems(((ItemGroupField) formField).items);
        }

        // A null or empty alias hides the hint entirely.
        hintView.setVisibility(!TextUtils.isEmpty(formField.alias) ? VISIBLE : GONE);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_rates;
    }
}
