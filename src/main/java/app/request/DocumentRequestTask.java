/*
 * A background request task that builds an XML request document for one of three jobs, sends it
 * through the inherited sendAndParse, and dispatches a result object to the session store under
 * its task key. Mode 0 saves or deletes a contractor group, mode 1 deletes a template, and every
 * other mode asks for exchange deal data. The payload field links the steps: the constructor fills
 * it for modes 1 and 2, while for mode 0 run stores a sorted id array in it, which
 * buildContractorsDocument and updateContractors then read. On every path, run ends by removing
 * the task key from the task runner's request map.
 */
package app.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.Template;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.BankData;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.util.FormUtils;
import app.tasks.DealInfoTask;
import app.tasks.ResultDispatchTask;
import app.xml.BaseXmlHandler;
import app.xml.ExchangeDealHandler;
import app.xml.IdMappingHandler;
import app.xml.StringValueHandler;

public final class DocumentRequestTask extends XmlRequestTask {
    // 0: edit contractors, 1: delete template, otherwise: exchange deal rate request
    public final int mode;
    // Template, ExchangeDealParams or sorted bank record ids, depending on the mode
    public Object payload;

    /**
     * Mode 1 reads the template from "Document". Mode 2 reads the deal params and marks the
     * request as long polling, and also as a batch request when the params carry a contract
     * number. Mode 0 leaves payload null here, because run fills it.
     */
    public DocumentRequestTask(final MBSClient pApp, final String taskKey, final BankData bankData, final Bundle args, final int mode) {
        super(pApp, taskKey, bankData, args);
        this.mode = mode;
        switch (mode) {
            case 1:
                payload = (Template) args.getParcelable("Document");
                break;
            case 2:
                requestBuilder.responseHeaders.put("LongPolling", "true");
                final ExchangeDealParams params = args.getParcelable("EXCHANGE_DEAL_PARAMS");
                payload = params;
                if (params.contractNumber != null) {
                    requestBuilder.responseHeaders.put("BatchRequest", "true");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Expects payload to hold ExchangeDealParams. It wraps the deal in one p element under a
     * dictionary/checkdata/rate document. Numbers are formatted with AmountFormat.formatDouble,
     * enums are sent as their ordinal number, and missing values become empty strings.
     */
    public final Document buildExchangeDealDocument() throws CloneNotSupportedException {
        final Document doc = buildDocument("dictionary", "checkdata", "rate");
        final Element deal = doc.createElement("p");
        deal.setAttribute("g", ((ExchangeDealParams)payload).dealId);
        deal.setAttribute("b", ((ExchangeDealParams)payload).dealType);
        deal.setAttribute("d", ((ExchangeDealParams)payload).currencySell);
        deal.setAttribute("da", ((ExchangeDealParams)payload).currencyBuy);
        deal.setAttribute("ca", ((ExchangeDealParams)payload).rateType);
        deal.setAttribute("ds", ((ExchangeDealParams)payload).rateValue != null ? AmountFormat.formatDouble(((ExchangeDealParams)payload).rateValue) : "");
        deal.setAttribute("cs", ((ExchangeDealParams)payload).amount != null ? AmountFormat.formatDouble(((ExchangeDealParams)payload).amount) : "");
        // An enum is sent by position, so a status that is the second constant is sent as "1".
        deal.setAttribute("ab", ((ExchangeDealParams)payload).status != null ? String.valueOf(((ExchangeDealParams)payload).status.ordinal()) : "");
        deal.setAttribute("fromDebit", ((ExchangeDealParams)payload).accountType != null ? String.valueOf(((ExchangeDealParams)payload).accountType.ordinal()) : "");
        // The contract attributes match the BatchRequest header set in the constructor, since both
        // depend on contractNumber being non-null.
        if (((ExchangeDealParams)payload).contractNumber != null) {
            deal.setAttribute("idForm", ((ExchangeDealParams)payload).contractNumber);
            deal.setAttribute("hashForm", ((ExchangeDealParams)payload).contractDate != null ? ((ExchangeDealParams)payload).contractDate : "");
        }
        doc.getDocumentElement().appendChild(deal);
        return doc;
    }

    /**
     * In DELETE mode payload must be the String[] of record ids, and each id becomes its own a
     * element. In any other mode it writes one p element with the group's shared details, then one
     * a element per contractor.
     */
    public final void buildContractorsDocument(final Document doc, final String mode, final ContractorsGroup group) {
        if ("DELETE".equals(mode)) {
            for (String item : (String[])payload) {
                final Element entry = doc.createElement("a");
                entry.setAttribute("id", item);
                doc.getDocumentElement().appendChild(entry);
            }
        }
        else {
            final Element root = doc.createElement("p");
            // The customer record id comes from the task arguments, not from the group, and
            // defaults to an empty string.
            root.setAttribute("c", args.getString("CustomerBankRecordId", ""));
            root.setAttribute("n", FormUtils.toStringOrDefault(group.getNameShort(), ""));
            root.setAttribute("k", FormUtils.toStringOrDefault(group.getFiscalReasonCode(), ""));
            root.setAttribute("i", FormUtils.toStringOrDefault(group.getInn(), ""));
            root.setAttribute("j", FormUtils.toStringOrDefault(group.getLegalAddress(), ""));
            doc.getDocumentElement().appendChild(root);
            for (Contractor c : group.contractors)
            {
                // The id and tempId attributes never both hold a value. A contractor with a
                // non-empty contractorId sends it as tempId with an empty id; any other contractor
                // sends its bankRecordId as id.
                final boolean hasTempId = !TextUtils.isEmpty(c.contractorId);
                final Element entry = doc.createElement("a");
                entry.setAttribute("a", FormUtils.toStringOrDefault(c.account, ""));
                entry.setAttribute("b", FormUtils.toStringOrDefault(c.bic, ""));
                entry.setAttribute("bn", FormUtils.toStringOrDefault(c.bankName, ""));
                entry.setAttribute("e", FormUtils.toStringOrDefault(c.email, ""));
                entry.setAttribute("p", FormUtils.toStringOrDefault(c.phone, ""));
                entry.setAttribute("bu", c.isBudget ? "1" : "0");
                entry.setAttribute("id", hasTempId ? "" : FormUtils.toStringOrDefault(c.bankRecordId, ""));
                entry.setAttribute("tempId", hasTempId ? FormUtils.toStringOrDefault(c.contractorId, "") : "");
                entry.setAttribute("ca", FormUtils.toStringOrDefault(c.corrAccount, ""));
                doc.getDocumentElement().appendChild(entry);
            }
        }
    }

    /**
     * In DELETE mode it drops every contractor whose bankRecordId appears in payload. It finds
     * them by binary search, so payload must already be sorted, which run ensures. In other modes,
     * with a non-null map, it applies new ids and copies the group's shared details into each
     * contractor. With a null map it changes nothing.
     */
    public final void updateContractors(final String mode, final ContractorsGroup group, final HashMap<String, String> ids) {
        if ("DELETE".equals(mode)) {
            final Iterator<Contractor> itr = group.contractors.iterator();
            while (itr.hasNext()) {
                final Contractor c = itr.next();
                // binarySearch returns a negative value when the id is absent, so any result of
                // zero or more means a match.
                if (Arrays.binarySearch((String[])payload, c.bankRecordId) > -1) {
                    itr.remove();
                }
            }
        }
        else if (ids != null){
            final String nameShort = group.getNameShort();
            final String inn = group.getInn();
            final String code = group.getFiscalReasonCode();
            final String legalAddress = group.getLegalAddress();
            for (Contractor c : group.contractors) {
                // Removing from the map uses each mapping at most once, so a second contractor
                // with the same bankRecordId keeps its old id.
                final String id = ids.remove(c.bankRecordId);
                if (id != null) {
                    c.setBankRecordId(id);
                    // Clearing contractorId makes the next buildContractorsDocument call send this
                    // contractor by its new id instead of as a tempId.
                    c.contractorId = null;
                }
                c.nameShort = nameShort;
                c.inn = inn;
                c.fiscalReasonCode = code;
                c.legalAddress = legalAddress;
            }
        }
    }

    @Override
    public final void run() {
        final Bundle args = this.args;
        final String taskKey = this.taskKey;
        final MBSClient app = this.client;
        final int mode = this.mode;
        try {
            switch (mode) {
                // The default branch covers every mode except 0 and 1, including mode 2.
                default:
                {
                    final Document dealDoc = buildExchangeDealDocument();
                    final ExchangeDealParams params = (ExchangeDealParams)payload;
                    final ExchangeDealHandler dealHandler = new ExchangeDealHandler();
                    final ExchangeDealInfo dealInfo = new ExchangeDealInfo();
                    dealInfo.params = params;
                    dealHandler.dealInfo = dealInfo;
                    // Worked cases: a failed send gives 1035. A successful send gives 1020, or
                    // 1021 when the arguments hold a long-polling string.
                    final int resultCode = sendAndParse(dealDoc, dealHandler) ? 1020 :
                        1035;
                    final String longPollingRequest = resultCode == 1020 ? args.getString("EXCHANGE_DEAL_PARAMS_LONG_POLLING") : null;
                    final int code = longPollingRequest == null ? resultCode :
                        1021;
                    // The deal info is dispatched on failure too, and it always carries the
                    // request params. The id comes from the long argument
                    // EXCHANGE_DEAL_PARAMS_LAST_TIME, which Bundle returns as 0 when it is absent.
                    final DealInfoTask dealTaskResult = new DealInfoTask(this, code, 199);
                    dealTaskResult.dealId = args.getLong("EXCHANGE_DEAL_PARAMS_LAST_TIME");
                    dealTaskResult.result = dealInfo;
                    dealTaskResult.registered = true;
                    app.sessionStore.dispatch(taskKey, dealTaskResult);
                    break;
                }
                case 1:
                {
                    final Document doc = buildDocument("document", ((Template)payload).templateType,
                        "deletetemplate");
                    final Element root = doc.createElement("p");
                    root.setAttribute("a", ((Template)payload).bankRecordId);
                    doc.getDocumentElement().appendChild(root);
                    final StringValueHandler createHandler = new StringValueHandler();
                    // Success needs both a parsed response and a returned value of "1".
                    boolean success = sendAndParse(doc, createHandler);
                    if (success) {
                        success = "1".equals(createHandler.value);
                        if (!success) {
                            // The error is added only when the response parsed but its value was
                            // not "1".
                            errors.add(new Errors("0", ResourceStrings.getString(app, ResourceIds.errorServerConnectionOrResponseNotRecognized)));
                        }
                    }
                    final int taskResult = success ? 2040 : 2045;
                    final ResultDispatchTask deleteTaskResult = new ResultDispatchTask(this, taskResult, 4);
                    deleteTaskResult.registered = true;
                    app.sessionStore.dispatch(taskKey, deleteTaskResult);
                    break;
                }
                case 0:
                {
                    // When no action type is given, the action is treated as a save.
                    final String actionMode = args.getString("CONTRACTORS_EDIT_ACTION_TYPE", "SAVE");
                    final ContractorsGroup group = args.getParcelable("CONTRACTORS_GROUP");
                    payload = args.getStringArray("BankRecordIDs");
                    // A delete with no ids sends nothing and dispatches no result. The finally
                    // block still unregisters the task.
                    if (payload != null || !"DELETE".equals(actionMode)) {
                        if (payload != null) {
                            // Sorting here is what lets updateContractors use a binary search.
                            Arrays.sort((String[])payload);
                        }
                        final Document doc = buildDocument("dictionary", "remotecorresp", ("DELETE".equals(actionMode) ? "delete40" : "add40"));
                        buildContractorsDocument(doc, actionMode, group);
                        // A delete expects a single status value, while a save expects a mapping
                        // of ids the server assigned.
                        final BaseXmlHandler contractorHandler = "DELETE".equals(actionMode) ?
                            new StringValueHandler() :
                            new IdMappingHandler();
                        final ResultDispatchTask contractorTaskResult;
                        if (sendAndParse(doc, contractorHandler)) {
                            if ("DELETE".equals(actionMode)) {
                                final String result = ((StringValueHandler)contractorHandler).value;
                                // "1" means the delete succeeded and gives 2060, with the removed
                                // contractors dropped from the group. Any other value gives 2065
                                // and a generic error.
                                final int code = "1".equals(result) ?
                                    2060 : 2065;
                                contractorTaskResult = new ResultDispatchTask(this, code, 4);
                                if (code == 2060) {
                                    updateContractors(actionMode, group, null);
                                }
                                else {
                                    errors.add(new Errors("0", ResourceStrings.getString(app, ResourceIds.errorServerConnectionOrResponseNotRecognized)));
                                }
                            }
                            else {
                                final IdMappingHandler result = (IdMappingHandler)contractorHandler;
                                // On success the returned id map is applied to the group.
                                // Otherwise the handler's message becomes the error text.
                                final int code = result.rFlag ?
                                    1040 : 1035;
                                if (result.rFlag) {
                                    updateContractors(actionMode, group, result.idMap);
                                }
                                else {
                                    errors.add(new Errors("0", result.mValue));
                                }
                                contractorTaskResult = new ResultDispatchTask(this, code, 4);
                            }
                        }
                        else {
                            // These parse-failure codes are the same ones the catch block uses for
                            // mode 0.
                            final int code = "DELETE".equals(actionMode) ?
                                2065 : 1035;
                            contractorTaskResult = new ResultDispatchTask(this, code, 4);
                        }
                        contractorTaskResult.registered = true;
                        app.sessionStore.dispatch(taskKey, contractorTaskResult);
                    }
                    break;
                }
            }
        }
        catch (final Exception ex) {
            // A failure result is dispatched for the mode; the task is unregistered in finally
            addConnectionError();
            // The failure codes match the normal failure paths: 2045 for a template delete, 2065
            // for a contractor delete, and 1035 for a contractor save.
            if (mode == 0 || mode == 1) {
                final int code = mode == 1 ? 2045 :
                    ("DELETE".equals(args.getString("CONTRACTORS_EDIT_ACTION_TYPE", "SAVE")) ? 2065 : 1035);
                final ResultDispatchTask failedResult = new ResultDispatchTask(this, code, 4);
                failedResult.registered = true;
                app.sessionStore.dispatch(taskKey, failedResult);
            }
            else {
                // For deal requests a failed DealInfoTask is still dispatched, holding only the
                // params, so the receiver always gets a deal result.
                final ExchangeDealInfo failedInfo = new ExchangeDealInfo();
                failedInfo.params = (ExchangeDealParams)payload;
                final DealInfoTask failedDeal = new DealInfoTask(this, 1035, 199);
                failedDeal.dealId = args.getLong("EXCHANGE_DEAL_PARAMS_LAST_TIME");
                failedDeal.result = failedInfo;
                failedDeal.registered = true;
                app.sessionStore.dispatch(taskKey, failedDeal);
            }
        }
        finally {
            // This always runs, so the task key is freed for new requests whether the task
            // dispatched a result, skipped the send, or threw.
            app.taskRunner.requests.remove(taskKey);
        }
    }
}
