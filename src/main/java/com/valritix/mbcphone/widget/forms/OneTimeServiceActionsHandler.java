/*
 * Adjusts the inherited action list of a one-time service document so that only the archive action
 * matching its InArchive value remains, and runs both archive actions as action scenarios while
 * passing every other action to the base handler.
 */
package com.valritix.mbcphone.widget.forms;

import app.forms.FormContext;
import app.model.BankData;

/**
 * Обработчик действий для одноразового сервиса.
 */
public class OneTimeServiceActionsHandler extends DocumentActionsHandler {

    public OneTimeServiceActionsHandler(FormContext context, BankData dataSource) {
        super(context, dataSource);
    }

    @Override
    public void buildActionsList() {
        super.buildActionsList();
        if (actions != null) {
            // InArchive 1 leaves only "RETURN_FROM_ARCHIVE"; any other value, such as 0, leaves
            // only "MOVE_TO_ARCHIVE".
            if (document.getIntValue("InArchive") == 1) {
                actions.removeAction("MOVE_TO_ARCHIVE");
            }
            else {
                actions.removeAction("RETURN_FROM_ARCHIVE");
            }
        }
    }

    @Override
    public void doAction(String action) {
        // The two archive actions go to launchActionScenario instead of the base handling.
        switch (action) {
            case "MOVE_TO_ARCHIVE":
            case "RETURN_FROM_ARCHIVE":
                launchActionScenario(action);
                break;
            default:
                super.doAction(action);
                break;
        }
    }
}
