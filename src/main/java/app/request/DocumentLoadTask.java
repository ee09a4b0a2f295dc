/*
 * Builds XML requests for a bank server from the values in a Bundle, sends each one through the
 * inherited sendAndParse with a parser chosen for the kind of object, and wraps what comes back in
 * a ResultDispatchTask. The constructor picks documentType from a different Bundle key for each
 * taskType, and run then takes one of eleven branches (cases 0 to 9 and default) on that same
 * taskType. Every request starts from buildDocument with three names, a category, an object and an
 * action, and then gets a "p" element of parameters. documentType and args are the state the
 * helper builders share. Several branches write HasMoreData back into args, so paging state goes
 * back to the caller through the Bundle it passed in.
 */
package app.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.ReferenceParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.CustomerBranch;
import app.model.DictionaryRegistry;
import app.tasks.ResultDispatchTask;
import app.common.SectionItem;
import app.xml.AdvancedServicesXmlHandler;
import app.xml.BaseListHandler;
import app.xml.DocumentHandler;
import app.xml.DocumentListHandler;
import app.xml.DocumentParseHandler;
import app.xml.DocumentSaxHandler;
import app.xml.InvestmentPetitionFactory;
import app.xml.MultiModeXmlHandler;
import app.xml.PaymentFieldXmlHandler;
import app.xml.PetitionXmlHandler;
import app.xml.ServiceHandler;
import app.xml.ServiceParamsXmlHandler;

/**
 * Runs one server request chosen by taskType and hands its result to client.sessionStore under
 * taskKey. Every branch ends by removing taskKey from client.taskRunner.requests in a finally
 * block, so the key is freed even when the request throws.
 */
public final class DocumentLoadTask extends XmlRequestTask {
    /**
     * Set once at construction. It decides both which Bundle key fills documentType and which
     * branch run executes.
     */
    public final int taskType;
    /**
     * Left non-final because run's case 6 assigns it there. The constructor leaves it null for
     * that type. The build and parse helpers read it as the server object name, so it must be set
     * before any of them is called.
     */
    public String documentType;

    public DocumentLoadTask(MBSClient client, String taskKey, BankData bankData,
            Bundle args, int taskType) {
        super(client, taskKey, bankData, args);
        this.taskType = taskType;
        // taskType 0 has no case of its own, so it falls to the default and reads DocumentType,
        // which fetchCorpCardPetition then sends. taskType 7 reads ONE_TIME_SERVICE_TYPE_ID, and
        // buildOneTimeServiceRequest later sends that value as "s". Any value of 10 or more
        // reaches run's default branch, with documentType taken from SERVICE_ID for 10 and from
        // DocumentType for anything higher.
        switch (taskType) {
            case 1:
                this.documentType = this.args.getString("DictionaryName");
                break;
            case 2:
                this.documentType = this.args.getString("DocumentType");
                break;
            case 3:
                this.documentType = args.getString("DocumentType");
                break;
            case 4:
                this.documentType = args.getString("DocumentType");
                break;
            case 5:
                this.documentType = args.getString("DocumentType");
                break;
            // Type 6 takes its list type from MY_DOCS_LIST_TYPE inside run instead of here.
            case 6:
                break;
            case 7:
                this.documentType = args.getString("ONE_TIME_SERVICE_TYPE_ID");
                break;
            case 8:
                this.documentType = args.getString("REFERENCE_TYPE_ID");
                break;
            case 9:
                this.documentType = args.getString("CustomerBankRecordId");
                break;
            case 10:
                this.documentType = args.getString("SERVICE_ID");
                break;
            default:
                this.documentType = args.getString("DocumentType");
                break;
        }
    }

    /**
     * Each value becomes an attribute only when TextUtils.isEmpty is false, so a null or "" filter
     * leaves its attribute out instead of sending it blank. If only name and maxAmount are set,
     * the element gets just "n" and "v". The letters are b and e for the period, n for the name, d
     * for the tax id, and w and v for the lower and upper amount. setDocumentAttributes uses "w"
     * for a different value.
     */
    public static void setFilterAttributes(Element filter, String startDate, String endDate,
            String name, String inn, String minAmount, String maxAmount) {
        if (!TextUtils.isEmpty(startDate)) filter.setAttribute("b", startDate);
        if (!TextUtils.isEmpty(endDate)) filter.setAttribute("e", endDate);
        if (!TextUtils.isEmpty(name)) filter.setAttribute("n", name);
        if (!TextUtils.isEmpty(inn)) filter.setAttribute("d", inn);
        if (!TextUtils.isEmpty(minAmount)) filter.setAttribute("w", minAmount);
        if (!TextUtils.isEmpty(maxAmount)) filter.setAttribute("v", maxAmount);
    }

    /**
     * Result code 1 means a petition was parsed, and 3 means fetchCorpCardPetition returned null
     * because the send or the parse failed. The task is submitted in both cases. Only an exception
     * skips the submit.
     */
    private void submitCorpCardPetition() {
        MBSClient client = this.client;
        try {
            CorpCardPetition result = fetchCorpCardPetition();
            int resultCode = result != null ? 1 : 3;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 199, 1);
            task.result = result;
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception e) {
            // Failed requests are dropped; the task is unregistered either way.
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Works cache-first. The cached list is read unless ClearDictionaryCache asks for it to be
     * dropped. The server is asked only when no cached list is available. After a successful fetch
     * the items are stored and read back through the cache, and a "not specified" item can be put
     * first.
     */
    private void loadDictionary() {
        Bundle args = this.args;
        MBSClient client = this.client;
        try {
            DictionaryRegistry registry = client.pushController.getDictionary(this.documentType);
            List cachedData = null;
            boolean clearCache = args.getBoolean("ClearDictionaryCache", false);
            // Clearing the cache also leaves cachedData null, which forces the remote path below.
            if (clearCache) {
                client.serviceLocator.invalidateDictionary(this.documentType);
            } else {
                cachedData = client.serviceLocator.loadDictionaryList(args, this.documentType);
            }

            boolean needsRemote = (cachedData == null);
            boolean includeNotSpecified = args.getBoolean("SHOW_ITEM_NOT_SPECIFIED", false);
            // The only cancellation check, placed before any network work. Returning here still
            // runs the finally, so the key is released and nothing is submitted.
            if (isCancelled()) return;

            boolean success = false;
            ResultDispatchTask task;
            // The adapter is created only when a fetch is needed. If createAdapter gives no
            // adapter for this type, the else branch below is taken, the same branch as a cache
            // hit.
            BaseListHandler handler = needsRemote
                    ? DictionaryRegistry.createAdapter(this.sessionInfo, this.documentType)
                    : null;

            if (needsRemote && handler != null) {
                // The order matters: buildDictionaryRequest gives a bare request, and
                // appendDictionaryParams must then add the type-specific parameters before it is
                // sent.
                Document doc = buildDictionaryRequest();
                appendDictionaryParams(doc);
                success = sendAndParse(doc, handler);
                if (success) {
                    // Only for dictionaries whose registry fields have no BankRecordID entry is a
                    // row inserted into encryptedDatabase under the registry's dictionaryName.
                    if (!registry.fields.containsKey("BankRecordID")) {
                        client.encryptedDatabase.insertRow(
                                registry.dictionaryName, null, null);
                    }
                    ArrayList items = handler.items;
                    client.serviceLocator.storeDictionaryList(this.documentType, args, items);
                    // Reading back through loadDictionaryList, instead of returning handler.items,
                    // gives the caller the list in the same form a cache hit would.
                    cachedData = client.serviceLocator.loadDictionaryList(args, this.documentType);
                    task = new ResultDispatchTask(this, 1020, 4);
                } else {
                    // On a failed fetch the 1035 task goes out with cachedData still null.
                    task = new ResultDispatchTask(this, 1035, 4);
                }
            } else {
                task = new ResultDispatchTask(this, 1020, 4);
                success = true;
            }

            // The placeholder goes in at index 0 only when the load succeeded,
            // SHOW_ITEM_NOT_SPECIFIED is set and there is a list to prepend to.
            if (success && includeNotSpecified && cachedData != null) {
                cachedData.add(0, DictionaryRegistry.createDictionaryData(this.documentType));
            }
            task.result = cachedData;
            task.registered = true;
            client.sessionStore.submit(this.taskKey, task);
        } catch (Exception e) {
            // Failed requests are dropped; the task is unregistered either way.
        } finally {
            client.taskRunner.requests.remove(this.taskKey);
        }
    }

    /**
     * Maps the dictionary name to a small index first and then the index to one parameter.
     * "MessageType" and "AddAccountsCurrencies" share index 3, so both send "g" taken from
     * CustomerBankRecordId. A name not listed gets -1, and the request goes out with no extra
     * parameter.
     */
    public final void appendDictionaryParams(Document doc) {
        String type = this.documentType;
        int index;
        switch (type) {
            case "CCReason":
                index = 0;
                break;
            case "ContractSign":
                index = 1;
                break;
            case "MCC":
                index = 2;
                break;
            case "MessageType":
            case "AddAccountsCurrencies":
                index = 3;
                break;
            case "listprop":
                index = 4;
                break;
            case "subtypePackage":
                index = 5;
                break;
            default:
                index = -1;
                break;
        }

        Bundle args = this.args;
        Element p;
        // Cases 0 to 3 and 5 pass their value through RequestXml.appendParam, and a missing Bundle
        // entry gives "". Case 4 builds its element itself and appends it to the document root
        // directly.
        switch (index) {
            case 0:
                p = doc.createElement("p");
                String action = args.getString("CORP_CARD_SERVICE_ACTION", "");
                RequestXml.appendParam(p, "dt", action, doc, p);
                break;
            case 1:
                p = doc.createElement("p");
                String recordId = args.getString("BankRecordID", "");
                RequestXml.appendParam(p, "i", recordId, doc, p);
                break;

            case 2:
                p = doc.createElement("p");
                String groupId = args.getString("BankRecordID", "");
                RequestXml.appendParam(p, "groupId", groupId, doc, p);
                break;
            case 3:
                p = doc.createElement("p");
                String docRecordId = args.getString("CustomerBankRecordId", "");
                RequestXml.appendParam(p, "g", docRecordId, doc, p);
                break;

            case 4:
                // For "listprop" the field name travels as the idParam attribute of the p element,
                // not through appendParam.
                Element idParam = doc.createElement("p");
                String fieldName = args.getString("FieldName");
                idParam.setAttribute("idParam", fieldName);
                doc.getDocumentElement().appendChild(idParam);
                break;
            case 5:
                // the package whose ways of payment are asked, as SbpRequestTask asks them
                p = doc.createElement("p");
                RequestXml.appendParam(p, "packageId", args.getString("PackageId", ""), doc, p);
                break;
        }
    }

    /**
     * Unlike setFilterAttributes, this writes "b" and "e" on every call, even when they are empty.
     * "o" and "w" are added only for FreeDocFromBank. In run's case 2, param3 and param4 are
     * ObligatoryOnly and WasRead.
     */
    public final void setDocumentAttributes(Element elem, String startDate, String endDate, String param3, String param4) {
        elem.setAttribute("b", startDate);
        elem.setAttribute("e", endDate);
        if ("FreeDocFromBank".equals(this.documentType)) {
            elem.setAttribute("o", param3);
            elem.setAttribute("w", param4);
        }
    }

    /**
     * Requests dictionary/onetimeservice/getfull with documentType, taken from
     * ONE_TIME_SERVICE_TYPE_ID, as the "s" parameter. Run's case 7 uses it.
     */
    public final Document buildOneTimeServiceRequest() throws CloneNotSupportedException {
        Document doc = buildDocument("dictionary", "onetimeservice", "getfull");
        Element p = doc.createElement("p");
        RequestXml.appendParam(p, "s", this.documentType, doc, p);
        return doc;
    }

    /**
     * Same shape as the one-time service request, but for referencetype, with documentType taken
     * from REFERENCE_TYPE_ID. Run's case 8 uses it.
     */
    public final Document buildReferenceTypeRequest() throws CloneNotSupportedException {
        Document doc = buildDocument("dictionary", "referencetype", "getfull");
        Element p = doc.createElement("p");
        RequestXml.appendParam(p, "s", this.documentType, doc, p);
        return doc;
    }

    /**
     * Uses the getdict action and sends documentType, which is CustomerBankRecordId for type 9, as
     * "g" instead of "s".
     */
    public final Document buildServiceDictRequest() throws CloneNotSupportedException {
        Document doc = buildDocument("dictionary", "service", "getdict");
        Element p = doc.createElement("p");
        RequestXml.appendParam(p, "g", this.documentType, doc, p);
        return doc;
    }

    /**
     * Used by run's default branch. It sends documentType as "s" for service/getfull.
     */
    public final Document buildServiceRequest() throws CloneNotSupportedException {
        Document doc = buildDocument("dictionary", "service", "getfull");
        Element p = doc.createElement("p");
        RequestXml.appendParam(p, "s", this.documentType, doc, p);
        return doc;
    }

    /**
     * Follows the same type-to-variant mapping as fetchInvoice: ActWorkComplete gives variant 0
     * and OutgoingInvoice gives variant 1. Any other type returns null.
     */
    public final PaymentFieldXmlHandler createDocumentParser() {
        PaymentFieldXmlHandler selected = null;
        String localDocumentType = this.documentType;
        switch (localDocumentType) {
            case "ActWorkComplete":
                selected = new PaymentFieldXmlHandler(0);
                break;
            case "OutgoingInvoice":
                selected = new PaymentFieldXmlHandler(1);
                break;
        }
        return selected;
    }

    /**
     * Dictionary names are lowercased in the request, except "MCC" and "subtypePackage", which are
     * sent as is, and
     * "AddAccountsCurrencies", the bank's "newacc". For example, "CCReason" is requested as "ccreason".
     */
    public final Document buildDictionaryRequest() throws CloneNotSupportedException {
        String dictionaryName;
        if ("MCC".equals(this.documentType) || "subtypePackage".equals(this.documentType)) {
            dictionaryName = this.documentType;
        } else if ("AddAccountsCurrencies".equals(this.documentType)) {
            // the bank's name for it, as SbpRequestTask.buildDictionaryDocument asks it
            dictionaryName = "newacc";
        } else {
            dictionaryName = this.documentType.toLowerCase();
        }
        // The request carries no parameters yet. loadDictionary adds them afterwards with
        // appendDictionaryParams.
        Document doc = buildDocument("dictionary", dictionaryName, "getdict");
        return doc;
    }

    /**
     * Asks document/<documentType>/get for one record identified by BankRecordID, sent as "i".
     * Each of five corporate-card types maps to its own parser and variant: CorpCardNew uses
     * DocumentSaxHandler, and the other four use PetitionXmlHandler. It returns null when
     * sendAndParse reports failure.
     */
    public final CorpCardPetition fetchCorpCardPetition() throws CloneNotSupportedException {
        Bundle args = this.args;
        DocumentHandler parser = null;
        String bankRecordId = args.getString("BankRecordID", "");
        Document doc = buildDocument("document", this.documentType, "get");
        Element p = doc.createElement("p");
        RequestXml.appendParam(p, "i", bankRecordId, doc, p);
        String type = this.documentType;
        switch (type) {
            case "CorpCardBlock":
                parser = new PetitionXmlHandler(0);
                break;
            case "CorpCardNew":
                parser = new DocumentSaxHandler(1);
                break;
            case "CorpCardReissue":
                parser = new PetitionXmlHandler(6);
                break;
            case "CorpCardUnblock":
                parser = new PetitionXmlHandler(8);
                break;
            case "CorpCardAbroadOperReq":
                parser = new PetitionXmlHandler(9);
                break;
        }
        // The parsed object is read through getDocument() and cast to CorpCardPetition. The
        // invoice and investment fetchers read the handler's document field instead.
        return sendAndParse(doc, parser) ? (CorpCardPetition) parser.getDocument() : null;
    }

    /**
     * asTemplate only changes the action. With IsTemplate true and OutgoingInvoice, the request is
     * document/OutgoingInvoice/gettemplate with "i" set to BankRecordID, and
     * PaymentFieldXmlHandler(1) parses it. The result is null when sendAndParse fails.
     */
    public final Invoice fetchInvoice(boolean asTemplate) throws CloneNotSupportedException {
        DocumentHandler parser;
        Bundle args = this.args;
        String bankRecordId = args.getString("BankRecordID", "");
        String action = asTemplate ? "gettemplate" : "get";
        Document doc = buildDocument("document", this.documentType, action);
        Element p = doc.createElement("p");
        RequestXml.appendParam(p, "i", bankRecordId, doc, p);
        switch (this.documentType) {
            case "ActWorkComplete":
                parser = new PaymentFieldXmlHandler(0);
                break;

            case "OutgoingInvoice":
                parser = new PaymentFieldXmlHandler(1);
                break;
            default:
                parser = null;
                break;
        }
        boolean ok = sendAndParse(doc, parser);
        if (ok) {
            Invoice invoice = (Invoice) parser.document;
            return invoice;
        }
        return null;
    }

    /**
     * Copies the fields into locals and runs the branch for taskType. Cases 0 and 1 hand off to
     * methods that release the key in their own finally and then return. Every other case releases
     * it in its own try/finally and then breaks.
     */
    @Override
    public final void run() {
        BankData bankData = this.sessionInfo;
        Bundle args = this.args;
        String key = this.taskKey;
        MBSClient client = this.client;
        int type = this.taskType;
        switch (type) {
            case 0:
                submitCorpCardPetition();
                return;
            case 1:
                loadDictionary();
                return;
            case 2:
                try {
                    List<?> result = null;
                    // CategoryName defaults to "ALL" for the status lookup, and PageNumber
                    // defaults to page 0.
                    String categoryName = args.getString("CategoryName", "ALL");
                    String startDate = args.getString("StartDatePeriod", "");
                    String endDate = args.getString("EndDatePeriod", "");
                    String customerBankRecordId = args.getString("CustomerBankRecordId", "");
                    String obligatoryOnly = args.getString("ObligatoryOnly", "");
                    String wasRead = args.getString("WasRead", "");

                    Document doc = this.buildDocument("document", this.documentType,
                            "headers");
                    DocumentListHandler handler = new DocumentListHandler(bankData,
                            this.documentType);
                    Element p = doc.createElement("p");
                    int pageNumber = args.getInt("PageNumber", 0);
                    p.setAttribute("p", String.valueOf(pageNumber));

                    // Each status id stored locally for this document type and category becomes an
                    // <a s="..."/> child of p. For example, ids 2 and 5 give two a elements.
                    ArrayList<Integer> statusIds = client.encryptedDatabase
                            .getStatusIds(this.documentType, categoryName);
                    for (int status : statusIds) {
                        Element a = doc.createElement("a");
                        a.setAttribute("s", Integer.toString(status));
                        p.appendChild(a);
                    }

                    // The request nests like this: p with the page number and the status elements,
                    // then f with the period (plus o and w for FreeDocFromBank), and inside f a c
                    // element carrying the customer id.
                    Element filter = doc.createElement("f");
                    setDocumentAttributes(filter, startDate, endDate,
                            obligatoryOnly, wasRead);
                    Element c = doc.createElement("c");
                    c.setAttribute("c", customerBankRecordId);
                    filter.appendChild(c);

                    p.appendChild(filter);
                    doc.getDocumentElement().appendChild(p);
                    boolean ok = sendAndParse(doc, handler);
                    if (ok) {
                        result = (List) handler.documents;
                        // HasMoreData is true only for a non-empty page with handler.flag false. A
                        // page of 20 documents with flag false gives true, and an empty page gives
                        // false. It is written into args only when the parse succeeded.
                        boolean hasMoreData = result != null && !result.isEmpty() && !handler.flag;
                        args.putBoolean("HasMoreData", hasMoreData);
                    }

                    int resultCode = ok ? 1020 : 1035;
                    ResultDispatchTask task;
                    if (ok) {
                        task = new ResultDispatchTask(this, resultCode, 4);
                        task.result = result;
                        task.registered = true;
                        client.sessionStore.submit(key, task);
                    }

                    // A successful parse that also collected errors submits two tasks under the
                    // same key: the result first (1020), then a failure (1035). A failed parse
                    // submits a failure (1035) whether or not it collected errors.
                    if (!ok || this.errors.size() > 0) {
                        task = new ResultDispatchTask(this, 1035, 4);
                        task.registered = true;
                        client.sessionStore.submit(key, task);
                    }
                } catch (Exception e) {
                    // Failed requests are dropped; the task is unregistered either way.
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                break;
            case 3:
                try {
                    // Four result codes: 1 for a normal invoice and 2 for a template on success,
                    // and 3 and 4 for the same cases on failure. IsTemplate true with a failed
                    // fetch gives 4 and no result.
                    boolean asTemplate = args.getBoolean("IsTemplate", false);
                    Invoice result = fetchInvoice(asTemplate);
                    ResultDispatchTask task;
                    if (result != null) {
                        int resultCode = asTemplate ? 2 : 1;
                        task = new ResultDispatchTask(this, resultCode, 199, 1);
                        task.result = result;
                    } else {
                        int resultCode = asTemplate ? 4 : 3;
                        task = new ResultDispatchTask(this, resultCode, 199, 1);
                    }
                    task.registered = true;
                    client.sessionStore.submit(key, task);
                } catch (Exception e) {
                    // Failed requests are dropped; the task is unregistered either way.
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                break;
            case 4:
                try {
                    List result = null;
                    int pageNumber = args.getInt("PageNumber", 0);
                    String startDate = args.getString("StartDatePeriod", "");
                    String endDate = args.getString("EndDatePeriod", "");
                    String name = args.getString("Name", "");
                    String inn = args.getString("INN", "");
                    String minAmount = args.getString("MinAmount");
                    String maxAmount = args.getString("MaxAmount");
                    // Both bounds go through AmountFormat.formatParsedAmount before they become
                    // the "w" and "v" filter attributes.
                    String formattedMinAmount = AmountFormat.formatParsedAmount(minAmount);
                    String formattedMaxAmount = AmountFormat.formatParsedAmount(maxAmount);
                    int listType = args.getInt("ListType", 1);
                    // A missing AccountID gives getInt's 0, so only a positive id leads to an
                    // account lookup and the "g" attribute.
                    int accountId = args.getInt("AccountID");
                    Account account = null;
                    if (accountId > 0) {
                        account = bankData.findAccountById(accountId);
                    }

                    Document doc = buildDocument("document", this.documentType, "headers");
                    Element p = doc.createElement("p");
                    // A found account adds its number as "g". For OutgoingInvoice it also adds the
                    // account's branch name as "a" and the BIC of the branch related to the
                    // account type as "k".
                    if (account != null) {
                        CustomerBranch relation = bankData.getRelation(account.accountType);
                        if ("OutgoingInvoice".equals(this.documentType)) {
                            p.setAttribute("a", account.branchName);
                            p.setAttribute("k", relation.branch.bic);
                        }
                        String accountNumber = account.accountNumber;
                        p.setAttribute("g", accountNumber);
                    }

                    p.setAttribute("p", Integer.toString(pageNumber));

                    Element f = doc.createElement("f");
                    // ListType defaults to 1 and is sent as the filter's "s" before the optional
                    // filters are added.
                    f.setAttribute("s", Integer.toString(listType));
                    setFilterAttributes(f, startDate, endDate, name, inn,
                            formattedMinAmount, formattedMaxAmount);

                    p.appendChild(f);
                    doc.getDocumentElement().appendChild(p);
                    PaymentFieldXmlHandler parser = createDocumentParser();
                    boolean ok = sendAndParse(doc, parser);

                    if (ok) {
                        result = parser.invoices;
                        // Follows the same rule as case 2, but reads the parser's editable flag
                        // instead of handler.flag.
                        boolean hasMoreData = result != null && !result.isEmpty() && !parser.editable;
                        args.putBoolean("HasMoreData", hasMoreData);
                    }

                    int resultCode = ok ? 1020 : 1035;
                    // Unlike case 2, this branch submits exactly one task, and its result is null
                    // when the request failed.
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = result;
                    task.registered = true;
                    client.sessionStore.submit(key, task);
                } catch (Exception e) {
                    // Failed requests are dropped; the task is unregistered either way.
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                break;
            case 5:
                try {
                    IssueInvestmentPetition result = fetchInvestmentPetition();
                    int resultCode = result != null ? 1 : 3;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 199, 1);
                    task.result = result;
                    task.registered = true;
                    client.sessionStore.submit(key, task);
                } catch (Exception e) {
                    // Failed requests are dropped; the task is unregistered either way.
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                break;
            case 6:
                try {
                    List result = null;
                    // documentType is assigned before appendDocumentTypes runs, because that
                    // method compares it with "MyDocsFromBank".
                    this.documentType = args.getString("MY_DOCS_LIST_TYPE");
                    boolean fromBank = this.documentType
                            .equals("MyDocsFromBank");
                    // MyDocsFromBank asks for "alldocsincoming", and any other list type asks for
                    // "alldocs".
                    String childName = fromBank ? "alldocsincoming"
                            : "alldocs";
                    Document doc = buildDocument("document", childName, "headers");
                    appendDocumentTypes(doc);
                    DocumentParseHandler parser = new DocumentParseHandler(1);
                    boolean ok = sendAndParse(doc, parser);

                    if (ok) {
                        ArrayList entries;
                        int variant = 1;
                        switch (variant) {
                    case 0:
                            entries = parser.entries;
                            break;
                        case 1:
                        default:
                            entries = parser.entries;
                            break;
                    case 2:
                        entries = parser.entries;
                        break;
                        }
                        // DocumentUtils2.flattenDocuments turns the parsed entries into the single
                        // list that is returned. HasMoreData then follows the same non-empty and
                        // not-editable rule.
                        result = DocumentUtils2.flattenDocuments(entries);
                        boolean hasMoreData = !parser.editable && result != null && !result.isEmpty();
                        args.putBoolean("HasMoreData", hasMoreData);
                    }

                    int resultCode = ok ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = result;
                    task.registered = true;
                    client.sessionStore.submit(key, task);
                } catch (Exception e) {
                    // Failed requests are dropped; the task is unregistered either way.
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                break;
            case 7:
                try {
                    // Cases 7 to 9 and default share one pattern: build, parse, and submit 1020 or
                    // 1035. The result is read from the handler whether or not parsing succeeded,
                    // so a 1035 task still carries whatever the handler holds.
                    Document doc = buildOneTimeServiceRequest();
                    ServiceHandler handler = new ServiceHandler(this.documentType);
                    boolean ok = this.sendAndParse(doc, handler);
                    int resultCode = ok ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = handler.service;
                    task.registered = true;
                    client.sessionStore.submit(key, task);
                } catch (Exception e) {
                    // Failed requests are dropped; the task is unregistered either way.
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                break;
            case 8:
                try {
                    Document doc = buildReferenceTypeRequest();
                    MultiModeXmlHandler handler = new MultiModeXmlHandler(this.documentType);
                    boolean ok = this.sendAndParse(doc, handler);
                    int resultCode = ok ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    // The handler's current object is cast to ReferenceParams as the result.
                    task.result = (ReferenceParams) handler.current;
                    task.registered = true;
                    client.sessionStore.submit(key, task);
                } catch (Exception e) {
                    // Failed requests are dropped; the task is unregistered either way.
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                break;
            case 9:
                try {
                    Document doc = buildServiceDictRequest();
                    AdvancedServicesXmlHandler handler = new AdvancedServicesXmlHandler(this.documentType);
                    boolean ok = this.sendAndParse(doc, handler);
                    int resultCode = ok ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);

                    // The result wraps the handler's branch and category maps in one SectionItem,
                    // passed in that order.
                    HashMap sectionsMap = handler.serviceBranchesMap;
                    HashMap categoriesMap = handler.serviceCategoriesMap;

                    SectionItem sectionItem = new SectionItem(sectionsMap, categoriesMap);
                    task.result = sectionItem;
                    task.registered = true;
                    client.sessionStore.submit(key, task);
                } catch (Exception e) {
                    // Failed requests are dropped; the task is unregistered either way.
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                break;
            default:
                try {
                    Document doc = buildServiceRequest();
                    ServiceParamsXmlHandler handler = new ServiceParamsXmlHandler(this.documentType);
                    boolean ok = this.sendAndParse(doc, handler);
                    int resultCode = ok ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = handler.serviceParams;
                    task.registered = true;
                    client.sessionStore.submit(key, task);
                } catch (Exception e) {
                    // Failed requests are dropped; the task is unregistered either way.
                } finally {
                    client.taskRunner.requests.remove(this.taskKey);
                }
                break;
        }
    }

    /**
     * The request is built like the corporate-card fetch. MinBalance is parsed with
     * InvestmentPetitionFactory(1) and every other type with variant 0. It returns null when
     * sendAndParse fails.
     */
    public final IssueInvestmentPetition fetchInvestmentPetition() throws CloneNotSupportedException {
        DocumentHandler parser;
        Bundle args = this.args;
        String bankRecordId = args.getString("BankRecordID", "");
        Document doc = buildDocument("document", this.documentType, "get");
        Element p = doc.createElement("p");
        RequestXml.appendParam(p, "i", bankRecordId, doc, p);
        String type = this.documentType;
        switch (type) {
            case "MinBalance":
                parser = new InvestmentPetitionFactory(1);
                break;
            default:
                parser = new InvestmentPetitionFactory(0);
                break;
        }

        boolean ok = sendAndParse(doc, parser);
        if (ok) {
            IssueInvestmentPetition petition = (IssueInvestmentPetition) parser.document;
            return petition;
        }
        return null;
    }

    /**
     * Builds one p element holding the page, the customer id "g" and the marketId, then one t
     * element per requested document type, and finally an f element with the period. p is appended
     * to the root last. Without DocumentTypes, p gets only its attributes and f.
     */
    public final void appendDocumentTypes(Document doc) {
        Element pp = doc.createElement("p");
        Bundle args = this.args;
        int pageNumber = args.getInt("PageNumber", 0);
        String customerBankRecordId = args.getString("CustomerBankRecordId", "");
        String marketBankRecordId = args.getString("MarketBankRecordId", "");
        pp.setAttribute("p", String.valueOf(pageNumber));
        pp.setAttribute("g", customerBankRecordId);
        pp.setAttribute("marketId", marketBankRecordId);

        // The single Status, defaulting to -1 for none, is added before the loop, so the first t
        // carries it too.
        String[] documentTypes = args.getStringArray("DocumentTypes");
        if (documentTypes != null) {
            String categoryName = args.getString("CategoryName", "");
            HashSet<Integer> statuses = new HashSet<>();
            int status = args.getInt("Status", -1);
            if (status != -1) {
                statuses.add(status);
            }

            String[] branchIds = args.getStringArray("BRANCHES_IDS");

            // Tracing the subtypes: TariffConnection is sent as n="ServiceConnection" st="1",
            // ServiceConnection as st="0", and any other type gets no "st".
            for (String documentType1 : documentTypes) {
                Element t = doc.createElement("t");
                // Tariff connections are requested as service connections with subtype "1".
                String attrType = null;
                if ("TariffConnection".equals(documentType1)) {
                    attrType = "1";
                } else if ("ServiceConnection".equals(documentType1)) {
                    attrType = "0";
                }

                // The rename must come after attrType is chosen. In the other order
                // TariffConnection would match the ServiceConnection test and be sent with st="0".
                // The status lookup below also uses the renamed type.
                if ("TariffConnection".equals(documentType1)) {
                    documentType1 = "ServiceConnection";
                }
                t.setAttribute("n", documentType1);
                if (!TextUtils.isEmpty(attrType)) {
                    t.setAttribute("st", attrType);
                }
                pp.appendChild(t);

                // Status ids are looked up from the category only when no single Status was given.
                // This status == -1 test keeps the two sources apart.
                if (status == -1 && !TextUtils.isEmpty(categoryName)) {
                    List<Integer> statusIds = client.encryptedDatabase
                            .getStatusIds(documentType1, categoryName);

                    // When the MyDocsFromBank list includes DocFromBank, status 64 is added to the
                    // ids looked up for it.
                    if (documentType1.equals("DocFromBank")
                            && this.documentType.equals("MyDocsFromBank")) {
                        statusIds.add(64);
                    }

                    if (statusIds != null) {
                        statuses.addAll(statusIds);
                    }
                }

                // With a Status given, each t gets exactly that one a element. Otherwise it gets
                // the statuses looked up for its category.
                for (int statusId : statuses) {
                    Element a = doc.createElement("a");
                    a.setAttribute("s", Integer.toString(statusId));
                    t.appendChild(a);
                }

                // statuses is shared across the loop, so it is cleared after each type. Without
                // the clear, statuses from one document type would be sent again under the next
                // <t>. The caller's single Status is added again after each clear, so every <t>
                // carries it.
                statuses.clear();
                if (status != -1) {
                    statuses.add(status);
                }

                // Every t gets the same br children, one for each id in BRANCHES_IDS.
                if (branchIds != null) {
                    for (String branchId : branchIds) {
                        Element br = doc.createElement("br");
                        br.setAttribute("id", branchId);
                        t.appendChild(br);
                    }
                }
            }
        }

        // f is added even when both dates are empty and comes after every t, so its place in p is
        // fixed as the last child.
        Element f = doc.createElement("f");
        String startDate = args.getString("StartDatePeriod", "");
        String endDate = args.getString("EndDatePeriod", "");
        f.setAttribute("b", startDate);
        f.setAttribute("e", endDate);
        pp.appendChild(f);

        doc.getDocumentElement().appendChild(pp);
    }
}
