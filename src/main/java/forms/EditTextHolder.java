package forms;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * A field view built around an edit text: it has a badge beside the value and redraws the text
 * from its field when the field was changed from outside.
 */
public interface EditTextHolder {
    StyledAppCompatTextView getBadgeTextView();

    /** Redraws from the field if it was marked changed; true when it did. */
    boolean refresh();
}
