/*
 * Adds credit-petition rules on top of the generic document action handling. doAction intercepts
 * two cases and passes every other action to the superclass. CHANGE_CONDITIONS moves the hosting
 * CreditPetitionFormActivity back to its calculation step, with a copy of the document and, when
 * available, the current offer. EDIT on a document with status 59 first shows a message dialog,
 * and only an approved result, delivered through notifyRemoveSignsConfirmed, runs
 * REMOVE_ALL_SIGNS.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import listeners.ControllerProvider;
import app.forms.FormContext;

public class CreditPetitionActionsHandler extends DocumentActionsHandler {

    // Entry point used by the dialog callback for the signature removal confirmation
    public static void notifyRemoveSignsConfirmed(CreditPetitionActionsHandler handler, Bundle args, boolean approved) {
        handler.onRemoveSignsConfirmed(args, approved);
    }

    public void openEditForm() {
        doAction("EDIT");
    }

    @Override
    public void doAction(String action) {
        if ("CHANGE_CONDITIONS".equals(action)) {
            FragmentActivity activity = ((Fragment)context).getActivity();
            // Any other activity, or null for a detached fragment, fails this check, and the
            // action is then dropped without effect.
            if (activity instanceof CreditPetitionFormActivity) {
                CreditPetitionFormActivity formActivity = (CreditPetitionFormActivity) activity;
                Bundle args = new Bundle();
                args.putParcelable("Document", new IssueCreditPetition(document));
                IDocumentFormController controller = ((ControllerProvider) ((Fragment)context).getActivity()).getDocumentController();
                // The offer is added only when the activity's document controller is the
                // issue-petition edit controller. Otherwise the calculation step receives no
                // CreditOffer entry.
                if (controller instanceof IssueCreditPetitionEditFormController) {
                    IssueCreditPetitionEditFormController formController = (IssueCreditPetitionEditFormController) controller;
                    args.putParcelable("CreditOffer", formController.getOffer());
                }
                formActivity.step = "STEP_CALCULATION";
                formActivity.showStepFragment(args);
            }
        } else if ("EDIT".equals(action) && document.status == 59) {
            AppCompatActivity activity = (AppCompatActivity) ((Fragment)context).getActivity();
            DialogHelper.showMessageDialog(activity,
                    ResourceStrings.getString(activity, ResourceIds.forEditNeedRemoveSignatureMessage),
                    null,
                    new MultiTargetCallback(6, CreditPetitionActionsHandler.this));
        } else {
            super.doAction(action);
        }
    }

    void onRemoveSignsConfirmed(Bundle args, boolean approved) {
        if (approved) {
            // A declined dialog does nothing. Even after approval, EDIT itself is not run again
            // once the signatures are removed.
            super.doAction("REMOVE_ALL_SIGNS");
        }
    }

    public CreditPetitionActionsHandler(FormContext context, BankData bankData) {
        super(context, bankData);
    }

}
