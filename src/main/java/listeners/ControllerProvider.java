package listeners;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

/** A screen or fragment whose form controller the form's field listeners and dialogs call back. */
public interface ControllerProvider {

    IFormController getFormController();

    default IFormController getController() {
        return getFormController();
    }

    /** The form controller of a document screen, which gets the document load results. */
    default IDocumentFormController getDocumentController() {
        return (IDocumentFormController) getFormController();
    }
}
