/*
 * Runs one authentication or document request and reports the outcome by dispatching a
 * ResultDispatchTask into the client's session store under this task's key. The constructor uses
 * actionType to decide how args fill documentType and bankRecordId. run then picks the operation
 * from actionKind: kind 0 routes by action name to device binding, push state, SMS or eToken code
 * request and check, or crypto profiles; kind 1 asks whether a document can be revoked; any other
 * kind loads a document's history. Request methods write their outputs back into args, and the
 * code checks read the SIGN_PARAMS bundle that the code request methods put there. On every path
 * run finally removes the task key from the runner's request map.
 */
package app.request;

import android.os.BaseBundle;
import android.os.Bundle;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.SignatureUtils;
import app.document.actions.DocumentActionHelper;
import app.model.BankData;
import app.model.ConfirmationMethod;
import app.resources.ResourceIds;
import app.tasks.BaseRequestTask;
import app.tasks.ResultDispatchTask;
import app.xml.AccountsXmlHandler2;
import app.xml.CryptoKeyListHandler;
import app.xml.DataBlockHandler;
import app.xml.FlagXmlHandler;
import app.xml.ProductXmlHandler;
import app.xml.SignatureStatusHandler;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Errors;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import signing.ConfirmationSigning;

public final class AuthTask extends XmlRequestTask {

    /**
     * Selects the branch in run: 0 for the named auth actions, 1 for revocation, and any other
     * value for the history request.
     */
    public final int actionKind;
    /**
     * For kind 0 this holds the action name from ActionID; otherwise it is the document type sent
     * in the revocation or history request. A null action name makes the string switch in run
     * throw, and that exception is caught as a failure.
     */
    public final String documentType;
    /**
     * For kind 0 this holds the scope managedevice or managepush, which is the first part of every
     * request built there; for kinds 1 and 2 it is the document's bank record id.
     */
    public final String bankRecordId;

    public AuthTask(MBSClient context, String taskKey, BankData bankData, Bundle args, int actionType) {
        super(context, taskKey, bankData, args);
        this.actionKind = actionType;
        // Kind 1 reads BankRecordID with no default, so it stays null when absent; kind 2 falls
        // back to an empty string.
        if (actionType == 1) {
            this.documentType = args.getString("DocumentType", "");
            this.bankRecordId = args.getString("BankRecordID");
        } else if (actionType == 2) {
            this.documentType = args.getString("DocumentType", "");
            this.bankRecordId = args.getString("BankRecordID", "");
        } else {
            this.documentType = this.args.getString("ActionID");
            // getInt yields 0 when BindActionType is missing, so a missing type still selects
            // managedevice. For example, 1 gives managedevice and 3 gives managepush.
            int actionTypeCode = this.args.getInt("BindActionType");
            // Bind action types 0, 1 and 2 manage the device; any other type manages push
            this.bankRecordId = (actionTypeCode == 0 || actionTypeCode == 2 || actionTypeCode == 1)
                ? "managedevice" : "managepush";
        }
    }

    /**
     * Dispatches a kind 4 result carrying the given code; the revocation and history paths use
     * 1020 for success and 1035 for failure.
     */
    public final void postResult(int code) {
        final BaseRequestTask task = new ResultDispatchTask(this, code, 4);
        task.registered = true;
        this.client.sessionStore.dispatch(this.taskKey, task);
    }

    @Override
    public final void run() {
        final MBSClient ctx = this.client;
        try {
            switch (actionKind) {
                case 0: {
                    // Any exception in the kind 0 actions records a connection error and dispatches
                    // a failure result (2).
                    try {
                        // An action name that matches no case dispatches no result task at all,
                        // and a null name throws into the catch below.
                        switch (documentType) {
                            case "BIND_REQUEST": case "UNBIND_REQUEST":
                                bindOrUnbindDevice();
                                break;
                            case "CHANGE_AUTH_CODE_PUSH_STATE":
                                changePushState();
                                break;
                            case "REQUEST_SMS_CODE":
                                requestSmsCode();
                                break;
                            case "CHECK_SMS_CODE":
                                verifySmsCode();
                                break;
                            case "REQUEST_ETOKEN_CODE":
                                requestEtokenCode();
                                break;
                            case "CHECK_ETOKEN_CODE":
                                verifyAuthCode();
                                break;
                            case "GET_CRYPTO_PROFILES": case "GET_ELBETOR_PROFILE":
                                loadCryptoProfiles();
                                break;
                        }
                    } catch (Exception ex) {
                        this.addConnectionError();
                        final BaseRequestTask task = new ResultDispatchTask(this, 2, 199, 0);
                        task.registered = true;
                        ctx.sessionStore.dispatch(this.taskKey, task);
                    }
                    break;
                }
                case 1: {
                    try {
                        revokeDocument();
                    } catch (Exception ex) {
                        this.addConnectionError();
                        this.postResult(1035);
                    }
                    break;
                }
                default: {
                    try {
                        // The history request carries one p element whose i attribute is the
                        // record id. On success the parsed items become the task result with 1020;
                        // on failure the result is null with 1035.
                        final Document doc = this.buildDocument("document", this.documentType, "history");
                        final Element node = doc.createElement("p");
                        node.setAttribute("i", this.bankRecordId);
                        doc.getDocumentElement().appendChild(node);
                        final AccountsXmlHandler2 handler = new AccountsXmlHandler2(2);
                        final boolean ok = this.sendAndParse(doc, handler);
                        final ArrayList result = ok ? handler.items : null;
                        final int code = ok ? 1020 : 1035;
                        final BaseRequestTask task = new ResultDispatchTask(this, code, 4);
                        task.result = result;
                        task.registered = true;
                        ctx.sessionStore.dispatch(this.taskKey, task);
                    } catch (Exception ex) {
                        this.addConnectionError();
                        this.postResult(1035);
                    }
                    break;
                }
            }
        } finally {
            // This runs on every path, exceptions included, so the request key is freed once this
            // task ends.
            ctx.taskRunner.requests.remove(this.taskKey);
        }
    }

    /**
     * Sends a push state change for this device: p carries the device id in i and the CODE int in
     * v. The first confirmation method in the reply is stored as AuthType and yields 1. An empty
     * reply sets IsNoBindMethods and yields 2, and so does a failed request.
     */
    public final void changePushState() throws CloneNotSupportedException {
        final String deviceId = app.network.DeviceIdProvider.getDeviceId(MBSClient.instance);
        final Bundle args = this.args;
        final int statusCode = args.getInt("CODE");
        final Document doc = this.buildDocument(this.bankRecordId, "code", "push");
        final Element element = doc.createElement("p");
        element.setAttribute("i", deviceId);
        element.setAttribute("v", String.valueOf(statusCode));
        doc.getDocumentElement().appendChild(element);
        final AccountsXmlHandler2 handler = new AccountsXmlHandler2(1);

        final BaseRequestTask task;
        if (this.sendAndParse(doc, handler)) {
            final ConfirmationMethod authType = handler.firstItem();
            if (authType != null) {
                args.putSerializable("AuthType", authType);
                task = new ResultDispatchTask(this, 1, 199, 0);
            } else {
                args.putBoolean("IsNoBindMethods", true);
                task = new ResultDispatchTask(this, 2, 199, 0);
            }
        } else {
            task = new ResultDispatchTask(this, 2, 199, 0);
        }

        task.registered = true;
        this.client.sessionStore.dispatch(this.taskKey, task);
    }

    public final void loadCryptoProfiles() throws CloneNotSupportedException {
        final CryptoKeyListHandler handler = new CryptoKeyListHandler();

        final BaseRequestTask task;
        if (this.sendRequest(this.bankRecordId, "code", "cryptoprofiles", handler)) {
            // Only visible key entries are kept. They are copied into a new ArrayList, the type
            // putParcelableArrayList takes, and stored under Profiles.
            final ArrayList list = new ArrayList<>(DocumentActionHelper.filterVisible(handler.keyInfos));
            this.args.putParcelableArrayList("Profiles", list);
            task = new ResultDispatchTask(this, 1, 199, 0);
        } else {
            task = new ResultDispatchTask(this, 2, 199, 0);
        }

        task.registered = true;
        this.client.sessionStore.dispatch(this.taskKey, task);
    }

    public final void requestEtokenCode() throws CloneNotSupportedException {
        // Requests an eToken code for the profile in AuthProfileUID and the binding name in
        // BindName; missing values are sent as empty strings.
        final Document doc = this.buildDocument(this.bankRecordId, "code", "etokenpass");

        final Node profileNode = doc.createElement("u");
        final Bundle args = this.args;
        profileNode.setTextContent(args.getString("AuthProfileUID", ""));
        doc.getDocumentElement().appendChild(profileNode);

        final Element bindElement = doc.createElement("p");
        bindElement.setAttribute("n", args.getString("BindName", ""));
        doc.getDocumentElement().appendChild(bindElement);

        final ProductXmlHandler handler = new ProductXmlHandler(1);
        final boolean success = this.sendAndParse(doc, handler);
        final int result;
        if (success) {
            // With confirmation signing on, the reply's signing parameters are kept as SIGN_PARAMS
            // in args, and verifyAuthCode reads them back there to sign the entered code.
            final boolean v = ConfirmationSigning.isEnabled();
            if (v) {
                final Bundle b = new Bundle();
                b.putString("ETOKEN_NUMBER", handler.label);
                b.putInt("SIGN_VERSION", handler.ordinal);
                b.putString("HASH_ALGORITHM", handler.code3);
                b.putString("PUBKEY_ALGORITHM", handler.subtype);
                b.putLong("TIME_START", handler.minValue);
                b.putLong("TIME_END", handler.maxValue);
                b.putString("UID", handler.unit);
                args.putBundle("SIGN_PARAMS", b);
            }
            // The eToken number is stored on success whether or not signing is enabled.
            args.putString("ETOKEN_NUMBER", handler.label);
            result = 1;
        } else {
            result = 2;
        }

        final BaseRequestTask task = new ResultDispatchTask(this, result, 199, 0);
        task.registered = true;
        this.client.sessionStore.dispatch(this.taskKey, task);
    }

    public final void requestSmsCode() throws CloneNotSupportedException {
        // Requests an SMS code using the same u and p layout as the eToken request.
        final Document doc = this.buildDocument(this.bankRecordId, "code", "sms");

        final Node userNode = doc.createElement("u");
        final Bundle args = this.args;
        userNode.setTextContent(args.getString("AuthProfileUID", ""));
        doc.getDocumentElement().appendChild(userNode);

        final Element phoneElement = doc.createElement("p");
        phoneElement.setAttribute("n", args.getString("BindName", ""));
        doc.getDocumentElement().appendChild(phoneElement);

        final DataBlockHandler handler = new DataBlockHandler(1);
        final boolean success = this.sendAndParse(doc, handler);
        final int result;
        if (success) {
            final boolean v = ConfirmationSigning.isEnabled();
            if (v) {
                // Uses the same SIGN_PARAMS layout as the eToken path, except that the phone and
                // code id take the place of the eToken number; verifySmsCode reads it back.
                final Bundle b = new Bundle();
                b.putString("TELEPHONE", handler.value);
                b.putString("CODE_ID", handler.name);
                b.putInt("SIGN_VERSION", handler.level);
                b.putString("HASH_ALGORITHM", handler.kind2);
                b.putString("PUBKEY_ALGORITHM", handler.code2);
                b.putLong("TIME_START", handler.minValue);
                b.putLong("TIME_END", handler.maxValue);
                b.putString("UID", handler.unit);
                args.putBundle("SIGN_PARAMS", b);
            }
            args.putString("TELEPHONE", handler.value);
            // CODE_TIME records when the code was requested, in epoch milliseconds from the device
            // clock.
            args.putLong("CODE_TIME", System.currentTimeMillis());
            result = 1;
        } else {
            result = 2;
        }

        final BaseRequestTask task = new ResultDispatchTask(this, result, 199, 0);
        task.registered = true;
        this.client.sessionStore.dispatch(this.taskKey, task);
    }

    public final void verifySmsCode() throws CloneNotSupportedException {
        // The entered CODE is sent unchanged when signing is off. With signing on, it is signed
        // using the SIGN_PARAMS from requestSmsCode and the subtitle of the push controller's
        // screen state.
        final boolean v = ConfirmationSigning.isEnabled();
        final String code;
        final MBSClient instance = this.client;
        final Bundle args = this.args;
        if (v) {
            final String c = args.getString("CODE");
            final String signature = instance.pushController.screenState.subtitle;
            code = SignatureUtils.signCode(args.getBundle("SIGN_PARAMS"), c, signature);
        } else {
            code = args.getString("CODE");
        }

        this.addParam("c", code);

        final Document doc = this.buildDocument(this.bankRecordId, "code", "send");
        final Node uidNode = doc.createElement("u");
        uidNode.setTextContent(args.getString("AuthProfileUID", ""));
        doc.getDocumentElement().appendChild(uidNode);

        // The SMS reply is parsed with the DataBlockHandler variant; verifyAuthCode differs only
        // in using ProductXmlHandler.
        final SignatureStatusHandler handler = new DataBlockHandler(2);
        final boolean success = this.sendAndParse(doc, handler);

        // A reply that parses but rejects the code stores the server's attempts left. A failed
        // request stores nothing, so AttemptsLeft keeps any earlier value.
        if (success && !handler.verified) {
            args.putInt("AttemptsLeft", handler.code);
        }

        final BaseRequestTask task;
        // Only a verified reply counts as success, and only then is DeviceState stored.
        if (success && handler.verified) {
            args.putInt("DeviceState", handler.state);
            task = new ResultDispatchTask(this, 1, 199, 0);
        } else {
            task = new ResultDispatchTask(this, 2, 199, 0);
        }
        task.registered = true;
        instance.sessionStore.dispatch(this.taskKey, task);
    }

    public final void verifyAuthCode() throws CloneNotSupportedException {
        // Checks an eToken code the same way verifySmsCode checks an SMS code. When signing is on,
        // it signs the code with the SIGN_PARAMS from requestEtokenCode.
        final boolean v = ConfirmationSigning.isEnabled();
        final String code;
        final MBSClient instance = this.client;
        final Bundle args = this.args;
        if (v) {
            final String c = args.getString("CODE");
            final String signature = instance.pushController.screenState.subtitle;
            code = SignatureUtils.signCode(args.getBundle("SIGN_PARAMS"), c, signature);
        } else {
            code = args.getString("CODE");
        }

        this.addParam("c", code);

        final Document doc = this.buildDocument(this.bankRecordId, "code", "send");
        final Node uidNode = doc.createElement("u");
        uidNode.setTextContent(args.getString("AuthProfileUID", ""));
        doc.getDocumentElement().appendChild(uidNode);

        final SignatureStatusHandler handler = new ProductXmlHandler(2);
        final boolean success = this.sendAndParse(doc, handler);

        if (success && !handler.verified) {
            args.putInt("AttemptsLeft", handler.code);
        }

        final BaseRequestTask task;
        if (success && handler.verified) {
            args.putInt("DeviceState", handler.state);
            task = new ResultDispatchTask(this, 1, 199, 0);
        } else {
            task = new ResultDispatchTask(this, 2, 199, 0);
        }
        task.registered = true;
        instance.sessionStore.dispatch(this.taskKey, task);
    }

    public final void revokeDocument() throws CloneNotSupportedException {
        // Asks whether the document can be cancelled, sending its type in b and its record id in
        // a.
        final Document doc = this.buildDocument("document", "CancellationRequest", "Available");
        final Element element = doc.createElement("p");
        element.setAttribute("b", this.documentType);
        element.setAttribute("a", this.bankRecordId);
        doc.getDocumentElement().appendChild(element);

        final FlagXmlHandler handler = new FlagXmlHandler(0);
        final boolean ok = this.sendAndParse(doc, handler);
        final int code;
        if (ok) {
            // A flagged reply stores DATA_FOR_REVOKE and REVOKE_DOCUMENT_ID and yields 1020. An
            // unflagged reply adds a localized cannot-be-revoked error and yields 1035.
            final boolean flag = handler.flagged;
            if (flag) {
                final BaseBundle args = this.args;
                args.putString("DATA_FOR_REVOKE", handler.name);
                args.putString("REVOKE_DOCUMENT_ID", handler.id);
            } else {
                final String msg = ResourceStrings.getString(MBSClient.instance, ResourceIds.documentCannotBeRevoked);
                this.errors.add(new Errors("0", msg));
            }
            code = flag ? 1020 : 1035;
        } else {
            // A failed request yields 1035 without adding the cannot-be-revoked error.
            code = 1035;
        }
        this.postResult(code);
    }

    public final void bindOrUnbindDevice() throws CloneNotSupportedException {
        final String action;
        final String profileId;
        // Any action other than BIND_REQUEST is treated as unbind; run only calls this method for
        // BIND_REQUEST and UNBIND_REQUEST.
        if (this.documentType.equals("BIND_REQUEST")) {
            action = "bind";
        } else {
            action = "unbind";
        }
        if (this.documentType.equals("BIND_REQUEST")) {
            // A bind sends the device id as parameter i only when signing is off, and with signing
            // on no device parameter is added. An unbind sends the device's bank record id as a.
            if (!ConfirmationSigning.isEnabled()) {
                profileId = this.args.getString("DeviceId");
                this.addParam("i", profileId);
            }
        } else {
            profileId = this.args.getString("DeviceBankRecordId");
            this.addParam("a", profileId);
        }

        final AccountsXmlHandler2 handler = new AccountsXmlHandler2(1);
        final BaseRequestTask task;
        // The request carries the scope and the action, with an empty third part.
        if (this.sendRequest(this.bankRecordId, action, "", handler)) {
            final ConfirmationMethod authType;
            // A bind in the managedevice scope that offers at least one method reports
            // CHOOSE_PROFILE instead of that method. Every other case uses the first offered
            // method, and when none is offered IsNoBindMethods is set and the result is 2.
            if ("managedevice".equals(this.bankRecordId) && "bind".equals(action) && handler.firstItem() != null) {
                authType = ConfirmationMethod.CHOOSE_PROFILE;
            } else {
                authType = handler.firstItem();
            }

            if (authType != null) {
                this.args.putSerializable("AuthType", authType);
                task = new ResultDispatchTask(this, 1, 199, 0);
            } else {
                this.args.putBoolean("IsNoBindMethods", true);
                task = new ResultDispatchTask(this, 2, 199, 0);
            }
        } else {
            task = new ResultDispatchTask(this, 2, 199, 0);
        }

        task.registered = true;
        this.client.sessionStore.dispatch(this.taskKey, task);
    }
}
