package masking;

import android.text.TextWatcher;

/**
 * A field that a {@link MaskTextWatcher} passes the edits on to once it has masked them.
 */
public interface MaskListener extends TextWatcher {
}
