package app.forms;

import com.valritix.mbcphone.widget.forms.IFormController;

import listeners.FieldsListener2;

/** A form controller whose field views report to its own fields listener. */
public interface ActivityComponent extends IFormController {

    FieldsListener2 getFieldsListener();
}
