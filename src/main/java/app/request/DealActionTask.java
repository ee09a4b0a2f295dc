/*
 * Carries out actions on a deal-type document, choosing a request builder from mode4, fixed at
 * construction, and from actionId, and handing any action it does not handle to
 * DocumentActionTask.run. Each builder creates an XML request with buildDocument, sends it with
 * sendAndParse and answers through client.attachmentManager, with postPendingResult on success or
 * postErrors with the collected errors otherwise. run turns any exception from a builder into a
 * connection error and removes the task key from client.taskRunner.requests on every exit.
 * isSignAction widens the inherited sign check for modes 1 and 4.
 */
package app.request;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Errors;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.attachment.upload.ApiRequest;
import app.attachment.upload.HttpMethod;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.resources.ResourceIds;
import views.ViewFinder;
import app.xml.ElementAttributeHandler;
import app.xml.ResponseHandler;
import app.xml.StringValueHandler;

public final class DealActionTask extends DocumentActionTask {
    /**
     * Picks the branch in run: 0 handles RENAME and QR_IMAGE_SBP, 1 MAKE_DEAL, 2 petition RENAME,
     * 3 SAVE and SIGN_AND_SEND, and any other value the ACCEPT, CONFIRM and PAM actions;
     * isSignAction reads it too.
     */
    public final int mode4;

    public DealActionTask(MBSClient client, String taskKey, BankData bankData, Bundle bundle, int mode) {
        super(client, taskKey, bankData, bundle, 0);
        this.mode4 = mode;
    }

    /**
     * Copies seven fields of the target document into attributes of a p element under a
     * connect/myDealApp request; Employee is read as an int and written as its decimal string.
     */
    public final void submitDeal() throws CloneNotSupportedException {
        Document request = buildDocument("connect", "myDealApp", "");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("orgId", ((BaseDocument) this.target).getStringValue("CustomerBankRecordID"));
        paramsNode.setAttribute("businessForm", ((BaseDocument) this.target).getStringValue("BusinessForm"));
        paramsNode.setAttribute("employee", String.valueOf(((BaseDocument) this.target).getIntValue("Employee")));
        paramsNode.setAttribute("taxationSystem", ((BaseDocument) this.target).getStringValue("TaxactionSystem"));
        paramsNode.setAttribute("managerName", ((BaseDocument) this.target).getStringValue("ManagerName"));
        paramsNode.setAttribute("phone", ((BaseDocument) this.target).getStringValue("PhoneNumber"));
        paramsNode.setAttribute("email", ((BaseDocument) this.target).getStringValue("Email"));
        request.getDocumentElement().appendChild(paramsNode);
        ResponseHandler responseHandler = new ResponseHandler();
        boolean success = sendAndParse(request, responseHandler);
        String taskKey = this.taskKey;
        MBSClient client = this.client;
        // A failed send posts whatever errors the exchange collected and stops.
        if (!success) {
            client.attachmentManager.postErrors(taskKey, this.errors);
            return;
        }
        // Only SIGN_AND_SEND with an empty server comment goes on: the request builder is replaced
        // by a POST ApiRequest, errors from this exchange are cleared, and the inherited run
        // performs the document action. SAVE, or any comment from the server, ends here instead.
        if ("SIGN_AND_SEND".equals(this.actionId) && responseHandler.comment.isEmpty()) {
            HttpMethod httpMethod = HttpMethod.POST;
            BankData bankData = this.sessionInfo;
            this.requestBuilder = new ApiRequest(this.client, httpMethod, bankData);
            this.errors.clear();
            super.run();
            return;
        }
        // The server comment, both control-error flags and the validation list go back to the
        // caller together in one bundle.
        Bundle bundle = new Bundle();
        bundle.putString("ServerControls", responseHandler.comment);
        bundle.putBoolean("IS_HARD_CONTROL_ERRORS", responseHandler.certEnabled);
        bundle.putBoolean("IS_CRITICAL_CONTROL_ERRORS", responseHandler.criticalError);
        bundle.putSerializable("VALIDATION_RESULT", responseHandler.errorList);
        client.attachmentManager.postPendingResult(bundle, taskKey);
    }

    /**
     * Mode 1 also counts MAKE_DEAL as a signing action and mode 4 counts SIGN_GET_PAM_SEND; other
     * modes keep the inherited answer.
     */
    @Override // app.request.DocumentActionTask
    public final boolean isSignAction() {
        switch (this.mode4) {
            case 1:
                return super.isSignAction() || "MAKE_DEAL".equals(this.actionId);
            case 4:
                return super.isSignAction() || "SIGN_GET_PAM_SEND".equals(this.actionId);
            default:
                return super.isSignAction();
        }
    }

    @Override // app.request.DocumentActionTask
    public final void run() {
        String taskKey = this.taskKey;
        MBSClient client = this.client;
        int mode = this.mode4;
        // -1 means no recognised action and sends control to the inherited run.
        int actionIndex = -1;
        switch (mode) {
            case 0:
                try {
                    try {
                        String action = this.actionId;
                        // The string is matched by hash code first and then confirmed with equals,
                        // since unequal strings can share a hash; RENAME gives 0 and sendRename,
                        // QR_IMAGE_SBP gives 1 and requestQrImage.
                        switch (action.hashCode()) {
                            case -1881265346:
                                if (action.equals("RENAME")) {
                                    actionIndex = 0;
                                    break;
                                }
                                break;
                            case 965450303:
                                if (action.equals("QR_IMAGE_SBP")) {
                                    actionIndex = 1;
                                    break;
                                }
                                break;
                        }
                        switch (actionIndex) {
                            case 0:
                                sendRename();
                                break;
                            case 1:
                                requestQrImage();
                                break;
                            default:
                                super.run();
                                break;
                        }
                    } catch (Exception e) {
                        // The connection error is added to any errors already collected, and all
                        // of them are posted for this key.
                        addConnectionError();
                        client.attachmentManager.postErrors(taskKey, this.errors);
                    }
                    ConcurrentHashMap tasks = client.taskRunner.requests;
                    tasks.remove(this.taskKey);
                    return;
                } catch (Throwable th) {
                    ConcurrentHashMap tasks = client.taskRunner.requests;
                    tasks.remove(this.taskKey);
                    throw th;
                }
            case 1:
                try {
                    try {
                        if ("MAKE_DEAL".equals(this.actionId)) {
                            // FORCE goes to forceSubmit; any other putAction, including none, goes
                            // to submitAction.
                            if ("FORCE".equals(this.putAction)) {
                                forceSubmit();
                            } else {
                                submitAction();
                            }
                        } else {
                            super.run();
                        }
                    } catch (Exception e) {
                        addConnectionError();
                        client.attachmentManager.postErrors(taskKey, this.errors);
                    }
                    ConcurrentHashMap tasks = client.taskRunner.requests;
                    tasks.remove(this.taskKey);
                    return;
                } catch (Throwable th) {
                    ConcurrentHashMap tasks = client.taskRunner.requests;
                    tasks.remove(this.taskKey);
                    throw th;
                }
            case 2:
                try {
                    try {
                        // In this mode RENAME renames a petition through renamePetition, not the
                        // dictionary rename used by mode 0.
                        if ("RENAME".equals(this.actionId)) {
                            renamePetition();
                        } else {
                            super.run();
                        }
                    } catch (Exception e) {
                        addConnectionError();
                        client.attachmentManager.postErrors(taskKey, this.errors);
                    }
                    ConcurrentHashMap tasks = client.taskRunner.requests;
                    tasks.remove(this.taskKey);
                    return;
                } catch (Throwable th) {
                    ConcurrentHashMap tasks = client.taskRunner.requests;
                    tasks.remove(this.taskKey);
                    throw th;
                }
            case 3:
                try {
                    try {
                        // Both SAVE and SIGN_AND_SEND start with submitDeal, which decides whether
                        // the signing step follows.
                        if ("SAVE".equals(this.actionId) || "SIGN_AND_SEND".equals(this.actionId)) {
                            submitDeal();
                        } else {
                            super.run();
                        }
                    } catch (Exception e) {
                        addConnectionError();
                        client.attachmentManager.postErrors(taskKey, this.errors);
                    }
                    ConcurrentHashMap tasks = client.taskRunner.requests;
                    tasks.remove(this.taskKey);
                    return;
                } catch (Throwable th) {
                    ConcurrentHashMap tasks = client.taskRunner.requests;
                    tasks.remove(this.taskKey);
                    throw th;
                }
            // Mode 4 and every value other than 0 to 3 land here.
            default:
                try {
                    try {
                        switch (this.actionId) {
                            case "ACCEPT":
                                actionIndex = 0;
                                break;
                            case "CONFIRM":
                                actionIndex = 1;
                                break;
                            case "SAVE_GET_PAM":
                                actionIndex = 2;
                                break;
                            case "SIGN_GET_PAM_SEND":
                                actionIndex = 3;
                                break;
                        }
                        switch (actionIndex) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // For these four actions, putAction SEND runs checkPermission,
                                // FORCE runs forceSubmit, and anything else runs submitAction.
                                if ("SEND".equals(this.putAction)) {
                                    checkPermission();
                                } else if ("FORCE".equals(this.putAction)) {
                                    forceSubmit();
                                } else {
                                    submitAction();
                                }
                                // These actions remove the key and return here; unmatched ones run
                                // the inherited action and are removed below.
                                ConcurrentHashMap tasks = client.taskRunner.requests;
                                tasks.remove(this.taskKey);
                                return;
                            default:
                                super.run();
                                break;
                        }
                    } catch (Exception e) {
                        addConnectionError();
                        client.attachmentManager.postErrors(taskKey, this.errors);
                    }
                    ConcurrentHashMap tasks = client.taskRunner.requests;
                    tasks.remove(this.taskKey);
                    return;
                } catch (Throwable th) {
                    ConcurrentHashMap tasks = client.taskRunner.requests;
                    tasks.remove(this.taskKey);
                    throw th;
                }
        }
    }

    /**
     * Fetches a QR image through a dictionary/qr/attachment request carrying the customer and
     * record ids, then saves the Base64 payload as a file; Name defaults to QR and TYPE to an
     * empty string.
     */
    public final void requestQrImage() throws CloneNotSupportedException {
        File file;
        BaseBundle baseBundle = this.args;
        String customerId = baseBundle.getString("CustomerBankRecordId", "");
        String recordId = baseBundle.getString("BankRecordID", "");
        String name = baseBundle.getString("Name", "QR");
        String type = baseBundle.getString("TYPE", "");
        Document request = buildDocument("dictionary", "qr", "attachment");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("g", customerId);
        paramsNode.setAttribute("a", recordId);
        request.getDocumentElement().appendChild(paramsNode);
        ElementAttributeHandler elementAttributeHandler = new ElementAttributeHandler(2);
        boolean success = sendAndParse(request, elementAttributeHandler);
        MBSClient client = this.client;
        if (success) {
            // The image type the server returns wins and the TYPE argument is used only when it is
            // empty, so Name Invoice with an empty server type and TYPE "2" saves Invoice.svg in
            // attachments, while any other type saves Invoice.png.
            String imageType = elementAttributeHandler.name;
            if (TextUtils.isEmpty(imageType)) {
                imageType = type;
            }
            // type "2" is an SVG image, anything else is PNG
            file = ViewFinder.saveFile(client, Base64.decode(elementAttributeHandler.extra, Base64.DEFAULT), String.format("%s.%s", name, "2".equals(imageType) ? "svg" : "png"), "attachments");
        } else {
            file = null;
        }
        // A failed send or failed save both add the attachment load error, and the errors are
        // sent instead of a result.
        if (file == null) {
            this.errors.add(new Errors("0", ResourceStrings.getString(client, ResourceIds.errorAttachmentLoad)));
        }
        String key = this.taskKey;
        // A saved file is posted as the result itself.
        if (file != null) {
            client.attachmentManager.postPendingResult(file, key);
        } else {
            client.attachmentManager.postErrors(key, this.errors);
        }
    }

    /**
     * Renames a petition: the new name comes from args but the id is the target document's
     * PetitionBankRecordId, sent as i and n in a deals/investments/rename request.
     */
    public final void renamePetition() throws CloneNotSupportedException {
        String name = this.args.getString("Name", "");
        String petitionBankRecordId = ((BaseDocument) this.target).getStringValue("PetitionBankRecordId");
        Document request = buildDocument("deals", "investments", "rename");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("i", petitionBankRecordId);
        paramsNode.setAttribute("n", name);
        request.getDocumentElement().appendChild(paramsNode);
        ResponseHandler responseHandler = new ResponseHandler();
        boolean success = sendAndParse(request, responseHandler);
        String taskKey = this.taskKey;
        MBSClient client = this.client;
        // Success needs both a completed exchange and checkResponseOk on the parsed reply; the
        // posted result is null, only marking completion.
        if (success && checkResponseOk(responseHandler)) {
            client.attachmentManager.postPendingResult(null, taskKey);
        } else {
            client.attachmentManager.postErrors(taskKey, this.errors);
        }
    }

    /**
     * Renames a dictionary entry through a dictionary/rename/qr request built wholly from args,
     * with g, i and n for customer id, record id and new name.
     */
    public final void sendRename() throws CloneNotSupportedException {
        BaseBundle baseBundle = this.args;
        String customerId = baseBundle.getString("CustomerBankRecordId", "");
        String recordId = baseBundle.getString("BankRecordID", "");
        String name = baseBundle.getString("Name", "");
        Document request = buildDocument("dictionary", "rename", "qr");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("g", customerId);
        paramsNode.setAttribute("i", recordId);
        paramsNode.setAttribute("n", name);
        request.getDocumentElement().appendChild(paramsNode);
        StringValueHandler stringValueHandler = new StringValueHandler();
        boolean success = sendAndParse(request, stringValueHandler);
        String taskKey = this.taskKey;
        MBSClient client = this.client;
        // Unlike renamePetition, no response check is made; a completed exchange alone posts the
        // null result.
        if (success) {
            client.attachmentManager.postPendingResult(null, taskKey);
        } else {
            client.attachmentManager.postErrors(taskKey, this.errors);
        }
    }
}
