/*
 * Shows a progress dialog whose title, message and optional cancel button come from fragment
 * arguments. onCreateDialog hides an empty title or message and picks a small or normal theme from
 * what stays visible. onStart centres the buttons only when the cancel button was added. When the
 * dialog is dismissed, onDismiss asks PushUiHelper to show the push list in the hosting activity.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import dialog.DialogResultListener;
import app.attachment.upload.ResourceStrings;
import naming.NameUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.util.PushUiHelper;

import com.valritix.mbcphone.view.styled.StyledAlertDialog;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = NameUtils.build(ProgressDialogFragment.class, new StringBuilder(), "_TAG");

    public AlertDialog dialog;
    public DialogResultListener listener;
    /**
     * Set from "SHOW_CANCEL_BUTTON" in onCreateDialog, false when there are no arguments; onStart
     * reads it again to decide whether there are buttons to centre.
     */
    public boolean showCancelButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = null;
        String message = null;
        if (getArguments() != null) {
            title = getArguments().getString("Title", null);
            message = getArguments().getString("Text", null);
            showCancelButton = getArguments().getBoolean("SHOW_CANCEL_BUTTON", false);
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.dialog_progress, null);

        TextView alertTitle = (TextView) view.findViewById(ViewIds.title);
        TextView textView = (TextView) view.findViewById(ViewIds.messageText);

        // The small style applies only when nothing but the progress bar remains. Examples: no
        // arguments gives small; a title alone gives full size; a cancel button with no text gives
        // full size; any message gives full size.
        boolean smallSize = !showCancelButton;
        if (TextUtils.isEmpty(title)) {
            alertTitle.setVisibility(View.GONE);
        } else {
            alertTitle.setText(title);
            smallSize = false; //display full size when a title is present
        }

        int style;
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
            style = smallSize ? Styles.BasicAlertDialog_SmallSize : Styles.BasicAlertDialog;
        } else {
            textView.setText(message);
            style = Styles.BasicAlertDialog;
        }

        final StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), style);
        builder.setView(view);

        if (showCancelButton) {
            String buttonText = ResourceStrings.getString(getContext(), ResourceIds.cancel);
            builder.setNegativeButton(buttonText, new DialogClickListener(5, this));
        }

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Outside taps and cancellation are off, so the dialog ends through the cancel button,
        // when present, or by being dismissed from code.
        setCancelable(false);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The fragment may already be detached from its activity when the dismissal arrives, so
        // the push list is shown only while an activity is attached; the cast requires an
        // AppCompatActivity host.
        if (getActivity() != null) {
            PushUiHelper.showPushList((AppCompatActivity) getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a cancel button the dialog has no buttons to centre.
        if (showCancelButton) {
            DialogHelper.centerDialogButtons(dialog);
        }
    }
}
