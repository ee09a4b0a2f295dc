/*
 * Handles credit petition actions started from a list. Setting a document always switches the form
 * action to VIEW first. Launching an action builds a list-mode scenario for the current document
 * and passes it to scenarioLauncher.
 */
package app.ui.screens;

import app.forms.FormContext;
import app.document.actions.DocumentActionHelper;
import app.signing.flow.ScreenMode;
import app.model.BankData;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.forms.CreditPetitionActionsHandler;

public final class CreditPetitionHandler extends CreditPetitionActionsHandler {
    public CreditPetitionHandler(FormContext fragment, BankData requestSender) {
        super(fragment, requestSender);
    }

    @Override
    public final void setDocument(BaseDocument document) {
        // Set before the base call, so the base class already sees VIEW while it handles the
        // document.
        formActionId = "VIEW";
        super.setDocument(document);
    }

    @Override
    public final void launchActionScenario(String s) {
        final ActionScenario scenario = DocumentActionHelper.createActionScenario(document, ScreenMode.LIST, s);
        scenarioLauncher.launch(scenario);
    }
}
