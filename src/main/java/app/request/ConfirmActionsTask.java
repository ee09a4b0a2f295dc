package app.request;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.document.actions.DocumentActionHelper;
import app.model.BankData;
import app.model.ConfirmationMethod;
import app.signing.flow.ConfirmStep;
import app.signing.flow.OperationKind;
import app.tasks.BaseRequestTask;
import app.tasks.ResultDispatchTask;
import app.xml.BaseXmlHandler;
import app.xml.CryptoKeyListHandler;
import app.xml.DataBlockHandler;
import app.xml.PcResponseHandler;
import app.xml.ProductXmlHandler;
import app.xml.StatusResponseHandler;

/**
 * The confirmation round of a signing, a sending or a sign-in (worker 157, ConfirmActionsDataWorker),
 * the one the sign-in sends by SMS: CONFIRM_STEP PROFILES_LIST asks for the confirm methods
 * (dictionary/confirmcryptoprofile/getdict), START starts the confirmation by the chosen one
 * (confirm/start/user: a code sent by SMS or shown by an eToken, or a PC transaction) and CHECK
 * checks the code typed or the state of the PC transaction (confirm/check/user). Each request names
 * the operation (OperationType), the document type and the customer. Results started by the action
 * scenario go to its manager, the others to the screen that waits under the task's tag.
 */
public final class ConfirmActionsTask extends XmlRequestTask {
    public final ConfirmStep step;
    public final OperationKind operation;
    public final ConfirmationMethod authType;
    public final String documentType;
    public final String customerId;
    public final String authProfileUid;

    public ConfirmActionsTask(MBSClient client, String taskKey, BankData bankData, Bundle args) {
        super(client, taskKey, bankData, args);
        this.step = (ConfirmStep) args.getSerializable("CONFIRM_STEP");
        this.operation = (OperationKind) args.getSerializable("OperationType");
        this.authType = (ConfirmationMethod) args.getSerializable("AuthType");
        this.documentType = args.getString("DocumentType", "");
        this.customerId = args.getString("CustomerBankRecordId", "");
        this.authProfileUid = args.getString("AuthProfileUID", "");
    }

    /** The request with the confirmation's {@code <p operType docType g/>}, whose element it returns. */
    public final Element buildConfirmRequest(String type, String name, String context) throws CloneNotSupportedException {
        Document document = buildDocument(type, name, context);
        Element info = document.createElement("p");
        info.setAttribute("operType", String.valueOf((operation != null ? operation : OperationKind.AUTH).ordinal()));
        info.setAttribute("docType", documentType);
        info.setAttribute("g", customerId);
        document.getDocumentElement().appendChild(info);
        return info;
    }

    /** Sends the request of this element and parses the reply; a failure is reported (false). */
    public final boolean sent(Element info, BaseXmlHandler handler) throws CloneNotSupportedException {
        if (sendAndParse(info.getOwnerDocument(), handler)) {
            return true;
        }
        notifyFailure();
        return false;
    }

    public final void loadProfiles() throws CloneNotSupportedException {
        Element info = buildConfirmRequest("dictionary", "confirmcryptoprofile", "getdict");
        CryptoKeyListHandler handler = new CryptoKeyListHandler();
        if (sent(info, handler)) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("Profiles", new ArrayList<>(DocumentActionHelper.filterVisible(handler.keyInfos)));
            notifyResult(bundle);
        }
    }

    /** A code sent to the phone (its mask), a code the eToken shows (its number) or a PC transaction (its id). */
    public final void startConfirmation() throws CloneNotSupportedException {
        Element info = buildConfirmRequest("confirm", "start", "user");
        info.setAttribute("u", authProfileUid);
        Bundle bundle = new Bundle();
        if (authType == ConfirmationMethod.PAY_CONTROL) {
            PcResponseHandler handler = new PcResponseHandler();
            if (!sent(info, handler)) {
                return;
            }
            bundle.putString("PC_TRANSACTION_ID", handler.transactionId);
        } else if (authType == ConfirmationMethod.E_TOKEN) {
            ProductXmlHandler handler = new ProductXmlHandler(1);
            if (!sent(info, handler)) {
                return;
            }
            bundle.putString("ETOKEN_NUMBER", handler.label);
        } else {
            DataBlockHandler handler = new DataBlockHandler(1);
            if (!sent(info, handler)) {
                return;
            }
            bundle.putString("TELEPHONE", handler.value);
            bundle.putLong("CODE_TIME", System.currentTimeMillis());
        }
        notifyResult(bundle);
    }

    /**
     * A PC transaction is confirmed ("1") or declined ("2"), or neither yet; a code is accepted, or
     * the attempts left come back.
     */
    public final void checkConfirmation() throws CloneNotSupportedException {
        Element info = buildConfirmRequest("confirm", "check", "user");
        info.setAttribute("u", authProfileUid);
        Bundle bundle = new Bundle();
        if (authType == ConfirmationMethod.PAY_CONTROL) {
            PcResponseHandler handler = new PcResponseHandler();
            if (!sent(info, handler)) {
                return;
            }
            bundle.putBoolean("ElbeTorConfirmed", "1".equals(handler.reference));
            bundle.putBoolean("ElbeTorCanceled", "2".equals(handler.reference));
        } else {
            info.setAttribute("c", args.getString("CODE", ""));
            StatusResponseHandler handler = new StatusResponseHandler(2);
            if (!sent(info, handler)) {
                return;
            }
            if (!handler.confirmed) {
                bundle.putInt("AttemptsLeft", handler.attemptsLeft);
            }
        }
        notifyResult(bundle);
    }

    /**
     * Requests started from the action manager get their errors posted there; all others get a
     * dispatched result with code 2.
     */
    public final void notifyFailure() {
        if (this.args.getBoolean("IS_FROM_ACTION_MANAGER", false)) {
            this.client.actionController.postErrors(this.taskKey, this.errors);
            return;
        }
        BaseRequestTask resultTask = new ResultDispatchTask(this, 2, 199, 8);
        resultTask.registered = true;
        this.client.sessionStore.submit(this.taskKey, resultTask);
    }

    public final void notifyResult(Bundle bundle) {
        if (this.args.getBoolean("IS_FROM_ACTION_MANAGER", false)) {
            this.client.actionController.postPendingResult(bundle, this.taskKey);
            return;
        }
        // The screen's presenter reads the results from the arguments, beside its PC_ACTION.
        this.args.putAll(bundle);
        BaseRequestTask resultTask = new ResultDispatchTask(this, 1, 199, 8);
        resultTask.registered = true;
        this.client.sessionStore.submit(this.taskKey, resultTask);
    }

    @Override
    public final void run() {
        try {
            if (this.step == ConfirmStep.PROFILES_LIST) {
                loadProfiles();
            } else if (this.step == ConfirmStep.START) {
                startConfirmation();
            } else {
                checkConfirmation();
            }
        } catch (Exception e) {
            addConnectionError();
            notifyFailure();
        } finally {
            this.client.taskRunner.removeRequest(this);
        }
    }
}
