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
 * Background request task that builds one XML request, sends it, parses the reply and hands the
 * outcome to the session store under taskKey. Which request runs is chosen by taskType in run();
 * every branch unregisters taskKey from the task runner on every exit path, including when an
 * exception escapes.
 */
public final class RequestTask extends XmlRequestTask {
    public static final int NO_OP_TYPE = 0;
    public final int taskType;

    public RequestTask(MBSClient mBSClient, String str, BankData bankData, Bundle bundle, int i) {
        super(mBSClient, str, bankData, bundle);
        this.taskType = i;
    }

    /**
     * Builds the QR list filter. Status elements are appended first, then the "f" filter element,
     * then the QR type elements; null entries in either array are skipped and an absent array adds
     * nothing.
     */
    public final void appendQrFilter(Document document) {
        Element elementCreateElement = document.createElement("p");
        // An absent page number sends "0".
        int i = this.args.getInt("PageNumber", 0);
        String[] statuses = this.args.getStringArray("Statuses");
        String orgId = this.args.getString("CustomerBankRecordId", "");
        String tspId = this.args.getString("TSP_ID", "");
        String startDate = this.args.getString("StartDatePeriod", "");
        String endDate = this.args.getString("EndDatePeriod", "");
        String minAmount = AmountFormat.formatParsedAmount(this.args.getString("MinAmount"));
        String maxAmount = AmountFormat.formatParsedAmount(this.args.getString("MaxAmount"));
        String amountType = this.args.getString("TYPE_OF_AMOUNT", "");
        String[] qrTypes = this.args.getStringArray("QrTypes");
        if (statuses != null) {
            for (String status : statuses) {
                if (status != null) {
                    Element statusNode = document.createElement("a");
                    statusNode.setAttribute("qrst", status);
                    elementCreateElement.appendChild(statusNode);
                }
            }
        }
        elementCreateElement.setAttribute("p", String.valueOf(i));
        elementCreateElement.setAttribute("g", orgId);
        Element filterNode = document.createElement("f");
        filterNode.setAttribute("idtsp", tspId);
        filterNode.setAttribute("b", startDate);
        filterNode.setAttribute("e", endDate);
        // Amounts that AmountFormat returns as null are sent as empty attributes rather than
        // omitted, so the "f" element always carries both bounds.
        if (minAmount == null) {
            minAmount = "";
        }
        filterNode.setAttribute("w", minAmount);
        if (maxAmount == null) {
            maxAmount = "";
        }
        filterNode.setAttribute("v", maxAmount);
        filterNode.setAttribute("type", amountType);
        elementCreateElement.appendChild(filterNode);
        if (qrTypes != null) {
            for (String qrType : qrTypes) {
                if (qrType != null) {
                    Element qrTypeNode = document.createElement("qrType");
                    qrTypeNode.setAttribute("qr", qrType);
                    elementCreateElement.appendChild(qrTypeNode);
                }
            }
        }
        document.getDocumentElement().appendChild(elementCreateElement);
    }

    /**
     * Every credit calculation field defaults to an empty string, so the request always carries
     * the full attribute set even when the form left fields unset.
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
        Element elementCreateElement = document.createElement("p");
        elementCreateElement.setAttribute("g", orgId);
        elementCreateElement.setAttribute("productId", productId);
        elementCreateElement.setAttribute("currencyIsoCode", currencyCode);
        elementCreateElement.setAttribute("amount", amount);
        elementCreateElement.setAttribute("period", period);
        elementCreateElement.setAttribute("periodUnit", periodUnit);
        elementCreateElement.setAttribute("rate", rate);
        elementCreateElement.setAttribute("goal", goal);
        elementCreateElement.setAttribute("opf", legalForm);
        elementCreateElement.setAttribute("proceeds", proceeds);
        elementCreateElement.setAttribute("provision", provision);
        app.request.RequestXml.appendParam(elementCreateElement, "repayment", repayment, document, elementCreateElement);
    }

    public final void appendCreditChange(Document document) {
        String bankRecordId = this.args.getString("BankRecordID", "");
        String orgId = this.args.getString("CustomerBankRecordId", "");
        Element elementCreateElement = document.createElement("p");
        elementCreateElement.setAttribute("id", bankRecordId);
        app.request.RequestXml.appendParam(elementCreateElement, "g", orgId, document, elementCreateElement);
    }

    public final void appendOffersFilter(Document document) {
        String bankRecordId = this.args.getString("BankRecordID", "");
        String currencyCode = this.args.getString("CURRENCY_CODE", "");
        Element elementCreateElement = document.createElement("p");
        elementCreateElement.setAttribute("id", bankRecordId);
        app.request.RequestXml.appendParam(elementCreateElement, "currencyIsoCode", currencyCode, document, elementCreateElement);
    }

    /**
     * Adds only the organization id, empty when absent.
     */
    public final void appendFilterRequest(Document document) {
        Element elementCreateElement = document.createElement("p");
        app.request.RequestXml.appendParam(elementCreateElement, "g", this.args.getString("CustomerBankRecordId", ""), document, elementCreateElement);
    }

    /**
     * Adds the page number, "0" when absent, and the organization id, empty when absent.
     */
    public final void appendPagedRequest(Document document) {
        Element elementCreateElement = document.createElement("p");
        int i = this.args.getInt("PageNumber", 0);
        String string = this.args.getString("CustomerBankRecordId", "");
        elementCreateElement.setAttribute("p", String.valueOf(i));
        elementCreateElement.setAttribute("g", string);
        document.getDocumentElement().appendChild(elementCreateElement);
    }

    /**
     * Loads the product request and dispatches status 1 with it, or 3 with a null result when it
     * could not be loaded; exceptions only unregister the task.
     */
    private void submitProductRequest() {
        MBSClient mBSClient = this.client;
        try {
            try {
                BoxedProductRequest productRequest = getProductRequest();
                // The status is 1 when a request was returned and 3 when null; the result is set
                // either way, so failure carries null.
                ResultDispatchTask resultDispatchTask = new ResultDispatchTask(this, productRequest != null ? 1 : 3, 199, 1);
                resultDispatchTask.result = productRequest;
                resultDispatchTask.registered = true;
                mBSClient.sessionStore.submit(this.taskKey, resultDispatchTask);
            } catch (Exception unused) {
                mBSClient.taskRunner.requests.remove(this.taskKey);
            } catch (Throwable th) {
                mBSClient.taskRunner.requests.remove(this.taskKey);
                throw th;
            }
        } finally {
            mBSClient.taskRunner.requests.remove(this.taskKey);
        }
    }

    /**
     * Loads the package change and dispatches 1040 when a result came back, 1035 otherwise;
     * exceptions only unregister the task.
     */
    private void submitPackageChange() {
        MBSClient mBSClient = this.client;
        try {
            try {
                BoxedProductRequest packageChangeRequest = getPackageChangeRequest();
                ResultDispatchTask resultDispatchTask = new ResultDispatchTask(this, packageChangeRequest != null ? 1040 : 1035, 4);
                resultDispatchTask.result = packageChangeRequest;
                resultDispatchTask.registered = true;
                mBSClient.sessionStore.submit(this.taskKey, resultDispatchTask);
            } catch (Exception unused) {
                mBSClient.taskRunner.requests.remove(this.taskKey);
            } catch (Throwable th) {
                mBSClient.taskRunner.requests.remove(this.taskKey);
                throw th;
            }
        } finally {
            mBSClient.taskRunner.requests.remove(this.taskKey);
        }
    }

    /**
     * Same flow as the product request, except that the result is attached only when one was
     * returned.
     */
    private void submitCancellation() {
        MBSClient mBSClient = this.client;
        try {
            try {
                CancellationRequest cancellationRequest = getCancellationRequest();
                ResultDispatchTask resultDispatchTask;
                if (cancellationRequest != null) {
                    resultDispatchTask = new ResultDispatchTask(this, 1, 199, 1);
                    resultDispatchTask.result = cancellationRequest;
                } else {
                    resultDispatchTask = new ResultDispatchTask(this, 3, 199, 1);
                }
                resultDispatchTask.registered = true;
                mBSClient.sessionStore.submit(this.taskKey, resultDispatchTask);
            } catch (Exception unused) {
                mBSClient.taskRunner.requests.remove(this.taskKey);
            } catch (Throwable th) {
                mBSClient.taskRunner.requests.remove(this.taskKey);
                throw th;
            }
        } finally {
            mBSClient.taskRunner.requests.remove(this.taskKey);
        }
    }

    /**
     * The statement kind comes from AcquireType, read twice; "trade" selects both the trade
     * document type and its handler, any other value, including absent, the phone variant.
     */
    public final Acquiring getAcquiringStatement() throws CloneNotSupportedException {
        String string = this.args.getString("BankRecordID", "");
        Document documentBuildDocument = buildDocument("document", "trade".equals(this.args.getString("AcquireType")) ? "TradeAcquireStatement" : "PhoneAcquireStatement", "get");
        Element elementCreateElement = documentBuildDocument.createElement("p");
        app.request.RequestXml.appendParam(elementCreateElement, "i", string, documentBuildDocument, elementCreateElement);
        DocumentHandler investmentPetitionHandler = "trade".equals(this.args.getString("AcquireType")) ? new InvestmentPetitionHandler(new MerchantAcquiring(), 0) : new CashierSetsHandler();
        if (sendAndParse(documentBuildDocument, investmentPetitionHandler)) {
            // The cast requires the handler chosen above to produce an Acquiring document.
            return (Acquiring) investmentPetitionHandler.document;
        }
        return null;
    }

    /**
     * Package and organization ids default to empty strings when absent.
     */
    public final BoxedProductRequest getPackageChangeRequest() throws CloneNotSupportedException {
        String packageId = this.args.getString("PackageId", "");
        String orgId = this.args.getString("CustomerBankRecordId", "");
        Document documentBuildDocument = buildDocument("doc", "changePack", "");
        Element elementCreateElement = documentBuildDocument.createElement("p");
        elementCreateElement.setAttribute("packageId", packageId);
        elementCreateElement.setAttribute("orgId", orgId);
        documentBuildDocument.getDocumentElement().appendChild(elementCreateElement);
        DocumentHandler petitionXmlHandler = new PetitionXmlHandler(1);
        if (sendAndParse(documentBuildDocument, petitionXmlHandler)) {
            return (BoxedProductRequest) petitionXmlHandler.document;
        }
        return null;
    }

    public final BoxedProductRequest getProductRequest() throws CloneNotSupportedException {
        String string = this.args.getString("BankRecordID", "");
        Document documentBuildDocument = buildDocument("document", "ChangePURequest", "get");
        Element elementCreateElement = documentBuildDocument.createElement("p");
        elementCreateElement.setAttribute("i", string);
        documentBuildDocument.getDocumentElement().appendChild(elementCreateElement);
        DocumentHandler documentSaxHandler = new DocumentSaxHandler(0);
        if (sendAndParse(documentBuildDocument, documentSaxHandler)) {
            return (BoxedProductRequest) documentSaxHandler.document;
        }
        return null;
    }

    public final CancellationRequest getCancellationRequest() throws CloneNotSupportedException {
        // No default is given, so a missing BankRecordID is passed as null to setAttribute.
        String string = this.args.getString("BankRecordID");
        Document documentBuildDocument = buildDocument("document", "CancellationRequest", "get");
        Element elementCreateElement = documentBuildDocument.createElement("p");
        elementCreateElement.setAttribute("i", string);
        documentBuildDocument.getDocumentElement().appendChild(elementCreateElement);
        DocumentHandler documentFieldHandler = new DocumentFieldHandler(new CancellationRequest(), 1);
        if (sendAndParse(documentBuildDocument, documentFieldHandler)) {
            return (CancellationRequest) documentFieldHandler.document;
        }
        return null;
    }

    public final CreateQRCodePetition getQrPetition() throws CloneNotSupportedException {
        // In QR mode the fixed "sfpqr" dictionary is queried; otherwise the document type comes
        // from args and defaults to an empty string. getBoolean yields false when the key is
        // absent.
        boolean qrCodeMode = this.args.getBoolean("IS_QR_CODE_MODE");
        String orgId = this.args.getString("CustomerBankRecordId", "");
        String bankRecordId = this.args.getString("BankRecordID", "");
        Document documentBuildDocument = buildDocument(qrCodeMode ? "dictionary" : "document", qrCodeMode ? "sfpqr" : this.args.getString("DocumentType", ""), "get");
        Element elementCreateElement = documentBuildDocument.createElement("p");
        elementCreateElement.setAttribute("i", bankRecordId);
        elementCreateElement.setAttribute("g", orgId);
        documentBuildDocument.getDocumentElement().appendChild(elementCreateElement);
        DocumentListParser documentListParser = new DocumentListParser(1);
        if (sendAndParse(documentBuildDocument, documentListParser)) {
            return (CreateQRCodePetition) documentListParser.getDocument();
        }
        return null;
    }

    public final CreateQRCodeB2BPetition getQrB2BPetition() throws CloneNotSupportedException {
        boolean qrCodeMode = this.args.getBoolean("IS_QR_CODE_MODE");
        String orgId = this.args.getString("CustomerBankRecordId", "");
        String bankRecordId = this.args.getString("BankRecordID", "");
        // Same selection as the QR petition, with the "sfpqrb2b" dictionary in QR mode and a
        // different parser mode.
        Document documentBuildDocument = buildDocument(qrCodeMode ? "dictionary" : "document", qrCodeMode ? "sfpqrb2b" : this.args.getString("DocumentType", ""), "get");
        Element elementCreateElement = documentBuildDocument.createElement("p");
        elementCreateElement.setAttribute("i", bankRecordId);
        elementCreateElement.setAttribute("g", orgId);
        documentBuildDocument.getDocumentElement().appendChild(elementCreateElement);
        DocumentListParser documentListParser = new DocumentListParser(0);
        if (sendAndParse(documentBuildDocument, documentListParser)) {
            return (CreateQRCodeB2BPetition) documentListParser.getDocument();
        }
        return null;
    }

    public final CreditTerms getCreditTerms() throws CloneNotSupportedException {
        String orgId = this.args.getString("CustomerBankRecordId", "");
        String bankRecordId = this.args.getString("BankRecordID", "");
        // The document type comes entirely from args; an absent key sends an empty type.
        Document documentBuildDocument = buildDocument("document", this.args.getString("DocumentType", ""), "get");
        Element elementCreateElement = documentBuildDocument.createElement("p");
        elementCreateElement.setAttribute("i", bankRecordId);
        elementCreateElement.setAttribute("g", orgId);
        documentBuildDocument.getDocumentElement().appendChild(elementCreateElement);
        DocumentHandler defaultTask = new DefaultTask();
        if (sendAndParse(documentBuildDocument, defaultTask)) {
            return (CreditTerms) defaultTask.document;
        }
        return null;
    }

    public final CurConversion getCurConversion() throws CloneNotSupportedException {
        String string = this.args.getString("BankRecordID", "");
        Document documentBuildDocument = buildDocument("document", "OnlineCurConv", "get");
        Element elementCreateElement = documentBuildDocument.createElement("p");
        elementCreateElement.setAttribute("i", string);
        documentBuildDocument.getDocumentElement().appendChild(elementCreateElement);
        DocumentHandler documentParseHandler = new DocumentParseHandler(0);
        if (sendAndParse(documentBuildDocument, documentParseHandler)) {
            return (CurConversion) documentParseHandler.document;
        }
        return null;
    }

    /**
     * Sorts the three lists in place before storing them, so the stored references are the same
     * lists the parser built. Both banner lists share one ordering; close reasons use a different
     * one.
     */
    public final void storeSortedAccounts(ArrayList fullscreenBanners, ArrayList blockBanners, ArrayList closeReasons, int blockSwipeDuration) {
        FieldOrderComparator sortComparator = new FieldOrderComparator(12);
        Collections.sort(fullscreenBanners, sortComparator);
        Collections.sort(blockBanners, sortComparator);
        Collections.sort(closeReasons, new FieldOrderComparator(13));
        // The application's banner queue: the full-screen banners wait in pending until shown, the
        // main page's block (PagedItems) is read by MainPageAdapter and BannerController.
        RequestQueue bannerStore = this.client.requestQueue;
        bannerStore.pending = fullscreenBanners;
        // The three block fields are set on the same settings object one by one, so a reader on
        // another thread may see them only partly updated.
        Object blockSettings = bannerStore.target;
        ((PagedItems) blockSettings).items = blockBanners;
        ((PagedItems) blockSettings).total = blockSwipeDuration;
        ((PagedItems) blockSettings).indices = closeReasons;
    }

    // Keeps only accounts linked to a known customer branch; non-rouble accounts also need permission.
    public final void filterAccounts(ArrayList<Account> arrayList) {
        // The list is filtered in place, so the caller's list and any holder of the same reference
        // see the removals.
        Iterator<Account> it = arrayList.iterator();
        PermissionChecker permissionChecker = PermissionChecker.getInstance();
        while (it.hasNext()) {
            Account next = it.next();
            // Accounts with an empty owner or number skip every check below and are kept in the
            // list unchanged, with accountType left as parsed.
            if (!TextUtils.isEmpty(next.accountOwner) && !TextUtils.isEmpty(next.accountNumber)) {
                String accountOwner = next.accountOwner;
                String accountNumber = next.accountNumber;
                TaskAdapter taskAdapter = this.sessionInfo.relations;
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
                    // Both "RUB" and "RUR" count as roubles here; rouble accounts only need a
                    // matching branch, not the permission checks below.
                    if (currency.isoCode.equals("RUB") || currency.isoCode.equals("RUR")) {
                        next.accountType = customerBranch.count;
                        continue;
                    }
                    // Non-rouble accounts are kept only when both permission checks pass;
                    // otherwise they fall through to removal like accounts with no matching
                    // branch.
                    if (permissionChecker.canUseAdvancedFor(next.accountNumber, next.accountOwner) && permissionChecker.canUseCurrencyAccounts(next)) {
                        next.accountType = customerBranch.count;
                        continue;
                    }
                }
                // Reached for an account with no matching branch or a failed permission check;
                // removal goes through the iterator so the loop over the same list stays valid.
                it.remove();
            }
        }
    }

    @Override
    public final void run() {
        MBSClient mBSClient2 = this.client;
        String str = this.taskKey;
        String strD = "";
        switch (this.taskType) {
            case 0:
                try {
                    // Only this branch checks for cancellation; a cancelled task is unregistered
                    // without dispatching any result.
                    if (isCancelled()) {
                        mBSClient2.taskRunner.requests.remove(str);
                        return;
                    }
                    AccountsXmlHandler2 accountsXmlHandler2 = new AccountsXmlHandler2(0);
                    if (sendAndParse(buildDocument("dictionary", "account", "user"), accountsXmlHandler2)) {
                        ArrayList<Account> arrayList = (ArrayList) accountsXmlHandler2.items;
                        // arrayList is the handler's own list, so filtering here also changes
                        // accountsXmlHandler2.items; its emptiness is recorded beforehand.
                        boolean loadedEmpty = arrayList.isEmpty();
                        filterAccounts(arrayList);
                        if (!arrayList.isEmpty()) {
                            // Accounts are written to the encrypted database before the session
                            // sees them; both receive the already filtered list.
                            mBSClient2.encryptedDatabase.saveAccounts(arrayList);
                            this.sessionInfo.setAccounts(arrayList);
                        } else {
                            // The message is chosen by whether the handler's list was empty before
                            // filtering.
                            this.errors.add(new Errors("0", ResourceStrings.getString(MBSClient.instance, loadedEmpty ? ResourceIds.errorAccountsLoad : ResourceIds.noAccounts)));
                            ResultDispatchTask resultDispatchTask = new ResultDispatchTask(this, 1045, 4);
                            resultDispatchTask.registered = true;
                            mBSClient2.sessionStore.submit(str, resultDispatchTask);
                        }
                    } else {
                        // Inserted at index 0 so this load error comes before any errors already
                        // collected for this task.
                        this.errors.add(0, new Errors("0", ResourceStrings.getString(MBSClient.instance, ResourceIds.errorAccountsLoad)));
                        ResultDispatchTask resultDispatchTask2 = new ResultDispatchTask(this, 1045, 4);
                        resultDispatchTask2.registered = true;
                        mBSClient2.sessionStore.submit(str, resultDispatchTask2);
                    }
                    // Dispatched on every path that reaches here, so after a failed or empty load
                    // the store receives 1045 followed by 1020 under the same key.
                    ResultDispatchTask resultDispatchTask3 = new ResultDispatchTask(this, 1020, 4);
                    resultDispatchTask3.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask3);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th2) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th2;
                }
            case 1:
                try {
                    Acquiring acquiringStatement = getAcquiringStatement();
                    ResultDispatchTask resultDispatchTask4 = acquiringStatement != null ? new ResultDispatchTask(this, 1, 199, 1) : new ResultDispatchTask(this, 3, 199, 1);
                    resultDispatchTask4.result = acquiringStatement;
                    resultDispatchTask4.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask4);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused2) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th3) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th3;
                }
            case 2:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId");
                    String marketId = this.args.getString("MarketBankRecordId");
                    String acquireType = this.args.getString("AcquireType");
                    boolean subscription = this.args.getBoolean("AcquireSubscription");
                    Document documentBuildDocument = buildDocument("init", "acquire", "");
                    Element elementCreateElement = documentBuildDocument.createElement("p");
                    elementCreateElement.setAttribute("orgId", orgId);
                    // A missing or empty MarketBankRecordId is sent as an empty marketId attribute
                    // rather than leaving the attribute out.
                    if (!TextUtils.isEmpty(marketId)) {
                        strD = marketId;
                    }
                    elementCreateElement.setAttribute("marketId", strD);
                    elementCreateElement.setAttribute("acquireType", acquireType);
                    if ("trade".equals(acquireType)) {
                        // The subscription flag is sent only for the "trade" type, as "1" or "0";
                        // getBoolean yields false when the key is absent.
                        elementCreateElement.setAttribute("acqSubscription", subscription ? "1" : "0");
                    }
                    documentBuildDocument.getDocumentElement().appendChild(elementCreateElement);
                    // "trade" selects the trade handler; any other value, including absent, the
                    // phone variant.
                    AcquiringHandler acquiringHandler2 = "trade".equals(acquireType) ? new AcquiringHandler2(0) : new AcquiringHandler2(1);
                    // The status is decided before the result is chosen, so a failed parse still
                    // carries whatever the handler collected.
                    ResultDispatchTask resultDispatchTask5 = new ResultDispatchTask(this, sendAndParse(documentBuildDocument, acquiringHandler2) ? 1020 : 1035, 4);
                    // A notice from the reply takes precedence over the parsed acquiring data; the
                    // acquiring data is used only when there is no notice, and either may be null.
                    Object obj = acquiringHandler2.notice;
                    if (obj == null) {
                        obj = acquiringHandler2.acquiring;
                    }
                    resultDispatchTask5.result = obj;
                    resultDispatchTask5.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask5);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused3) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th4) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th4;
                }
            case 3:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId");
                    String marketId = this.args.getString("MarketBankRecordId");
                    String activityTypeId = this.args.getString("ActivityTypeBankRecordId");
                    double monthlyTurnover = this.args.getDouble("MonthlyTurnover");
                    // getInt returns 0 when EquipmentQuantity is absent, which is sent as "0".
                    int equipmentQuantity = this.args.getInt("EquipmentQuantity");
                    String acquireType = this.args.getString("AcquireType");
                    Document documentBuildDocument2 = buildDocument("fillTariff", "acquire", "");
                    Element paramsNode = documentBuildDocument2.createElement("p");
                    paramsNode.setAttribute("orgId", orgId);
                    paramsNode.setAttribute("marketId", marketId);
                    paramsNode.setAttribute("activityTypeId", activityTypeId);
                    // The turnover is rounded to a whole number before sending, for example 1234.5
                    // becomes "1235" and 1234.4 becomes "1234"; an absent key gives 0.0 and sends
                    // "0".
                    paramsNode.setAttribute("averageMonthlyTurnover", String.valueOf(Math.round(monthlyTurnover)));
                    paramsNode.setAttribute("equipmentQuantity", String.valueOf(equipmentQuantity));
                    paramsNode.setAttribute("acquireType", acquireType);
                    documentBuildDocument2.getDocumentElement().appendChild(paramsNode);
                    PaymentDataHandler paymentDataHandler = new PaymentDataHandler(0);
                    ResultDispatchTask resultDispatchTask6 = new ResultDispatchTask(this, sendAndParse(documentBuildDocument2, paymentDataHandler) ? 1020 : 1035, 4);
                    // The handler data is cast and attached even when parsing failed, so a failed
                    // reply may still carry partial data or null.
                    resultDispatchTask6.result = (BankDetails) paymentDataHandler.data;
                    resultDispatchTask6.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask6);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused4) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th5) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th5;
                }
            case 4:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId");
                    Document documentBuildDocument3 = buildDocument("getParams", "aimee", "");
                    Element paramsNode = documentBuildDocument3.createElement("p");
                    // A missing CustomerBankRecordId is sent as an empty orgId; unlike getString
                    // with a default, this also covers an explicit null value.
                    if (orgId != null) {
                        strD = orgId;
                    }
                    paramsNode.setAttribute("orgId", strD);
                    documentBuildDocument3.getDocumentElement().appendChild(paramsNode);
                    PaymentDataHandler paymentDataHandler2 = new PaymentDataHandler(1);
                    boolean zSendAndParse = sendAndParse(documentBuildDocument3, paymentDataHandler2);
                    ResultDispatchTask resultDispatchTask7 = new ResultDispatchTask(this, zSendAndParse ? 1020 : 1035, 4);
                    if (zSendAndParse) {
                        // The profile is attached only on success; a failed request dispatches
                        // 1035 with no result.
                        resultDispatchTask7.result = (Profile) paymentDataHandler2.data;
                    }
                    resultDispatchTask7.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask7);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused5) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th6) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th6;
                }
            case 5:
                try {
                    String bic = this.args.getString("BIC");
                    // The BIC parameter has to be added before sendRequest so it is part of the
                    // request built there.
                    addParam("d", bic);
                    CorrAccountsHandler corrAccountsHandler = new CorrAccountsHandler();
                    boolean zSendRequest = sendRequest("dictionary", "bankru", "getfull", corrAccountsHandler);
                    BankRu bankRu;
                    if (zSendRequest) {
                        bankRu = corrAccountsHandler.bank;
                        // Correspondent accounts are cached under the requested BIC only after a
                        // successful reply; a failure leaves the stored ones untouched.
                        mBSClient2.encryptedDatabase.saveCorrAccounts(bic, corrAccountsHandler.corrAccounts);
                    } else {
                        bankRu = null;
                    }
                    // This branch reports 2020 and 2035, not the 1020 and 1035 pair used by the
                    // other branches.
                    ResultDispatchTask resultDispatchTask8 = new ResultDispatchTask(this, zSendRequest ? 2020 : 2035, 4);
                    resultDispatchTask8.result = bankRu;
                    resultDispatchTask8.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask8);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused6) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th7) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th7;
                }
            case 6:
                try {
                    String bannerId = this.args.getString("BANNER_ID", "");
                    // Headers are set with an explicit version here instead of going through
                    // buildDocument, so the parameter element is attached to the document's last
                    // child directly.
                    addRequestHeaders("dictionary", "banner", "siteclick", "1.0");
                    Document document = this.requestBuilder.parseDocument();
                    // The cast requires the last child of the built document to be an element; any
                    // other node type throws and ends the task through the catch below.
                    Element element = (Element) document.getLastChild();
                    Element paramsNode = document.createElement("p");
                    paramsNode.setAttribute("i", bannerId);
                    element.appendChild(paramsNode);
                    // The reply is parsed but its outcome is ignored and nothing is dispatched;
                    // the caller gets no result for this request either way.
                    sendAndParse(document, new BaseXmlHandler());
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused7) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th8) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th8;
                }
            case 7:
                try {
                    String bannerId = this.args.getString("BANNER_ID", "");
                    String closeReason = this.args.getString("CLOSE_REASON", "");
                    String closeExplanation = this.args.getString("CLOSE_EXPLANATION", "");
                    addRequestHeaders("dictionary", "banner", "dontshow", "1.0");
                    Document document = this.requestBuilder.parseDocument();
                    Element element = (Element) document.getLastChild();
                    Element paramsNode = document.createElement("p");
                    paramsNode.setAttribute("i", bannerId);
                    paramsNode.setAttribute("r", closeReason);
                    paramsNode.setAttribute("n", closeExplanation);
                    element.appendChild(paramsNode);
                    // As with the click report above, the outcome is ignored and no result is
                    // dispatched.
                    sendAndParse(document, new BaseXmlHandler());
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused8) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th9) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th9;
                }
            case 8:
                try {
                    Document documentBuildDocument4 = buildDocument("dictionary", "banner", "");
                    BannerConfigHandler bannerConfigHandler = new BannerConfigHandler();
                    if (sendAndParse(documentBuildDocument4, bannerConfigHandler)) {
                        // Banner settings are replaced only after a successful parse, yet 1020 is
                        // dispatched either way, so a failed load keeps the previous settings
                        // without reporting an error.
                        storeSortedAccounts(bannerConfigHandler.fullscreenBanners, bannerConfigHandler.blockBanners, bannerConfigHandler.closeReasons, bannerConfigHandler.blockSwipeDuration);
                    }
                    ResultDispatchTask resultDispatchTask9 = new ResultDispatchTask(this, 1020, 4);
                    resultDispatchTask9.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask9);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused9) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th10) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th10;
                }
            case 9:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId");
                    Document documentBuildDocument5 = buildDocument("fullInfo", "clientPack", "");
                    Element paramsNode = documentBuildDocument5.createElement("p");
                    if (orgId != null) {
                        strD = orgId;
                    }
                    paramsNode.setAttribute("orgId", strD);
                    documentBuildDocument5.getDocumentElement().appendChild(paramsNode);
                    ResponseParser responseParser = new ResponseParser(0);
                    boolean zSendAndParse2 = sendAndParse(documentBuildDocument5, responseParser);
                    // The package data is read only on success; a failed request dispatches 1035
                    // with no result.
                    PackageData packageData = zSendAndParse2 ? (PackageData) responseParser.state : null;
                    ResultDispatchTask resultDispatchTask10 = new ResultDispatchTask(this, zSendAndParse2 ? 1020 : 1035, 4);
                    if (zSendAndParse2) {
                        resultDispatchTask10.result = packageData;
                    }
                    resultDispatchTask10.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask10);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused10) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th11) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th11;
                }
            case 10:
                // Cases 10, 11 and 14 delegate to helpers that unregister the task themselves, so
                // they break instead of returning.
                submitProductRequest();
                break;
            case 11:
                submitPackageChange();
                break;
            case 12:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId", "");
                    String packageId = this.args.getString("PackageId", "");
                    Document documentBuildDocument6 = buildDocument("changePackInfo", "changePack", "");
                    Element paramsNode = documentBuildDocument6.createElement("p");
                    paramsNode.setAttribute("orgId", orgId);
                    paramsNode.setAttribute("packageId", packageId);
                    documentBuildDocument6.getDocumentElement().appendChild(paramsNode);
                    MultiModeXmlHandler multiModeXmlHandler = new MultiModeXmlHandler(1);
                    boolean zSendAndParse3 = sendAndParse(documentBuildDocument6, multiModeXmlHandler);
                    if (zSendAndParse3) {
                        DictionaryRegistry dictionaryRegistry = mBSClient2.pushController.getDictionary("BoxedProductCard");
                        ArrayList items = ((ClientInfo2) multiModeXmlHandler.data).items;
                        // The status now also depends on the dictionary save, so a reply that
                        // parsed but could not be stored is reported as 1035.
                        zSendAndParse3 = mBSClient2.encryptedDatabase.replaceDictionary(dictionaryRegistry, items);
                    }
                    ResultDispatchTask resultDispatchTask11 = new ResultDispatchTask(this, zSendAndParse3 ? 1020 : 1035, 4);
                    // The parsed data is attached whatever the status, including when the save
                    // failed.
                    resultDispatchTask11.result = (ClientInfo2) multiModeXmlHandler.data;
                    resultDispatchTask11.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask11);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused11) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th12) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th12;
                }
            case 13:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId");
                    String bankRecordId = this.args.getString("BankRecordID");
                    // Without a BankRecordID the short listing is requested and no id attribute is
                    // sent; with one, the detailed info for that record is requested.
                    Document documentBuildDocument7 = buildDocument(bankRecordId == null ? "shortInfo" : "info", "clientPack", "");
                    Element paramsNode = documentBuildDocument7.createElement("p");
                    if (orgId != null) {
                        strD = orgId;
                    }
                    paramsNode.setAttribute("orgId", strD);
                    if (bankRecordId != null) {
                        paramsNode.setAttribute("id", bankRecordId);
                    }
                    documentBuildDocument7.getDocumentElement().appendChild(paramsNode);
                    TariffSaxHandler tariffSaxHandler = new TariffSaxHandler(0);
                    boolean zSendAndParse4 = sendAndParse(documentBuildDocument7, tariffSaxHandler);
                    String currentGroup;
                    List groups;
                    if (zSendAndParse4) {
                        // Group name and items are read only on success; on failure both stay null
                        // and no result is attached.
                        currentGroup = (String) tariffSaxHandler.header;
                        groups = tariffSaxHandler.groups;
                    } else {
                        currentGroup = null;
                        groups = null;
                    }
                    ResultDispatchTask resultDispatchTask12 = new ResultDispatchTask(this, zSendAndParse4 ? 1020 : 1035, 4);
                    if (zSendAndParse4) {
                        // A single record was requested: return it alone instead of the whole section.
                        resultDispatchTask12.result = bankRecordId != null ? groups.get(0) : new SectionItem(currentGroup, groups);
                    }
                    resultDispatchTask12.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask12);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused12) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th13) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th13;
                }
            case 14:
                submitCancellation();
                break;
            case 15:
                try {
                    ElementAttributeHandler elementAttributeHandler = new ElementAttributeHandler(0);
                    Document documentBuildDocument8 = buildDocument("dictionary", "remotecorresp", "check");
                    Element paramsNode = documentBuildDocument8.createElement("p");
                    // No default is given, so a missing INN is passed as null to setAttribute.
                    paramsNode.setAttribute("i", this.args.getString("INN"));
                    documentBuildDocument8.getDocumentElement().appendChild(paramsNode);
                    if (sendAndParse(documentBuildDocument8, elementAttributeHandler)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("OGRN", elementAttributeHandler.name);
                        bundle.putString("TRAFFIC_LIGHT_COLOR", elementAttributeHandler.key);
                        bundle.putString("TRAFFIC_LIGHT_DESCRIPTION", elementAttributeHandler.extra);
                        // Success and failure use the 202 and 203 codes on this channel; only
                        // success carries the bundle with the registration number and
                        // traffic-light fields.
                        ResultDispatchTask resultDispatchTask13 = new ResultDispatchTask(this, 202, 199, 12);
                        resultDispatchTask13.result = bundle;
                        resultDispatchTask13.registered = true;
                        mBSClient2.sessionStore.submit(str, resultDispatchTask13);
                    } else {
                        ResultDispatchTask resultDispatchTask14 = new ResultDispatchTask(this, 203, 199, 12);
                        resultDispatchTask14.registered = true;
                        mBSClient2.sessionStore.submit(str, resultDispatchTask14);
                    }
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused13) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th14) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th14;
                }
            case 16:
                try {
                    NameHandler nameHandler = new NameHandler(1);
                    Document documentBuildDocument9 = buildDocument("dictionary", "remotecorresp", "link");
                    Element paramsNode = documentBuildDocument9.createElement("p");
                    paramsNode.setAttribute("i", this.args.getString("INN", ""));
                    documentBuildDocument9.getDocumentElement().appendChild(paramsNode);
                    if (sendAndParse(documentBuildDocument9, nameHandler)) {
                        // Linking reports 200 on success with the parsed value and 201 on failure
                        // with no result.
                        ResultDispatchTask resultDispatchTask15 = new ResultDispatchTask(this, 200, 199, 12);
                        resultDispatchTask15.result = nameHandler.value;
                        resultDispatchTask15.registered = true;
                        mBSClient2.sessionStore.submit(str, resultDispatchTask15);
                    } else {
                        ResultDispatchTask resultDispatchTask16 = new ResultDispatchTask(this, 201, 199, 12);
                        resultDispatchTask16.registered = true;
                        mBSClient2.sessionStore.submit(str, resultDispatchTask16);
                    }
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused14) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th15) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th15;
                }
            case 17:
                try {
                    String orgId = this.args.getString("CustomerBankRecordId", "");
                    String inn = this.args.getString("INN", "");
                    String kpp = this.args.getString("KPP", "");
                    String bankRecordId = this.args.getString("BankRecordID", "");
                    String receiverAccount = this.args.getString("ReceiverAccount", "");
                    String bic = this.args.getString("BIC", "");
                    Document documentBuildDocument10 = buildDocument("dictionary", "contractors", "getfull");
                    Element paramsNode = documentBuildDocument10.createElement("p");
                    paramsNode.setAttribute("g", orgId);
                    paramsNode.setAttribute("i", inn);
                    paramsNode.setAttribute("k", kpp);
                    paramsNode.setAttribute("idReq", bankRecordId);
                    paramsNode.setAttribute("acc", receiverAccount);
                    paramsNode.setAttribute("b", bic);
                    documentBuildDocument10.getDocumentElement().appendChild(paramsNode);
                    MultiModeXmlHandler multiModeXmlHandler2 = new MultiModeXmlHandler(2);
                    ResultDispatchTask resultDispatchTask17 = new ResultDispatchTask(this, sendAndParse(documentBuildDocument10, multiModeXmlHandler2) ? 1020 : 1035, 4);
                    // The contractors group is built and attached even when parsing failed.
                    resultDispatchTask17.result = multiModeXmlHandler2.buildContractorsGroup();
                    resultDispatchTask17.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask17);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused15) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th16) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th16;
                }
            case 18:
                try {
                    Document documentBuildDocument11 = buildDocument("choose", "forgotpassword", "question");
                    String question = this.args.getString("Question", "");
                    String answer = this.args.getString("Answer", "");
                    Element paramsNode = documentBuildDocument11.createElement("p");
                    paramsNode.setAttribute("q", question);
                    paramsNode.setAttribute("a", answer);
                    documentBuildDocument11.getDocumentElement().appendChild(paramsNode);
                    StringValueHandler stringValueHandler = new StringValueHandler();
                    // Success needs both a parsed reply and a value of exactly "1"; any other
                    // value, including null, is reported as 1035, while a match is reported as
                    // 1040.
                    ResultDispatchTask resultDispatchTask18 = new ResultDispatchTask(this, (sendAndParse(documentBuildDocument11, stringValueHandler) && "1".equals(stringValueHandler.value)) ? 1040 : 1035, 4);
                    resultDispatchTask18.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask18);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused16) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th17) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th17;
                }
            case 19:
                try {
                    int pageNumber = this.args.getInt("PageNumber", 0);
                    String corpCardId = this.args.getString("CORP_CARD_ID", "");
                    String startDate = this.args.getString("StartDatePeriod", "");
                    String endDate = this.args.getString("EndDatePeriod", "");
                    String minAmount = AmountFormat.formatParsedAmount(this.args.getString("MinAmount"));
                    String maxAmount = AmountFormat.formatParsedAmount(this.args.getString("MaxAmount"));
                    Document documentBuildDocument12 = buildDocument("dictionary", "ccoperationsbyday", "getdict");
                    Element paramsNode = documentBuildDocument12.createElement("p");
                    paramsNode.setAttribute("p", String.valueOf(pageNumber));
                    paramsNode.setAttribute("i", corpCardId);
                    // Empty period bounds are left out of the request instead of being sent as
                    // empty attributes.
                    if (!TextUtils.isEmpty(startDate)) {
                        paramsNode.setAttribute("b", startDate);
                    }
                    if (!TextUtils.isEmpty(endDate)) {
                        paramsNode.setAttribute("e", endDate);
                    }
                    // Amounts that AmountFormat returns as null are left out of the request,
                    // unlike the QR filter, which sends them as empty strings.
                    if (minAmount != null) {
                        paramsNode.setAttribute("a", minAmount);
                    }
                    if (maxAmount != null) {
                        paramsNode.setAttribute("c", maxAmount);
                    }
                    documentBuildDocument12.getDocumentElement().appendChild(paramsNode);
                    StatementXmlHandler statementXmlHandler = new StatementXmlHandler(0);
                    // The mode is read before parsing, so a mode the handler changes while parsing
                    // has no effect on which list is used below.
                    int mode = statementXmlHandler.mode;
                    boolean zSendAndParse5 = sendAndParse(documentBuildDocument12, statementXmlHandler);
                    ArrayList arrayListFlattenDocuments = null;
                    if (zSendAndParse5) {
                        // The handler's mode decides which list holds the parsed operations.
                        List items = (mode == 0 || mode == 1) ? (List) statementXmlHandler.pendingValue : statementXmlHandler.items;
                        arrayListFlattenDocuments = DocumentUtils2.flattenDocuments(items);
                        this.args.putString("Text", (String) statementXmlHandler.currentItem);
                        // HasMoreData is true only when the handler did not flag the end and the
                        // page is non-empty; the caller reads this flag and Text back from args
                        // after dispatch.
                        this.args.putBoolean("HasMoreData", !(statementXmlHandler.enabled || arrayListFlattenDocuments == null || arrayListFlattenDocuments.isEmpty()));
                    }
                    ResultDispatchTask resultDispatchTask19 = new ResultDispatchTask(this, zSendAndParse5 ? 1020 : 1035, 4);
                    resultDispatchTask19.result = arrayListFlattenDocuments;
                    resultDispatchTask19.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask19);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused17) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th18) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th18;
                }
            case 20:
                try {
                    CreateQRCodeB2BPetition qrB2BPetition = getQrB2BPetition();
                    ResultDispatchTask resultDispatchTask20 = qrB2BPetition != null ? new ResultDispatchTask(this, 1, 199, 1) : new ResultDispatchTask(this, 3, 199, 1);
                    resultDispatchTask20.result = qrB2BPetition;
                    resultDispatchTask20.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask20);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused18) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th19) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th19;
                }
            case 21:
                try {
                    CreateQRCodePetition qrPetition = getQrPetition();
                    ResultDispatchTask resultDispatchTask21 = qrPetition != null ? new ResultDispatchTask(this, 1, 199, 1) : new ResultDispatchTask(this, 3, 199, 1);
                    resultDispatchTask21.result = qrPetition;
                    resultDispatchTask21.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask21);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused19) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th20) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th20;
                }
            case 22:
                try {
                    Document documentBuildDocument13 = buildDocument("dictionary", "sfpqr", "getdict");
                    appendQrFilter(documentBuildDocument13);
                    DocumentListParser documentListParser = new DocumentListParser(1);
                    boolean zSendAndParse6 = sendAndParse(documentBuildDocument13, documentListParser);
                    ArrayList arrayListFlattenDocuments2 = null;
                    if (zSendAndParse6) {
                        arrayListFlattenDocuments2 = DocumentUtils2.flattenDocuments(documentListParser.sections);
                        // Same paging rule as the card statement: more data only if the parser did
                        // not flag the end and the flattened page is non-empty.
                        this.args.putBoolean("HasMoreData", !(documentListParser.editable || arrayListFlattenDocuments2 == null || arrayListFlattenDocuments2.isEmpty()));
                    }
                    ResultDispatchTask resultDispatchTask22 = new ResultDispatchTask(this, zSendAndParse6 ? 1020 : 1035, 4);
                    resultDispatchTask22.result = arrayListFlattenDocuments2;
                    resultDispatchTask22.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask22);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused20) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th21) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th21;
                }
            case 23:
                try {
                    Document documentBuildDocument14 = buildDocument("calc", "credits", "get");
                    appendCreditRequest(documentBuildDocument14);
                    PaymentDataHandler paymentDataHandler3 = new PaymentDataHandler(2);
                    boolean zSendAndParse7 = sendAndParse(documentBuildDocument14, paymentDataHandler3);
                    RateInfo rateInfo = zSendAndParse7 ? (RateInfo) paymentDataHandler3.data : null;
                    if (zSendAndParse7) {
                        // A parsed reply with no rate is also reported as a failure, so a 1020
                        // status always comes with a non-null rate.
                        zSendAndParse7 = rateInfo != null;
                    }
                    ResultDispatchTask resultDispatchTask23 = new ResultDispatchTask(this, zSendAndParse7 ? 1020 : 1035, 4);
                    resultDispatchTask23.result = rateInfo;
                    resultDispatchTask23.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask23);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused21) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th22) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th22;
                }
            case 24:
                try {
                    Document documentBuildDocument15 = buildDocument("deals", "credits", "headers");
                    appendPagedRequest(documentBuildDocument15);
                    CreditDealParser creditDealParser = new CreditDealParser(0);
                    boolean zSendAndParse8 = sendAndParse(documentBuildDocument15, creditDealParser);
                    ArrayList arrayList3 = null;
                    if (zSendAndParse8) {
                        arrayList3 = creditDealParser.items;
                        // Same paging rule, with the parser's last-page flag.
                        this.args.putBoolean("HasMoreData", !(creditDealParser.isLastPage || arrayList3 == null || arrayList3.isEmpty()));
                    }
                    ResultDispatchTask resultDispatchTask24 = new ResultDispatchTask(this, zSendAndParse8 ? 1020 : 1035, 4);
                    resultDispatchTask24.result = arrayList3;
                    resultDispatchTask24.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask24);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused22) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th23) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th23;
                }
            case 25:
                try {
                    Document documentBuildDocument16 = buildDocument("offers", "credits", "get");
                    appendOffersFilter(documentBuildDocument16);
                    CreditOfferHandler creditOfferHandler = new CreditOfferHandler();
                    boolean zSendAndParse9 = sendAndParse(documentBuildDocument16, creditOfferHandler);
                    // The offer is built only from a successful reply; a failure dispatches 1035
                    // with a null result.
                    Object creditOfferBuildOffer = zSendAndParse9 ? creditOfferHandler.buildOffer() : null;
                    ResultDispatchTask resultDispatchTask25 = new ResultDispatchTask(this, zSendAndParse9 ? 1020 : 1035, 4);
                    resultDispatchTask25.result = creditOfferBuildOffer;
                    resultDispatchTask25.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask25);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused23) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th24) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th24;
                }
            case 26:
                try {
                    Document documentBuildDocument17 = buildDocument("bankrequest", "credits", "get");
                    appendCreditChange(documentBuildDocument17);
                    CreditPetitionChangeHandler creditPetitionChangeHandler = new CreditPetitionChangeHandler();
                    boolean zSendAndParse10 = sendAndParse(documentBuildDocument17, creditPetitionChangeHandler);
                    // The change request is taken only from a successful reply; otherwise null is
                    // attached.
                    CreditPetitionChangeRequest creditPetitionChangeRequest = zSendAndParse10 ? creditPetitionChangeHandler.request : null;
                    ResultDispatchTask resultDispatchTask26 = new ResultDispatchTask(this, zSendAndParse10 ? 1020 : 1035, 4);
                    resultDispatchTask26.result = creditPetitionChangeRequest;
                    resultDispatchTask26.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask26);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused24) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th25) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th25;
                }
            case 27:
                try {
                    CreditTerms creditTerms = getCreditTerms();
                    ResultDispatchTask resultDispatchTask27 = creditTerms != null ? new ResultDispatchTask(this, 1, 199, 1) : new ResultDispatchTask(this, 3, 199, 1);
                    resultDispatchTask27.result = creditTerms;
                    resultDispatchTask27.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask27);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused25) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th26) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th26;
                }
            case 28:
                try {
                    Document documentBuildDocument18 = buildDocument("filter", "credits", "get");
                    appendFilterRequest(documentBuildDocument18);
                    ResponseParser responseParser2 = new ResponseParser(1);
                    boolean zSendAndParse11 = sendAndParse(documentBuildDocument18, responseParser2);
                    // The tariff result is built only on success.
                    Object tariffResult = zSendAndParse11 ? responseParser2.parseBannerModel() : null;
                    ResultDispatchTask resultDispatchTask28 = new ResultDispatchTask(this, zSendAndParse11 ? 1020 : 1035, 4);
                    resultDispatchTask28.result = tariffResult;
                    resultDispatchTask28.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask28);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused26) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th27) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th27;
                }
            // Every taskType not listed above, including values above 28 and negative ones, runs
            // the currency conversion request.
            default:
                try {
                    CurConversion curConversion = getCurConversion();
                    ResultDispatchTask resultDispatchTask29 = curConversion != null ? new ResultDispatchTask(this, 1, 199, 1) : new ResultDispatchTask(this, 3, 199, 1);
                    resultDispatchTask29.result = curConversion;
                    resultDispatchTask29.registered = true;
                    mBSClient2.sessionStore.submit(str, resultDispatchTask29);
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Exception unused27) {
                    mBSClient2.taskRunner.requests.remove(str);
                    return;
                } catch (Throwable th28) {
                    mBSClient2.taskRunner.requests.remove(str);
                    throw th28;
                }
        }
    }
}
