package app.forms;

import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * Form controller of the chat screen; besides drawing the chat it closes the chat session when the
 * screen goes away.
 */
public interface ChatFormController extends IFormController {

    void closeChat();
}
