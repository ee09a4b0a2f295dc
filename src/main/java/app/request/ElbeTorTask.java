/*
 * Performs one ElbeTor operation chosen by the PC_ACTION string: starting or checking a
 * confirmation transaction, or adding, listing, issuing, reissuing, checking or deleting a key.
 * The constructor copies its inputs from the bundle into final fields, and run dispatches on the
 * action. Each operation builds an XML request, sends it with sendAndParse and a matching handler,
 * and reports through notifyResult or notifyFailure. Those two route by the IS_FROM_ACTION_MANAGER
 * flag in args, either to the action controller or to a registered ResultDispatchTask in the
 * session store. listKeys reports on its own, deleteKey reports nothing unless it throws, and run
 * removes the task from the task runner on every path.
 */
package app.request;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.BankData;
import app.tasks.BaseRequestTask;
import app.tasks.ResultDispatchTask;
import app.xml.ElementAttributeHandler;
import app.xml.LinkHandler;
import app.xml.PcResponseHandler;
import app.xml.ProfileHandler;

/**
 * Handles ElbeTor key management and transaction confirmation. The PC_ACTION string picks the
 * operation.
 */
public final class ElbeTorTask extends XmlRequestTask {
    /**
     * Compared case-sensitively in run; an unlisted value sends and reports nothing, while null
     * throws in the switch and is reported through notifyFailure.
     */
    public final String action;
    /**
     * Lowercased for the request target but compared raw with "managedevice", e.g. "ManageDevice"
     * is sent as "managedevice" yet skips the device-specific handling.
     */
    public final String transactionName;
    public final String authProfileUid;
    /**
     * Sent as the "k" attribute, except in regenerateKey, which names it "keyID".
     */
    public final String keyId;
    public final String customerBankRecordId;
    /**
     * Optional: addKey sends it as "o" only when present.
     */
    public final String keyBankRecordId;

    public ElbeTorTask(MBSClient client, String taskId, BankData bankData, Bundle bundle) {
        super(client, taskId, bankData, bundle);
        this.action = bundle.getString("PC_ACTION");
        this.transactionName = bundle.getString("PC_TRANSACTION_NAME");
        this.authProfileUid = bundle.getString("AuthProfileUID");
        this.keyId = bundle.getString("PC_KEY_ID");
        this.customerBankRecordId = bundle.getString("CustomerBankRecordId");
        this.keyBankRecordId = bundle.getString("PC_KEY_BANK_RECORD_ID");
    }

    /**
     * Registers a key with the server; on the key_added path, run sets a long-poll header and
     * timeout before calling this. Success needs both a parsed response and a value of "1", and
     * BankRecordID is included only when the handler returned one.
     */
    public final void addKey() throws CloneNotSupportedException {
        Document request = buildDocument("dictionary", "add", "elbetor");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("k", this.keyId);
        String bankRecordId = this.keyBankRecordId;
        if (bankRecordId != null) {
            paramsNode.setAttribute("o", bankRecordId);
        }
        request.getDocumentElement().appendChild(paramsNode);
        LinkHandler linkHandler = new LinkHandler(1);
        boolean success = sendAndParse(request, linkHandler);
        String result = linkHandler.value;
        if (success && "1".equals(result)) {
            String newBankRecordId = linkHandler.actId;
            Bundle bundle = new Bundle();
            if (newBankRecordId != null) {
                bundle.putString("BankRecordID", newBankRecordId);
            }
            notifyResult(bundle);
            return;
        }
        // Whenever the value is not "1", including when none was parsed, a connection error is
        // added before the failure is reported.
        if (!"1".equals(result)) {
            addConnectionError();
        }
        notifyFailure();
    }

    public final void checkKey() throws CloneNotSupportedException {
        Document request = buildDocument("dictionary", "checkkey", "elbetor");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("k", this.keyId);
        request.getDocumentElement().appendChild(paramsNode);
        LinkHandler linkHandler = new LinkHandler(1);
        if (sendAndParse(request, linkHandler)) {
            Bundle bundle = new Bundle();
            // Any parsed reply counts as a result, and the check outcome is true only for value
            // "1", so "0" reports false rather than a failure.
            bundle.putBoolean("PC_KEY_CHECK_RESULT", "1".equals(linkHandler.value));
            notifyResult(bundle);
            return;
        }
        notifyFailure();
    }

    public final void checkTransaction() throws CloneNotSupportedException {
        String transactionName = this.transactionName;
        Document request = buildDocument(transactionName.toLowerCase(), "check", "elbetor");
        Element profileNode = request.createElement("u");
        profileNode.setTextContent(this.authProfileUid);
        request.getDocumentElement().appendChild(profileNode);
        PcResponseHandler pcResponseHandler = new PcResponseHandler();
        if (sendAndParse(request, pcResponseHandler)) {
            Bundle bundle = new Bundle();
            String state = pcResponseHandler.reference;
            // State "1" sets confirmed and "2" canceled; any other state reports both as false.
            bundle.putBoolean("ElbeTorConfirmed", "1".equals(state));
            bundle.putBoolean("ElbeTorCanceled", "2".equals(state));
            // DeviceState, taken from the handler's code, is added only for a confirmed
            // managedevice transaction.
            if ("managedevice".equals(transactionName) && "1".equals(state)) {
                bundle.putInt("DeviceState", pcResponseHandler.code);
            }
            notifyResult(bundle);
            return;
        }
        notifyFailure();
    }

    /**
     * Asks the server to issue a key for the customer given by customerBankRecordId. The handler's
     * three values become the key JSON, its encrypted password and its bank record ID, the same
     * bundle keys regenerateKey fills.
     */
    public final void createKey() throws CloneNotSupportedException {
        Document request = buildDocument("dictionary", "createKey", "elbetor");
        Element createKeyNode = request.createElement("createKey");
        createKeyNode.setAttribute("orgId", this.customerBankRecordId);
        request.getDocumentElement().appendChild(createKeyNode);
        ElementAttributeHandler attributeHandler = new ElementAttributeHandler(3);
        if (sendAndParse(request, attributeHandler)) {
            Bundle bundle = new Bundle();
            bundle.putString("PC_KEY_JSON", attributeHandler.name);
            bundle.putString("PC_KEY_ENCRYPTED_PASSWORD", attributeHandler.key);
            bundle.putString("PC_KEY_BANK_RECORD_ID", attributeHandler.extra);
            notifyResult(bundle);
            return;
        }
        notifyFailure();
    }

    public final void deleteKey() throws CloneNotSupportedException {
        Document request = buildDocument("dictionary", "delete", "elbetor");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("k", this.keyId);
        request.getDocumentElement().appendChild(paramsNode);
        // The parse result is ignored and no result or failure is reported; only an exception
        // reaches notifyFailure, via run.
        sendAndParse(request, new LinkHandler(1));
    }

    public final void listKeys() throws CloneNotSupportedException {
        Document request = buildDocument("dictionary", "keys", "elbetor");
        ProfileHandler profileHandler = new ProfileHandler(1);
        boolean success = sendAndParse(request, profileHandler);
        // Reports 1020 or 1035 directly to the session store, bypassing notifyResult, and attaches
        // the handler's profiles in both cases.
        BaseRequestTask resultTask = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
        resultTask.result = profileHandler.profiles;
        resultTask.registered = true;
        this.client.sessionStore.submit(this.taskKey, resultTask);
    }

    /**
     * Callers from the action manager get the collected errors posted; any other caller gets a
     * registered ResultDispatchTask with code 2.
     */
    public final void notifyFailure() {
        BaseRequestTask resultTask;
        boolean fromActionManager = this.args.getBoolean("IS_FROM_ACTION_MANAGER", false);
        String taskKey = this.taskKey;
        MBSClient client = this.client;
        if (!fromActionManager) {
            resultTask = new ResultDispatchTask(this, 2, 199, 8);
        } else {
            client.actionController.postErrors(taskKey, this.errors);
            resultTask = null;
        }
        if (resultTask != null) {
            resultTask.registered = true;
            client.sessionStore.submit(taskKey, resultTask);
        }
    }

    public final void notifyResult(Bundle bundle) {
        BaseRequestTask resultTask;
        boolean fromActionManager = this.args.getBoolean("IS_FROM_ACTION_MANAGER", false);
        String taskKey = this.taskKey;
        MBSClient client = this.client;
        if (!fromActionManager) {
            // On this path the result values exist only in this task's args, merged here before a
            // ResultDispatchTask with code 1 is built around this task.
            this.args.putAll(bundle);
            resultTask = new ResultDispatchTask(this, 1, 199, 8);
        } else {
            client.actionController.postPendingResult(bundle, taskKey);
            resultTask = null;
        }
        if (resultTask != null) {
            resultTask.registered = true;
            client.sessionStore.submit(taskKey, resultTask);
        }
    }

    public final void regenerateKey() throws CloneNotSupportedException {
        Document request = buildDocument("dictionary", "regenKey", "elbetor");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("keyID", this.keyId);
        request.getDocumentElement().appendChild(paramsNode);
        ElementAttributeHandler attributeHandler = new ElementAttributeHandler(3);
        if (sendAndParse(request, attributeHandler)) {
            Bundle bundle = new Bundle();
            bundle.putString("PC_KEY_JSON", attributeHandler.name);
            bundle.putString("PC_KEY_ENCRYPTED_PASSWORD", attributeHandler.key);
            bundle.putString("PC_KEY_BANK_RECORD_ID", attributeHandler.extra);
            notifyResult(bundle);
            return;
        }
        notifyFailure();
    }

    public final void startTransaction(boolean online) throws CloneNotSupportedException {
        String transactionName = this.transactionName;
        Document request = buildDocument(transactionName.toLowerCase(), "start", "elbetor");
        Element profileNode = request.createElement("u");
        profileNode.setTextContent(this.authProfileUid);
        request.getDocumentElement().appendChild(profileNode);
        // managedevice also sends the binding name from args under "n", which is empty when
        // BindName is absent.
        if ("managedevice".equals(transactionName)) {
            String bindName = this.args.getString("BindName", "");
            Element bindElement = request.createElement("p");
            app.request.RequestXml.appendParam(bindElement, "n", bindName, request, bindElement);
        }
        PcResponseHandler pcResponseHandler = new PcResponseHandler();
        if (sendAndParse(request, pcResponseHandler)) {
            Bundle bundle = new Bundle();
            // Only online transactions return PC_TRANSACTION_ID; offline ones report an empty
            // bundle.
            if (online) {
                bundle.putString("PC_TRANSACTION_ID", pcResponseHandler.transactionId);
            }
            notifyResult(bundle);
            return;
        }
        notifyFailure();
    }

    @Override
    public final void run() {
        String action = this.action;
        MBSClient client = this.client;
        try {
            try {
                switch (action) {
                    case "start_online":
                    case "start_offline":
                        // Both start actions share startTransaction, and the flag is true only for
                        // start_online.
                        startTransaction(action.equals("start_online"));
                        break;
                    case "check_online":
                    case "check_offline":
                        checkTransaction();
                        break;
                    case "key_added":
                        // Only key_added sets the LongPolling entry and a 65000 ms timeout on the
                        // request builder, and it does so before addKey sends.
                        this.requestBuilder.responseHeaders.put("LongPolling", "true");
                        this.requestBuilder.timeout = 65000;
                        addKey();
                        break;
                    case "key_removed":
                        deleteKey();
                        break;
                    case "keys_list":
                        listKeys();
                        break;
                    case "request_key_issue_json":
                        createKey();
                        break;
                    case "request_key_reissue_json":
                        regenerateKey();
                        break;
                    case "check_key":
                        checkKey();
                        break;
                    default:
                        break;
                }
            } catch (Exception unused) {
                // Any exception from the operations, including a null action in the switch, is
                // reported as a connection error through notifyFailure.
                addConnectionError();
                notifyFailure();
            }
        } finally {
            client.taskRunner.removeRequest(this);
        }
    }
}
