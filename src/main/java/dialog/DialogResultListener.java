package dialog;

import android.os.Bundle;

/** Result of a dialog or a sub-screen, as the bundle it closed with. */
public interface DialogResultListener {

    void onDialogResult(Bundle result);
}
