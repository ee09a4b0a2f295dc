/*
 * Handles actions for corporate card petition documents on top of DocumentActionsHandler. Before
 * SAVE or SIGN_AND_SEND on a new-card petition marked urgent, it shows a confirmation dialog when
 * the urgency setting is on, and it runs the action only if the user confirms. Every other action
 * goes straight to the base class. It also reports limit-change documents as edit forms.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.forms.FormContext;
import app.model.BankData;
import app.model.ConfigKey;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;

public class CorpCardPetitionActionsHandler extends DocumentActionsHandler {

    public CorpCardPetitionActionsHandler(FormContext context, BankData config) {
        super(context, config);
    }

    /**
     * Dialog callback: runs the base action only when confirmed, so a declined dialog changes
     * nothing.
     */
    private void doActionIfConfirmed(String actionName, Bundle validationData, boolean confirmed) {
        if (confirmed) {
            super.doAction(actionName);
        }
    }

    /**
     * True only when all four hold: formActionId is not "VIEW", the type is "CorpCardNew",
     * IsUrgently is "1", and CORP_CARD_SHOW_URGENTLY_MESSAGE for "CorpCard" equals "1".
     */
    private boolean needShowUrgentlyMessage() {
        boolean result = false;
        if (!"VIEW".equals(formActionId) && "CorpCardNew".equals(document.getDocumentType())) {
            FunctionalitySettings functionalitySettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
            boolean settingEquals = FragmentStringUtils.settingEquals(ConfigKey.CORP_CARD_SHOW_URGENTLY_MESSAGE, functionalitySettings, "CorpCard", "1");
            String isUrgently = document.getStringValue("IsUrgently");
            if ("1".equals(isUrgently) && settingEquals) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void doAction(final String actionName) {
        switch (actionName) {
            case "SAVE":
            case "SIGN_AND_SEND": {
                if (needShowUrgentlyMessage()) {
                    // The handler's context must be a Fragment here, since the dialog needs its
                    // activity.
                    AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
                    String confirmMessage = ResourceStrings.getString(activity, ResourceIds.corpCardUrgentlyMessage);

                    DialogHelper.showMessageDialog(activity, confirmMessage, null,
                            (bundle, confirmed) -> doActionIfConfirmed(actionName, bundle, confirmed));
                } else {
                    super.doAction(actionName);
                }
                break;
            }
            default: {
                super.doAction(actionName);
            }
        }
    }

    @Override
    public boolean isEditForm() {
        // "CorpCardLimitChange" documents always count as edit forms; any other type defers to the
        // base class.
        return (document != null && "CorpCardLimitChange".equals(document.getDocumentType())) || super.isEditForm();
    }
}
