/*
 * Runs one server exchange per task, chosen by taskType in run(). Each branch builds an XML
 * request with the inherited buildDocument (or addParam/sendRequest, or addRequestHeaders plus
 * requestBuilder), adds a "p" parameter element filled from the args Bundle, and parses the reply
 * with a matching handler through sendAndParse. Most branches then post a ResultDispatchTask
 * carrying a status code and the parsed object to client.sessionStore under taskKey. Every exit
 * path, normal or exceptional, removes taskKey from client.taskRunner.requests. Some branches also
 * write back into args ("HasMoreData", "Text"), errors, sessionInfo, the encrypted database or the
 * client's banner store.
 */
package app.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.BankRu;
import com.valritix.mbcphone.structures.BoxedProductRequest;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.MerchantAcquiring;

import app.network.PagedItems;
import app.network.RequestQueue;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.BankDetails;
import app.model.ClientInfo2;
import app.model.CustomerBranch;
import app.model.DictionaryRegistry;
import app.model.PackageData;
import app.model.Profile;
import app.model.RateInfo;
import app.bank.PermissionChecker;
import app.resources.ResourceIds;
import app.tasks.ResultDispatchTask;
import app.common.SectionItem;
import app.auth.TaskAdapter;
import ordering.FieldOrderComparator;
import app.attachment.upload.ResourceStrings;
import app.xml.AccountsXmlHandler2;
import app.xml.AcquiringHandler;
import app.xml.AcquiringHandler2;
import app.xml.BannerConfigHandler;
import app.xml.BaseXmlHandler;
import app.xml.CashierSetsHandler;
import app.xml.CorrAccountsHandler;
import app.xml.CreditDealParser;
import app.xml.CreditOfferHandler;
import app.xml.CreditPetitionChangeHandler;
import app.xml.DocumentFieldHandler;
import app.xml.DocumentHandler;
import app.xml.DocumentListParser;
import app.xml.DocumentParseHandler;
import app.xml.DocumentSaxHandler;
import app.xml.ElementAttributeHandler;
import app.xml.InvestmentPetitionHandler;
import app.xml.MultiModeXmlHandler;
import app.xml.NameHandler;
import app.xml.PaymentDataHandler;
import app.xml.PetitionXmlHandler;
import app.xml.ResponseParser;
import app.xml.StatementXmlHandler;
import app.xml.StringValueHandler;
import app.xml.TariffSaxHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Final task type: all of its behaviour is selected by the taskType passed to the constructor, and
 * it reuses the XmlRequestTask machinery for building, sending and parsing requests.
 */
public final class RequestTask extends XmlRequestTask {
    /**
     * Value 0, which run() handles as the account-dictionary load and not as a skipped task.
     */
    public static final int NO_OP_TYPE = 0;
    /**
     * Selects the switch branch in run(); fixed for the task's lifetime, so one instance performs
     * exactly one kind of request.
     */
    public final int taskType;

    /**
     * Stores the type after the superclass has taken the client, key, bank data and argument
     * bundle, so run() can read args and taskType together.
     */
    public RequestTask(MBSClient client, String taskKey, BankData bankData, Bundle bundle, int taskType) {
        super(client, taskKey, bankData, bundle);
        this.taskType = taskType;
    }

    /**
     * Adds the QR-code list filter to an already built request: one "p" element with page and
     * organisation attributes, an "a" child per status, an "f" child for dates and amounts, and a
     * "qrType" child per type, in that order.
     */
    public final void appendQrFilter(Document document) {
        Element paramsNode = document.createElement("p");
        // A missing page number defaults to 0, so a first request without paging arguments asks
        // for page 0.
        int pageNumber = this.args.getInt("PageNumber", 0);
        String[] statuses = this.args.getStringArray("Statuses");
        String orgId = this.args.getString("CustomerBankRecordId", "");
        String tspId = this.args.getString("TSP_ID", "");
        String startDate = this.args.getString("StartDatePeriod", "");
        String endDate = this.args.getString("EndDatePeriod", "");
        String minAmount = AmountFormat.formatParsedAmount(this.args.getString("MinAmount"));
        String maxAmount = AmountFormat.formatParsedAmount(this.args.getString("MaxAmount"));
        String amountType = this.args.getString("TYPE_OF_AMOUNT", "");
        String[] qrTypes = this.args.getStringArray("QrTypes");
        // A missing status array adds no "a" children, and null entries inside the array are
        // skipped rather than written as empty attributes.
        if (statuses != null) {
            for (String status : statuses) {
                if (status != null) {
                    Element statusNode = document.createElement("a");
                    statusNode.setAttribute("qrst", status);
                    paramsNode.appendChild(statusNode);
                }
            }
        }
        // These attributes are set after the status children are added; DOM attribute order does
        // not depend on that, so the children still come before "f".
        paramsNode.setAttribute("p", String.valueOf(pageNumber));
        paramsNode.setAttribute("g", orgId);
        Element filterNode = document.createElement("f");
        filterNode.setAttribute("idtsp", tspId);
        filterNode.setAttribute("b", startDate);
        filterNode.setAttribute("e", endDate);
        // Whatever formatParsedAmount returns as null is written as an empty "w" attribute, so the
        // "f" element always carries both amount bounds.
        if (minAmount == null) {
            minAmount = "";
        }
        filterNode.setAttribute("w", minAmount);
        if (maxAmount == null) {
            maxAmount = "";
        }
        filterNode.setAttribute("v", maxAmount);
        filterNode.setAttribute("type", amountType);
        paramsNode.appendChild(filterNode);
        // The qrType children are appended after "f", so the server sees statuses, then the
        // filter, then the types.
        if (qrTypes != null) {
            for (String qrType : qrTypes) {
                if (qrType != null) {
                    Element qrTypeNode = document.createElement("qrType");
                    qrTypeNode.setAttribute("qr", qrType);
                    paramsNode.appendChild(qrTypeNode);
                }
            }
        }
        // getDocumentElement must return the root here, so this helper has to run after
        // buildDocument has created the request, as case 22 does.
        document.getDocumentElement().appendChild(paramsNode);
    }

    /**
     * Copies the credit calculator inputs from args into one "p" element; every absent key becomes
     * an empty attribute because each read uses an empty default.
     */
    public final void appendCreditRequest(Document document) {
        String orgId = this.args.getString("CustomerBankRecordId", "");
        String productId = this.args.getString("CreditOffer", "");
        String currencyCode = this.args.getString("CURRENCY_CODE", "");
        String amount = this.args.getString("DocumentAmount", "");
        String period = this.args.getString("TIME_TERM", "");
        String periodUnit = this.args.getString("TIME_UNIT", "");
        String rate = this.args.getString("INDIVIDUAL_RATE", "");
        String goal = this.args.getString("CREDIT_GOAL", "");
        String legalForm = this.args.getString("LEGAL_FORM", "");
        String proceeds = this.args.getString("PROCEED", "");
        String provision = this.args.getString("PROVISION_TYPE", "");
        String repayment = this.args.getString("REPAYMENT", "");
        Element paramsNode = document.createElement("p");
        paramsNode.setAttribute("g", orgId);
        paramsNode.setAttribute("productId", productId);
        paramsNode.setAttribute("currencyIsoCode", currencyCode);
        paramsNode.setAttribute("amount", amount);
        paramsNode.setAttribute("period", period);
        paramsNode.setAttribute("periodUnit", periodUnit);
        paramsNode.setAttribute("rate", rate);
        paramsNode.setAttribute("goal", goal);
        paramsNode.setAttribute("opf", legalForm);
        paramsNode.setAttribute("proceeds", proceeds);
        paramsNode.setAttribute("provision", provision);
        // Unlike appendPagedRequest, this method does not append paramsNode itself; the last
        // parameter is passed through appendParam together with the document and the node.
        app.request.RequestXml.appendParam(paramsNode, "repayment", repayment, document, paramsNode);
    }

    /**
     * Parameters for the credit change request: the record id as "id" and the organisation through
     * appendParam as "g".
     */
    public final void appendCreditChange(Document document) {
        String bankRecordId = this.args.getString("BankRecordID", "");
        String orgId = this.args.getString("CustomerBankRecordId", "");
        Element paramsNode = document.createElement("p");
        paramsNode.setAttribute("id", bankRecordId);
        app.request.RequestXml.appendParam(paramsNode, "g", orgId, document, paramsNode);
    }

    /**
     * Parameters for the credit offers request: the record id as "id" and the currency code
     * through appendParam.
     */
    public final void appendOffersFilter(Document document) {
        String bankRecordId = this.args.getString("BankRecordID", "");
        String currencyCode = this.args.getString("CURRENCY_CODE", "");
        Element paramsNode = document.createElement("p");
        paramsNode.setAttribute("id", bankRecordId);
        app.request.RequestXml.appendParam(paramsNode, "currencyIsoCode", currencyCode, document, paramsNode);
    }

    /**
     * Parameters for the credit filter request: only the organisation id, empty when absent.
     */
    public final void appendFilterRequest(Document document) {
        Element paramsNode = document.createElement("p");
        app.request.RequestXml.appendParam(paramsNode, "g", this.args.getString("CustomerBankRecordId", ""), document, paramsNode);
    }

    /**
     * Adds page number (default 0) and organisation id (default empty) and appends the node to the
     * root, as used by the credit deals listing in case 24.
     */
    public final void appendPagedRequest(Document document) {
        Element paramsNode = document.createElement("p");
        int pageNumber = this.args.getInt("PageNumber", 0);
        String orgId = this.args.getString("CustomerBankRecordId", "");
        paramsNode.setAttribute("p", String.valueOf(pageNumber));
        paramsNode.setAttribute("g", orgId);
        document.getDocumentElement().appendChild(paramsNode);
    }

    /**
     * Fetches the product change request and posts it. Any Exception is swallowed without posting
     * a dispatch, and taskKey is removed from the pending requests on every path through the
     * finally block.
     */
    private void submitProductRequest() {
        MBSClient client = this.client;
        try {
            try {
                BoxedProductRequest productRequest = getProductRequest();
                // Status 1 when a request was parsed and 3 when getProductRequest returned null;
                // the result field is then null as well.
                ResultDispatchTask dispatch = new ResultDispatchTask(this, productRequest != null ? 1 : 3, 199, 1);
                dispatch.result = productRequest;
                dispatch.registered = true;
                client.sessionStore.submit(this.taskKey, dispatch);
            } catch (Exception unused) {
                client.taskRunner.requests.remove(this.taskKey);
            } catch (Throwable th) {
                client.taskRunner.requests.remove(this.taskKey);
                throw th;
            }
        } finally {
            client.taskRunner.requests.remove(this.taskKey);
        }
    }

    /**
     * Same flow as submitProductRequest for the package change request, but with the two-argument
     * dispatch form and codes 1040 on success and 1035 otherwise.
     */
    private void submitPackageChange() {
        MBSClient client = this.client;
        try {
            try {
                BoxedProductRequest packageChangeRequest = getPackageChangeRequest();
                // A null request, meaning sendAndParse failed, selects 1035 and posts a null
                // result.
                ResultDispatchTask dispatch = new ResultDispatchTask(this, packageChangeRequest != null ? 1040 : 1035, 4);
                dispatch.result = packageChangeRequest;
                dispatch.registered = true;
                client.sessionStore.submit(this.taskKey, dispatch);
            } catch (Exception unused) {
                client.taskRunner.requests.remove(this.taskKey);
            } catch (Throwable th) {
                client.taskRunner.requests.remove(this.taskKey);
                throw th;
            }
        } finally {
            client.taskRunner.requests.remove(this.taskKey);
        }
    }

    /**
     * Same flow as submitProductRequest for the cancellation request. Here the result is attached
     * only on success, so the failure dispatch has no result set.
     */
    private void submitCancellation() {
        MBSClient client = this.client;
        try {
            try {
                CancellationRequest cancellationRequest = getCancellationRequest();
                ResultDispatchTask dispatch;
                // The 1/199/1 and 3/199/1 pairs match the other document fetches, so callers
                // handle success and failure the same way for all of them.
                if (cancellationRequest != null) {
                    dispatch = new ResultDispatchTask(this, 1, 199, 1);
                    dispatch.result = cancellationRequest;
                } else {
                    dispatch = new ResultDispatchTask(this, 3, 199, 1);
                }
                dispatch.registered = true;
                client.sessionStore.submit(this.taskKey, dispatch);
            } catch (Exception unused) {
                client.taskRunner.requests.remove(this.taskKey);
            } catch (Throwable th) {
                client.taskRunner.requests.remove(this.taskKey);
                throw th;
            }
        } finally {
            client.taskRunner.requests.remove(this.taskKey);
        }
    }

    /**
     * Loads an acquiring statement by record id. The "AcquireType" argument chooses both the
     * requested document and the handler, so the two choices below must stay in step.
     */
    public final Acquiring getAcquiringStatement() throws CloneNotSupportedException {
        String bankRecordId = this.args.getString("BankRecordID", "");
        // "trade" requests TradeAcquireStatement; any other value, including an absent one,
        // requests PhoneAcquireStatement.
        Document request = buildDocument("document", "trade".equals(this.args.getString("AcquireType")) ? "TradeAcquireStatement" : "PhoneAcquireStatement", "get");
        Element paramsNode = request.createElement("p");
        app.request.RequestXml.appendParam(paramsNode, "i", bankRecordId, request, paramsNode);
        // The trade branch parses into a fresh MerchantAcquiring; the other branch uses
        // CashierSetsHandler. Both expose their parsed object through document.
        DocumentHandler investmentPetitionHandler = "trade".equals(this.args.getString("AcquireType")) ? new InvestmentPetitionHandler(new MerchantAcquiring(), 0) : new CashierSetsHandler();
        // Only when sendAndParse returns true is the handler's document cast and returned;
        // otherwise the caller gets null and reports failure.
        if (sendAndParse(request, investmentPetitionHandler)) {
            return (Acquiring) investmentPetitionHandler.document;
        }
        return null;
    }

    /**
     * Requests a package change for the given package and organisation and returns the parsed
     * request, or null when sendAndParse returns false.
     */
    public final BoxedProductRequest getPackageChangeRequest() throws CloneNotSupportedException {
        String packageId = this.args.getString("PackageId", "");
        String orgId = this.args.getString("CustomerBankRecordId", "");
        // The third buildDocument argument is empty here, unlike the document fetches that pass
        // "get".
        Document request = buildDocument("doc", "changePack", "");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("packageId", packageId);
        paramsNode.setAttribute("orgId", orgId);
        request.getDocumentElement().appendChild(paramsNode);
        // PetitionXmlHandler is created with mode 1, and its parsed document is cast to
        // BoxedProductRequest below.
        DocumentHandler petitionXmlHandler = new PetitionXmlHandler(1);
        if (sendAndParse(request, petitionXmlHandler)) {
            return (BoxedProductRequest) petitionXmlHandler.document;
        }
        return null;
    }

    /**
     * Fetches the ChangePURequest document for one record id; the id defaults to empty when
     * absent.
     */
    public final BoxedProductRequest getProductRequest() throws CloneNotSupportedException {
        String bankRecordId = this.args.getString("BankRecordID", "");
        Document request = buildDocument("document", "ChangePURequest", "get");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("i", bankRecordId);
        request.getDocumentElement().appendChild(paramsNode);
        DocumentHandler documentSaxHandler = new DocumentSaxHandler(0);
        if (sendAndParse(request, documentSaxHandler)) {
            return (BoxedProductRequest) documentSaxHandler.document;
        }
        return null;
    }

    /**
     * Fetches a cancellation request document for one record id and returns it, or null when
     * sendAndParse returns false.
     */
    public final CancellationRequest getCancellationRequest() throws CloneNotSupportedException {
        // Read without a default, so an absent id stays null here, unlike the sibling getters that
        // fall back to an empty string.
        String bankRecordId = this.args.getString("BankRecordID");
        Document request = buildDocument("document", "CancellationRequest", "get");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("i", bankRecordId);
        request.getDocumentElement().appendChild(paramsNode);
        DocumentHandler documentFieldHandler = new DocumentFieldHandler(new CancellationRequest(), 1);
        if (sendAndParse(request, documentFieldHandler)) {
            return (CancellationRequest) documentFieldHandler.document;
        }
        return null;
    }

    /**
     * Loads a QR-code petition either from the "sfpqr" dictionary or, outside QR mode, as a
     * document of the type named in args.
     */
    public final CreateQRCodePetition getQrPetition() throws CloneNotSupportedException {
        boolean qrCodeMode = this.args.getBoolean("IS_QR_CODE_MODE");
        String orgId = this.args.getString("CustomerBankRecordId", "");
        String bankRecordId = this.args.getString("BankRecordID", "");
        // With IS_QR_CODE_MODE false (also the default when absent), the request kind comes from
        // "DocumentType", which defaults to empty.
        Document request = buildDocument(qrCodeMode ? "dictionary" : "document", qrCodeMode ? "sfpqr" : this.args.getString("DocumentType", ""), "get");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("i", bankRecordId);
        paramsNode.setAttribute("g", orgId);
        request.getDocumentElement().appendChild(paramsNode);
        DocumentListParser documentListParser = new DocumentListParser(1);
        if (sendAndParse(request, documentListParser)) {
            return (CreateQRCodePetition) documentListParser.getDocument();
        }
        return null;
    }

    /**
     * B2B variant of getQrPetition: same arguments and flow, but the dictionary is "sfpqrb2b" and
     * the parser mode differs.
     */
    public final CreateQRCodeB2BPetition getQrB2BPetition() throws CloneNotSupportedException {
        boolean qrCodeMode = this.args.getBoolean("IS_QR_CODE_MODE");
        String orgId = this.args.getString("CustomerBankRecordId", "");
        String bankRecordId = this.args.getString("BankRecordID", "");
        Document request = buildDocument(qrCodeMode ? "dictionary" : "document", qrCodeMode ? "sfpqrb2b" : this.args.getString("DocumentType", ""), "get");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("i", bankRecordId);
        paramsNode.setAttribute("g", orgId);
        request.getDocumentElement().appendChild(paramsNode);
        // Mode 0 here versus mode 1 in getQrPetition; the parsed document is cast to
        // CreateQRCodeB2BPetition, so the mode must match that type.
        DocumentListParser documentListParser = new DocumentListParser(0);
        if (sendAndParse(request, documentListParser)) {
            return (CreateQRCodeB2BPetition) documentListParser.getDocument();
        }
        return null;
    }

    /**
     * Loads credit terms for the document type named in args, with record and organisation ids as
     * "i" and "g".
     */
    public final CreditTerms getCreditTerms() throws CloneNotSupportedException {
        String orgId = this.args.getString("CustomerBankRecordId", "");
        String bankRecordId = this.args.getString("BankRecordID", "");
        Document request = buildDocument("document", this.args.getString("DocumentType", ""), "get");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("i", bankRecordId);
        paramsNode.setAttribute("g", orgId);
        request.getDocumentElement().appendChild(paramsNode);
        // DefaultTask is used as the DocumentHandler here, and its document is cast to CreditTerms
        // on success.
        DocumentHandler defaultTask = new DefaultTask();
        if (sendAndParse(request, defaultTask)) {
            return (CreditTerms) defaultTask.document;
        }
        return null;
    }

    /**
     * Loads the OnlineCurConv document for one record id; run() uses this for any taskType it does
     * not list.
     */
    public final CurConversion getCurConversion() throws CloneNotSupportedException {
        String bankRecordId = this.args.getString("BankRecordID", "");
        Document request = buildDocument("document", "OnlineCurConv", "get");
        Element paramsNode = request.createElement("p");
        paramsNode.setAttribute("i", bankRecordId);
        request.getDocumentElement().appendChild(paramsNode);
        DocumentHandler documentParseHandler = new DocumentParseHandler(0);
        if (sendAndParse(request, documentParseHandler)) {
            return (CurConversion) documentParseHandler.document;
        }
        return null;
    }

    /**
     * Sorts the three banner lists in place, then publishes them to the client's request queue.
     * Because Collections.sort reorders the given lists, the handler's own lists end up sorted as
     * well.
     */
    public final void storeSortedAccounts(ArrayList fullscreenBanners, ArrayList blockBanners, ArrayList closeReasons, int blockSwipeDuration) {
        // One comparator instance, built with 12, orders both banner lists; the close reasons use
        // a separate comparator built with 13.
        FieldOrderComparator sortComparator = new FieldOrderComparator(12);
        Collections.sort(fullscreenBanners, sortComparator);
        Collections.sort(blockBanners, sortComparator);
        Collections.sort(closeReasons, new FieldOrderComparator(13));
        // The application's banner queue: the full-screen banners wait in pending until shown, the
        // main page's block (PagedItems) is read by MainPageAdapter and BannerController.
        RequestQueue bannerStore = this.client.requestQueue;
        // The full-screen list is stored as the same object, not a copy, so later changes to it by
        // the handler's owner are visible here.
        bannerStore.pending = fullscreenBanners;
        Object blockSettings = bannerStore.target;
        ((PagedItems) blockSettings).items = blockBanners;
        ((PagedItems) blockSettings).total = blockSwipeDuration;
        ((PagedItems) blockSettings).indices = closeReasons;
    }

    // Keeps only accounts linked to a known customer branch; non-rouble accounts also need permission.
    public final void filterAccounts(ArrayList<Account> arrayList) {
        // For each account with both an owner and a number, searches the session's relations for a
        // matching customer branch. Accounts missing either field are skipped and kept unchanged.
        // Removal goes through the iterator to avoid a ConcurrentModificationException.
        Iterator<Account> it = arrayList.iterator();
        PermissionChecker permissionChecker = PermissionChecker.getInstance();
        while (it.hasNext()) {
            Account next = it.next();
            // TextUtils.isEmpty treats null and "" alike, so either one leaves the account in the
            // list untouched.
            if (!TextUtils.isEmpty(next.accountOwner) && !TextUtils.isEmpty(next.accountNumber)) {
                String accountOwner = next.accountOwner;
                String accountNumber = next.accountNumber;
                TaskAdapter taskAdapter = this.sessionInfo.relations;
                // A linear scan of every relation for every account, so the cost grows with
                // accounts multiplied by relations.
                Iterator relationKeys = ((HashMap) taskAdapter.target).keySet().iterator();
                CustomerBranch customerBranch;
                do {
                    if (!relationKeys.hasNext()) {
                        customerBranch = null;
                        break;
                    }
                    customerBranch = (CustomerBranch) ((HashMap) taskAdapter.target).get(relationKeys.next());
                } while (!customerBranch.customer.bankRecordId.equals(accountNumber) || !customerBranch.branch.bankRecordId.equals(accountOwner));
                if (customerBranch != null) {
                    Currency currency = next.currency;
                    // Both "RUB" and "RUR" count as rouble accounts and are kept without a
                    // permission check, taking the branch's count as their type.
                    if (currency.isoCode.equals("RUB") || currency.isoCode.equals("RUR")) {
                        next.accountType = customerBranch.count;
                        continue;
                    }
                    // A foreign-currency account is kept only when both permission checks pass;
                    // failing either one falls through to the removal below.
                    if (permissionChecker.canUseAdvancedFor(next.accountNumber, next.accountOwner) && permissionChecker.canUseCurrencyAccounts(next)) {
                        next.accountType = customerBranch.count;
                        continue;
                    }
                }
                // Reached when no branch matched or a non-rouble account lacked permission, so
                // such accounts disappear from the caller's list.
                it.remove();
            }
        }
    }

    /**
     * Executes the branch for taskType. Each case catches Exception, removes taskKey and returns
     * without a dispatch; any other Throwable also removes taskKey and is rethrown.
     */
    @Override
    public final void run() {
        MBSClient client = this.client;
        String taskKey = this.taskKey;
        // Fallback for optional string attributes in cases 2, 4, 9 and 13. Only one case runs per
        // call, so it is still empty when each case reads it.
        String strD = "";
        switch (this.taskType) {
            case 0:
                try {
                    // Only this branch checks for cancellation before sending, and a cancelled
                    // task still clears its pending entry.
                    if (isCancelled()) {
                        client.taskRunner.requests.remove(taskKey);
                        return;
                    }
                    AccountsXmlHandler2 accountsXmlHandler2 = new AccountsXmlHandler2(0);
                    // Requests the user's account dictionary; the items list is only read after a
                    // successful parse.
                    if (sendAndParse(buildDocument("dictionary", "account", "user"), accountsXmlHandler2)) {
                        ArrayList<Account> arrayList = (ArrayList) accountsXmlHandler2.items;
                        // arrayList is the handler's own list, so filtering here also changes
                        // accountsXmlHandler2.items; its emptiness is recorded beforehand.
                        boolean loadedEmpty = arrayList.isEmpty();
                        filterAccounts(arrayList);
                        // Only a non-empty filtered list is saved to the encrypted database and to
                        // the session; otherwise neither is updated.
                        if (!arrayList.isEmpty()) {
                            client.encryptedDatabase.saveAccounts(arrayList);
                            this.sessionInfo.setAccounts(arrayList);
                        } else {
                            // The message is chosen by whether the handler's list was empty before
                            // filtering.
                            this.errors.add(new Errors("0", ResourceStrings.getString(MBSClient.instance, loadedEmpty ? ResourceIds.errorAccountsLoad : ResourceIds.noAccounts)));
                            ResultDispatchTask dispatch = new ResultDispatchTask(this, 1045, 4);
                            dispatch.registered = true;
                            client.sessionStore.submit(taskKey, dispatch);
                        }
                    } else {
                        // A failed request puts its error at index 0, ahead of any errors already
                        // recorded, whereas the filtered-empty path appends.
                        this.errors.add(0, new Errors("0", ResourceStrings.getString(MBSClient.instance, ResourceIds.errorAccountsLoad)));
                        ResultDispatchTask dispatch = new ResultDispatchTask(this, 1045, 4);
                        dispatch.registered = true;
                        client.sessionStore.submit(taskKey, dispatch);
                    }
                    // Reached after either branch, so a failed or empty load posts 1045 and then
                    // this 1020 dispatch as well.
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, 1020, 4);
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 1:
                try {
                    Acquiring acquiringStatement = getAcquiringStatement();
                    // Same 1/199/1 versus 3/199/1 pattern as the other single-document fetches;
                    // the result is null on failure.
                    ResultDispatchTask dispatch = acquiringStatement != null ? new ResultDispatchTask(this, 1, 199, 1) : new ResultDispatchTask(this, 3, 199, 1);
                    dispatch.result = acquiringStatement;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 2:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId");
                    String marketId = this.args.getString("MarketBankRecordId");
                    String acquireType = this.args.getString("AcquireType");
                    boolean subscription = this.args.getBoolean("AcquireSubscription");
                    // Starts acquiring enrolment. The organisation and type are read without
                    // defaults, while the market id falls back to empty below.
                    Document request = buildDocument("init", "acquire", "");
                    Element paramsNode = request.createElement("p");
                    paramsNode.setAttribute("orgId", orgId);
                    // Both null and "" leave marketId as the empty fallback.
                    if (!TextUtils.isEmpty(marketId)) {
                        strD = marketId;
                    }
                    paramsNode.setAttribute("marketId", strD);
                    paramsNode.setAttribute("acquireType", acquireType);
                    // The subscription flag is sent only for trade acquiring, as "1" or "0"; other
                    // types omit the attribute.
                    if ("trade".equals(acquireType)) {
                        paramsNode.setAttribute("acqSubscription", subscription ? "1" : "0");
                    }
                    request.getDocumentElement().appendChild(paramsNode);
                    // "trade" selects the trade handler; any other value, including absent, the
                    // phone variant.
                    AcquiringHandler acquiringHandler = "trade".equals(acquireType) ? new AcquiringHandler2(0) : new AcquiringHandler2(1);
                    // Codes 1020 on a successful parse and 1035 otherwise; the result below is
                    // attached either way.
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, sendAndParse(request, acquiringHandler) ? 1020 : 1035, 4);
                    // The handler's notice takes precedence; the acquiring object is sent only
                    // when no notice was parsed, and either may be null after a failure.
                    Object obj = acquiringHandler.notice;
                    if (obj == null) {
                        obj = acquiringHandler.acquiring;
                    }
                    dispatch.result = obj;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 3:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId");
                    String marketId = this.args.getString("MarketBankRecordId");
                    String activityTypeId = this.args.getString("ActivityTypeBankRecordId");
                    double monthlyTurnover = this.args.getDouble("MonthlyTurnover");
                    int equipmentQuantity = this.args.getInt("EquipmentQuantity");
                    String acquireType = this.args.getString("AcquireType");
                    // Requests a tariff calculation. Missing numeric arguments come through as 0
                    // from getDouble and getInt.
                    Document request = buildDocument("fillTariff", "acquire", "");
                    Element paramsNode = request.createElement("p");
                    paramsNode.setAttribute("orgId", orgId);
                    paramsNode.setAttribute("marketId", marketId);
                    paramsNode.setAttribute("activityTypeId", activityTypeId);
                    // Rounded to a whole number before sending: 12345.6 becomes "12346" and
                    // 12345.4 becomes "12345".
                    paramsNode.setAttribute("averageMonthlyTurnover", String.valueOf(Math.round(monthlyTurnover)));
                    paramsNode.setAttribute("equipmentQuantity", String.valueOf(equipmentQuantity));
                    paramsNode.setAttribute("acquireType", acquireType);
                    request.getDocumentElement().appendChild(paramsNode);
                    PaymentDataHandler paymentDataHandler = new PaymentDataHandler(0);
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, sendAndParse(request, paymentDataHandler) ? 1020 : 1035, 4);
                    dispatch.result = (BankDetails) paymentDataHandler.data;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 4:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId");
                    Document request = buildDocument("getParams", "aimee", "");
                    Element paramsNode = request.createElement("p");
                    // A missing organisation id is sent as an empty attribute rather than dropping
                    // the attribute.
                    if (orgId != null) {
                        strD = orgId;
                    }
                    paramsNode.setAttribute("orgId", strD);
                    request.getDocumentElement().appendChild(paramsNode);
                    PaymentDataHandler paymentDataHandler = new PaymentDataHandler(1);
                    boolean success = sendAndParse(request, paymentDataHandler);
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    // The Profile is attached only after a successful parse, so the 1035 dispatch
                    // carries no result.
                    if (success) {
                        dispatch.result = (Profile) paymentDataHandler.data;
                    }
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 5:
                try {
                    String bic = this.args.getString("BIC");
                    // This branch passes its parameter through addParam and sendRequest instead of
                    // building and filling a document itself.
                    addParam("d", bic);
                    CorrAccountsHandler corrAccountsHandler = new CorrAccountsHandler();
                    boolean success = sendRequest("dictionary", "bankru", "getfull", corrAccountsHandler);
                    BankRu bankRu;
                    if (success) {
                        bankRu = corrAccountsHandler.bank;
                        // On success the correspondent accounts are stored under the BIC before
                        // the bank is posted.
                        client.encryptedDatabase.saveCorrAccounts(bic, corrAccountsHandler.corrAccounts);
                    } else {
                        bankRu = null;
                    }
                    // This branch uses 2020 and 2035 rather than the 1020/1035 pair of most other
                    // branches, so receivers must handle these codes separately.
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 2020 : 2035, 4);
                    dispatch.result = bankRu;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 6:
                try {
                    String bannerId = this.args.getString("BANNER_ID", "");
                    // Banner click report: the header is set with explicit version "1.0" and the
                    // document is then produced by requestBuilder.
                    addRequestHeaders("dictionary", "banner", "siteclick", "1.0");
                    Document document = this.requestBuilder.parseDocument();
                    // The parameter node is added under the document's last child, which is taken
                    // to be the request element created by addRequestHeaders.
                    Element element = (Element) document.getLastChild();
                    Element paramsNode = document.createElement("p");
                    paramsNode.setAttribute("i", bannerId);
                    element.appendChild(paramsNode);
                    // The parse result is ignored and no dispatch is posted, so callers get no
                    // response for this task type.
                    sendAndParse(document, new BaseXmlHandler());
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 7:
                try {
                    String bannerId = this.args.getString("BANNER_ID", "");
                    String closeReason = this.args.getString("CLOSE_REASON", "");
                    String closeExplanation = this.args.getString("CLOSE_EXPLANATION", "");
                    // Banner "don't show" report with the banner id, chosen reason and free-text
                    // explanation; like case 6, nothing is posted back.
                    addRequestHeaders("dictionary", "banner", "dontshow", "1.0");
                    Document document = this.requestBuilder.parseDocument();
                    Element element = (Element) document.getLastChild();
                    Element paramsNode = document.createElement("p");
                    paramsNode.setAttribute("i", bannerId);
                    paramsNode.setAttribute("r", closeReason);
                    paramsNode.setAttribute("n", closeExplanation);
                    element.appendChild(paramsNode);
                    sendAndParse(document, new BaseXmlHandler());
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 8:
                try {
                    Document request = buildDocument("dictionary", "banner", "");
                    BannerConfigHandler bannerConfigHandler = new BannerConfigHandler();
                    // The banner store is updated only after a successful parse; on failure the
                    // earlier banner lists stay in place.
                    if (sendAndParse(request, bannerConfigHandler)) {
                        storeSortedAccounts(bannerConfigHandler.fullscreenBanners, bannerConfigHandler.blockBanners, bannerConfigHandler.closeReasons, bannerConfigHandler.blockSwipeDuration);
                    }
                    // 1020 is posted whether or not the banner request succeeded, so callers
                    // cannot tell the two outcomes apart from this code.
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, 1020, 4);
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 9:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId");
                    Document request = buildDocument("fullInfo", "clientPack", "");
                    Element paramsNode = request.createElement("p");
                    if (orgId != null) {
                        strD = orgId;
                    }
                    paramsNode.setAttribute("orgId", strD);
                    request.getDocumentElement().appendChild(paramsNode);
                    ResponseParser responseParser = new ResponseParser(0);
                    boolean success = sendAndParse(request, responseParser);
                    // The PackageData is taken from the parser's state only when sendAndParse
                    // returned true.
                    PackageData packageData = success ? (PackageData) responseParser.state : null;
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    if (success) {
                        dispatch.result = packageData;
                    }
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 10:
                // The helper posts its own dispatch and clears taskKey itself, so this case only
                // breaks out.
                submitProductRequest();
                break;
            case 11:
                // Same as case 10: submitPackageChange handles dispatch and cleanup.
                submitPackageChange();
                break;
            case 12:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId", "");
                    String packageId = this.args.getString("PackageId", "");
                    Document request = buildDocument("changePackInfo", "changePack", "");
                    Element paramsNode = request.createElement("p");
                    paramsNode.setAttribute("orgId", orgId);
                    paramsNode.setAttribute("packageId", packageId);
                    request.getDocumentElement().appendChild(paramsNode);
                    MultiModeXmlHandler multiModeXmlHandler = new MultiModeXmlHandler(1);
                    // Success here needs both a successful parse and, below, a successful
                    // replacement of the stored dictionary.
                    boolean success = sendAndParse(request, multiModeXmlHandler);
                    if (success) {
                        // Looks up the "BoxedProductCard" dictionary descriptor that decides where
                        // the parsed items are written.
                        DictionaryRegistry dictionaryRegistry = client.pushController.getDictionary("BoxedProductCard");
                        ArrayList items = ((ClientInfo2) multiModeXmlHandler.data).items;
                        // If the database replace fails, a parsed answer is still reported as
                        // 1035.
                        success = client.encryptedDatabase.replaceDictionary(dictionaryRegistry, items);
                    }
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    // The parsed data is attached for both codes, so a 1035 dispatch may still
                    // carry the parsed object.
                    dispatch.result = (ClientInfo2) multiModeXmlHandler.data;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 13:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId");
                    String bankRecordId = this.args.getString("BankRecordID");
                    // Without a record id the short list ("shortInfo") is requested; with one,
                    // "info" for that single item.
                    Document request = buildDocument(bankRecordId == null ? "shortInfo" : "info", "clientPack", "");
                    Element paramsNode = request.createElement("p");
                    if (orgId != null) {
                        strD = orgId;
                    }
                    paramsNode.setAttribute("orgId", strD);
                    // The id attribute is added only when a record id was given, which matches the
                    // "info" request chosen above.
                    if (bankRecordId != null) {
                        paramsNode.setAttribute("id", bankRecordId);
                    }
                    request.getDocumentElement().appendChild(paramsNode);
                    TariffSaxHandler tariffSaxHandler = new TariffSaxHandler(0);
                    boolean success = sendAndParse(request, tariffSaxHandler);
                    String currentGroup;
                    List groups;
                    if (success) {
                        currentGroup = (String) tariffSaxHandler.header;
                        groups = tariffSaxHandler.groups;
                    } else {
                        currentGroup = null;
                        groups = null;
                    }
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    // Nothing is attached on failure. With a record id, an empty groups list makes
                    // get(0) throw, and the Exception catch then ends the task without a dispatch.
                    if (success) {
                        // A single record was requested: return it alone instead of the whole section.
                        dispatch.result = bankRecordId != null ? groups.get(0) : new SectionItem(currentGroup, groups);
                    }
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 14:
                // submitCancellation posts its own dispatch and removes taskKey, so this case only
                // breaks.
                submitCancellation();
                break;
            case 15:
                try {
                    ElementAttributeHandler elementAttributeHandler = new ElementAttributeHandler(0);
                    Document request = buildDocument("dictionary", "remotecorresp", "check");
                    Element paramsNode = request.createElement("p");
                    // The INN is read without a default here, while case 16 falls back to an empty
                    // string.
                    paramsNode.setAttribute("i", this.args.getString("INN"));
                    request.getDocumentElement().appendChild(paramsNode);
                    if (sendAndParse(request, elementAttributeHandler)) {
                        Bundle bundle = new Bundle();
                        // Copies the three parsed attributes into a new Bundle under fixed keys,
                        // and that Bundle becomes the result.
                        bundle.putString("OGRN", elementAttributeHandler.name);
                        bundle.putString("TRAFFIC_LIGHT_COLOR", elementAttributeHandler.key);
                        bundle.putString("TRAFFIC_LIGHT_DESCRIPTION", elementAttributeHandler.extra);
                        // This check uses 202 on success and 203 on failure, both with 199 and 12,
                        // unlike the 1020/1035 pairs.
                        ResultDispatchTask dispatch = new ResultDispatchTask(this, 202, 199, 12);
                        dispatch.result = bundle;
                        dispatch.registered = true;
                        client.sessionStore.submit(taskKey, dispatch);
                    } else {
                        // Failure posts a dispatch without any result.
                        ResultDispatchTask dispatch = new ResultDispatchTask(this, 203, 199, 12);
                        dispatch.registered = true;
                        client.sessionStore.submit(taskKey, dispatch);
                    }
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 16:
                try {
                    NameHandler nameHandler = new NameHandler(1);
                    Document request = buildDocument("dictionary", "remotecorresp", "link");
                    Element paramsNode = request.createElement("p");
                    // Requests linking for the given INN, sent as an empty attribute when the key
                    // is absent.
                    paramsNode.setAttribute("i", this.args.getString("INN", ""));
                    request.getDocumentElement().appendChild(paramsNode);
                    if (sendAndParse(request, nameHandler)) {
                        // 200 carries the parsed value; the 201 failure dispatch below carries
                        // none.
                        ResultDispatchTask dispatch = new ResultDispatchTask(this, 200, 199, 12);
                        dispatch.result = nameHandler.value;
                        dispatch.registered = true;
                        client.sessionStore.submit(taskKey, dispatch);
                    } else {
                        ResultDispatchTask dispatch = new ResultDispatchTask(this, 201, 199, 12);
                        dispatch.registered = true;
                        client.sessionStore.submit(taskKey, dispatch);
                    }
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 17:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId", "");
                    String inn = this.args.getString("INN", "");
                    String kpp = this.args.getString("KPP", "");
                    String bankRecordId = this.args.getString("BankRecordID", "");
                    String receiverAccount = this.args.getString("ReceiverAccount", "");
                    String bic = this.args.getString("BIC", "");
                    // Requests full contractor details; every identifier defaults to an empty
                    // attribute when absent.
                    Document request = buildDocument("dictionary", "contractors", "getfull");
                    Element paramsNode = request.createElement("p");
                    paramsNode.setAttribute("g", orgId);
                    paramsNode.setAttribute("i", inn);
                    paramsNode.setAttribute("k", kpp);
                    paramsNode.setAttribute("idReq", bankRecordId);
                    paramsNode.setAttribute("acc", receiverAccount);
                    paramsNode.setAttribute("b", bic);
                    request.getDocumentElement().appendChild(paramsNode);
                    MultiModeXmlHandler multiModeXmlHandler = new MultiModeXmlHandler(2);
                    // The success flag only selects 1020 or 1035; the contractors group below is
                    // built either way.
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, sendAndParse(request, multiModeXmlHandler) ? 1020 : 1035, 4);
                    // buildContractorsGroup is called even after a failed parse, so its result
                    // goes out with 1035 as well.
                    dispatch.result = multiModeXmlHandler.buildContractorsGroup();
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 18:
                try {
                    Document request = buildDocument("choose", "forgotpassword", "question");
                    String question = this.args.getString("Question", "");
                    String answer = this.args.getString("Answer", "");
                    Element paramsNode = request.createElement("p");
                    paramsNode.setAttribute("q", question);
                    paramsNode.setAttribute("a", answer);
                    request.getDocumentElement().appendChild(paramsNode);
                    StringValueHandler stringValueHandler = new StringValueHandler();
                    // 1040 only when the reply parsed and its value is exactly "1"; any other
                    // value, including null, yields 1035. No result is attached.
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, (sendAndParse(request, stringValueHandler) && "1".equals(stringValueHandler.value)) ? 1040 : 1035, 4);
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 19:
                try {
                    // Corporate-card operations by day, paged. Unlike appendQrFilter, empty dates
                    // and null amounts are left out instead of sent empty.
                    int pageNumber = this.args.getInt("PageNumber", 0);
                    String corpCardId = this.args.getString("CORP_CARD_ID", "");
                    String startDate = this.args.getString("StartDatePeriod", "");
                    String endDate = this.args.getString("EndDatePeriod", "");
                    String minAmount = AmountFormat.formatParsedAmount(this.args.getString("MinAmount"));
                    String maxAmount = AmountFormat.formatParsedAmount(this.args.getString("MaxAmount"));
                    Document request = buildDocument("dictionary", "ccoperationsbyday", "getdict");
                    Element paramsNode = request.createElement("p");
                    paramsNode.setAttribute("p", String.valueOf(pageNumber));
                    paramsNode.setAttribute("i", corpCardId);
                    // Empty or absent dates add no "b" or "e" attribute.
                    if (!TextUtils.isEmpty(startDate)) {
                        paramsNode.setAttribute("b", startDate);
                    }
                    if (!TextUtils.isEmpty(endDate)) {
                        paramsNode.setAttribute("e", endDate);
                    }
                    // A null formatted amount omits the "a" or "c" bound entirely.
                    if (minAmount != null) {
                        paramsNode.setAttribute("a", minAmount);
                    }
                    if (maxAmount != null) {
                        paramsNode.setAttribute("c", maxAmount);
                    }
                    request.getDocumentElement().appendChild(paramsNode);
                    StatementXmlHandler statementXmlHandler = new StatementXmlHandler(0);
                    // The mode is read from the new handler before parsing, so the list choice
                    // below uses its initial mode.
                    int mode = statementXmlHandler.mode;
                    boolean success = sendAndParse(request, statementXmlHandler);
                    ArrayList documents = null;
                    if (success) {
                        // The handler's mode decides which list holds the parsed operations.
                        List items = (mode == 0 || mode == 1) ? (List) statementXmlHandler.pendingValue : statementXmlHandler.items;
                        documents = DocumentUtils2.flattenDocuments(items);
                        this.args.putString("Text", (String) statementXmlHandler.currentItem);
                        // More data is expected only when the handler's enabled flag is false and
                        // the page produced documents; for example, 20 documents with the flag
                        // false give true, while no documents or a true flag give false.
                        this.args.putBoolean("HasMoreData", !(statementXmlHandler.enabled || documents == null || documents.isEmpty()));
                    }
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    dispatch.result = documents;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 20:
                try {
                    CreateQRCodeB2BPetition qrB2BPetition = getQrB2BPetition();
                    // Status 1 with the petition, or 3 with a null result when getQrB2BPetition
                    // returned null.
                    ResultDispatchTask dispatch = qrB2BPetition != null ? new ResultDispatchTask(this, 1, 199, 1) : new ResultDispatchTask(this, 3, 199, 1);
                    dispatch.result = qrB2BPetition;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 21:
                try {
                    CreateQRCodePetition qrPetition = getQrPetition();
                    // Same as case 20 for the non-B2B petition.
                    ResultDispatchTask dispatch = qrPetition != null ? new ResultDispatchTask(this, 1, 199, 1) : new ResultDispatchTask(this, 3, 199, 1);
                    dispatch.result = qrPetition;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 22:
                try {
                    Document request = buildDocument("dictionary", "sfpqr", "getdict");
                    // appendQrFilter needs the root created by buildDocument, which is why it runs
                    // right after it.
                    appendQrFilter(request);
                    // Mode 1, as in getQrPetition; the flattened sections become the result.
                    DocumentListParser documentListParser = new DocumentListParser(1);
                    boolean success = sendAndParse(request, documentListParser);
                    ArrayList documents = null;
                    if (success) {
                        documents = DocumentUtils2.flattenDocuments(documentListParser.sections);
                        // Same paging rule as case 19, using the parser's editable flag as the
                        // stop signal.
                        this.args.putBoolean("HasMoreData", !(documentListParser.editable || documents == null || documents.isEmpty()));
                    }
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    dispatch.result = documents;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 23:
                try {
                    Document request = buildDocument("calc", "credits", "get");
                    // appendCreditRequest fills the calculator parameters; the node's placement
                    // depends on its final appendParam call.
                    appendCreditRequest(request);
                    PaymentDataHandler paymentDataHandler = new PaymentDataHandler(2);
                    boolean success = sendAndParse(request, paymentDataHandler);
                    RateInfo rateInfo = success ? (RateInfo) paymentDataHandler.data : null;
                    // A parse that yields no RateInfo is also reported as failure, so 1020 always
                    // comes with a non-null rate.
                    if (success) {
                        success = rateInfo != null;
                    }
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    dispatch.result = rateInfo;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 24:
                try {
                    Document request = buildDocument("deals", "credits", "headers");
                    // appendPagedRequest adds the page and organisation and attaches the node to
                    // the root.
                    appendPagedRequest(request);
                    CreditDealParser creditDealParser = new CreditDealParser(0);
                    boolean success = sendAndParse(request, creditDealParser);
                    ArrayList deals = null;
                    if (success) {
                        // Items are read only after a successful parse; otherwise the result stays
                        // null.
                        deals = creditDealParser.items;
                        // Same paging rule, with the parser's last-page flag.
                        this.args.putBoolean("HasMoreData", !(creditDealParser.isLastPage || deals == null || deals.isEmpty()));
                    }
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    dispatch.result = deals;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 25:
                try {
                    Document request = buildDocument("offers", "credits", "get");
                    appendOffersFilter(request);
                    CreditOfferHandler creditOfferHandler = new CreditOfferHandler();
                    boolean success = sendAndParse(request, creditOfferHandler);
                    // The offer is built only after a successful parse, so the 1035 dispatch
                    // carries null.
                    Object creditOfferBuildOffer = success ? creditOfferHandler.buildOffer() : null;
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    dispatch.result = creditOfferBuildOffer;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 26:
                try {
                    Document request = buildDocument("bankrequest", "credits", "get");
                    appendCreditChange(request);
                    CreditPetitionChangeHandler creditPetitionChangeHandler = new CreditPetitionChangeHandler();
                    boolean success = sendAndParse(request, creditPetitionChangeHandler);
                    // The parsed change request is taken only on success; otherwise null goes out
                    // with 1035.
                    CreditPetitionChangeRequest creditPetitionChangeRequest = success ? creditPetitionChangeHandler.request : null;
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    dispatch.result = creditPetitionChangeRequest;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 27:
                try {
                    CreditTerms creditTerms = getCreditTerms();
                    // Status 1 with the terms, or 3 with null when getCreditTerms returned null.
                    ResultDispatchTask dispatch = creditTerms != null ? new ResultDispatchTask(this, 1, 199, 1) : new ResultDispatchTask(this, 3, 199, 1);
                    dispatch.result = creditTerms;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            case 28:
                try {
                    Document request = buildDocument("filter", "credits", "get");
                    appendFilterRequest(request);
                    ResponseParser responseParser = new ResponseParser(1);
                    boolean success = sendAndParse(request, responseParser);
                    // The model is built from the parser only on success; the result is null
                    // otherwise.
                    Object tariffResult = success ? responseParser.parseBannerModel() : null;
                    ResultDispatchTask dispatch = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
                    dispatch.result = tariffResult;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
            // Any taskType not listed above, including negative values, fetches the currency
            // conversion document.
            default:
                try {
                    CurConversion curConversion = getCurConversion();
                    ResultDispatchTask dispatch = curConversion != null ? new ResultDispatchTask(this, 1, 199, 1) : new ResultDispatchTask(this, 3, 199, 1);
                    dispatch.result = curConversion;
                    dispatch.registered = true;
                    client.sessionStore.submit(taskKey, dispatch);
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Exception unused) {
                    client.taskRunner.requests.remove(taskKey);
                    return;
                } catch (Throwable th) {
                    client.taskRunner.requests.remove(taskKey);
                    throw th;
                }
        }
    }
}
