/*
 * Handles a click on a PC key form, with the type given at construction choosing what happens.
 * Type 0 shows an info dialog: the key object's creation date is formatted into the expired-key
 * warning template. Any other type opens an ActionsDialog over the controller's actions, and the
 * controller receives the selection.
 */
package app.migration;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.elbetor.keys.PCKeyFormController;
import tech.brisavik.sdk.core.PcUser;

public final class KeyFormClickListener implements View.OnClickListener {
    public final int type;
    public final PCKeyFormController formController;

    public KeyFormClickListener(PCKeyFormController controller, int type) {
        this.type = type;
        this.formController = controller;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        final PCKeyFormController controller = this.formController;
        switch (type) {
            case 0:
                // Case 0 assumes the key object is an PcUser; any other key object type throws
                // ClassCastException here.
                String createdDate = DateUtils.formatDateOrDash(((PcUser) controller.keyInfo.keyObject).created.getTime());
                int messageId = ResourceIds.pcKeyExpiredWarningTmpl;
                AppCompatActivity activity = controller.activity;
                DialogHelper.showInfo(activity, ResourceStrings.getFormattedString(activity, messageId, new Object[]{createdDate}));
                return;
            default:
                ActionsDialog actionsDialog = new ActionsDialog(controller.activity, controller.actions, 0);
                // The listener is assigned before show(), so a choice made as soon as the dialog
                // appears still reaches the controller.
                actionsDialog.listener = controller;
                actionsDialog.show();
                return;
        }
    }
}
