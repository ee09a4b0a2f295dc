/*
 * Builds a non-cancelable alert from fragment arguments: an optional title that falls back to a
 * resource string, and a message whose links stay clickable, with one OK button handled by
 * DialogClickListener. The built dialog is kept in a field so onStart can center its buttons once
 * the dialog is shown. When the dialog is dismissed while the fragment is still attached, the host
 * activity is asked to show its push list.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import dialog.DialogResultListener;
import app.format.DateFormatter;
import app.util.DialogHelper;
import app.util.PushUiHelper;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;

public class MessageDialogFragment2 extends DialogFragment {

    public static final String TAG = DateFormatter.buildTag(MessageDialogFragment2.class, new StringBuilder(), "_TAG");

    public DialogResultListener listener;
    public AlertDialog dialog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null here. The fallback applies only when the "Title" key is
        // absent; a key stored with a null value gives a null title.
        String title = getArguments().containsKey("Title") ? getArguments().getString(
            "Title") : ResourceStrings.getString(getContext(), ResourceIds.attention);

        CharSequence text = getArguments().getCharSequence("Text", "");

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rootView = layoutInflater.inflate(LayoutIds.dialog_alert, null);

        TextView t = (TextView)rootView.findViewById(ViewIds.messageText);
        t.setText(text);
        // LinkMovementMethod makes links in the message text respond to taps.
        t.setMovementMethod(LinkMovementMethod.getInstance());

        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), Styles.BasicAlertDialog);
        builder.setTitle(title);
        builder.setView(rootView);
        builder.setPositiveButton(ResourceStrings.getString(getContext(), ResourceIds.dialogOK), new DialogClickListener(7, this));

        dialog = builder.create();
        // Together with setCancelable below, a touch outside the dialog does not close it either.
        dialog.setCanceledOnTouchOutside(false);

        setCancelable(false); //Запрещаем закрывать диалоговое окно при нажатии на Back

        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);

        // The cast requires the host activity to be an AppCompatActivity; the null check skips the
        // call once the fragment has detached.
        if(getActivity() != null)
            PushUiHelper.showPushList((AppCompatActivity)getActivity());
    }

    @Override
    public final void onStart() {
        super.onStart();
        // DialogFragment shows its dialog in super.onStart(), so the buttons exist only after that
        // call. The dialog field was set in onCreateDialog, which runs before onStart.
        DialogHelper.centerDialogButtons(dialog);
    }

}
