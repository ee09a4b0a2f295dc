/*
 * Runs document actions and searches as XML requests to the server. The constructor uses mode to
 * decide whether the fields hold a document action (document, ActionID, PutAction, edit flag) or
 * search parameters (query, record id, search type). In mode 0, run turns actionId into an
 * internal code and calls one action method. Each builds a request, sends it with sendAndParse or
 * sendRequest, and posts a result or the accumulated errors list. All but createTemplate post to
 * the attachment manager. Every other mode runs an elastic search and dispatches the flattened
 * list through the session store. Both branches remove the task key from the task runner in a
 * finally block.
 */
package app.request;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Errors;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.tasks.BaseRequestTask;
import app.tasks.ResultDispatchTask;
import views.ViewFinder;
import app.xml.DocumentXmlHandler;
import app.xml.ParamSaxHandler;
import app.xml.ResponseHandler;

public class DocumentActionTask extends XmlRequestTask {
    /**
     * Zero routes run to the action switch; 1 makes the constructor read search arguments; any
     * other value reads action arguments but still runs the search branch.
     */
    public final int mode;
    /**
     * In action mode this is ActionID, which run switches on and isSignAction tests. In search
     * mode it holds CustomerBankRecordId and is sent as the "g" parameter.
     */
    public final String actionId;
    /**
     * In action mode this is PutAction: "FORCE" routes to forceSubmit, otherwise submitAction
     * switches on it. In search mode it holds the query text, set as attribute "a".
     */
    public final String putAction;
    /**
     * In search mode this is true when SEARCH_DATA_TYPE is absent. It selects the "common" search,
     * omits paging, and makes flattenMap include group keys.
     */
    public final boolean isEditForm;

    /**
     * A BaseDocument in action mode; in search mode, the SEARCH_DATA_TYPE string, or null when
     * that key is missing.
     */
    public final Object target;

    public DocumentActionTask(MBSClient client, String taskKey, BankData bankData,
                              Bundle arguments, final int mode) {
        super(client, taskKey, bankData, arguments);
        this.mode = mode;

        // Mode 1 reads search parameters; every other mode reads a document action
        if (mode != 1) {
            target = (BaseDocument) args.getParcelable("Document");
            actionId = args.getString("ActionID");
            putAction = args.getString("PutAction");
            isEditForm = args.getBoolean("IsEditForm", false);
        } else {
            putAction = arguments.getString("Search", "");
            actionId = arguments.getString("CustomerBankRecordId", "");
            // Example: search arguments without SEARCH_DATA_TYPE give isEditForm true and a null
            // target; with it set they give false and target equal to that string.
            isEditForm = !arguments.containsKey("SEARCH_DATA_TYPE");
            target = isEditForm ? null : arguments.getString("SEARCH_DATA_TYPE");
        }
    }

    /**
     * Records error code L312 with the localized empty-signature message; the sign paths call it
     * when no visible signing keys came back.
     */
    public final void addEmptySignError() {
        String message = ResourceStrings.getString(this.client, ResourceIds.errorESignEmpty);
        errors.add(new Errors("L312", message));
    }

    /**
     * Only a signValue of exactly "1" counts as success. A null or any other value adds a
     * connection error, so callers then post a non-empty errors list.
     */
    public final boolean checkResponseOk(ResponseHandler responseHandler) {
        boolean isOk = "1".equals(responseHandler.signValue);
        if (!isOk)
            addConnectionError();
        return isOk;
    }

    /**
     * Sends a savetemplate request whose p element carries BankRecordID as "a" and TemplateName as
     * "n". Unlike the other actions it reports through the session store: 1040 only when the
     * exchange and the sign flag both succeed, otherwise 1035.
     */
    public final void createTemplate() throws CloneNotSupportedException {
        Bundle arguments = this.args;
        String documentType = arguments.getString("DocumentType");
        String documentName = arguments.getString("TemplateName", "");
        String bankRecordId = arguments.getString("BankRecordID", "");
        String templateBankRecordId = arguments.getString("TEMPLATE_BANK_RECORD_ID");

        Document document = buildDocument("document", documentType, "savetemplate");
        Element templateElement = document.createElement("p");
        templateElement.setAttribute("a", bankRecordId);
        templateElement.setAttribute("n", documentName);

        // A null or empty TEMPLATE_BANK_RECORD_ID leaves out the "i" attribute entirely rather
        // than sending it blank.
        if (!TextUtils.isEmpty(templateBankRecordId)) {
            templateElement.setAttribute("i", templateBankRecordId);
        }

        document.getDocumentElement().appendChild(templateElement);

        ResponseHandler handler = new ResponseHandler();
        boolean success = sendAndParse(document, handler);
        int resultCode;

        if (success) {
            if (checkResponseOk(handler))
                resultCode = 1040;
            else
                resultCode = 1035;
        } else {
            resultCode = 1035;
        }

        BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
        task.registered = true;
        client.sessionStore.dispatchResult(taskKey, task);
    }

    /**
     * Sends a decline request with the document's record id and the Name argument. It posts a null
     * pending result only when both the exchange and checkResponseOk succeed.
     */
    public final void decline() throws CloneNotSupportedException {
        BaseDocument document = (BaseDocument) target;
        String documentType = document.getDocumentType();
        String name = args.getString("Name", "");

        Document requestDocument = buildDocument("document", documentType, "decline");
        Element targetElement = requestDocument.createElement("p");

        targetElement.setAttribute("i", document.bankRecordId);
        targetElement.setAttribute("n", name);

        requestDocument.getDocumentElement().appendChild(targetElement);

        ResponseHandler handler = new ResponseHandler();
        boolean success = sendAndParse(requestDocument, handler);

        if (success && checkResponseOk(handler))
            client.attachmentManager.postPendingResult(null, taskKey);
        else
            client.attachmentManager.postErrors(taskKey, super.errors);
    }

    /**
     * Builds a put request for the document. The switch on putAction decides whether a
     * requested-action element is added and whether it needs a transfer; then common fields are
     * added when needed. After the exchange, it posts either the parsed document state or errors.
     */
    public final void submitAction() throws Exception {
        BaseDocument baseDocument = (BaseDocument) target;
        Document originDocument = buildDocument("document", baseDocument.getDocumentType(), "put");
        BaseDocument document = (BaseDocument) target;
        Element rootElement = originDocument.getDocumentElement();

        String action = putAction;
        boolean isEditMode = isEditForm;

        boolean isTransferRequired = false;
        // Unknown actions skip the action element and always get the common fields
        boolean isKnownAction = true;

        // Example: SIGN on a document with status 5 outside the edit form sets transfer true and
        // skips common fields. SIGN on status 0 sets transfer false and adds common fields. SAVE
        // never sets transfer.
        switch (action) {
            case "MOVE_TO_ARCHIVE":
            case "RETURN_FROM_ARCHIVE":
            case "SEND_NO_SIGN":
            case "ACCEPTSIGN":
            case "CONFIRM":
                isTransferRequired = document.status != 0;
                break;
            case "SIGN":
            case "SIGN_GO":
                isTransferRequired =
                        document.status != 0 && !isEditMode;
                break;
            case "SAVE":
                break;
            default:
                isKnownAction = false;
                break;
        }

        if (isKnownAction) {
            document.appendRequestedAction(originDocument, rootElement, action, isTransferRequired);
        }

        // Common fields go in for unrecognized actions, for documents with status 0, or from the
        // edit form, so existing documents outside the edit form send only the action element.
        if (!isKnownAction || document.status == 0 || isEditMode) {
            document.appendCommonFields("p", originDocument, rootElement);
        }

        ResponseHandler handler = new ResponseHandler();
        boolean success = sendAndParse(originDocument, handler);

        if (success) {
            String operationId = null;
            String comment = handler.comment;
            List signKeys = DocumentActionHelper.filterVisible(handler.keys);

            // The parsed state is posted unless this is a sign action with no server comment and
            // no visible keys. That one case falls through to the L312 error.
            if (!isSignAction()
                || !TextUtils.isEmpty(comment)
                || !signKeys.isEmpty()) {
                Bundle result = FragmentStringUtils.bundleOf("ServerControls", comment);
                result.putInt("Status", handler.fieldSize);
                result.putString("DocumentNumber", handler.fieldName);
                result.putString("BankRecordID", handler.fieldId);
                result.putString("BankTempID", handler.description);
                result.putBoolean("IS_HARD_CONTROL_ERRORS", handler.certEnabled);
                result.putBoolean("IS_CRITICAL_CONTROL_ERRORS", handler.criticalError);
                result.putSerializable("VALIDATION_RESULT", handler.errorList);

                // Profiles and a freshly generated OperationID are added only for a sign action
                // with no comment. A comment means control messages are shown instead of signing.
                if (isSignAction() && TextUtils.isEmpty(comment)) {
                    operationId = UUID.randomUUID().toString();
                    result.putParcelableArrayList("Profiles", new ArrayList<>(signKeys));
                    result.putString("OperationID", operationId);
                }

                client.attachmentManager.postPendingResult(result, taskKey);
                // Returning here skips the errors post below, which is reached after a failed
                // exchange or after addEmptySignError.
                return;
            }

            addEmptySignError();
        }

        client.attachmentManager.postErrors(taskKey, super.errors);
    }

    public final void complete() throws CloneNotSupportedException {
        BaseDocument document = (BaseDocument) target;
        String documentType = document.getDocumentType();

        Document requestDocument = buildDocument("document", documentType, "complete");
        Element targetElement = requestDocument.createElement("p");

        targetElement.setAttribute("a", document.bankRecordId);
        requestDocument.getDocumentElement().appendChild(targetElement);

        ResponseHandler handler = new ResponseHandler();
        boolean success = sendAndParse(requestDocument, handler);

        if (success)
            client.attachmentManager.postPendingResult(null, taskKey);
        else
            client.attachmentManager.postErrors(taskKey, super.errors);
    }

    /**
     * Re-submits the document with a FORCE action keyed by the BankTempID argument, then applies
     * the same key rule as submitAction. Here status 39 takes the place of a server comment.
     */
    public final void forceSubmit() throws CloneNotSupportedException {
        Bundle arguments = this.args;
        final BaseDocument document = (BaseDocument) target;
        final String documentType = document.getDocumentType();
        final String bankTempId = arguments.getString("BankTempID");

        Document requestDocument = buildDocument("document", documentType, "put");
        Element rootElement = requestDocument.getDocumentElement();

        document.appendActionRequest(requestDocument, rootElement, "FORCE", bankTempId);

        ResponseHandler handler = new ResponseHandler();
        boolean success = sendAndParse(requestDocument, handler);

        if (success) {
            String signOperationId = null;
            List signKeys = DocumentActionHelper.filterVisible(handler.keys);

            // Example: a sign action whose response has status 39 posts Status, DocumentNumber and
            // BankRecordID without Profiles even when no keys are visible.
            if (!isSignAction()
                || handler.fieldSize == 39
                || !signKeys.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putInt("Status", handler.fieldSize);
                bundle.putString("DocumentNumber", handler.fieldName);
                bundle.putString("BankRecordID", handler.fieldId);

                if (isSignAction() && handler.fieldSize != 39) {
                    signOperationId = UUID.randomUUID().toString();
                    bundle.putParcelableArrayList("Profiles", new ArrayList<>(signKeys));
                    bundle.putString("OperationID", signOperationId);
                }

                client.attachmentManager.postPendingResult(bundle, taskKey);
                return;
            }

            addEmptySignError();
        }

        client.attachmentManager.postErrors(taskKey, super.errors);
    }

    /**
     * Requests a printable form for a record. The id comes from BankRecordID or else from the
     * target document, and DocumentType defaults to PaymentOrder. The XLS, RTF, PDF and PNG flags
     * are sent as attributes of an "a" element. The returned base64 payload is saved to a file,
     * and that File is posted.
     */
    public final void printForms() throws CloneNotSupportedException {
        BaseBundle arguments = this.args;

        String bankRecordId = arguments.containsKey("BankRecordID")
                ? arguments.getString("BankRecordID")
                : ((BaseDocument) target).bankRecordId;

        String isXls = arguments.getString("IsXLS", "");
        String isRtf = arguments.getString("IsRTF", "");
        String isPdf = arguments.getString("IsPDF", "");
        String isPng = arguments.getString("IsPNG", "");

        String documentType = arguments.getString("DocumentType", "PaymentOrder");

        final MBSClient client = super.client;

        Document requestDocument = buildDocument("document", documentType, "senddoc");
        Element rootElement = requestDocument.createElement("p");

        app.request.RequestXml.appendParam(rootElement, "i", bankRecordId, requestDocument, rootElement);

        Element paramsElement = requestDocument.createElement("a");
        paramsElement.setAttribute("s", isXls);
        paramsElement.setAttribute("w", isRtf);
        paramsElement.setAttribute("p", isPdf);
        paramsElement.setAttribute("i", isPng);

        requestDocument.getDocumentElement().appendChild(paramsElement);

        ParamSaxHandler handler = new ParamSaxHandler(0);
        boolean success = sendAndParse(requestDocument, handler);

        File downloadFile = null;
        boolean isOk = false;

        // A file is produced only when the parsed number is 1 and both the base64 data (label) and
        // the extension (title) are non-empty; otherwise the existing errors are posted unchanged.
        if (success && handler.number == 1) {
            String base64Data = handler.label;
            String extension = handler.title;

            if (!TextUtils.isEmpty(base64Data) &&
                !TextUtils.isEmpty(extension)) {
                byte[] decodedData = ViewFinder.decodeBase64(base64Data);

                try {
                    String currentDateTime = DateUtils.formatDateTimeOrDash(System.currentTimeMillis());
                    // Colons in the formatted time are replaced with dots, so for example
                    // "Doc_10:15:00.pdf" becomes "Doc_10.15.00.pdf".
                    String fileName = String.format("Doc_%s.%s", currentDateTime, extension)
                        .replaceAll(":", ".");
                    downloadFile = ViewFinder.saveFile(client, decodedData, fileName, "print_forms");
                }
                catch (Exception ignored) {
                }

                // A null download file covers both an exception from saveFile and a null return.
                // Either one adds error code "0" with the localized save-file message.
                if (downloadFile == null) {
                    String errorMsg = ResourceStrings.getString(client, ResourceIds.errorSaveFile);
                    errors.add(new Errors("0", errorMsg));
                    isOk = false;
                }
                else {
                    isOk = true;
                }
            }
        }

        if (isOk)
            client.attachmentManager.postPendingResult(downloadFile, taskKey);
        else
            client.attachmentManager.postErrors(taskKey, super.errors);
    }

    /**
     * Concatenates the grouped search results in map order; in edit form each group's key precedes
     * its items. Example: {A:[a1,a2], B:[b1]} gives [A,a1,a2,B,b1] in edit form and [a1,a2,b1]
     * otherwise.
     */
    public final ArrayList flattenMap(LinkedHashMap categoriesMap) {
        ArrayList listData = new ArrayList();
        Set<Map.Entry> entries = categoriesMap.entrySet();

        for (Map.Entry entry : entries) {
            if (isEditForm)
                listData.add(entry.getKey());
            listData.addAll((Collection) entry.getValue());
        }

        return listData;
    }

    /**
     * Builds the elastic search request, using the "common" action when isEditForm is set. Typed
     * searches add the PageNumber argument (default 0) as "p" and a child "a" element naming the
     * document type. Both kinds set the query attribute and the "g" parameter from actionId.
     */
    public final Document buildSearchRequest() throws CloneNotSupportedException {
        Document document = buildDocument("search", "elastic", isEditForm ? "common" : "");
        final Element searchQueryElement = document.createElement("p");

        if (!isEditForm) {
            int pageNumber = args.getInt("PageNumber", 0);
            searchQueryElement.setAttribute("p", String.valueOf(pageNumber));

            final Element documentTypesElement = document.createElement("a");
            documentTypesElement.setAttribute("a", (String) target);
            searchQueryElement.appendChild(documentTypesElement);
        }

        searchQueryElement.setAttribute("a", putAction);
        app.request.RequestXml.appendParam(searchQueryElement, "g", actionId, document, searchQueryElement);

        return document;
    }

    /**
     * Matches actionId, not putAction. The four ids listed here decide whether the submit paths
     * require signing keys and return Profiles.
     */
    public boolean isSignAction() {
        return "SIGN".equals(actionId)
            || "SIGN_AND_SEND".equals(actionId)
            || "ACCEPT".equals(actionId)
            || "CONFIRM".equals(actionId);
    }

    @Override
    public void run() {
        final String taskKey = super.taskKey;
        final Bundle arguments = super.args;
        final MBSClient client = super.client;
        final int mode = this.mode;

        // Mode 0 performs a document action; any other mode runs the search
        switch (mode) {
            default:
                try {
                    // Search branch, taken for every mode except 0.
                    Document document = buildSearchRequest();
                    final String limitedDocumentType = (String) target;

                    DocumentXmlHandler handler = new DocumentXmlHandler();
                    // The handler starts locked with contractorCounter at -1. Whatever isLocked
                    // holds after parsing is inverted into HasMoreData, so a handler left locked
                    // reports no more data.
                    handler.isLocked = true;
                    handler.contractorCounter = -1;

                    LinkedHashMap categoriesMap = new LinkedHashMap<>();
                    handler.itemsByGroup = categoriesMap;
                    handler.defaultType = limitedDocumentType;

                    boolean success = sendAndParse(document, handler);
                    // On failure the dispatched result is null with code 1035; on success it is
                    // the flattened list with code 1020.
                    ArrayList listData = success ? flattenMap(categoriesMap) : null;

                    // HasMoreData is written back into the arguments bundle only for typed
                    // searches, because common searches send no page number.
                    if (success && !isEditForm)
                        arguments.putBoolean("HasMoreData", !handler.isLocked);

                    int resultCode = success ? 1020 : 1035;

                    BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = listData;
                    task.registered = true;
                    client.sessionStore.dispatchResult(taskKey, task);
                }
                catch (Exception ignored) {
                }
                finally {
                    client.taskRunner.requests.remove(super.taskKey);
                }
                break;
            case 0:
                try {
                    int resultCode;

                    // Two-step mapping: the action id string becomes an internal code, and the
                    // second switch picks the handler method. An unrecognized id gives -1, which
                    // matches no case, so nothing is sent or posted. Example: SAVE_AND_FORWARD
                    // gives 4, which goes to the submit path.
                    switch (actionId) {
                        case "SAVE_REQUEST_DATA":
                            resultCode = 12;
                            break;
                        case "SAVE_TO_TEMPLATE":
                            resultCode = 15;
                            break;
                        case "VERIFY_SIGN":
                            resultCode = 1;
                            break;
                        case "REMOVE_SIGN":
                            resultCode = 0;
                            break;
                        case "SIGN_AND_SEND":
                            resultCode = 6;
                            break;
                        case "CONFIRM":
                            resultCode = 11;
                            break;
                        case "DECLINE":
                            resultCode = 19;
                            break;
                        case "REFUSE":
                            resultCode = 2;
                            break;
                        case "MOVE_TO_ARCHIVE":
                            resultCode = 8;
                            break;
                        case "RETURN_FROM_ARCHIVE":
                            resultCode = 9;
                            break;
                        case "SEND_NO_SIGN":
                            resultCode = 7;
                            break;
                        case "ACCEPT":
                            resultCode = 10;
                            break;
                        case "SIGN":
                            resultCode = 5;
                            break;
                        case "SEND":
                            resultCode = 13;
                            break;
                        case "CREATE_TEMPLATE":
                            resultCode = 16;
                            break;
                        case "DOCUMENT_FORWARD":
                            resultCode = 17;
                            break;
                        case "SAVE_AND_FORWARD":
                            resultCode = 4;
                            break;
                        case "COMPLETE":
                            resultCode = 14;
                            break;
                        case "PRINT_FORM":
                            resultCode = 18;
                            break;
                        case "SAVE":
                            resultCode = 3;
                            break;
                        default:
                            resultCode = -1;
                            break;
                    }

                    switch (resultCode) {
                        case 0:
                            removeSign();
                            break;
                        case 1:
                            verifySign();
                            break;
                        case 2:
                            reject();
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            // Codes 3 to 12 share the put request; only a PutAction of "FORCE"
                            // switches to forceSubmit.
                            if ("FORCE".equals(putAction))
                                forceSubmit();
                            else
                                submitAction();
                            break;
                        case 13:
                            checkPermission();
                            break;
                        case 14:
                            complete();
                            break;
                        case 15:
                            saveToTemplate();
                            break;
                        case 16:
                            createTemplate();
                            break;
                        // DOCUMENT_FORWARD and PRINT_FORM both map here and send the same senddoc
                        // request.
                        case 17:
                        case 18:
                            printForms();
                            break;
                        case 19:
                            decline();
                            break;
                    }
                }
                catch (Exception e) {
                    // Any exception from an action method adds a connection error. The result goes
                    // to the session store as 1035 unless IS_FROM_ACTION_MANAGER is set, in which
                    // case the errors go to the attachment manager instead.
                    this.addConnectionError();

                    if (!arguments.getBoolean("IS_FROM_ACTION_MANAGER", false)) {
                        BaseRequestTask task = new ResultDispatchTask(this, 1035, 4);
                        task.registered = true;
                        client.sessionStore.dispatchResult(taskKey, task);
                    } else {
                        client.attachmentManager.postErrors(taskKey, super.errors);
                    }
                }
                finally {
                    client.taskRunner.requests.remove(super.taskKey);
                }
                break;
        }
    }

    /**
     * Uses the addParam and sendRequest pair rather than building a DOM element. The record id
     * comes from BankRecordID, or else from the target document, and is sent as "a" in a rejection
     * request.
     */
    public final void reject() throws CloneNotSupportedException {
        Bundle arguments = this.args;
        String bankRecordId = arguments.containsKey("BankRecordID")
            ? arguments.getString("BankRecordID")
            : ((BaseDocument) target).bankRecordId;

        String documentType = arguments.getString("DocumentType");

        addParam("a", bankRecordId);
        boolean success = sendRequest("document", documentType, "rejection", new ResponseHandler());

        if (success)
            client.attachmentManager.postPendingResult(null, taskKey);
        else
            client.attachmentManager.postErrors(taskKey, super.errors);
    }

    /**
     * Requests the document's signing keys (uids) by record id. When any key is visible, it posts
     * them as Profiles with a new OperationID; an empty list adds the L312 error instead.
     */
    public final void removeSign() throws CloneNotSupportedException {
        BaseDocument baseDocument = (BaseDocument) target;
        String documentType = baseDocument.getDocumentType();

        addParam("i", baseDocument.bankRecordId);

        ResponseHandler handler = new ResponseHandler();
        boolean success = sendRequest("document", documentType, "uids", handler);

        if (success) {
            List signKeys = DocumentActionHelper.filterVisible(handler.keys);

            if (!signKeys.isEmpty()) {
                Bundle bundle = new Bundle();
                String operationId = UUID.randomUUID().toString();

                bundle.putParcelableArrayList("Profiles", new ArrayList<>(signKeys));
                bundle.putString("OperationID", operationId);

                client.attachmentManager.postPendingResult(bundle, taskKey);
                return;
            }

            addEmptySignError();
        }

        client.attachmentManager.postErrors(taskKey, super.errors);
    }

    /**
     * Same savetemplate request as createTemplate, but the record id comes from the target
     * document and the name from Name. The result goes to the attachment manager as a null pending
     * result.
     */
    public final void saveToTemplate() throws CloneNotSupportedException {
        BaseDocument baseDocument = (BaseDocument) target;
        String documentType = baseDocument.getDocumentType();
        final String templateName = args.getString("Name", "");

        Document requestDocument = buildDocument("document", documentType, "savetemplate");
        Element targetElement = requestDocument.createElement("p");

        targetElement.setAttribute("a", baseDocument.bankRecordId);
        targetElement.setAttribute("n", templateName);
        requestDocument.getDocumentElement().appendChild(targetElement);

        ResponseHandler handler = new ResponseHandler();
        boolean isOk = sendAndParse(requestDocument, handler);

        if (isOk && checkResponseOk(handler))
            client.attachmentManager.postPendingResult(null, taskKey);
        else
            client.attachmentManager.postErrors(taskKey, super.errors);
    }

    /**
     * Builds the request from explicit headers with version 1.0, parsed from the request builder,
     * not via buildDocument. The record id is sent as a name/value p element, and the returned
     * status is posted as Status.
     */
    public final void checkPermission() throws CloneNotSupportedException {
        String bankRecordId = args.containsKey("BankRecordID")
            ? args.getString("BankRecordID")
            : ((BaseDocument) target).bankRecordId;

        addRequestHeaders("document",
            ((BaseDocument) target).getDocumentType(),
            "permissiontoprocess",
            "1.0");

        Document requestDocument = requestBuilder.parseDocument();
        Element targetElement = requestDocument.createElement("p");

        targetElement.setAttribute("n", "BankRecordID");
        targetElement.setAttribute("v", bankRecordId);
        requestDocument.getDocumentElement().appendChild(targetElement);

        ResponseHandler handler = new ResponseHandler();
        boolean isSuccess = sendAndParse(requestDocument, handler);

        if (isSuccess) {
            Bundle bundle = new Bundle();
            bundle.putInt("Status", handler.fieldSize);
            client.attachmentManager.postPendingResult(bundle, taskKey);
        }
        else {
            client.attachmentManager.postErrors(taskKey, super.errors);
        }
    }

    /**
     * Sends verifysign for the target document's record id. On success it posts the handler's
     * verifySignValues as the result object.
     */
    public final void verifySign() throws CloneNotSupportedException {
        String documentType = ((BaseDocument) target).getDocumentType();

        Document requestDocument = buildDocument("document", documentType, "verifysign");
        Element targetElement = requestDocument.createElement("p");

        targetElement.setAttribute("n", "BankRecordID");
        targetElement.setAttribute("v", ((BaseDocument) target).bankRecordId);
        requestDocument.getDocumentElement().appendChild(targetElement);

        ResponseHandler handler = new ResponseHandler();
        boolean success = sendAndParse(requestDocument, handler);

        if (success)
            client.attachmentManager.postPendingResult(handler.verifySignValues, taskKey);
        else
            client.attachmentManager.postErrors(taskKey, super.errors);
    }
}
