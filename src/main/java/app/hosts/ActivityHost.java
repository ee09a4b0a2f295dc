package app.hosts;

import com.valritix.mbcphone.widget.forms.IFormController;

/** A screen that hosts a form; its fragments reach the form's controller through it. */
public interface ActivityHost {

    /** The controller of the screen's form; none on a screen without a form. */
    default IFormController getFormController() {
        return null;
    }
}
