/*
 * Shows an image file, passed as a serialized File under the "DATA" argument, in a dialog that
 * cannot be cancelled. onCreate decodes the file into bitmap before onCreateDialog runs.
 * onCreateDialog then builds one of two dialogs: the image layout with a close button when
 * decoding produced a bitmap, or an alert layout with a message and an OK button when it did not.
 * onStart centres the buttons of the dialog that was created.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.auth.ui.MultiClickListener;
import app.attachment.upload.ResourceStrings;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import java.io.File;

public class DocumentImageDialogFragment extends DialogFragment {

    public static final int DEFAULT_FLAG = 0;

    public AlertDialog dialog;
    /**
     * Stays null when there are no arguments, no file, an undecodable file or an exception while
     * decoding; null selects the fallback message dialog.
     */
    public Bitmap bitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Any exception here is swallowed and leaves bitmap null, so the dialog shows the
        // cannot-be-displayed message instead of the image.
        try {
            if (getArguments() != null) {
                File imagePath = (File)getArguments().getSerializable("DATA");
                if (imagePath != null) {
                    bitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int layout, style;
        // Layout and theme are chosen as a pair: a null bitmap gives the plain alert layout and
        // style, and a decoded bitmap gives the print-form layout and its theme.
        if (bitmap == null) {
            layout = LayoutIds.dialog_alert;
            style = Styles.BasicAlertDialog;

        } else {
            layout = LayoutIds.dialog_print_form;
            style = Styles.BasicAlertDialog_PrintFormDialogTheme;
        }
        View view = LayoutInflater.from(getContext()).inflate(layout, null);

        final StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), style);
        builder.setView(view);

        // The view lookups below find messageText in the alert layout and image and close_button
        // in the print-form layout, so this test must stay the same as the layout choice above.
        if (bitmap == null) {
            builder.setTitle(ResourceStrings.getString(getContext(), ResourceIds.attention));

            TextView tv = (TextView)view.findViewById(ViewIds.messageText);
            tv.setText(ResourceStrings.getString(getContext(), ResourceIds.documentCannotBeDisplayed));

            String closeButton = ResourceStrings.getString(getContext(), ResourceIds.dialogOK);
            builder.setPositiveButton(closeButton, new DialogClickListener(4, this));
        } else {
            ImageView imageView = (ImageView) view.findViewById(ViewIds.image);
            imageView.setImageBitmap(bitmap);

            View closeButton = view.findViewById(ViewIds.close_button);
            closeButton.setOnClickListener(new MultiClickListener(3, this));
        }

        dialog = builder.create();
        // Cancellation is switched off on the dialog, on the fragment and for outside taps, which
        // leaves the button listeners to close it.
        dialog.setCancelable(false);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogHelper.centerDialogButtons(dialog);
    }
}
