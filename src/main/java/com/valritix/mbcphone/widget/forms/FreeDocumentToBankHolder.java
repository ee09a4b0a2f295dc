/*
 * Builds or adopts the FreeDocumentToBank being edited and keeps it for getDocument and
 * setDocument. For EDIT, createDocument reuses the old document. Otherwise it fills a new one with
 * status, number, customer and date, and for REPLY also the conversation's title, text and ids. It
 * then picks a branch through setupBranchData, which accepts only branches the PermissionChecker
 * allows for Advanced use. For every action, the officials fields are blanked when the push
 * ScreenState is not ready.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FreeDocumentToBank;

import java.util.ArrayList;
import java.util.List;

import app.model.BankData;
import app.model.ConfigKey;
import app.model.ScreenState;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;

public class FreeDocumentToBankHolder
        implements IDocumentHolder<FreeDocumentToBank> {

    /**
     * Set by createDocument or setDocument; setupBranchData writes into it, so createDocument
     * assigns it before calling that method.
     */
    private FreeDocumentToBank document;

    /**
     * Получить список подразделений с лицензией Advanced
     */
    private List<Branch> getBranchesWithAdvancedLicenses(Customer customer) {
        // Keeps the order of customer.accounts, so the first entry here is the one takeFirst
        // picks; a null customer gives an empty list.
        List<Branch> targetBranches = new ArrayList<>();

        if(customer == null) return targetBranches;

        for(Branch branch : (ArrayList<Branch>) customer.accounts) {
            PermissionChecker checker = PermissionChecker.getInstance();
            boolean listIt = checker.canUseAdvancedFor(customer.bankRecordId, branch.bankRecordId);
            if(listIt) targetBranches.add(branch);
        }
        return targetBranches;
    }

    /**
     * Fills the document's branch fields with the selected branch or a branch with an Advanced license.
     */
    private void setupBranchData(final Customer customer, String selectedBranchBankRecordId, boolean takeFirst) {
        // A null customer leaves the branch fields untouched.
        if(customer == null) return;

        Branch targetBranch = null;
        // Looks for the requested branch by bank record id. If it is absent or not allowed for
        // Advanced use, the allowed branches are considered instead.
        if(selectedBranchBankRecordId != null) {
            for (Branch branch : (ArrayList<Branch>) customer.accounts) {
                if(branch.bankRecordId.equals(selectedBranchBankRecordId)) {
                    targetBranch = branch;
                    break;
                }
            }
        }

        if(targetBranch == null || !PermissionChecker.getInstance().canUseAdvancedFor(customer.bankRecordId, targetBranch.bankRecordId)) {
            List<Branch> branchesForChoice = getBranchesWithAdvancedLicenses(customer);
            // A customer with no Advanced branch at all throws. With takeFirst the first allowed
            // branch wins; without it a branch is set only when it is the only choice, so two
            // allowed branches leave the fields unset.
            if(branchesForChoice.isEmpty())
                throw new IllegalStateException("Not found branch with Advanced license for customer: " + customer);
            if(takeFirst) {
                targetBranch = branchesForChoice.get(0);
            } else {
                if(branchesForChoice.size() == 1) {
                    targetBranch = branchesForChoice.get(0);
                } else {
                    return;
                }
            }
        }

        // Writes the id, bank record id and short name together so the three branch fields
        // describe the same branch.
        if(targetBranch != null) {
            //initialization branch
            document.setFieldValue(targetBranch.documentId, "Branch_ID");
            document.setFieldValue(targetBranch.bankRecordId, "BranchBankRecordID");
            document.setFieldValue(targetBranch.nameShort, "BranchName");
        }
    }

    public FreeDocumentToBank createDocument(FreeDocumentToBank oldDocument, String docNumber, long currentDate, BankData bankData,
                                             String action, Conversation conversation) {
        // Any action other than EDIT, including REPLY, starts a new document with status 0, ID -1,
        // and a null number stored as an empty string.
        document = "EDIT".equals(action) ? oldDocument : new FreeDocumentToBank();
        if (!"EDIT".equals(action)) {
            document.setFieldValue(0, "Status");
            document.setFieldValue(docNumber == null ? "" : docNumber, "DocumentNumber");
            document.setFieldValue(-1, "ID");

            String customerBankRecordId = AccountUtils.getCurrentCustomerId();
            document.setFieldValue(customerBankRecordId, "CustomerBankRecordID");

            Customer customer = bankData.findCustomer(customerBankRecordId);

            document.setFieldValue(currentDate, "DocumentDate");

            if ("REPLY".equals(action)) {
                String reTitle = MBSClient.instance.sessionManager.getFunctionalitySettings()
                        .getSetting("FreeDocToBank", ConfigKey.FREE_DOC_TO_BANK_RE_TITLE.toString());
                // An empty reTitle setting keeps the original title; otherwise the setting is
                // prepended with a space, so "Re" and "Invoice" give "Re Invoice".
                String title = TextUtils.isEmpty(reTitle) ? conversation.messageTitle : String.format("%s %s", reTitle, conversation.messageTitle);
                document.setFieldValue(title, "Title");
                document.setFieldValue(conversation.messageText, "Message");
                document.setFieldValue(conversation.messageType, "MessageType");
                document.setFieldValue(conversation.messageConversationId,
                        "ConversationID");
                document.setFieldValue(conversation.bankRecordId,
                        "ReplyForMessageID");
                document.setFieldValue(conversation.messageSignForMessageType,
                        "SignForMessageType");
                // A reply tries the conversation's branch and falls back to the first allowed
                // branch. A new document gets a branch only when exactly one is allowed.
                setupBranchData(customer, conversation.messageBranchBankRecordId, true);
            } else {
                setupBranchData(customer, null, false);
            }
        } else {
            // Refreshes BranchName from bank data; an unknown branch keeps the stored name.
            Branch branch = bankData.findBranch(document.branchBankRecordId);
            if (branch != null) {
                document.setFieldValue(branch.nameShort, "BranchName");
            }
        }

        // Applies to every action, including EDIT, so a stored sender and phone are cleared when
        // the screen state is not ready.
        if (!((ScreenState) MBSClient.instance.pushController.screenState).isReady()) {
            document.setFieldValue("", "SenderOfficials");
            document.setFieldValue("", "PhoneOfficials");
        }

        return document;
    }

    @Override
    public FreeDocumentToBank getDocument() {
        return document;
    }

    @Override
    public void setDocument(FreeDocumentToBank document) {
        this.document = document;
    }
}
