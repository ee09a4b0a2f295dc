/*
 * Builds a non-cancelable alert around a fingerprint layout. Its title, message, icon visibility
 * and single negative button come from the arguments, with the Touch ID and Cancel strings as
 * defaults. The button is wired to DialogClickListener kind 2, and once the dialog is shown its
 * buttons are centered.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import dialog.DialogResultListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

/**
 * Диалоговое окно для отображения диалога сканера отпечатков
 */
public class FingerprintDialog extends androidx.fragment.app.DialogFragment
{
    /**
     * Tag built from the class name plus a suffix, used to identify this fragment.
     */
    public static final String TAG = FingerprintDialog.class.getSimpleName() + "_TAG";

    public DialogResultListener listener;
    public androidx.appcompat.app.AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        // containsKey decides rather than a null check, so a Title key stored with a null value
        // yields a null title instead of the default.
        String title = getArguments().containsKey("Title") ? getArguments().getString("Title") :
                ResourceStrings.get(getContext(), ResourceIds.touchId);

        String message = getArguments().getString("Text", "");
        String buttonTitle = getArguments().getString("BUTTON_TITLE", ResourceStrings.get(getContext(), ResourceIds.cancel));
        boolean hideIco = getArguments().getBoolean("HIDE_ICON", false);

        View v = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_fingerprint, null);
        v.findViewById(ViewIds.ico_fingerprint).setVisibility(hideIco ? View.GONE : View.VISIBLE);
        ((TextView)v.findViewById(ViewIds.title)).setText(title);
        ((TextView)v.findViewById(ViewIds.messageText)).setText(message);

        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), Styles.BasicAlertDialog);
        builder.setView(v);
        // The only button; DialogClickListener kind 2 handles its press.
        builder.setNegativeButton(buttonTitle, new DialogClickListener(2, this));

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // With outside touches and Back both disabled, the dialog can only be closed through its
        // button.
        setCancelable(false);

        return dialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs after super.onStart has shown the dialog, so its buttons exist by now.
        DialogHelper.centerDialogButtons(dialog);
    }
}
