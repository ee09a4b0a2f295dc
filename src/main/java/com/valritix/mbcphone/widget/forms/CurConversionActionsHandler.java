/*
 * Customizes document actions for currency conversion. MAKE_DEAL runs only after checkControls
 * passes. EDIT first shows a configurable warning and goes ahead only on confirmation, or goes
 * ahead at once when the text is empty. The actions list removes SIGN for status 42 and REVOKE for
 * ExchangeType "3".
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseAbstractField;

import app.model.BankData;
import app.model.ConfigKey;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.forms.FormContext;

public class CurConversionActionsHandler extends DocumentActionsHandler {

    private final String editWarningText;

    public CurConversionActionsHandler(FormContext context, BankData bankData) {
        super(context, bankData);
        // The warning text is read once here, so a settings change takes effect only for a new
        // handler.
        editWarningText = MBSClient.instance.sessionManager.getSettings().getSetting("CurConversion",
                ConfigKey.CUR_CONVERSION_EDIT_WARNING_TEXT.toString());
    }

    @Override
    public void doAction(String action) {
        switch (action) {
            case "MAKE_DEAL": {
                if(!checkControls()) {
                    return;
                }

                launchActionScenario(action);
                break;
            }
            case "EDIT": {
                // A null or empty setting skips the dialog and runs the base EDIT directly.
                if (!TextUtils.isEmpty(editWarningText)) {
                    String message = editWarningText;
                    DialogHelper.showMessageDialog((AppCompatActivity) ((Fragment) context).getActivity(), message,
                            null, (extra, isOk) -> applyConfirmedAction(action, extra, isOk));
                } else {
                    super.doAction(action);
                }
                break;
            }
            default:
                super.doAction(action);
        }
    }

    private void applyConfirmedAction(String actionId, Bundle extra, boolean isOk) {
        // A declined dialog leaves the document untouched.
        if (!isOk) {
            return;
        }

        super.doAction(actionId);
    }

    @Override
    public void buildActionsList() {
        super.buildActionsList();
        // The base class may leave actions null, and then nothing is removed.
        if (actions != null) {
            if (document.status == 42) {
                actions.removeAction("SIGN");
            }

            BaseAbstractField field = document.getMetaField("ExchangeType");
            // A missing ExchangeType counts as "", which keeps REVOKE.
            String exchangeType = field != null ? FormUtils.toStringOrDefault(field.value, "") : "";
            if (exchangeType.equals("3")) {
                actions.removeAction("REVOKE");
            }
        }
    }
}
