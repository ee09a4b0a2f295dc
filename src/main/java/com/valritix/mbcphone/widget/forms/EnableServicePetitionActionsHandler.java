/*
 * Launches document actions for service petitions. When a tariff connection document has been set
 * through setDocument, it redirects the action to a petition built from that document.
 */
package com.valritix.mbcphone.widget.forms;

import app.document.actions.DocumentActionHelper;
import app.model.BankData;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.TariffConnectionDocument;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.signing.flow.ScreenMode;
import app.forms.FormContext;

public class EnableServicePetitionActionsHandler extends DocumentActionsHandler {
    private TariffConnectionDocument tariffDocument;

    public EnableServicePetitionActionsHandler(FormContext context, BankData bankData){
        super(context, bankData);
    }

    @Override
    public void launchActionScenario(String operation) {
        // Without a tariff document, the inherited behaviour runs unchanged.
        if (tariffDocument != null) {
            EnableServicePetition doc = createEnableServicePetition();
            // The scenario for the new petition opens in list mode.
            ActionScenario actionScenario = DocumentActionHelper.createActionScenario(doc, ScreenMode.LIST, operation);
            this.scenarioLauncher.launch(actionScenario);
        } else {
            super.launchActionScenario(operation);
        }
    }

    /**
     * Only the record id and status are carried over; every other petition field stays at its
     * default.
     */
    private EnableServicePetition createEnableServicePetition() {
        EnableServicePetition doc = new EnableServicePetition();
        doc.bankRecordId = tariffDocument.docId;
        doc.status = tariffDocument.status;
        return doc;
    }

    public void setDocument(TariffConnectionDocument payTariff) {
        this.tariffDocument = payTariff;
    }
}
