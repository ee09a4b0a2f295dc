/*
 * Watches a dialog's URL field. After each edit it stores the text under "Text", enables the
 * positive button only for non-empty text that UrlUtils.isValidUrl accepts, and shows or hides the
 * warning view. Only afterTextChanged acts.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.resources.ViewIds;

public final class UrlTextWatcher implements android.text.TextWatcher
{
    public final AlertDialog dialog;
    public final Bundle arguments;
    /**
     * Used only to look up the warning string.
     */
    public final Context context;
    public final View view;


    public UrlTextWatcher(Bundle arguments, AlertDialog dialog, View view, FragmentActivity context)
    {
        this.arguments = arguments;
        this.dialog = dialog;
        this.view = view;
        this.context = context;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        String userText = editable.toString();
        // BankUrlClickListener reads this same key when the positive button is clicked.
        arguments.putString("Text", userText);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setEnabled((editable.toString().length() > 0) && (UrlUtils.isValidUrl(editable.toString())));
        // Empty text keeps the button disabled but hides the warning, so a cleared field is not
        // flagged as incorrect.
        if ((editable.toString().length() > 0) && (!UrlUtils.isValidUrl(editable.toString()))) {
            ((TextView) view.findViewById(ViewIds.warning_text)).setText(ResourceStrings.getString(context, ResourceIds.dialogIncorrectURL));
            view.findViewById(ViewIds.warning_text).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(ViewIds.warning_text).setVisibility(View.GONE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int i, int len1, int len2)
    {

    }

    @Override
    public final void onTextChanged(CharSequence sequence, int i, int len1, int len2)
    {

    }
}
