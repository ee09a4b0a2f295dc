/*
 * Form-field listener for an amount dialog. On each change it copies the field's value into the
 * arguments under "Text". It enables the positive button only for a non-empty value that is below
 * the optional limit. Only onChange acts; the other callbacks are empty.
 */
package app.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.widget.field.FieldView2;

import listeners.FieldsListener2;

public final class AmountFormListener implements FieldsListener2
{

    public androidx.appcompat.app.AlertDialog dialog;
    public final Bundle arguments;
    /**
     * Exclusive upper limit; null means no limit.
     */
    public Double amount;

    public AmountFormListener(Bundle arguments)
    {
        this.arguments = arguments;
    }

    @Override
    public final void onChange(View view)
    {
        String amountStr = ((FieldView2)view).getFormField().defaultValue;
        arguments.putString("Text", amountStr);

        // The dialog has to be assigned after it is built. Until then, only the arguments are
        // updated.
        if (dialog != null) {
            double userAmount = app.util.ValueParser.parseDoubleOrDefault(0.0, amountStr);
            // With amount 100, "50" enables the button, while "100" and "150" disable it because
            // the comparison is strict. Unparsable text becomes 0.0 and so passes any positive
            // limit.
            boolean isEnough = (!TextUtils.isEmpty(amountStr)) && ((amount == null) || (Double.compare(amount, userAmount) > 0));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isEnough);
        }
    }

    @Override
    public final void onClick(View view)
    {
    }

    @Override
    public final void onSelectDate(Bundle args)
    {
    }

    @Override
    public final void onCallDatePicker(View view)
    {
    }

    @Override
    public final void onClearDate(Bundle args)
    {
    }

    @Override
    public final void onCallDictionary(View view)
    {
    }
}
