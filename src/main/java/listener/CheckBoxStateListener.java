package listener;

import com.valritix.mbcphone.widget.fields.model.BaseField;

/** A form's field logic that wants to hear every toggle of a check box field, with the field. */
public interface CheckBoxStateListener {
    void onCheckBoxStateChanged(BaseField field);
}
