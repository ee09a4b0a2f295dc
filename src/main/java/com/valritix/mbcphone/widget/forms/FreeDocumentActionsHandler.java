/*
 * Decides which actions a free-form document offers and carries them out. buildActionsList lets
 * the base class fill the list, then adds send, complete, reply and conversation entries based on
 * the document type, its meta fields and the bank card. Outside the edit form it removes fixed
 * entries when the current customer lacks advanced permission. doAction runs the send, save and
 * sign actions through a control check, plus a confirmation dialog when the title is empty, before
 * handing them to the base class. It opens new screens for reply and conversation, refreshes
 * through the activity's controller, and passes every other action to the base class.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;

import app.util.DialogHelper;
import app.auth.ui.MenuSection;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.util.FormUtils;
import listeners.ControllerProvider;
import app.forms.FormContext;

public class FreeDocumentActionsHandler extends DocumentActionsHandler {

    /**
     * The context and bank data are kept by the base class, where document, actions and bankData
     * used below come from.
     */
    public FreeDocumentActionsHandler(FormContext context, BankData bankData) {
        super(context, bankData);
    }

    @Override
    public void buildActionsList() {
        // The base actions come first. The block near the end removes some of them again.
        super.buildActionsList();
        // Отправить банку
        if ("FreeDocToBank".equals(document.getDocumentType())) {
            // A SignForMessageType of "0" means signing before sending. A missing value becomes
            // "", so it selects SEND_NO_SIGN.
            if ("0".equals(FormUtils.toStringOrDefault(document.getMetaField("SignForMessageType").value, ""))) {
                actions.addAction("SIGN_AND_SEND");
            } else {
                actions.addAction("SEND_NO_SIGN");
            }
        }
        // Завершить
        if (MBSClient.instance.pushController.bankData.card.bankSystem == 1) {
            // COMPLETE is added for any document type when the card's bank system equals 1. This
            // value is read from the global client's bank data, not from the bankData given to the
            // constructor.
            actions.addAction("COMPLETE");
        }
        // Ответить
        if ("FreeDocFromBank".equals(document.getDocumentType()) && "1".equals(FormUtils.toStringOrDefault(document.getMetaField("CanReply").value, null)) && !bankData.card.hasNoBankSystem()) {
            // REPLY needs an incoming bank document whose CanReply value is "1" and a card that
            // has a bank system.
            actions.addAction("REPLY");
        }
        // Диалог
        if (!TextUtils.isEmpty(FormUtils.toStringOrDefault(document.getMetaField("ConversationID").value, null)) && !("FreeDocFromBank".equals(document.getDocumentType()) && bankData.card.hasNoBankSystem())) {
            // CONVERSATION needs a non-empty ConversationID. It is skipped only for an incoming
            // bank document on a card without a bank system.
            actions.addAction("CONVERSATION");
        }

        // Outside the edit form, when advanced use is not permitted for the current customer,
        // fixed actions are removed per document type.
        if (!isEditForm() && !PermissionChecker.getInstance().canUseAdvanced(AccountUtils.getCurrentCustomerId())) {
            if("FreeDocToBank".equals(document.getDocumentType())) {
                actions.removeAction("DOCUMENT_HISTORY");
                actions.removeAction("REMOVE_SIGN");
                actions.removeAction("SEND_NO_SIGN");
                actions.removeAction("SIGN_AND_SEND");
            } else if("FreeDocFromBank".equals(document.getDocumentType())) {
                // An incoming bank document loses COMPLETE and REPLY here but keeps CONVERSATION
                // if it was added.
                actions.removeAction("COMPLETE");
                actions.removeAction("REPLY");
            }
        }
    }

    @Override
    public void doAction(String actionId) {
        // Replaced by a resource text before any dialog is shown.
        String message = "";
        switch (actionId) {
            // These cases have empty bodies and no break, so SIGN_AND_SEND, SEND_NO_SIGN and SAVE
            // fall through into the SIGN code with their own actionId.
            case "SIGN_AND_SEND": {
            } // Отправить банку
            case "SEND_NO_SIGN": {

            } // Отправить банку без подписи
            case "SAVE": {

            } // Сохранить
            case "SIGN": {
                // When checkControls fails, the action stops here without a dialog.
                if (checkControls()) {
                    if (TextUtils.isEmpty(FormUtils.toStringOrDefault(document.getMetaField("Title").value, ""))) {
                        // Only SAVE gets the save-without-theme text; SIGN_AND_SEND, SEND_NO_SIGN
                        // and SIGN all get the sign-without-theme text.
                        if (actionId.equals("SAVE")) {
                            message = ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.freeDocumentConfirmSaveWithoutTheme);
                        } else {
                            message = ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.freeDocumentConfirmSignWithoutTheme);
                        }
                        // The dialog callback later runs confirmedAction with the original
                        // actionId, and the return prevents the action from running now.
                        DialogHelper.showMessageDialog((AppCompatActivity) ((Fragment) this.context).getActivity(),
                                message,
                                null,
                                (extras, confirmed) -> confirmedAction(actionId, extras, confirmed));
                        return;
                    }
                    // With a non-empty title the action goes straight to the base class without a
                    // prompt.
                    super.doAction(actionId);
                }
                return;
            }
            case "REPLY": {
                FragmentActivity a = ((Fragment) context).getActivity();
                Intent iDoc = new Intent(a, FreeDocumentFormActivity.class);
                iDoc.putExtra("ActionID", "REPLY");
                iDoc.putExtra("BankRecordID", this.document.bankRecordId);
                iDoc.putExtra("DocumentType", this.document.getDocumentType());

                // buildActionsList adds REPLY only for FreeDocFromBank documents, and this cast
                // relies on such a document being a FreeDocumentFromBank.
                FreeDocumentFromBank freeDocFromBank = (FreeDocumentFromBank)this.document;
                // The reply form gets a Conversation filled from the incoming document's meta
                // fields, with "" for any missing value and no attachments.
                Conversation conversation = new Conversation(0);
                conversation.docType = "Conversation";
                conversation.customerId = freeDocFromBank.customerBankRecordId;
                conversation.messageTitle = FormUtils.toStringOrDefault(freeDocFromBank.getMetaField("Title").value, "");
                conversation.messageAttachments = "";
                conversation.messageConversationType = "FreeDocFromBank";
                conversation.messageType = FormUtils.toStringOrDefault(freeDocFromBank.getMetaField("MessageType").value, "");
                conversation.messageText = FormUtils.toStringOrDefault(freeDocFromBank.getMetaField("Message").value, "");
                conversation.messageDate = FormUtils.toStringOrDefault(freeDocFromBank.getMetaField("DocumentDate").value, "");
                conversation.messageStatus = FormUtils.toStringOrDefault(freeDocFromBank.getMetaField("Status").value, "");
                conversation.messageCanReply = FormUtils.toStringOrDefault(freeDocFromBank.getMetaField("CanReply").value, "");
                conversation.messageBranchBankRecordId = FormUtils.toStringOrDefault(freeDocFromBank.getMetaField("BranchID").value, "");
                conversation.messageConversationId = FormUtils.toStringOrDefault(freeDocFromBank.getMetaField("ConversationID").value, "");
                conversation.messageSignForMessageType = FormUtils.toStringOrDefault(freeDocFromBank.getMetaField("SignForMessageType").value, "");

                iDoc.putExtra("Document", conversation);
                a.startActivity(iDoc);
                return;

            }

            case "CONVERSATION": { // Сообщения
                FragmentActivity a = ((Fragment) context).getActivity();
                Intent iDoc = new Intent(a, ContainerActivity.class);
                // Opens the conversations section and passes the document's SignForMessageType as
                // SIGN_PARAMS.
                iDoc.putExtra("TARGET_FRAGMENT", MenuSection.CONVERSATIONS);
                iDoc.putExtra("BankRecordID", this.document.bankRecordId);
                iDoc.putExtra("DocumentType", this.document.getDocumentType());
                iDoc.putExtra("SIGN_PARAMS", FormUtils.toStringOrDefault(this.document.getMetaField("SignForMessageType").value, ""));
                a.startActivity(iDoc);
                return;

            }

            case "REFRESH": { // Обновить
                ((FreeDocumentViewFormController) ((ControllerProvider) ((Fragment) context).getActivity()).getController()).refreshDocument();
                return;
            }
            default:
                super.doAction(actionId);
        }
    }

    /**
     * Runs after the empty-title dialog. A declined dialog does nothing, and a confirmed one calls
     * the base action directly, so the prompt is not shown again.
     */
    private void confirmedAction(String actionId, Bundle extras, boolean confirmed) {
        if (!confirmed)
            return;
        super.doAction(actionId);
    }
}
