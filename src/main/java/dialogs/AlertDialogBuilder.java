package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the crypto provider's plain message dialogs: a title, a message and OK and Cancel buttons
 * with the platform's own captions. The dialog made is an AppCompat AlertDialog.
 */
public final class AlertDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public void setTitle(CharSequence title) {
        builder.setTitle(title);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(context.getString(android.R.string.ok), listener);
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(context.getString(android.R.string.cancel), listener);
    }

    public Dialog create() {
        return builder.create();
    }
}
