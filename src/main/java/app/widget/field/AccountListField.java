package app.widget.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.document.actions.AmountFormat;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.AmountInfo;
import com.valritix.mbcphone.widget.fields.model.ListOptionsField;

import listeners.DictionaryListener;
import listeners.FieldsListener2;

/**
 * Form field listing the accounts a petition covers (AmountInfo items, see
 * FieldModelMapper.toAccountModel), with a delete button per row and an add row. The add row is
 * reported as a click on the field, a delete to the DictionaryListener with the row position.
 */
public final class AccountListField extends FieldView2 implements View.OnClickListener {
    public final DictionaryListener actionListener;
    public TextView label;
    public LinearLayout accountList;
    public View addAccountLayout;

    public AccountListField(Context context, ListOptionsField formField, FieldsListener2 fieldListener,
                            DictionaryListener actionListener) {
        super(context, formField, fieldListener);
        this.actionListener = actionListener;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_accounts;
    }

    @Override
    public void findViews() {
        label = findViewById(ViewIds.fieldLabel);
        accountList = findViewById(ViewIds.accountList);
        addAccountLayout = findViewById(ViewIds.add_account_layout);
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        label.setText(formField.code);
        accountList.removeAllViews();
        ListOptionsField field = (ListOptionsField) formField;
        if (field.items != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < field.items.size(); i++) {
                AmountInfo account = (AmountInfo) field.items.get(i);
                View row = inflater.inflate(LayoutIds.list_item_account, accountList, false);
                ((TextView) row.findViewById(ViewIds.account_name)).setText(account.hint);
                // Amount and currency are only set where balances may be shown.
                ((TextView) row.findViewById(ViewIds.account_rest)).setText(account.amount == null ? null
                        : AmountFormat.formatAmount(account.amount, null, -1, 2) + " " + account.code);
                View delete = row.findViewById(ViewIds.delete_item_btn);
                delete.setTag(i);
                delete.setOnClickListener(this);
                delete.setVisibility(formField.readOnly ? VISIBLE : GONE);
                accountList.addView(row);
            }
        }
        // readOnly is the form's "editable" flag.
        addAccountLayout.setOnClickListener(formField.readOnly ? this : null);
        addAccountLayout.setVisibility(formField.readOnly ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.add_account_layout) {
            Keyboard.clearFocusAndHide((Activity) getContext());
            if (fieldListener != null && !TextUtils.isEmpty(formField.label)) {
                fieldListener.onClick(this);
            }
        } else if (view.getId() == ViewIds.delete_item_btn && actionListener != null) {
            actionListener.onDeleteButtonClick(this, (Integer) view.getTag());
        }
    }
}
