/*
 * Shows a text message with a single negative button in an alert dialog built from fragment
 * arguments. onCreateDialog reads "Title", "Text" and "BUTTON_TITLE" and falls back to resource
 * strings for the title and the button. onStart centres that button once the dialog exists.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import dialog.DialogResultListener;
import app.attachment.upload.ResourceStrings;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.view.styled.StyledAlertDialog;

public class MessageDialogFragment extends DialogFragment {

    public static final int DEFAULT_FLAG = 0;

    public AlertDialog dialog;
    public DialogResultListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = null;
        // Arguments are dereferenced without a null check, so the fragment must be created with a
        // bundle; a "Title" key that is present wins even when its value is null.
        if (getArguments().containsKey("Title")) title = getArguments().getString("Title");
        else title = ResourceStrings.getString(getContext(), ResourceIds.elbeTorTitle);
        // Missing text becomes an empty string, never null.
        String message = getArguments().getString("Text", "");
        String buttonText = null;
        if (getArguments().containsKey("BUTTON_TITLE")) {
            buttonText = getArguments().getString("BUTTON_TITLE");
        } else {
            // With no "BUTTON_TITLE" the single button carries the cancel label.
            buttonText = ResourceStrings.getString(getContext(), ResourceIds.cancel);
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.dialog_alert, null);
        TextView textView = (TextView) view.findViewById(ViewIds.messageText);
        textView.setText(message);

        final StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), Styles.BasicAlertDialog);
        builder.setTitle(title);
        builder.setView(view);
        builder.setNegativeButton(buttonText, new DialogClickListener(3, this));
        builder.setOnKeyListener(new CancelKeyListener(this, 0));

        dialog = builder.create();
        // Only outside taps are blocked; the fragment keeps its default cancelable state, and key
        // presses go through the listener set above.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogHelper.centerDialogButtons(dialog);
    }


}
