package listeners;

import android.os.Bundle;

/** Answer of a yes/no confirmation dialog, with the arguments the dialog was opened with. */
public interface ConfirmDialogListener {

    void onConfirmDialogResult(Bundle args, boolean confirmed);
}
