/*
 * Handles taps on a push message row in the push list dialog. The adapter's extra must be the
 * owning PushListDialogFragment, whose controller supplies the context, the displayed and
 * delivered message lists and the queued connection. Action 0 asks PushUiHelper which
 * authentication step the message needs and carries that step out; any other action value disposes
 * of the message according to its type. Both paths disable the tapped view first and end by
 * refreshing the list and dismissing the dialog once it is empty.
 */
package com.valritix.mbcphone.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.list.MultiTypeAdapter;
import app.ui.binding.PushMessageBinding;
import app.util.FormUtils;
import app.push.PushAuthStep;
import app.push.PushAwareContext;
import app.push.PushDeliveryState;
import app.push.PushExtraKey;
import app.push.QueuedPushConnection;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import app.util.PushUiHelper;

import com.valritix.mbcphone.activities.ConfirmPCOperationActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.push.PushMessage;

import java.util.List;

public final class PushActionClickListener implements View.OnClickListener {
    /**
     * 0 selects the authentication-step path; every other value falls into the type-based path in
     * onClick.
     */
    public final int action;
    public final MultiTypeAdapter adapter;
    public final PushMessage pushMessage;

    public PushActionClickListener(MultiTypeAdapter adapter, PushMessage pushMessage, int action) {
        this.action = action;
        this.adapter = adapter;
        this.pushMessage = pushMessage;
    }

    @Override
    public void onClick(View v) {
        int action = this.action;
        PushMessage pushMessage = this.pushMessage;
        MultiTypeAdapter adapter = this.adapter;
        switch (action) {
            case 0: {
                // Disabled at once, so further taps on this view do nothing while the message is
                // being handled.
                v.setEnabled(false);
                PushMessageBinding controller = ((PushListDialogFragment) adapter.extra).controller;
                // With no controller nothing is handled, but the list is still refreshed below.
                if (controller != null) {
                    PushAuthStep step = PushUiHelper.getPushAction((Context) controller.context, pushMessage);
                    switch (step) {
                        case RECEIVE_AUTH_CODE:
                            // Marked as read by the user and sent through the queued connection;
                            // when sendMessage returns false the message is kept in
                            // deliveredMessages. This step does not remove the message from the
                            // list.
                            pushMessage.category = PushDeliveryState.USER_READ;
                            if (!((QueuedPushConnection) controller.fraudFilter).sendMessage(pushMessage)) {
                                ((List) controller.deliveredMessages).add(pushMessage);
                            }
                            break;
                        case ENTER_AUTH_CODE: {
                            // The message is removed before its auth code is passed on as the PIN;
                            // the context must implement PushAwareContext.
                            controller.removeMessage(pushMessage);
                            String authCode = pushMessage.extras.getString(PushExtraKey.AUTH_CODE.name());
                            ((PushAwareContext) (Context) controller.context).setPinCode(authCode);
                            break;
                        }
                        case CONFIRM_PC_TRANSACTION: {
                            // Copies the key id and the transaction id from the push extras into
                            // the intent under fixed keys and starts the transaction confirmation
                            // activity from the controller's context.
                            controller.removeMessage(pushMessage);
                            String keyId = pushMessage.extras.getString(PushExtraKey.PC_KEY_ID.name());
                            String transactionId = pushMessage.extras.getString(PushExtraKey.PC_TRANSACTION_ID.name());
                            Intent intent = new Intent((Context) controller.context, ConfirmPCTransactionActivity.class);
                            intent.putExtra("PC_KEY_ID", keyId);
                            intent.putExtra("PC_TRANSACTION_ID", transactionId);
                            ((Context) controller.context).startActivity(intent);
                            break;
                        }
                        case CONFIRM_PC_OPERATION: {
                            // Same as the transaction case, but with the operation id and the
                            // operation confirmation activity.
                            controller.removeMessage(pushMessage);
                            String keyId = pushMessage.extras.getString(PushExtraKey.PC_KEY_ID.name());
                            String operationId = pushMessage.extras.getString(PushExtraKey.PC_OPERATION_ID.name());
                            Intent intent = new Intent((Context) controller.context, ConfirmPCOperationActivity.class);
                            intent.putExtra("PC_KEY_ID", keyId);
                            intent.putExtra("PC_OPERATION_ID", operationId);
                            ((Context) controller.context).startActivity(intent);
                            break;
                        }
                        case CONFIRM_FRAUD_DOC: {
                            controller.removeMessage(pushMessage);
                            String docId = pushMessage.extras.getString(PushExtraKey.FRAUD_DOC_ID.name());
                            String docType = pushMessage.extras.getString(PushExtraKey.FRAUD_DOC_TYPE.name());
                            // Opens the document petition form in view mode for the document id,
                            // with the document type passed separately; the context must be an
                            // AppCompatActivity.
                            Bundle bundle = new Bundle(2);
                            bundle.putString("ActionID", "VIEW");
                            bundle.putString("BankRecordID", docId);
                            FormUtils.showDocumentPetition((AppCompatActivity) (Context) controller.context, bundle, docType);
                            break;
                        }
                        // Any other step leaves the message in the list untouched.
                        default:
                            break;
                    }
                }
                // Runs whether or not a controller exists, so the adapter always picks up removals
                // and an empty list closes the dialog.
                PushListDialogFragment.dismissIfNoPushes((PushListDialogFragment) adapter.extra);
                return;
            }
            default: {
                v.setEnabled(false);
                PushMessageBinding controller = ((PushListDialogFragment) adapter.extra).controller;
                if (controller != null) {
                    // Branches on the enum ordinal, so reordering the message type constants
                    // changes which branch each type takes.
                    int type = pushMessage.type.ordinal();
                    // Only messages with an id are sent or held back for later; the others are
                    // just removed.
                    boolean storable = pushMessage.hasMessageId;
                    switch (type) {
                        case 0:
                            // Type 0: a message with an id is sent and kept in deliveredMessages
                            // if sending fails; in every case it then leaves the list.
                            if (storable && !((QueuedPushConnection) controller.fraudFilter).sendMessage(pushMessage)) {
                                ((List) controller.deliveredMessages).add(pushMessage);
                            }
                            controller.removeMessage(pushMessage);
                            break;
                        case 3:
                            // Given storable is true, the last clause reduces to: not read yet,
                            // or still asking for an action; such a push waits for sign-in.
                            if (pushMessage.category == PushDeliveryState.AUTH_REQUIRED && storable
                                    && (!storable || !pushMessage.read || pushMessage.isActionable())) {
                                // A type-3 message that needs sign-in is marked delayed and taken
                                // out of displayedMessages alone, instead of going through
                                // removeMessage like every other type-3 message.
                                pushMessage.category = PushDeliveryState.DELAYED;
                                ((List) controller.displayedMessages).remove(pushMessage);
                                break;
                            }
                            controller.removeMessage(pushMessage);
                            break;
                        case 2: {
                            // Type 2 shows an info dialog with the menu prompt string before the
                            // message is removed.
                            String prompt = ((Context) controller.context).getString(ResourceIds.elbeTorMenuItemPrompt);
                            DialogHelper.showInfo((AppCompatActivity) (Context) controller.context, prompt);
                            controller.removeMessage(pushMessage);
                            break;
                        }
                        default:
                            controller.removeMessage(pushMessage);
                            break;
                    }
                }
                PushListDialogFragment.dismissIfNoPushes((PushListDialogFragment) adapter.extra);
                return;
            }
        }
    }
}
