/*
 * Sends one dictionary or document request chosen by a mode fixed at construction: saving or
 * deleting a dictionary item, applying an action to a set of selected documents, or removing
 * signatures from one document. The constructor fills three untyped fields, target, payload and
 * options, whose types depend on the mode, and run casts them back for its branch. Each branch
 * builds a request with buildDocument, sends it with sendAndParse and a branch-specific response
 * handler, then reports in one of two ways. Modes 0 and 3 submit a registered ResultDispatchTask
 * to the session store; the others use the action controller's postPendingResult and postErrors.
 * Every branch removes the task from the task runner's request map in a finally block, whatever
 * the outcome.
 */
package app.request;

import android.content.ContentValues;
import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Errors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.document.actions.AmountFormat;
import app.document.actions.DocumentActionHelper;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.model.DictionaryRegistry;
import app.model.NamedList;
import app.resources.ResourceIds;
import app.tasks.BaseRequestTask;
import app.tasks.ResultDispatchTask;
import app.xml.CryptoKeyXmlHandler;
import app.xml.ResponseHandler;
import app.xml.ScenarioXmlHandler;
import app.xml.StringValueHandler;

/**
 * Extends XmlRequestTask, from which every branch uses the inherited args, client, taskKey, errors
 * and sessionInfo fields and the buildDocument, sendAndParse and addConnectionError helpers.
 */
public final class DocumentActionTask2 extends XmlRequestTask {
    // 0: save a dictionary item, 1: batch action on selected documents, 2: remove signatures,
    // 3: delete a dictionary item
    public final int mode;
    /**
     * Mode 1 holds the document type used as the request target, mode 2 the auth profile UID sent
     * as "u", and every other mode the dictionary name.
     */
    public final String target;
    /**
     * Mode 1 holds the action ID string, mode 2 the BaseDocument to unsign, and every other mode a
     * ContentValues with the item's field values.
     */
    public final Object payload;
    /**
     * Mode 1 holds the Set of selected document IDs, mode 2 "1" to remove all signatures or "0"
     * for one, and every other mode the BaseDictionaryData being edited, or null when a new item
     * is created.
     */
    public final Object options;

    /**
     * Any mode other than 1 or 2 reads its fields as mode 0 does; mode 3 (delete) uses the same
     * fields. In run, modes other than 0, 1 and 3 take the default branch, mode 2's removesign.
     */
    public DocumentActionTask2(MBSClient client, String taskId, BankData bankData, Bundle bundle, int mode) {
        super(client, taskId, bankData, bundle);
        this.mode = mode;
        if (mode != 1) {
            if (mode != 2) {
                this.target = this.args.getString("DictionaryName");
                this.payload = (ContentValues) this.args.getParcelable("DATA");
                this.options = (BaseDictionaryData) this.args.getParcelable("DictionaryItemData");
                return;
            } else {
                this.payload = (BaseDocument) this.args.getParcelable("Document");
                this.target = this.args.getString("AuthProfileUID", "");
                // Only an ActionID of exactly "REMOVE_ALL_SIGNS" yields "1"; a missing ActionID
                // falls back to "REMOVE_SIGN" and so yields "0".
                this.options = "REMOVE_ALL_SIGNS".equals(bundle.getString("ActionID", "REMOVE_SIGN")) ? "1" : "0";
                return;
            }
        }
        // Mode 1 reads DocumentType and SELECTION_IDS from the bundle argument itself but ActionID
        // from args.
        this.target = bundle.getString("DocumentType");
        this.payload = this.args.getString("ActionID");
        this.options = (Set) bundle.getSerializable("SELECTION_IDS");
    }

    /**
     * Translates the single-document action ID in payload into the server's multi-document action
     * code and writes it under "v" with RequestXml.appendParam. It then builds an "a" element
     * carrying an "id" param for each selected ID. Its casts rely on the mode 1 field types.
     */
    public final void appendRequestedAction(Document document) {
        Element createElement = document.createElement("RequestedAction");
        Object options = this.options;
        String action = (String) this.payload;
        // Throws NullPointerException before the switch when no ActionID was given; both callers
        // run in mode 1, whose catch reports it as a connection error.
        action.getClass();
        switch (action) {
            case "REFUSE":
                action = "MULTI_DELETE";
                break;
            // SIGN and SIGN_GET_PAM_SEND collapse to the same MULTI_SIGN code.
            case "SIGN":
            case "SIGN_GET_PAM_SEND":
                action = "MULTI_SIGN";
                break;
            case "SEND":
                action = "MULTI_SEND";
                break;
            case "COMPLETE":
                action = "MULTI_FDFB_READ";
                break;
            case "ACCEPT":
                action = "MULTI_ACCEPTSIGN";
                break;
            case "SIGN_AND_SEND":
                action = "MULTI_SIGN_GO";
                break;
            // Any action not listed is sent as an empty "v" value rather than rejected here.
            default:
                action = "";
                break;
        }
        app.request.RequestXml.appendParam(createElement, "v", action, document, createElement);
        // Iterates the selection in the Set's own order; an empty set builds no "a" elements, and
        // each ID must be a String or the cast throws.
        Iterator it = ((Set) options).iterator();
        while (it.hasNext()) {
            String id = (String) it.next();
            Element itemElement = document.createElement("a");
            app.request.RequestXml.appendParam(itemElement, "id", id, document, itemElement);
        }
    }

    /**
     * Used for SEND, COMPLETE and REFUSE. It sends a "put" request on the document type and, when
     * the response parses, posts the total, success and failure counts read by
     * CryptoKeyXmlHandler; otherwise it posts the collected errors.
     */
    public final void sendDocumentBatch() throws CloneNotSupportedException {
        Document request = buildDocument("document", this.target, "put");
        appendRequestedAction(request);
        CryptoKeyXmlHandler cryptoKeyXmlHandler = new CryptoKeyXmlHandler();
        String taskKey = this.taskKey;
        MBSClient client = this.client;
        if (sendAndParse(request, cryptoKeyXmlHandler)) {
            Bundle bundle = new Bundle();
            bundle.putInt("ALL_COUNT", cryptoKeyXmlHandler.totalCount);
            bundle.putInt("SUCCESS_COUNT", cryptoKeyXmlHandler.successCount);
            bundle.putInt("FAIL_COUNT", cryptoKeyXmlHandler.failCount);
            client.actionController.postPendingResult(bundle, taskKey);
            return;
        }
        client.actionController.postErrors(taskKey, this.errors);
    }

    /**
     * Used for the signing actions. It sends the same "put" request, but on success hands the
     * caller the signing profiles from the response, filtered by
     * DocumentActionHelper.filterVisible, instead of counts.
     */
    public final void sendEsignProfiles() throws CloneNotSupportedException {
        Document request = buildDocument("document", this.target, "put");
        appendRequestedAction(request);
        CryptoKeyXmlHandler cryptoKeyXmlHandler = new CryptoKeyXmlHandler();
        String taskKey = this.taskKey;
        MBSClient client = this.client;
        if (sendAndParse(request, cryptoKeyXmlHandler)) {
            List filterVisible = DocumentActionHelper.filterVisible(cryptoKeyXmlHandler.keys);
            if (!filterVisible.isEmpty()) {
                Bundle bundle = new Bundle();
                // A fresh random OperationID is generated on each call and travels with the
                // profile list.
                String uuid = UUID.randomUUID().toString();
                bundle.putParcelableArrayList("Profiles", new ArrayList<>(filterVisible));
                bundle.putString("OperationID", uuid);
                client.actionController.postPendingResult(bundle, taskKey);
                return;
            }
            // A successful reply with no visible profiles becomes error L312 with a localized
            // message, then falls through to postErrors below like a failed send.
            String message = ResourceStrings.getString(client, ResourceIds.errorESignEmpty);
            this.errors.add(new Errors("L312", message));
        }
        client.actionController.postErrors(taskKey, this.errors);
    }

    @Override
    public final void run() {
        String taskKey = this.taskKey;
        Object options = this.options;
        String name = this.target;
        Object payload = this.payload;
        MBSClient client = this.client;
        switch (this.mode) {
            case 0:
                try {
                    // Fails fast with NullPointerException when DictionaryName is missing; the
                    // catch below turns that into a connection error and result 1035.
                    name.getClass();
                    ScenarioXmlHandler scenarioXmlHandler;
                    // Only GoodsService gets a ScenarioXmlHandler; for any other name both this
                    // handler and the request from buildGoodsServiceXml are null.
                    if (!name.equals("GoodsService")) {
                        scenarioXmlHandler = null;
                    } else {
                        scenarioXmlHandler = new ScenarioXmlHandler(0);
                    }
                    BaseRequestTask resultTask;
                    if (sendAndParse(buildGoodsServiceXml(), scenarioXmlHandler)) {
                        // When the handler's allowSbp is true, the cached dictionary may be
                        // updated and 1040 is reported; otherwise 1035 is reported with the
                        // handler's data string as the result.
                        if (scenarioXmlHandler.allowSbp) {
                            // Only category-1 dictionaries are updated in the encrypted database
                            // here; other categories just get the result code.
                            int dictionaryCategory = DictionaryRegistry.getDictionaryCategory(name);
                            if (dictionaryCategory == 1) {
                                DictionaryRegistry findDictionary = client.pushController.findDictionary(name);
                                // Throws if the registry has no item class for this name, before
                                // the cached list is read.
                                DictionaryRegistry.createDictionaryData(name).getClass();
                                NamedList queryResult = BaseDictionaryData.toQueryResult(findDictionary, null);
                                // Loads the whole cached dictionary with an unfiltered query, so
                                // the change below can be written back as a complete list.
                                ArrayList<BaseDictionaryData> arrayList = client.encryptedDatabase.searchDictionary(findDictionary, queryResult, null);
                                // On an edit, the first cached entry with the same bank record ID
                                // is replaced by the edited item after the new values are applied
                                // to it. If none matches, the values are not applied and the list
                                // is written back unchanged.
                                if (((BaseDictionaryData) options) != null) {
                                    int index = 0;
                                    while (index < arrayList.size()) {
                                        if (arrayList.get(index).getBankRecordId().equals(((BaseDictionaryData) options).getBankRecordId())) {
                                            applyBundleValues((BaseDictionaryData) options);
                                            arrayList.set(index, (BaseDictionaryData) options);
                                            break;
                                        }
                                        index++;
                                    }
                                } else {
                                    // For a new item, a fresh registry instance is filled from
                                    // payload and appended at the end of the list.
                                    BaseDictionaryData createDictionaryData = DictionaryRegistry.createDictionaryData(name);
                                    applyBundleValues(createDictionaryData);
                                    arrayList.add(createDictionaryData);
                                }
                                // replaceDictionary receives the full list, not a single change.
                                client.encryptedDatabase.replaceDictionary(findDictionary, arrayList);
                            }
                            resultTask = new ResultDispatchTask(this, 1040, 199, 6);
                        } else {
                            resultTask = new ResultDispatchTask(this, 1035, 199, 6);
                            resultTask.result = (String) scenarioXmlHandler.data;
                        }
                    } else {
                        resultTask = new ResultDispatchTask(this, 1035, 199, 6);
                    }
                    // Each path marks its result task registered before submitting it under this
                    // task's key.
                    resultTask.registered = true;
                    client.sessionStore.submit(taskKey, resultTask);
                } catch (Exception unused) {
                    addConnectionError();
                    BaseRequestTask resultTask = new ResultDispatchTask(this, 1035, 199, 6);
                    resultTask.registered = true;
                    client.sessionStore.submit(taskKey, resultTask);
                } finally {
                    // Runs on every path, including early failures, so the runner drops this
                    // request once the branch ends.
                    client.taskRunner.requests.remove(this.taskKey);
                }
                return;
            case 1:
                try {
                    String action = (String) payload;
                    // The four signing actions first fetch the user's signing profiles, while
                    // SEND, COMPLETE and REFUSE go straight to the batch request. Any other action
                    // posts neither a result nor an error.
                    switch (action) {
                        case "SIGN":
                        case "SIGN_AND_SEND":
                        case "ACCEPT":
                        case "SIGN_GET_PAM_SEND":
                            sendEsignProfiles();
                            break;
                        case "SEND":
                        case "COMPLETE":
                        case "REFUSE":
                            sendDocumentBatch();
                            break;
                        default:
                            break;
                    }
                } catch (Exception unused) {
                    addConnectionError();
                    client.actionController.postErrors(taskKey, this.errors);
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                return;
            case 3:
                // Mode 3 deletes the dictionary item (fields as in mode 0); the list that asked
                // takes the reply as a TemplateList (2040 done, 2045 failed).
                try {
                    // The dictionary name is lowercased for the request target, e.g.
                    // "GoodsService" becomes "goodsservice", as in the save request.
                    Document request = buildDocument("dictionary", name.toLowerCase(), "delete");
                    Element paramsNode = request.createElement("p");
                    // options must hold the item; a null item throws here and is reported as 2045.
                    paramsNode.setAttribute("i", ((BaseDictionaryData) options).getBankRecordId());
                    request.getDocumentElement().appendChild(paramsNode);
                    StringValueHandler deleteHandler = new StringValueHandler();
                    // The item counts as deleted only when the response parses and its value is
                    // exactly "1"; any other value reports 2045 without touching the cache.
                    boolean deleted = sendAndParse(request, deleteHandler) && "1".equals(deleteHandler.value);
                    if (deleted && DictionaryRegistry.getDictionaryCategory(name) == 1) {
                        DictionaryRegistry findDictionary = client.pushController.findDictionary(name);
                        ArrayList<BaseDictionaryData> arrayList = client.encryptedDatabase.searchDictionary(findDictionary, BaseDictionaryData.toQueryResult(findDictionary, null), null);
                        // Removes every cached entry with the deleted item's bank record ID,
                        // whereas the edit path in mode 0 replaces only the first match.
                        arrayList.removeIf(item -> item.getBankRecordId().equals(((BaseDictionaryData) options).getBankRecordId()));
                        client.encryptedDatabase.replaceDictionary(findDictionary, arrayList);
                    }
                    BaseRequestTask resultTask = new ResultDispatchTask(this, deleted ? 2040 : 2045, 4);
                    resultTask.registered = true;
                    client.sessionStore.submit(taskKey, resultTask);
                } catch (Exception unused) {
                    addConnectionError();
                    BaseRequestTask resultTask = new ResultDispatchTask(this, 2045, 4);
                    resultTask.registered = true;
                    client.sessionStore.submit(taskKey, resultTask);
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                return;
            default:
                try {
                    try {
                        // The document's own type becomes the request target with the "removesign"
                        // verb, because target holds the auth profile UID in this mode.
                        Document request = buildDocument("document", ((BaseDocument) payload).getDocumentType(), "removesign");
                        Element paramsNode = request.createElement("p");
                        paramsNode.setAttribute("i", ((BaseDocument) payload).bankRecordId);
                        paramsNode.setAttribute("u", name);
                        // "all" carries the "1" or "0" chosen in the constructor.
                        paramsNode.setAttribute("all", (String) options);
                        request.getDocumentElement().appendChild(paramsNode);
                        ResponseHandler responseHandler = new ResponseHandler();
                        if (sendAndParse(request, responseHandler)) {
                            Bundle bundle = new Bundle();
                            // Status is taken from the handler's fieldSize.
                            bundle.putInt("Status", responseHandler.fieldSize);
                            client.actionController.postPendingResult(bundle, taskKey);
                        } else {
                            client.actionController.postErrors(taskKey, this.errors);
                        }
                    } catch (Exception unused) {
                        // Errors are posted inside this inner catch, so the outer block only has
                        // to remove the request.
                        addConnectionError();
                        client.actionController.postErrors(taskKey, this.errors);
                    }
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
        }
    }

    /**
     * Copies every entry of payload onto the item, choosing the setter from the item's flag for
     * that key: 1 stores an Integer, 5 a Long, and any other flag a String. Null values pass
     * through as null, and a non-null value must already have the matching type or the cast
     * throws. It then sets Customer_ID from the current customer.
     */
    public final void applyBundleValues(BaseDictionaryData baseDictionaryData) {
        for (Map.Entry<String, Object> entry : ((ContentValues) this.payload).valueSet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            int fieldFlags = baseDictionaryData.getFieldFlags(key);
            if (fieldFlags != 1) {
                if (fieldFlags != 5) {
                    baseDictionaryData.setStringField(key, (String) value);
                } else {
                    baseDictionaryData.setLongField(key, value != null ? (Long) value : null);
                }
            } else {
                baseDictionaryData.setIntegerField(key, value != null ? (Integer) value : null);
            }
        }
        // The customer is found by CustomerBankRecordId from args and its documentId becomes the
        // ID; when Customer_ID has a flag other than 1 or 5, it is left unset.
        int id = this.sessionInfo.findCustomer(this.args.getString("CustomerBankRecordId")).documentId;
        int customerFieldFlags = baseDictionaryData.getFieldFlags("Customer_ID");
        if (customerFieldFlags == 1) {
            baseDictionaryData.setIntegerField("Customer_ID", id);
        } else if (customerFieldFlags == 5) {
            // e.g. documentId 42 is stored as 42L for a Long field.
            baseDictionaryData.setLongField("Customer_ID", Integer.valueOf(id).longValue());
        }
    }

    /**
     * Builds the "save" request for a GoodsService item; for any other dictionary it returns null
     * without building anything.
     */
    public final Document buildGoodsServiceXml() throws CloneNotSupportedException {
        String str = this.target;
        str.getClass();
        if (!str.equals("GoodsService")) {
            return null;
        }
        Document buildDocument = buildDocument("dictionary", str.toLowerCase(), "save");
        Element itemElement = buildDocument.createElement("p");
        Object options = this.options;
        // The "i" attribute with the item's bank record ID is written only when editing; a new
        // item omits it.
        if ((BaseDictionaryData) options != null) {
            itemElement.setAttribute("i", ((BaseDictionaryData) options).getBankRecordId());
        }
        Object payload = this.payload;
        itemElement.setAttribute("n", ((ContentValues) payload).getAsString("Name"));
        // Nds goes through AmountFormat.formatDouble before String.valueOf, while Price below uses
        // plain String.valueOf, e.g. 1500.0 becomes "1500.0".
        itemElement.setAttribute("nds", String.valueOf(AmountFormat.formatDouble(((ContentValues) payload).getAsDouble("Nds"))));
        // "o" is the customer's bank record ID from args, the same value applyBundleValues uses to
        // look up Customer_ID.
        itemElement.setAttribute("o", this.args.getString("CustomerBankRecordId"));
        itemElement.setAttribute("p", String.valueOf(((ContentValues) payload).getAsDouble("Price")));
        itemElement.setAttribute("u", ((ContentValues) payload).getAsString("Units"));
        buildDocument.getDocumentElement().appendChild(itemElement);
        return buildDocument;
    }
}
