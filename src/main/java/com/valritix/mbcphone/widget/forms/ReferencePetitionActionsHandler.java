/*
 * Narrows the document actions for reference petitions so that only the archive move that fits the
 * document's state is offered, and runs both archive moves as action scenarios.
 */
package com.valritix.mbcphone.widget.forms;

import app.forms.FormContext;
import app.model.ActionGroup;
import app.model.BankData;

public class ReferencePetitionActionsHandler extends DocumentActionsHandler {
        public ReferencePetitionActionsHandler(FormContext context, BankData bankData) {
            super(context, bankData);
        }

        @Override
        public void buildActionsList() {
            super.buildActionsList();
            // With no action group, nothing is removed.
            if (this.actions != null) {
                ActionGroup actionGroup;
                String action;
                // An InArchive value of 1 removes MOVE_TO_ARCHIVE; any other value removes
                // RETURN_FROM_ARCHIVE.
                if (this.document.getIntValue("InArchive") == 1) {
                    actionGroup = this.actions;
                    action = "MOVE_TO_ARCHIVE";
                } else {
                    actionGroup = this.actions;
                    action = "RETURN_FROM_ARCHIVE";
                }

                actionGroup.removeAction(action);
            }

        }

        @Override
        public void doAction(String actionName) {
            // Both archive actions start the scenario of the same name; every other action goes to
            // the base handler.
            switch (actionName) {
                case "MOVE_TO_ARCHIVE":
                case "RETURN_FROM_ARCHIVE":
                    this.launchActionScenario(actionName);
                    break;
                default:
                    super.doAction(actionName);
            }

        }
}
