/*
 * Builds a non-cancelable confirmation dialog from the fragment arguments: an optional "Title", a
 * "Text" message with clickable links, and positive and negative labels that default to yes and
 * no. Both buttons share a DialogClickListener of kind 0, which tells the listener field whether
 * the positive button was pressed. onStart lays out the buttons once the dialog is shown.
 * Dismissal shows the push list again if the fragment still has an activity.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import listeners.ConfirmDialogListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.PushUiHelper;

import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import app.format.DateFormatter;

public class AlertDialogFragment extends DialogFragment {

    public static final String TAG = DateFormatter.buildTag(AlertDialogFragment.class, new StringBuilder(),"_TAG");

    /**
     * Called without a null check when a button is pressed, so it must be set before the dialog is
     * shown.
     */
    public ConfirmDialogListener listener;

    /**
     * Kept so that onStart can reach the buttons of the created dialog.
     */
    public AlertDialog dialog;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String title;
        // Arguments must be set, because getArguments() is used here without a null check.
        if (getArguments().containsKey("Title")) { // прокиданный заголовок
            title = getArguments().getString("Title");
        } else { // иначе "Внимание"
            title = ResourceStrings.getString(getContext(), ResourceIds.attention);
        }
        // A missing "Text" gives an empty message.
        CharSequence message = getArguments().getCharSequence("Text", "");

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(LayoutIds.dialog_alert, null);
        ((TextView) v.findViewById(ViewIds.messageText)).setText(message);
        ((TextView) v.findViewById(ViewIds.messageText)).setMovementMethod(LinkMovementMethod.getInstance());
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(),
                Styles.BasicAlertDialog);
        builder.setTitle(title);
        builder.setView(v);
        DialogInterface.OnClickListener listener = new DialogClickListener(0, this);
        // Each label falls back to the yes or no string when its argument key is absent.
        String buttonPosTxt = getArguments().getString("labelButtonPositive", ResourceStrings.getString(builder.getContext(), ResourceIds.yes));
        String buttonNegTxt = getArguments().getString("labelButtonNegative", ResourceStrings.getString(builder.getContext(), ResourceIds.no));
        builder.setPositiveButton(buttonPosTxt, listener);
        builder.setNegativeButton(buttonNegTxt, listener);
        dialog = builder.create();
        // Together with setCancelable(false), neither outside taps nor back close the dialog; only
        // the buttons do.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }


    @Override
    public final void onDismiss(@NonNull DialogInterface dialogInt) {
        super.onDismiss(dialogInt);
        // The host activity is cast to AppCompatActivity, which it must be.
        if (getActivity() != null)
            PushUiHelper.showPushList((AppCompatActivity) getActivity());

    }

    @Override
    public final void onStart() {
        // super.onStart shows the dialog, and its buttons exist only after that call.
        super.onStart();
        // позиционируем кнопки на диалоге
        DialogHelper.centerDialogButtons(dialog);
    }
}
