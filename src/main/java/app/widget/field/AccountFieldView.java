package app.widget.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ValueParser;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import listeners.FieldsListener2;

/**
 * Form field showing the chosen account as FormUtils.fillAccountFields leaves it: number, name,
 * and balance with currency where balances may be shown. A tap opens the field's dictionary when
 * the account can be picked, otherwise it is reported as a click.
 */
public final class AccountFieldView extends FieldView2 implements View.OnClickListener {
    public TextView label;
    public TextView number;
    public TextView name;
    public TextView balance;

    public AccountFieldView(Context context, RangeField formField, FieldsListener2 fieldListener) {
        super(context, formField, fieldListener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_select_account;
    }

    @Override
    public void findViews() {
        label = findViewById(ViewIds.fieldLabel);
        number = findViewById(ViewIds.fieldValue);
        name = findViewById(ViewIds.account_name);
        balance = findViewById(ViewIds.account_rest);
        setOnClickListener(this);
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        RangeField field = (RangeField) formField;
        // caption holds the bank line that fillAccountFields sets for transfers between banks.
        label.setText(TextUtils.isEmpty(field.caption) ? field.code : field.caption);
        number.setText(AccountUtils.formatAccountNumber(field.defaultValue));
        name.setText(field.startValue);
        boolean hasBalance = !TextUtils.isEmpty(field.endValue);
        balance.setText(hasBalance ? AmountFormat.formatAmount(ValueParser.parseDoubleOrDefault(0.0, field.endValue),
                CurrencyUtils.getCurrencySymbol(field.minValue), -1, 2) : null);
        balance.setVisibility(hasBalance ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        if (fieldListener == null) {
            return;
        }
        // readOnly is the form's "editable" flag; enabled2 keeps an account pickable regardless.
        boolean pickable = formField.readOnly || ((RangeField) formField).enabled2;
        if (pickable && !TextUtils.isEmpty(formField.value)) {
            Keyboard.clearFocusAndHide((Activity) getContext());
            fieldListener.onCallDictionary(this);
        } else if (!TextUtils.isEmpty(formField.label)) {
            fieldListener.onClick(this);
        }
    }
}
