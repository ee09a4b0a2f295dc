/*
 * Runs one bank request per task, chosen by the integer requestType given at construction: run()
 * switches on it and either handles the request inline or calls a private loader. Most branches
 * build an XML request with buildDocument and add a p element and nested elements filled from the
 * args Bundle. They send it through sendAndParse with a response handler, then turn the outcome
 * into a ResultDispatchTask with a result code and an optional result, mark it registered and post
 * it to client.sessionStore under the task key. Several branches also write outputs back into
 * args, such as HasMoreData for paging. Every branch removes taskKey from
 * client.taskRunner.requests in a finally block, whether the request succeeds, fails or throws.
 */
package app.request;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CurDeal;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.InvestmentOffer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.document.actions.AmountFormat;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import views.ViewFinder;
import app.model.BankData;
import app.model.CustomerBranch;
import app.model.Quantity;
import app.resources.ResourceIds;
import app.tasks.BaseRequestTask;
import app.tasks.ResultDispatchTask;
import app.xml.BaseXmlHandler;
import app.xml.CreditDealParser;
import app.xml.CurTransferHandler;
import app.xml.DocumentParseHandler;
import app.xml.ElementAttributeHandler;
import app.xml.FlagXmlHandler;
import app.xml.InvestmentOffersXmlHandler;
import app.xml.InvestmentsFilterHandler;
import app.xml.LinkHandler;
import app.xml.MultiModeXmlHandler;
import app.xml.NameHandler;
import app.xml.ParamSaxHandler;
import app.xml.PasswordRecoveryHandler;
import app.xml.PaymentDataHandler;
import app.xml.PetitionXmlHandler;
import app.xml.ProfileXmlHandler;
import app.xml.ResponseParser;
import app.xml.StringValueHandler;
import app.xml.StructureXmlHandler2;

/**
 * Задача загрузки данных с банка
 */
public final class BankRequestTask extends XmlRequestTask {
    /**
     * Passed to DocumentParseHandler by loadCurConvHeaders. Its value 0 is also the requestType
     * that run() sends to loadCurConvHeaders, though the switch tests the literal 0 rather than
     * this constant.
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * Chooses the branch of run(): 0 to 28 and 30 have their own cases, and every other value, 29
     * and negative values included, runs the default branch that loads the investments filter.
     */
    public final int requestType;


    /**
     * Stores the request type and then sets omitSid to true; because the assignment follows
     * super(...), it overrides any value the base constructor gave that field.
     */
    public BankRequestTask(MBSClient appContext, String taskToken, BankData session, Bundle queryOpts,
                           int type) {
        super(appContext, taskToken, session, queryOpts);
        requestType = type;
        omitSid = true;
    }

    // the extra argument only selects this constructor, which leaves omitSid unset
    public BankRequestTask(MBSClient appContext, String taskToken, BankData session, Bundle queryOpts,
                           int type, int variant) {
        super(appContext, taskToken, session, queryOpts);
        requestType = type;
    }

    /**
     * Runs the single request chosen by requestType on the calling thread. Each branch posts its
     * outcome as a ResultDispatchTask and removes the key in a finally block. An exception skips
     * the post, and loadFilterData posts nothing once cancelled, but the key is removed either
     * way.
     */
    @Override
    public final void run() {
        // Local copies of args, taskKey and client used by the inline cases; the private methods
        // called for cases 0 to 20 read the fields themselves.
        final Bundle queryArgs = args;
        final String token = taskKey;
        final MBSClient client = this.client;
        switch (requestType) {
            // Cases 0 to 20 delegate to private methods, each with its own try/finally that
            // releases taskKey, so run() adds no handling around them.
            case 0:     loadCurConvHeaders(); break;
            case 1:     loadCurTransferItem(); break;
            case 2:     loadCurTransfers(); break;
            case 3:     loadFilterData(); break;
            case 4:     processDocFromBank(); break;
            case 5:     verifyDocument(); break;
            case 6:     loadDocumentsList(); break;
            case 7:     downloadBankAttachment(); break;
            case 8:     downloadCreditsAttachment(); break;
            case 9:     downloadRateScalesAttachment(); break;
            case 10:    downloadMinBalanceAttachment(); break;
            case 11:    downloadServiceOneTimeAttachment(); break;
            case 12:    downloadServiceAttachment(); break;
            case 13:    renameAccount(); break;
            case 14:    setMarketFavourite(); break;
            case 15:    sendEmail(); break;
            case 16:    exportDocument(); break;
            case 17:    uploadFile(); break;
            case 18:    loadFilings(); break;
            case 19:    requestPasswordRecovery(); break;
            case 20:    checkPasswordRecovery(); break;
            case 21:
                try {
                    // An absent CustomerBankRecordId is sent as an empty g attribute rather than
                    // being left out.
                    final String clientID = queryArgs.getString("CustomerBankRecordId", "");
                    final Document docRequestDocument = buildDocument("dictionary", "fraudblocking", "user");
                    final Element params = docRequestDocument.createElement("p");
                    params.setAttribute("g", clientID);
                    docRequestDocument.getDocumentElement().appendChild(params);
                    final StringValueHandler reqParser = new StringValueHandler();
                    // Success needs both a parsed response and a value of exactly "1"; a reply of
                    // "0", any other text or no value at all gives the failure code.
                    boolean success = sendAndParse(docRequestDocument, reqParser);
                    if (success) {
                        success = "1".equals(reqParser.value);
                    }
                    // For example, a reply whose value is "1" posts 1040, while a failed request
                    // or a value of "0" posts 1035; no result object is attached in either case.
                    final int codes = success ? 1040 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, codes, 4);
                    // Every task in this class is flagged registered before it is handed to
                    // sessionStore.
                    task.registered = true;
                    client.sessionStore.post(token, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    // Runs on success, failure and exception alike, so the task key does not stay
                    // in the running-requests map after this case.
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            case 22:
                try {
                    // requestBankDocument returns null when sendAndParse fails, and this case maps
                    // that null to code 3 and a loaded document to code 1.
                    final BaseDocument document = requestBankDocument();
                    final int code = document != null ? 1 : 3;
                    final BaseRequestTask task = new ResultDispatchTask(this, code, 199, 1);
                    // The result is assigned only for a loaded document, so on failure the task
                    // keeps whatever result ResultDispatchTask starts with.
                    if (document != null) {
                        task.result = document;
                    }
                    task.registered = true;
                    client.sessionStore.post(token, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            case 23:
                try {
                    // All four arguments default to empty strings, so a missing key yields an
                    // empty attribute or name instead of null.
                    final String documentType = queryArgs.getString("DocumentType", "");
                    final String documentID = queryArgs.getString("DOCUMENT_ID", "");
                    final String recordId = queryArgs.getString("BankRecordID", "");
                    final String fileName = queryArgs.getString("Name", "");
                    // Requests the attachment for the document type given in args. DOCUMENT_ID
                    // goes into a and BankRecordID into c, the reverse of downloadBankAttachment,
                    // which puts BankRecordID in a and DOCUMENT_ID in c.
                    final Document document = buildDocument("document", documentType, "attachment");
                    final Element params = document.createElement("p");
                    params.setAttribute("a", documentID);
                    params.setAttribute("c", recordId);
                    document.getDocumentElement().appendChild(params);

                    // The handler's extra field carries the base64 file body, while its key and
                    // name go into the saved file name together with the Name argument.
                    final ElementAttributeHandler attachmentHandler = new ElementAttributeHandler(2);
                    boolean success = sendAndParse(document, attachmentHandler);
                    File attachmentFile = null;
                    if (success) {
                        // Decoding and saving happen only after a successful parse; if
                        // ViewFinder.saveFile returns null, attachmentFile stays null and the next
                        // check turns that into an error.
                        final byte[] fileData = ViewFinder.decodeBase64(attachmentHandler.extra);
                        final String fileAlias = ViewFinder.buildFileName(fileName, attachmentHandler.key, attachmentHandler.name);
                        attachmentFile = ViewFinder.saveFile(client, fileData, fileAlias, "attachments");
                    }
                    // The message tells the two failures apart: a parsed reply that still produced
                    // no file gives messageFileNotFoundOrInvalid, while a failed request gives
                    // errorAttachmentLoad.
                    if (attachmentFile == null) {
                        final String errMsg = ResourceStrings.getString(client, success ? ResourceIds.messageFileNotFoundOrInvalid : ResourceIds.errorAttachmentLoad);
                        errors.add(new Errors("0", errMsg));
                    }
                    // The code follows the saved file rather than the parse result, so a
                    // successful reply whose file could not be saved still posts 1035.
                    final int resultCode = attachmentFile != null ? 1040 : 1035;
                    // Posted with 199 and 3, with the File, or null, as the result; the attachment
                    // download methods further down post the same way.
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 199, 3);
                    task.result = attachmentFile;
                    task.registered = true;
                    client.sessionStore.post(token, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            case 24:
                try {
                    // Reads three values from the reply, name, key and extra, which are copied
                    // into the DATA bundle below.
                    final ElementAttributeHandler correspHandler = new ElementAttributeHandler(1);
                    final Document document = buildDocument("dictionary", "remotecorresp", "req");
                    final Element params = document.createElement("p");
                    // INN is read without a default, unlike most arguments in this class.
                    params.setAttribute("i", queryArgs.getString("INN"));
                    document.getDocumentElement().appendChild(params);

                    final boolean success = sendAndParse(document, correspHandler);
                    final int resultCode;
                    if (success) {
                        // On success the reply fields are returned through args rather than
                        // task.result: Name, KPP and ADDRESS go into a nested bundle stored under
                        // DATA. On failure DATA is not written, so any earlier entry is left as it
                        // was.
                        final Bundle data = new Bundle();
                        data.putString("Name", correspHandler.name);
                        data.putString("KPP", correspHandler.key);
                        data.putString("ADDRESS", correspHandler.extra);
                        queryArgs.putBundle("DATA", data);
                        resultCode = 1040;
                    }
                    else {
                        resultCode = 1035;
                    }
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 199, 5);
                    task.registered = true;
                    client.sessionStore.post(token, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            case 25:
                try {
                    // Sends no parameters. LinkHandler reads the reply, and its actId and value
                    // come back in args as Question and Answer.
                    final Document document = buildDocument("current", "forgotpassword", "question");
                    final LinkHandler answerHandler = new LinkHandler(0);
                    final boolean success = sendAndParse(document, answerHandler);
                    final int resultCode;

                    if (success) {
                        // Written into args only on success; the posted task carries no result, so
                        // the caller reads both strings back from the same bundle.
                        queryArgs.putString("Question", answerHandler.actId);
                        queryArgs.putString("Answer", answerHandler.value);
                        resultCode = 1040;
                    }
                    else {
                        resultCode = 1035;
                    }
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.registered = true;
                    client.sessionStore.post(token, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            case 26:
                try {
                    // Any DocumentType other than exactly "MinBalance", null included, selects the
                    // investments module; for example "NewDepositPetition" gives
                    // calc/investments/get.
                    final String documentType = queryArgs.getString("DocumentType");
                    final String FORMS_PRINTS = "MinBalance".equals(documentType) ?
                            "minBalance" : "investments";
                    final Document document = buildDocument("calc", FORMS_PRINTS, "get");
                    // Adds the deposit fields from args, such as product, currency, amount, dates,
                    // periodicity and capitalization, to the request.
                    addDepositParams(document);

                    // The parsed data is cast to Quantity, and success also requires it to be
                    // non-null, so a well-formed reply without data posts 1035.
                    final PaymentDataHandler quantityParser = new PaymentDataHandler(3, 0);
                    boolean success = sendAndParse(document, quantityParser);
                    Quantity quantity = null;
                    if (success) {
                        quantity = (Quantity) quantityParser.data;
                        success = quantity != null;
                    }
                    // The list and data loaders use 1020 for success, while the file and
                    // confirmation style requests use 1040.
                    final int resultCode = success ? 1020 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = quantity;
                    task.registered = true;
                    client.sessionStore.post(token, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            case 27:
                try {
                    // Asks for one page of headers; addPagingAndType supplies PageNumber,
                    // CustomerBankRecordId and TYPE.
                    final Document document = buildDocument("deals", "investmentsMinBalance", "headers");
                    addPagingAndType(document);

                    final CreditDealParser headersHandler = new CreditDealParser(1);
                    boolean success = sendAndParse(document, headersHandler);
                    ArrayList items = null;
                    if (success) {
                        items = headersHandler.items;
                        // A page counts as the last when the handler says so or when it holds no
                        // items. A non-empty page with isLastPage false sets HasMoreData true,
                        // while an empty page sets it false whatever the flag says. HasMoreData is
                        // written only on success, so a failed request leaves any earlier value in
                        // args.
                        boolean isLastPage = headersHandler.isLastPage || items == null || items.isEmpty();
                        queryArgs.putBoolean("HasMoreData", !isLastPage);
                    }
                    final int resultCode = success ? 1020 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = items;
                    task.registered = true;
                    client.sessionStore.post(token, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            case 28:
                try {
                    // Unlike the other module choices, DocumentType defaults to
                    // "NewDepositPetition" here, which still resolves to investments.
                    final String documentType = queryArgs.getString("DocumentType",
                            "NewDepositPetition");
                    final String FORM_PRINTS = "MinBalance".equals(documentType) ?
                            "minBalance" : "investments";
                    final Document document = buildDocument("offers", FORM_PRINTS, "headers");
                    // Adds one f element under p with the offer filters from args.
                    addInvestmentOffer(document);

                    final InvestmentOffersXmlHandler offersHandler = new InvestmentOffersXmlHandler();
                    boolean success = sendAndParse(document, offersHandler);
                    ArrayList items = null;
                    if (success) {
                        items = offersHandler.offers;
                        // aggregateScales runs on every returned offer before the list is posted.
                        // The size is read once because this loop does not change the list.
                        for (int k = 0, count = items.size(); k < count; k++) {
                            final InvestmentOffer item = (InvestmentOffer) items.get(k);
                            item.aggregateScales();
                        }
                    }
                    final int resultCode = success ? 1020 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = items;
                    task.registered = true;
                    client.sessionStore.post(token, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            case 30:
                try {
                    // The card's full number or CVC link. The protocol records no name for it: named
                    // like the other card requests (dictionary/corpcard, ccoperationsbyday, cclimit),
                    // card id "i" as they send it, the mode "t"; the link comes back as <s v=""/>.
                    final Document document = buildDocument("dictionary", "ccsensitivedatalink", "getdict");
                    final Element params = document.createElement("p");
                    // CORP_CARD_ID falls back to an empty string when absent.
                    params.setAttribute("i", queryArgs.getString("CORP_CARD_ID", ""));
                    // TYPE is read as a Serializable and turned into text with String.valueOf, so
                    // any stored type can be sent; an Integer 1, for example, is sent as "1".
                    params.setAttribute("t", String.valueOf(queryArgs.getSerializable("TYPE")));
                    document.getDocumentElement().appendChild(params);
                    final StringValueHandler linkParser = new StringValueHandler();
                    // The link counts as loaded only if the reply parsed and carried a value. The
                    // value becomes the result either way, null on failure.
                    final boolean success = sendAndParse(document, linkParser) && linkParser.value != null;
                    final BaseRequestTask task = new ResultDispatchTask(this, success ? 1040 : 1035, 4);
                    task.result = linkParser.value;
                    task.registered = true;
                    client.sessionStore.post(token, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            default:
                try {
                    // Same module choice as case 26: only "MinBalance" gives minBalance, and
                    // anything else gives investments.
                    final String documentType = queryArgs.getString("DocumentType");
                    final String FORMS_PRINTS = "MinBalance".equals(documentType) ?
                            "minBalance" : "investments";

                    final Document document = buildDocument("filter", FORMS_PRINTS, "get");
                    // Adds a p element whose only content is the customer record id, passed
                    // through RequestXml.appendParam.
                    addCustomerParams(document);

                    final InvestmentsFilterHandler filterHandler = new InvestmentsFilterHandler();
                    boolean success = sendAndParse(document, filterHandler);
                    ArrayList items = null;
                    if (success) {
                        // On success the handler's options list becomes the result; on failure the
                        // result stays null with code 1035.
                        items = filterHandler.options;
                    }
                    final int resultCode = success ? 1020 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = items;
                    task.registered = true;
                    client.sessionStore.post(token, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
    }
        }

    /**
     * Loads the user's customers, branches, account bindings, service profiles and flags, stores
     * them and reports the outcome. The reply is accepted only if all five collections are
     * non-empty. It is then saved to the encrypted database, linked into the session and used to
     * refresh PermissionChecker, preferences and the confirmation registry. One run can post more
     * than one task under the same key: a failure or a userId message posts 1035, and a 1020
     * follows whenever customers exist.
     */
    private void loadFilterData() {

            final BankData session = sessionInfo;
            final MBSClient client = this.client;
            try {
                // A cancelled task sends nothing and posts nothing, but the finally block still
                // removes its key.
                if (!isCancelled()) {
                    // Taken from the session before the request, so it reflects customers from an
                    // earlier load. It chooses between 1035 and 1045 on failure and lets the final
                    // 1020 be posted even when this reply brings no customers.
                    final boolean hasCustomers = session.customers != null && session.customers.size() > 0;
                    ProfileXmlHandler filterHandler = new ProfileXmlHandler();
                    boolean success = sendRequest("dictionary", "filter", "user", filterHandler);
                    if (success) {
                        final ArrayList customers = filterHandler.customers;
                        final ArrayList branches = filterHandler.branches;
                        final ArrayList bankAccounts = filterHandler.bindings;
                        final ArrayList serviceBindings = filterHandler.profiles;
                        // All five collections must be non-empty; for example, a reply with
                        // customers and branches but no service profiles is handled like a failed
                        // load.
                        final boolean result = !customers.isEmpty() && !branches.isEmpty()
                                && !bankAccounts.isEmpty() && !filterHandler.serviceFlagsByCustomer.isEmpty()
                                && !serviceBindings.isEmpty();
                        if (!result) {
                            final String errMsg = ResourceStrings.getString(MBSClient.instance, ResourceIds.errorCustomersBranchesLoad);
                            errors.add(new Errors("0", errMsg));
                            // A session that already had customers gets 1035; a first load that
                            // found none gets 1045.
                            final int code = hasCustomers ? 1035 : 1045;
                            final BaseRequestTask task = new ResultDispatchTask(this, code, 4);
                            task.registered = true;
                            client.sessionStore.post(taskKey, task);
                        } else {
                            // The associations are persisted first, then session.linkRelations
                            // wires the same lists into the in-memory session, and the contract
                            // bindings are saved after that.
                            client.encryptedDatabase.saveBranchCustomerAssociations(branches, customers, bankAccounts);
                            session.linkRelations(branches, customers, bankAccounts);
                            client.encryptedDatabase.saveContractBindingInfos(filterHandler.contractBindings);
                            final PermissionChecker permissionChecker = PermissionChecker.getInstance();
                            // Replaces the shared PermissionChecker payload with one built from
                            // this reply's profiles and service flags.
                            permissionChecker.payload = new app.bank.SessionService(serviceBindings,
                                    filterHandler.serviceFlags);
                            // A non-null userId is added as error text and posted with 1035 unless
                            // the preference shouldShowMessageOnLicenseWarning is false; it
                            // defaults to true. Processing continues after this post, so the
                            // stores below still run.
                            if (filterHandler.userId != null
                                    && MBSClient.instance.preferences.getBoolean("shouldShowMessageOnLicenseWarning", true)) {
                                errors.add(new Errors("0", filterHandler.userId));
                                final BaseRequestTask task
                                        = new ResultDispatchTask(this, 1035, 4);
                                task.registered = true;
                                client.sessionStore.post(taskKey, task);
                            }
                            // Stores the handler's organizationId under noLicensePhotoPay on every
                            // accepted load, replacing the previous value.
                            MBSClient.instance.preferences.edit().putString("noLicensePhotoPay", filterHandler.organizationId).apply();
                            // Stops at the first customer the permission check accepts, so the
                            // flag is true if any customer qualifies and false only after all were
                            // checked. customers is non-empty here because the reply was accepted.
                            boolean hasSendAct = false;
                            Iterator iter = customers.iterator();
                            while (iter.hasNext()) {
                                Customer customer = (Customer) iter.next();
                                hasSendAct = PermissionChecker.getInstance().canUseElbeTor(customer.bankRecordId);
                                if (hasSendAct) {
                                    break;
                                }
                            }
                            // The result goes into the user preferences from appFacade, not into
                            // MBSClient.instance.preferences used above.
                            MBSClient.instance.appFacade.getUserPreferences().edit().putBoolean("KEY_HAS_ELBETOR_NEW_LICENSE", hasSendAct).apply();

                            // Replaces the attachment manager's confirmation registry with this
                            // reply's confirmations.
                            MBSClient.instance.attachmentManager.confirmationRegistry = filterHandler.confirmations;
                        }
                    } else {
                        // This message is inserted at the head of errors, while the other error
                        // paths in this method append at the end.
                        errors.add(0, new Errors("0",
                                ResourceStrings.getString(MBSClient.instance, ResourceIds.errorCustomersBranchesLoad)));
                        final int code = hasCustomers ? 1035 : 1045;
                        final BaseRequestTask task = new ResultDispatchTask(this, code, 4);
                        task.registered = true;
                        client.sessionStore.post(taskKey, task);
                    }
                    // Posted after any failure task; for example, a failed reload for a session
                    // that already had customers posts 1035 and then 1020.
                    if (hasCustomers || filterHandler.customers.size() > 0) {
                        BaseRequestTask task = new ResultDispatchTask(this, 1020, 4);
                        task.registered = true;
                        client.sessionStore.post(taskKey, task);
                    }
                }
            } catch (Exception xe) {
                // the request failed; the task key is released below
            } finally {
                client.taskRunner.requests.remove(taskKey);
            }
    }

    /**
     * Loads one DocFromBank by BankRecordID and posts it with code 1, or null with code 3, along
     * with 199 and 1.
     */
    private void processDocFromBank() {

        final MBSClient client = this.client;
                try {
                    final DocFromBank document = requestDocFromBank();
                    final int code = document != null ? 1 : 3;
                    final BaseRequestTask task = new ResultDispatchTask(this, code, 199, 1);
                    task.result = document;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Asks the server for a document number. On success it posts the handler's value with 1020; on
     * failure it posts 1035 with no result.
     */
    private void verifyDocument() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final NameHandler verificationHandler = new NameHandler(2);
                    // DocumentName from args is the second part of the request, so the request
                    // goes to the module of that document type.
                    final Document document = buildDocument("document", queryArgs.getString("DocumentName"), "documentnumber");
                    final Element paramElement = document.createElement("p");
                    paramElement.setAttribute("b", queryArgs.getString("CustomerBankRecordId"));
                    // DateTimeCreate is sent as a decimal long; Bundle.getLong gives 0 for an
                    // absent key, which is sent as "0".
                    paramElement.setAttribute("a", Long.toString(queryArgs.getLong("DateTimeCreate")));
                    document.getDocumentElement().appendChild(paramElement);

                    final BaseRequestTask task;
                    if (sendAndParse(document, verificationHandler)) {
                        // Both outcomes use 199 and 2; only success sets a result.
                        task = new ResultDispatchTask(this, 1020, 199, 2);
                        task.result = verificationHandler.value;
                    } else {
                        task = new ResultDispatchTask(this, 1035, 199, 2);
                    }
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Copies the content behind a URI into the attachments folder under a new name, "Attachment_"
     * plus a random UUID. The extension comes from the URI's MIME type through MimeTypeMap; for
     * example, application/pdf gives Attachment_<uuid>.pdf. With no MIME type or no known
     * extension the name has none. Returns whatever ViewFinder.copyToFile returns.
     */
    public final File createAttachmentFile(Uri attachment) {
        final MBSClient client = this.client;
        final String fileMimeType = ViewFinder.getMimeType(client, attachment);
        final String ext = fileMimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(fileMimeType);
        final String filename = String.format("Attachment_%s", UUID.randomUUID().toString());

        return ViewFinder.copyToFile(client, attachment, !TextUtils.isEmpty(ext) ? String.format("%s.%s", filename, ext) : filename, "attachments");
    }

    /**
     * Looks up the string resource for errorID and appends it to errors with code "0", the same
     * form the inline error branches use.
     */
    public final void addErrorMessage(int errorID) {
        final String errMsg = ResourceStrings.getString(client, errorID);
        errors.add(new Errors("0", errMsg));
    }

    /**
     * Uploads one local file as base64 text and returns the server's temporary id and short name
     * through args. The file comes from FILE_URI, copied first by createAttachmentFile, or else
     * from a File stored under FILE. Success needs a file, a non-empty encoding and a flagged
     * reply with both id and name. Any failure after the file exists deletes the local copy.
     */
    private void uploadFile() {

            final MBSClient client = this.client;
            final Bundle queryArgs = args;
                try {
                    File attachmentFile = null;
                    String origFileName = null;
                    // FILE_URI takes precedence; FILE is consulted only when no URI is given.
                    final Uri bankAttachment = (Uri) queryArgs.getParcelable("FILE_URI");
                    if (bankAttachment != null) {
                        // The display name from the URI is kept because the local copy itself is
                        // named Attachment_<uuid>.
                        origFileName = ViewFinder.getFileName(client, bankAttachment);
                        attachmentFile = createAttachmentFile(bankAttachment);
                    }
                    else if (queryArgs.containsKey("FILE")) {
                        attachmentFile = (File) queryArgs.getSerializable("FILE");
                    }
                    boolean shouldSucceed = attachmentFile != null;
                    if (shouldSucceed) {
                        // The server sees the original name when the URI supplied one and the
                        // local file name otherwise; a File named report.pdf, for example, is sent
                        // as report.pdf.
                        final String fileName
                                = !TextUtils.isEmpty(origFileName) ? origFileName : attachmentFile.getName();
                        final String fullPath = attachmentFile.getAbsolutePath();

                        final Document document = buildDocument("filesUpload", "attachment", "");
                        final String encodedData = ViewFinder.encodeFile(fullPath);
                        // An empty or null encoding counts as an unreadable file, and no request
                        // is sent.
                        shouldSucceed = !TextUtils.isEmpty(encodedData);
                        if (shouldSucceed) {
                            final Element fileElement = document.createElement("s");
                            fileElement.setAttribute("i", fileName);
                            fileElement.setTextContent(encodedData);
                            document.getDocumentElement().appendChild(fileElement);

                            final FlagXmlHandler attachmentHandler = new FlagXmlHandler(1);
                            shouldSucceed = sendAndParse(document, attachmentHandler);
                            if (shouldSucceed) {
                                final String bankTempID = attachmentHandler.id;
                                final String fileShortName = attachmentHandler.name;
                                // A parsed reply still fails unless its flag is set and both the
                                // temporary id and the short name are non-empty.
                                shouldSucceed = attachmentHandler.flagged && !TextUtils.isEmpty(bankTempID) && !TextUtils.isEmpty(fileShortName);
                                if (shouldSucceed) {
                                    // The size comes from the URI when there is one, otherwise
                                    // from File.length() cast to int.
                                    final int fileSize = bankAttachment != null
                                            ? ViewFinder.getFileSize(client, bankAttachment)
                                            : (int) attachmentFile.length();
                                    // Outputs go into args, not task.result: Name is overwritten
                                    // with the server's short name, and SavePath points at the
                                    // local file.
                                    queryArgs.putString("Name", fileShortName);
                                    queryArgs.putString("BankTempID", bankTempID);
                                    queryArgs.putString("SavePath", fullPath);
                                    queryArgs.putInt("FILE_SIZE_IN_BYTES", fileSize);
                                } else {
                                    addErrorMessage(ResourceIds.fileUploadError);
                                }
                            }
                        } else {
                            addErrorMessage(ResourceIds.messageFileNotFoundOrInvalid);
                        }
                        // Any failure once a file exists deletes it by its absolute path,
                        // including a File the caller passed under FILE.
                        if (!shouldSucceed) {
                            ViewFinder.deleteFile(fullPath);
                        }
                    } else {
                        addErrorMessage(ResourceIds.messageFileNotFoundOrInvalid);
                    }
                    // The posted task carries no result; callers read the upload details from
                    // args.
                    final int resultCode = shouldSucceed ? 1040 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Asks the server to count documents by type for a customer and a set of accounts, then posts
     * a map of counters. The map starts from client.pushController.createCounters for the page
     * name and types and is given to ResponseParser. If the request fails, that starting map is
     * posted as it is.
     */
    private void loadDocumentsList() {

            final BankData session = sessionInfo;
            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final String[] documentTypesArgs = queryArgs.getStringArray("DocumentTypes");
                    final String pushActionId = queryArgs.getString("PAGE_NAME", "");
                    final int[] accountIds = queryArgs.getIntArray("AccountsIds");
                    final String customerBankRecordId = queryArgs.getString("CustomerBankRecordId", "");
                    // Built before the request, so a failure still has a map to post.
                    final HashMap attrValues
                            = client.pushController.createCounters(pushActionId, documentTypesArgs);

                    final Document document = buildDocument("document", "alldocs", "countall");
                    final Element params = document.createElement("p");
                    final Element filterNode = document.createElement("f");
                    filterNode.setAttribute("g", customerBankRecordId);
                    // Without AccountsIds no s elements are added, and f carries only the customer
                    // id.
                    if (accountIds != null) {
                        final PermissionChecker permissionChecker = PermissionChecker.getInstance();
                        // When the types include CurTransfer, only accounts that pass
                        // canUseCurTransfer are listed, and the rest are skipped.
                        final boolean useFunding = documentTypesArgs != null && Arrays
                                .asList(documentTypesArgs).contains("CurTransfer");
                        for (int i = 0, l = accountIds.length; i < l; i++) {
                            // Ids with no account in the session are skipped. Each kept account
                            // adds an s element with its branchName and the BIC of the branch
                            // related to its accountType.
                            final Account account = session.findAccountById(accountIds[i]);
                            if (account != null && (!useFunding || permissionChecker.canUseCurTransfer(account))) {
                                final Element statusNode = document.createElement("s");
                                statusNode.setAttribute("a", account.branchName);
                                final CustomerBranch customerBranchInfo = session.getRelation(account.accountType);
                                statusNode.setAttribute("k", customerBranchInfo.branch.bic);
                                filterNode.appendChild(statusNode);
                            }
                        }
                    }
                    if (documentTypesArgs != null) {
                        final int len = documentTypesArgs.length;
                        if (len > 0) {
                            for (int i = 0; i < len; i++) {
                                final Element docType = document.createElement("t");
                                String serviceFlag = null;
                                String docTypeName = documentTypesArgs[i];
                                // TariffConnection is sent as ServiceConnection with st="1", a
                                // real ServiceConnection gets st="0", and any other type is sent
                                // unchanged without st. For example, {"TariffConnection",
                                // "CurTransfer"} becomes t n="ServiceConnection" st="1" followed
                                // by t n="CurTransfer".
                                if ("TariffConnection".equals(docTypeName)) {
                                    serviceFlag = "1";
                                } else if ("ServiceConnection".equals(docTypeName)) {
                                    serviceFlag = "0";
                                }
                                if ("TariffConnection".equals(docTypeName)) {
                                    docTypeName = "ServiceConnection";
                                }
                                docType.setAttribute("n", docTypeName);
                                if (!TextUtils.isEmpty(serviceFlag)) {
                                    docType.setAttribute("st", serviceFlag);
                                }
                                params.appendChild(docType);
                            }
                        }
                    }
                    // f is appended after all t elements, so it is the last child of p.
                    params.appendChild(filterNode);
                    document.getDocumentElement().appendChild(params);

                    final ResponseParser resultParser = new ResponseParser(attrValues);
                    Map counters = attrValues;
                    final BaseRequestTask task;
                    if (sendAndParse(document, resultParser)) {
                        // On success the parser's state replaces the starting map. Both codes post
                        // a map; on failure it is the one from createCounters.
                        counters = (Map) resultParser.state;
                        task = new ResultDispatchTask(this, 1020, 4);
                    } else {
                        task = new ResultDispatchTask(this, 1035, 4);
                    }
                    task.result = counters;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Downloads an agreement file for the document type in args and saves it under attachments,
     * using the same decode, naming, error and posting steps as case 23 of run().
     */
    private void downloadBankAttachment() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final String recordId = queryArgs.getString("BankRecordID", "");
                    final String documentID = queryArgs.getString("DOCUMENT_ID", "");
                    final String fileName = queryArgs.getString("Name", "");
                    // DocumentType is the module name, defaulting to empty; BankRecordID goes into
                    // a and DOCUMENT_ID into c.
                    final Document document = buildDocument("file", queryArgs.getString("DocumentType", ""), "agreement");
                    final Element params = document.createElement("p");
                    params.setAttribute("a", recordId);
                    params.setAttribute("c", documentID);
                    document.getDocumentElement().appendChild(params);

                    final ElementAttributeHandler attachmentHandler = new ElementAttributeHandler(2);
                    boolean success = sendAndParse(document, attachmentHandler);
                    File attachmentFile = null;
                    if (success) {
                        final byte[] fileData = ViewFinder.decodeBase64(attachmentHandler.extra);
                        final String fileAlias = ViewFinder.buildFileName(fileName, attachmentHandler.key, attachmentHandler.name);
                        attachmentFile = ViewFinder.saveFile(client, fileData, fileAlias, "attachments");
                    }
                    if (attachmentFile == null) {
                        final String errMsg = ResourceStrings.getString(client, success ? ResourceIds.messageFileNotFoundOrInvalid : ResourceIds.errorAttachmentLoad);
                        errors.add(new Errors("0", errMsg));
                    }
                    final int resultCode = attachmentFile != null ? 1040 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 199, 3);
                    task.result = attachmentFile;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Downloads a credit document attachment. DOCUMENT_ID is sent as id and BankRecordID as c, and
     * the file is saved like the other attachment downloads.
     */
    private void downloadCreditsAttachment() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final String documentID = queryArgs.getString("DOCUMENT_ID", "");
                    final String recordId = queryArgs.getString("BankRecordID", "");
                    final String fileName = queryArgs.getString("Name", "");

                    final Document document = buildDocument("file", "credits", "attachment");
                    final Element params = document.createElement("p");
                    params.setAttribute("id", documentID);
                    params.setAttribute("c", recordId);
                    document.getDocumentElement().appendChild(params);

                    final ElementAttributeHandler attachmentHandler = new ElementAttributeHandler(2);
                    boolean success = sendAndParse(document, attachmentHandler);
                    File attachmentFile = null;
                    if (success) {
                        final byte[] fileData = ViewFinder.decodeBase64(attachmentHandler.extra);
                        final String fileAlias = ViewFinder.buildFileName(fileName, attachmentHandler.key, attachmentHandler.name);
                        attachmentFile = ViewFinder.saveFile(client, fileData, fileAlias, "attachments");
                    }
                    if (attachmentFile == null) {
                        final String errMsg = ResourceStrings.getString(client, success ? ResourceIds.messageFileNotFoundOrInvalid : ResourceIds.errorAttachmentLoad);
                        errors.add(new Errors("0", errMsg));
                    }
                    final int resultCode = attachmentFile != null ? 1040 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 199, 3);
                    task.result = attachmentFile;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Downloads the credits rate scales file for one contract and currency; BankRecordID is sent
     * as id and CURRENCY_CODE as iso.
     */
    private void downloadRateScalesAttachment() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final String contractId = queryArgs.getString("BankRecordID", "");
                    final String commodityId = queryArgs.getString("CURRENCY_CODE", "");
                    final String fileName = queryArgs.getString("Name", "");

                    final Document document = buildDocument("file", "credits", "ratescales");
                    final Element params = document.createElement("p");
                    params.setAttribute("id", contractId);
                    params.setAttribute("iso", commodityId);
                    document.getDocumentElement().appendChild(params);

                    final ElementAttributeHandler attachmentHandler = new ElementAttributeHandler(2);
                    boolean success = sendAndParse(document, attachmentHandler);
                    File attachmentFile = null;
                    if (success) {
                        final byte[] fileData = ViewFinder.decodeBase64(attachmentHandler.extra);
                        final String fileAlias = ViewFinder.buildFileName(fileName, attachmentHandler.key, attachmentHandler.name);
                        attachmentFile = ViewFinder.saveFile(client, fileData, fileAlias, "attachments");
                    }
                    if (attachmentFile == null) {
                        final String errMsg = ResourceStrings.getString(client, success ? ResourceIds.messageFileNotFoundOrInvalid : ResourceIds.errorAttachmentLoad);
                        errors.add(new Errors("0", errMsg));
                    }
                    final int resultCode = attachmentFile != null ? 1040 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 199, 3);
                    task.result = attachmentFile;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Downloads a rate scales file from the minBalance or investments module, chosen from
     * DocumentType as in case 26. Unlike the credits version, the contract id goes into a rather
     * than id.
     */
    private void downloadMinBalanceAttachment() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final String documentType = queryArgs.getString("DocumentType");
                    final String FORMS_PRINTS = "MinBalance".equals(documentType) ?
                            "minBalance" : "investments";
                    final String contractId = queryArgs.getString("BankRecordID", "");
                    final String commodityId = queryArgs.getString("CURRENCY_CODE", "");
                    final String fileName = queryArgs.getString("Name", "");
                    final Document document = buildDocument("file", FORMS_PRINTS, "ratescales");
                    final Element params = document.createElement("p");
                    params.setAttribute("a", contractId);
                    params.setAttribute("iso", commodityId);
                    document.getDocumentElement().appendChild(params);

                    final ElementAttributeHandler attachmentHandler = new ElementAttributeHandler(2);
                    boolean success = sendAndParse(document, attachmentHandler);
                    File attachmentFile = null;
                    if (success) {
                        final byte[] fileData = ViewFinder.decodeBase64(attachmentHandler.extra);
                        final String fileAlias = ViewFinder.buildFileName(fileName, attachmentHandler.key, attachmentHandler.name);
                        attachmentFile = ViewFinder.saveFile(client, fileData, fileAlias, "attachments");
                    }
                    if (attachmentFile == null) {
                        final String errMsg = ResourceStrings.getString(client, success ? ResourceIds.messageFileNotFoundOrInvalid : ResourceIds.errorAttachmentLoad);
                        errors.add(new Errors("0", errMsg));
                    }
                    final int resultCode = attachmentFile != null ? 1040 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 199, 3);
                    task.result = attachmentFile;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Downloads an attachment from the serviceOneTime module; SERVICE_ID is sent as id and
     * BankRecordID as c.
     */
    private void downloadServiceOneTimeAttachment() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final String serviceKindId = queryArgs.getString("SERVICE_ID", "");
                    final String recordId = queryArgs.getString("BankRecordID", "");
                    final String fileName = queryArgs.getString("Name", "");
                    final Document document = buildDocument("file", "serviceOneTime", "attachment");
                    final Element params = document.createElement("p");
                    params.setAttribute("id", serviceKindId);
                    params.setAttribute("c", recordId);
                    document.getDocumentElement().appendChild(params);

                    final ElementAttributeHandler attachmentHandler = new ElementAttributeHandler(2);
                    boolean success = sendAndParse(document, attachmentHandler);
                    File attachmentFile = null;
                    if (success) {
                        final byte[] fileData = ViewFinder.decodeBase64(attachmentHandler.extra);
                        final String fileAlias = ViewFinder.buildFileName(fileName, attachmentHandler.key, attachmentHandler.name);
                        attachmentFile = ViewFinder.saveFile(client, fileData, fileAlias, "attachments");
                    }
                    if (attachmentFile == null) {
                        final String errMsg = ResourceStrings.getString(client, success ? ResourceIds.messageFileNotFoundOrInvalid : ResourceIds.errorAttachmentLoad);
                        errors.add(new Errors("0", errMsg));
                    }
                    final int resultCode = attachmentFile != null ? 1040 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 199, 3);
                    task.result = attachmentFile;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Same request shape as downloadServiceOneTimeAttachment, but for the service module.
     */
    private void downloadServiceAttachment() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final String serviceKindId = queryArgs.getString("SERVICE_ID", "");
                    final String recordId = queryArgs.getString("BankRecordID", "");
                    final String fileName = queryArgs.getString("Name", "");
                    final Document document = buildDocument("file", "service", "attachment");
                    final Element params = document.createElement("p");
                    params.setAttribute("id", serviceKindId);
                    params.setAttribute("c", recordId);
                    document.getDocumentElement().appendChild(params);

                    final ElementAttributeHandler attachmentHandler = new ElementAttributeHandler(2);
                    boolean success = sendAndParse(document, attachmentHandler);
                    File attachmentFile = null;
                    if (success) {
                        final byte[] fileData = ViewFinder.decodeBase64(attachmentHandler.extra);
                        final String fileAlias = ViewFinder.buildFileName(fileName, attachmentHandler.key, attachmentHandler.name);
                        attachmentFile = ViewFinder.saveFile(client, fileData, fileAlias, "attachments");
                    }
                    if (attachmentFile == null) {
                        final String errMsg = ResourceStrings.getString(client, success ? ResourceIds.messageFileNotFoundOrInvalid : ResourceIds.errorAttachmentLoad);
                        errors.add(new Errors("0", errMsg));
                    }
                    final int resultCode = attachmentFile != null ? 1040 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 199, 3);
                    task.result = attachmentFile;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Renames an account on the server. The in-memory account and the encrypted database change
     * only after the server confirms with "1".
     */
    private void renameAccount() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final int accountId = queryArgs.getInt("AccountID");
                    // The account comes from the session by AccountID, and its bankRecordId, not
                    // the local id, identifies it to the server.
                    final Account account = sessionInfo.findAccountById(accountId);
                    final String displayName = queryArgs.getString("Name");
                    final Document document = buildDocument("dictionary", "rename", "account");
                    final Element params = document.createElement("p");

                    params.setAttribute("i", account.bankRecordId);
                    params.setAttribute("n", displayName);
                    document.getDocumentElement().appendChild(params);

                    final StringValueHandler reqParser = new StringValueHandler();
                    boolean success = sendAndParse(document, reqParser);
                    // A failed request adds no message here, while a reply other than "1" adds
                    // errorServerConnectionOrResponseNotRecognized.
                    if (success) {
                        success = "1".equals(reqParser.value);
                        if (!success) {
                            final String errMsg = ResourceStrings.getString(client,
                                    ResourceIds.errorServerConnectionOrResponseNotRecognized);
                            errors.add(new Errors("0", errMsg));
                        }
                        else {
                            // The local name changes only after confirmation, so a rejected rename
                            // leaves the stored account as it was.
                            account.name = displayName;
                            client.encryptedDatabase.saveAccount(account);
                        }
                    }
                    final int resultCode = success ? 1040 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Sends the favourite state of one market: IS_FAVORITE_MARKETS true becomes "1", and false or
     * absent becomes "0".
     */
    private void setMarketFavourite() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final String clientID = queryArgs.getString("MarketBankRecordId");
                    final boolean isFavorite = queryArgs.getBoolean("IS_FAVORITE_MARKETS", false);
                    final Document document = buildDocument("editFavourites", "market", "");
                    final Element params = document.createElement("p");

                    params.setAttribute("marketId", clientID);
                    params.setAttribute("favourites", isFavorite ? "1" : "0");
                    document.getDocumentElement().appendChild(params);

                    // BaseXmlHandler reads no value here, so success depends on sendAndParse alone
                    // and gives 1020 or 1035.
                    final BaseXmlHandler contentHandler = new BaseXmlHandler();
                    final BaseRequestTask task = sendAndParse(document, contentHandler) ?
                            new ResultDispatchTask(this, 1020, 4) :
                            new ResultDispatchTask(this, 1035, 4);
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Sends an email request with the address, subject and text as e, s and t; success needs a
     * reply value of exactly "1".
     */
    private void sendEmail() {
            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final Document emailRequest = buildDocument("email", "send", "");
                    final String email = queryArgs.getString("Email", "");
                    final String title = queryArgs.getString("Title", "");
                    final String text = queryArgs.getString("Text", "");

                    final Element emailNode = emailRequest.createElement("p");
                    emailNode.setAttribute("e", email);
                    emailNode.setAttribute("s", title);
                    emailNode.setAttribute("t", text);
                    emailRequest.getDocumentElement().appendChild(emailNode);

                    final StringValueHandler mailParser = new StringValueHandler();
                    boolean success = sendAndParse(emailRequest, mailParser);
                    if (success) {
                        success = "1".equals(mailParser.value);
                    }
                    final int resultCode = success ? 1040 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Exports or downloads a document in the formats flagged in args. createExportDocument picks
     * the module and action from ExportType and ActionID, and the switch adds that type's
     * parameters. With ActionID DOWNLOAD, the base64 reply is saved under print_forms and posted
     * as the result.
     */
    private void exportDocument() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    File file = null;
                    // ActionID defaults to EXPORT, which for statements selects the print action
                    // and adds the Email attribute.
                    final String exportType = queryArgs.getString("ExportType");
                    final String actionID = queryArgs.getString("ActionID", "EXPORT");
                    final Document document = createExportDocument(exportType, actionID);
                    // Types not listed here get the statement module from createExportDocument but
                    // no parameters from this switch.
                    switch (exportType) {
                        case "CorpCardOperations":
                            addCorpCardParams(document);
                            break;
                        case "StatementDocument":
                            addStatementDocParams(document);
                            break;
                        case "SbpOperation":
                            addOperationParams(document);
                            break;
                        case "PcKeyRecognitionAct":
                            addPcKeyParams(document);
                            break;
                        case "Statement":
                            addStatementParams(document, actionID);
                            break;
                    }

                    final ParamSaxHandler resultHandler = new ParamSaxHandler(0);
                    boolean success = sendAndParse(document, resultHandler);
                    if (success) {
                        // The server's number must equal 1; any other number fails even though the
                        // reply parsed.
                        success = resultHandler.number == 1;
                        // Only DOWNLOAD expects file content; for EXPORT the number alone decides,
                        // and file stays null.
                        final boolean isDownload = "DOWNLOAD".equals(actionID);
                        if (success && isDownload) {
                            String fileBuff = resultHandler.label;
                            String fileType = resultHandler.title;
                            // label carries the base64 body and title the file extension; if
                            // either is empty, the download fails.
                            if (!TextUtils.isEmpty(fileBuff) && !TextUtils.isEmpty(fileType)) {
                                final byte[] fileData = ViewFinder.decodeBase64(fileBuff);
                                try {
                                    // The name is Doc_ plus the formatted current time plus the
                                    // extension. Every colon is then replaced by a dot; for
                                    // example, a time part 12:30 becomes 12.30.
                                    String fileName = String.format("Doc_%s.%s",
                                            DateUtils.formatDateTimeOrDash(System.currentTimeMillis()), fileType);
                                    fileName = fileName.replaceAll(":", ".");
                                    file = ViewFinder.saveFile(client, fileData, fileName, "print_forms");
                                } catch (Exception e) {
                                    // no-op
                                }
                                // A failed save adds errorSaveFile, and the check below then adds
                                // errorServerConnectionOrResponseNotRecognized as well, so a save
                                // failure leaves two messages.
                                success = file != null;
                                if (!success) {
                                    final String errMsg = ResourceStrings.getString(client, ResourceIds.errorSaveFile);
                                    errors.add(new Errors("0", errMsg));
                                }
                            } else {
                                success = false;
                            }
                        }
                        // Reached only for a parsed reply; a request that did not parse adds no
                        // message here.
                        if (!success) {
                            final String errMsg = ResourceStrings.getString(client,
                                    ResourceIds.errorServerConnectionOrResponseNotRecognized);
                            errors.add(new Errors("0", errMsg));
                        }
                    }
                    final int resultCode = success ? 1040 : 1035;
                    // Posted with 199 and 3; the result is the saved file for a download and null
                    // otherwise.
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 199, 3);
                    task.result = file;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Loads one page of filings from the warningcard40 dictionary module with the filters from
     * args, posts the list and sets HasMoreData in args.
     */
    private void loadFilings() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final int pageNumber = queryArgs.getInt("PageNumber", 0);
                    final String customerBankRecordId = queryArgs.getString("CustomerBankRecordId", "");
                    // AccountID defaults to -1; when no account is found, a is sent empty instead
                    // of a branch name.
                    final Account account = sessionInfo.findAccountById(queryArgs.getInt("AccountID", -1));
                    final String[] filingsTypes = queryArgs.getStringArray("FilingsTypes");
                    final String fromDate = queryArgs.getString("StartDatePeriod", "");
                    final String toDate = queryArgs.getString("EndDatePeriod", "");
                    // formatParsedAmount can return null, which is sent as an empty attribute like
                    // the other missing filters.
                    final String minAmount = AmountFormat.formatParsedAmount(queryArgs.getString("MinAmount"));
                    final String maxAmount = AmountFormat.formatParsedAmount(queryArgs.getString("MaxAmount"));
                    final String filingNumber = queryArgs.getString("FilingNumber", "");
                    final String filingDocumentType = queryArgs.getString("FilingDocumentType", "");
                    final String filingAccept = queryArgs.getString("FilingAccept", "");
                    // ListType defaults to 1 here, whereas addCurTransferFilter defaults it to 0.
                    final int listType = queryArgs.getInt("ListType", 1);

                    final Document document = buildDocument("dictionary", "warningcard40", "user");
                    final Element params = document.createElement("p");
                    params.setAttribute("p", String.valueOf(pageNumber));
                    params.setAttribute("o", customerBankRecordId == null ? "" : customerBankRecordId);
                    params.setAttribute("a", account != null ? account.branchName : "");
                    params.setAttribute("b", fromDate == null ? "" : fromDate);
                    params.setAttribute("e", toDate == null ? "" : toDate);
                    params.setAttribute("sf", minAmount == null ? "" : minAmount);
                    params.setAttribute("st", maxAmount == null ? "" : maxAmount);
                    params.setAttribute("dn", filingNumber == null ? "" : filingNumber);
                    params.setAttribute("dt", filingDocumentType != null ? filingDocumentType : "");
                    params.setAttribute("ar", filingAccept != null ? filingAccept : "");
                    params.setAttribute("s", String.valueOf(listType));
                    // Each non-null type adds a t element under p; null entries are skipped.
                    if (filingsTypes != null) {
                        for (final String filingType : filingsTypes) {
                            if (filingType != null) {
                                final Element typeNode = document.createElement("t");
                                typeNode.setAttribute("n", filingType);
                                params.appendChild(typeNode);
                            }
                        }
                    }
                    document.getDocumentElement().appendChild(params);

                    final StructureXmlHandler2 filingsHandler = new StructureXmlHandler2(0);
                    final boolean success = sendAndParse(document, filingsHandler);
                    ArrayList items = null;
                    if (success) {
                        items = filingsHandler.items;
                        // As in case 27, a null or empty page or the handler's last flag ends
                        // paging; a full page with last false sets HasMoreData true.
                        final boolean isLastPage = items == null || items.isEmpty() || filingsHandler.last;
                        queryArgs.putBoolean("HasMoreData", !isLastPage);
                    }
                    final int resultCode = success ? 1020 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = items;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Starts password recovery for a login and INN. The attempt counts, the security question and
     * a temporary id come back through args.
     */
    private void requestPasswordRecovery() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final Document document = buildDocument("allowed", "forgotpassword", "");
                    final String login = queryArgs.getString("Login", "");
                    final String inn = queryArgs.getString("INN", "");
                    final Element params = document.createElement("p");
                    params.setAttribute("l", login);
                    params.setAttribute("i", inn);
                    document.getDocumentElement().appendChild(params);

                    final PasswordRecoveryHandler recoveryHandler = new PasswordRecoveryHandler();
                    final int resultCode;
                    if (sendAndParse(document, recoveryHandler)) {
                        // The handler fields are cast to String before they are stored. The posted
                        // task carries no result, so these args entries are the output.
                        queryArgs.putString("AnswerAttemptsNumber", (String) recoveryHandler.answerAttempts);
                        queryArgs.putString("PasswordAttemptsNumber", (String) recoveryHandler.passwordAttempts);
                        queryArgs.putString("Question", recoveryHandler.question);
                        queryArgs.putString("TempID", (String) recoveryHandler.tempId);
                        resultCode = 1040;
                    }
                    else {
                        resultCode = 1035;
                    }
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Checks the answer to the recovery question against TempID, which requestPasswordRecovery
     * writes into args on success.
     */
    private void checkPasswordRecovery() {

            final Bundle queryArgs = args;
            final MBSClient client = this.client;
                try {
                    final Document document = buildDocument("check", "forgotpassword", "");
                    final String tempId = queryArgs.getString("TempID", "");
                    final String answer = queryArgs.getString("Answer", "");
                    final Element params = document.createElement("p");
                    params.setAttribute("ti", tempId);
                    params.setAttribute("a", answer);
                    document.getDocumentElement().appendChild(params);

                    final PasswordRecoveryHandler recoveryHandler = new PasswordRecoveryHandler();
                    final int resultCode;
                    if (sendAndParse(document, recoveryHandler)) {
                        queryArgs.putString("AnswerAttemptsNumber", (String) recoveryHandler.answerAttempts);
                        queryArgs.putString("PasswordAttemptsNumber", (String) recoveryHandler.passwordAttempts);
                        queryArgs.putString("Question", recoveryHandler.question);
                        // The reply's TempID overwrites the one that was sent, and Errors and
                        // IsAllowOperation are added to the fields requestPasswordRecovery
                        // returns.
                        queryArgs.putString("TempID", (String) recoveryHandler.tempId);
                        queryArgs.putString("Errors", (String) recoveryHandler.errors);
                        queryArgs.putBoolean("IsAllowOperation", recoveryHandler.allowOperation);
                        resultCode = 1040;
                    }
                    else {
                        resultCode = 1035;
                    }
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Maps ExportType to the module and action of a dictionary request. Four types have fixed
     * pairs, and any other type, Statement included, uses statement with print when ActionID is
     * EXPORT and download otherwise. For example, Statement with DOWNLOAD gives
     * dictionary/statement/download.
     */
    public final Document createExportDocument(final String exportType, final String actionID)
            throws CloneNotSupportedException {
        final String moduleName, actionName;
        switch (exportType) {
            case "StatementDocument":
                moduleName = "statementdoc"; actionName = "print"; break;
            case "CorpCardOperations":
                moduleName = "ccoperations"; actionName = "export"; break;
            case "SbpOperation":
                moduleName = "sbpdoc"; actionName = "print"; break;
            case "PcKeyRecognitionAct":
                moduleName = "sendakt"; actionName = "elbetor"; break;
            default:
                moduleName = "statement";
                actionName = "EXPORT".equals(actionID) ? "print" : "download";
                break;
        }
        return buildDocument("dictionary", moduleName, actionName);
    }

    /**
     * Adds p with the operation id as i, then the format element a with the XLS, PDF and RTF flags
     * as s, p and w, in that order under the root.
     */
    public final void addStatementDocParams(final Document document) {

        final Bundle queryArgs = args;

        final Element params = document.createElement("p");
        params.setAttribute("i",
                queryArgs.getString("OperationID", ""));

        final Element statementDoc = document.createElement("a");
        statementDoc.setAttribute("s",
                queryArgs.getString("IsXLS", ""));
        statementDoc.setAttribute("p",
                queryArgs.getString("IsPDF", ""));
        statementDoc.setAttribute("w",
                queryArgs.getString("IsRTF", ""));

        document.getDocumentElement().appendChild(params);
        document.getDocumentElement().appendChild(statementDoc);
    }

    /**
     * Builds the statement filter. p carries the period, operation type, amount bounds, purpose
     * and option flags, with the account element a and the receivers element c nested inside it. A
     * separate format element a is appended to the root.
     */
    public final void addStatementParams(final Document document, final String actionID) {

        final Bundle queryArgs = args;
        final int accountId = queryArgs.getInt("AccountID", -1);
        final BankData session = sessionInfo;

        // AccountID defaults to -1. The account found here supplies branchName and accountNumber
        // below, so AccountID has to name an account in the session.
        final Account account = session.findAccountById(accountId);
        String bic = queryArgs.getString("BIC");
        // An explicit BIC argument wins; otherwise the BIC of the branch related to the account's
        // type is used.
        if (TextUtils.isEmpty(bic)) {
            bic = session.getRelation(account.accountType).branch.bic;
        }
        final String amountFrom = AmountFormat.formatParsedAmount(queryArgs.getString("MinAmount"));
        final String amountToo = AmountFormat.formatParsedAmount(queryArgs.getString("MaxAmount"));

        final Element params = document.createElement("p");
        params.setAttribute("s",
                queryArgs.getString("StartDatePeriod", ""));
        params.setAttribute("e",
                queryArgs.getString("EndDatePeriod", ""));
        params.setAttribute("t",
                queryArgs.getString("OperationType", ""));
        params.setAttribute("a",
                amountFrom == null ? "" : amountFrom);
        params.setAttribute("b",
                amountToo == null ? "" : amountToo);
        params.setAttribute("g",
                queryArgs.getString("PaymentPurpose", ""));
        params.setAttribute("c",
                queryArgs.getString("OnlyBudget", ""));
        params.setAttribute("card",
                queryArgs.getString("CardOperations", ""));
        params.setAttribute("ext",
                queryArgs.getString("IsExtendedStatement", ""));
        params.setAttribute("printDetails",
                queryArgs.getString("INCLUDE_ATTACHMENTS", ""));


        final Element acc = document.createElement("a");
        acc.setAttribute("a", account.branchName);
        acc.setAttribute("f", bic);
        acc.setAttribute("g", account.accountNumber);

        final Element receivers = document.createElement("c");
        receivers.setAttribute("n",
                queryArgs.getString("Receivers", ""));

        params.appendChild(acc);
        params.appendChild(receivers);

        final Element statement = document.createElement("a");
        // Email is added only for EXPORT; a download request omits it.
        if ("EXPORT".equals(actionID)) {
            statement.setAttribute("e",
                    queryArgs.getString("Email", ""));
        }
        statement.setAttribute("s",
                queryArgs.getString("IsXLS", ""));
        statement.setAttribute("l",
                queryArgs.getString("IsXML", ""));
        statement.setAttribute("p",
                queryArgs.getString("IsPDF", ""));
        statement.setAttribute("c",
                queryArgs.getString("IsOneC", ""));

        // The format element goes under the root before p, the reverse of the order the other
        // parameter helpers use.
        document.getDocumentElement().appendChild(statement);
        document.getDocumentElement().appendChild(params);
    }

    /**
     * Same layout as addStatementDocParams, with the key id as pcid in p and a fourth format flag,
     * IsPNG, as i.
     */
    public final void addPcKeyParams(final Document document) {

        final Bundle queryArgs = args;

        final Element params = document.createElement("p");
        params.setAttribute("pcid",
                queryArgs.getString("PC_KEY_ID", ""));

        final Element statement = document.createElement("a");
        statement.setAttribute("s",
                queryArgs.getString("IsXLS", ""));
        statement.setAttribute("p",
                queryArgs.getString("IsPDF", ""));
        statement.setAttribute("w",
                queryArgs.getString("IsRTF", ""));
        statement.setAttribute("i",
                queryArgs.getString("IsPNG", ""));

        document.getDocumentElement().appendChild(params);
        document.getDocumentElement().appendChild(statement);
    }

    /**
     * Same element layout as addStatementDocParams: OperationID in p and the XLS, PDF and RTF
     * flags in a.
     */
    public final void addOperationParams(final Document document) {

        final Bundle queryArgs = args;

        final Element params = document.createElement("p");
        params.setAttribute("i",
                queryArgs.getString("OperationID", ""));

        final Element statement = document.createElement("a");
        statement.setAttribute("s",
                queryArgs.getString("IsXLS", ""));
        statement.setAttribute("p",
                queryArgs.getString("IsPDF", ""));
        statement.setAttribute("w",
                queryArgs.getString("IsRTF", ""));

        document.getDocumentElement().appendChild(params);
        document.getDocumentElement().appendChild(statement);
    }

    /**
     * Builds the corporate card operations filter: card id, period and amount bounds in p, and
     * Email with the XLS, CSV, PDF and RTF flags in a. Email is sent for both actions.
     */
    public final void addCorpCardParams(final Document document) {

        final Bundle queryArgs = args;
        final String amountFrom = AmountFormat.formatParsedAmount(queryArgs.getString("MinAmount"));
        final String amountToo = AmountFormat.formatParsedAmount(queryArgs.getString("MaxAmount"));

        final Element params = document.createElement("p");
        params.setAttribute("i", queryArgs.getString("CORP_CARD_ID", ""));
        params.setAttribute("b", queryArgs.getString("StartDatePeriod", ""));
        params.setAttribute("e", queryArgs.getString("EndDatePeriod", ""));
        params.setAttribute("a", amountFrom == null ? "" : amountFrom);
        params.setAttribute("c", amountToo == null ? "" : amountToo);

        final Element statement = document.createElement("a");
        statement.setAttribute("e", queryArgs.getString("Email", ""));
        statement.setAttribute("s", queryArgs.getString("IsXLS", ""));
        statement.setAttribute("l", queryArgs.getString("IsCSV", ""));
        statement.setAttribute("p", queryArgs.getString("IsPDF", ""));
        statement.setAttribute("c", queryArgs.getString("IsRTF", ""));
        document.getDocumentElement().appendChild(params);
        document.getDocumentElement().appendChild(statement);
    }

    /**
     * Returns the parsed DocFromBank on success and null when sendAndParse fails; BankRecordID is
     * read without a default.
     */
    public final DocFromBank requestDocFromBank() throws CloneNotSupportedException {

        final Bundle queryArgs = args;
        final String clientID = queryArgs.getString("BankRecordID");
        final Document document = buildDocument("document", "DocFromBank", "get");
        final Element params = document.createElement("p");
        params.setAttribute("i", clientID);
        document.getDocumentElement().appendChild(params);

        final PetitionXmlHandler handler = new PetitionXmlHandler(2);
        return sendAndParse(document, handler) ? (DocFromBank) handler.document : null;
    }

    /**
     * FreeDocType names both the request module and the MultiModeXmlHandler mode, so one method
     * serves several document types; only FreeDocFromBank also sends the customer record id as g.
     */
    public final BaseDocument requestBankDocument() throws CloneNotSupportedException {

        final Bundle queryArgs = args;
        final String recordId = queryArgs.getString("BankRecordID");
        final String docType = queryArgs.getString("FreeDocType");
        final String customerBankRecordId = queryArgs.getString("CustomerBankRecordId");
        final Document document = buildDocument("document", docType, "get");
        final Element params = document.createElement("p");
        params.setAttribute("i", recordId);
        if ("FreeDocFromBank".equals(docType)) {
            params.setAttribute("g", customerBankRecordId);
        }
        document.getDocumentElement().appendChild(params);

        final MultiModeXmlHandler handler = new MultiModeXmlHandler(sessionInfo, docType);
        return sendAndParse(document, handler) ? (BaseDocument) handler.data : null;
    }

    /**
     * Posts the CurTransfer from requestCurTransfer with code 1, or null with code 3, along with
     * 199 and 1.
     */
    private void loadCurTransferItem() {
        final MBSClient client = this.client;
                try {
                    final CurTransfer document = requestCurTransfer();
                    final int code = document != null ? 1 : 3;
                    final BaseRequestTask task = new ResultDispatchTask(this, code, 199, 1);
                    task.result = document;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Fetches one currency transfer and joins its parts. The handler collects deals plus maps of
     * operations, ground documents and attachments keyed by deal id, and each deal gets its three
     * lists. The deal list is then stored on the transfer as DealsList. Returns null when the
     * request fails, and the handler's document, possibly null, when it succeeds.
     */
    public final CurTransfer requestCurTransfer() throws CloneNotSupportedException {

        final Bundle queryArgs = args;
        final String clientID
                = queryArgs.getString("BankRecordID", "");
        final Document document = buildDocument("document", "CurTransfer", "get");
        final Element params = document.createElement("p");
        params.setAttribute("i", clientID);
        document.getDocumentElement().appendChild(params);

        final CurTransferHandler handler = new CurTransferHandler();
        if (sendAndParse(document, handler)) {
            final CurTransfer transfer = (CurTransfer) handler.document;
            if (transfer != null) {
                final ArrayList deals = handler.deals;
                // Deals are matched by dealId; a deal "7", for example, receives the operations,
                // ground documents and attachments the handler stored under "7".
                for (final CurDeal deal : (ArrayList<CurDeal>) deals) {
                    final String dealId = deal.dealId;
                    deal.operations = (List) handler.operationsByDealId.get(dealId);
                    deal.groundDocs = (List) handler.groundDocsByDealId.get(dealId);
                    deal.attachments = (List) handler.attachmentsByDealId.get(dealId);
                }
                // Stored only after every deal has been filled, so the transfer's DealsList holds
                // the joined deals.
                transfer.setFieldValue(deals, "DealsList");
            }
            return transfer;
        }

        return null;
    }

    /**
     * Loads one page of currency transfer headers grouped by day and flattens the groups into one
     * list with DocumentUtils2.flattenDocuments. The list is posted with 1020, or null with 1035.
     */
    private void loadCurTransfers() {

        final MBSClient client = this.client;
                try {
                    final Document document = buildDocument("document", "CurTransfer", "headersbyday");
                    addCurTransferFilter(document);

                    final CurTransferHandler filler = new CurTransferHandler();
                    boolean success = sendAndParse(document, filler);
                    ArrayList items = null;
                    if (success) {
                        items = filler.blocks;
                        items = DocumentUtils2.flattenDocuments(items);
                        // The handler's editable flag serves as the last-page marker here; it or
                        // an empty list sets HasMoreData false.
                        final boolean isLastPage = filler.editable || items == null || items.isEmpty();
                        args.putBoolean("HasMoreData", !isLastPage);
                    }
                    final int resultCode = success ? 1020 : 1035;
                    final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = items;
                    task.registered = true;
                    client.sessionStore.post(taskKey, task);
                } catch (Exception xe) {
                    // the request failed; the task key is released below
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
    }

    /**
     * Same paging flow as loadCurTransfers for OnlineCurConv headers, parsed by
     * DocumentParseHandler with DEFAULT_TYPE.
     */
    private void loadCurConvHeaders() {
        final MBSClient client = this.client;
            try {
                final Document document = buildDocument("document", "OnlineCurConv", "headersbyday");
                addCurConvFilter(document);

                final DocumentParseHandler filler = new DocumentParseHandler(DEFAULT_TYPE);
                boolean success = sendAndParse(document, filler);
                ArrayList items = null;
                if (success) {
                    items = filler.entries;
                    items = DocumentUtils2.flattenDocuments(items);
                    final boolean isLastPage = filler.editable || items == null || items.isEmpty();
                    args.putBoolean("HasMoreData", !isLastPage);
                }
                final int resultCode = success ? 1020 : 1035;
                final BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
                task.result = items;
                task.registered = true;
                client.sessionStore.post(taskKey, task);
            } catch (Exception xe) {
                // the request failed; the task key is released below
            } finally {
                client.taskRunner.requests.remove(taskKey);
            }
    }

    /**
     * Builds the currency conversion filter. p holds the page and customer and one a element per
     * status code. An f element carries the optional period and amount bounds plus one s element
     * per listed account.
     */
    public final void addCurConvFilter(Document document) {

        final MBSClient client = this.client;
        final BankData session = sessionInfo;
        final Bundle queryArgs = args;
        final String categoryName = queryArgs.getString("CategoryName", "");
        final Element params = document.createElement("p");
        params.setAttribute("p",
                String.valueOf(queryArgs.getInt("PageNumber", 0)));
        params.setAttribute("g",
                queryArgs.getString("CustomerBankRecordId", ""));

        List statusCodes = null;
        // An explicit Status wins over CategoryName: -1 adds no status, -2 adds
        // StatusHelper.SKIP_STATUS_CODES, 15 or 17 adds both 15 and 17, and any other value adds
        // only itself. Without Status, a non-empty CategoryName is looked up in the encrypted
        // database for OnlineCurConv.
        if (queryArgs.containsKey("Status")) {
            final int status = queryArgs.getInt("Status");
            switch (status) {
                case -1:
                    break;
                case -2:
                    statusCodes = Arrays.asList(StatusHelper.SKIP_STATUS_CODES);
                    break;
                case 15:
                case 17:
                    // Either 15 or 17 sends both; Status 17, for example, produces a s="15"
                    // followed by a s="17".
                    final ArrayList<Integer> dbStatusCodes = new ArrayList<>(2);
                    statusCodes = dbStatusCodes;
                    dbStatusCodes.add(15);
                    dbStatusCodes.add(17);
                    break;
                default:
                    statusCodes = Collections.singletonList(status);
                    break;
            }
        }
        else if (!TextUtils.isEmpty(categoryName)) {
            statusCodes = client.encryptedDatabase.findStatusIds("OnlineCurConv", categoryName);
        }
        if (statusCodes != null) {
            for (final Integer code : (List<Integer>) statusCodes) {
                final Element statusNode = document.createElement("a");
                statusNode.setAttribute("s", Integer.toString(code));
                params.appendChild(statusNode);
            }
        }
        Element routeNode = document.createElement("f");
        final String fromDate = queryArgs.getString("StartDatePeriod", "");
        final String toDate = queryArgs.getString("EndDatePeriod", "");
        final String minAmount = AmountFormat.formatParsedAmount(queryArgs.getString("MinAmount"));
        final String maxAmount = AmountFormat.formatParsedAmount(queryArgs.getString("MaxAmount"));
        // All four attributes are written once any one of them is non-empty, with the missing ones
        // as empty strings; with no filter at all, f gets none of them.
        if (!TextUtils.isEmpty(fromDate) || !TextUtils.isEmpty(toDate)
                || !TextUtils.isEmpty(minAmount) || !TextUtils.isEmpty(maxAmount)) {
            routeNode.setAttribute("b", fromDate == null ? "" : fromDate);
            routeNode.setAttribute("e", toDate == null ? "" : toDate);
            routeNode.setAttribute("w", minAmount == null ? "" : minAmount);
            routeNode.setAttribute("v", maxAmount == null ? "" : maxAmount);
        }

        final int[] idList = queryArgs.getIntArray("AccountsIds");
        if (idList != null) {
            final String categoryVal = queryArgs.getString("CategoryName");
            // For FOR_REVOKE an account must pass the conversion, advanced and cancellation
            // checks; otherwise every account found in the session is listed.
            final boolean isRevoke = "FOR_REVOKE".equals(categoryVal);
            final PermissionChecker permissionChecker = PermissionChecker.getInstance();

            for (final int id : idList) {
                final Account account = session.findAccountById(id);
                if (account != null) {
                    final boolean isValid = !isRevoke ||
                            permissionChecker.canUseCurConversion(account) && (permissionChecker.canUseAdvancedFor(account.accountNumber, account.accountOwner) && permissionChecker.canUseCancellationRequest(account));
                    if (isValid) {
                        // Each listed account adds s with its branchName and the BIC of the branch
                        // related to its accountType.
                        final CustomerBranch customerBranchInfo = session.getRelation(account.accountType);
                        final Element statusNode = document.createElement("s");
                        statusNode.setAttribute("a", account.branchName);
                        statusNode.setAttribute("k", customerBranchInfo.branch.bic);
                        routeNode.appendChild(statusNode);
                    }
                }
            }
        }
        // f is appended after the status elements and is added even when it is empty.
        params.appendChild(routeNode);
        document.getDocumentElement().appendChild(params);
    }

    /**
     * Same filter shape as addCurConvFilter but for CurTransfer. ListType is always set on f as s,
     * and the receiver name is an extra optional filter, m.
     */
    public final void addCurTransferFilter(Document document) {

        final MBSClient client = this.client;
        final BankData session = sessionInfo;
        final Bundle queryArgs = args;
        final int listType = queryArgs.getInt("ListType", 0);
        final String categoryName = queryArgs.getString("CategoryName", "");
        final Element params = document.createElement("p");
        params.setAttribute("p",
                String.valueOf(queryArgs.getInt("PageNumber", 0)));
        params.setAttribute("g",
                queryArgs.getString("CustomerBankRecordId", ""));
        List statusCodes = null;
        if (queryArgs.containsKey("Status")) {
            final int status = queryArgs.getInt("Status");
            switch (status) {
                case -1:
                    break;
                case -2:
                    statusCodes = Arrays.asList(StatusHelper.SKIP_STATUS_CODES);
                    break;
                case 15:
                case 17:
                    final ArrayList<Integer> dbStatusCodes = new ArrayList<>(2);
                    statusCodes = dbStatusCodes;
                    dbStatusCodes.add(15);
                    dbStatusCodes.add(17);
                    break;
                default:
                    statusCodes = Collections.singletonList(status);
                    break;
            }
        }
        else if (!TextUtils.isEmpty(categoryName)) {
            // Without Status, the status ids come from the database by CategoryName for
            // CurTransfer.
            statusCodes = client.encryptedDatabase.findStatusIds("CurTransfer", categoryName);
        }
        if (statusCodes != null) {
            for (final Integer code : (List<Integer>) statusCodes) {
                final Element statusNode = document.createElement("a");
                statusNode.setAttribute("s", Integer.toString(code));
                params.appendChild(statusNode);
            }
        }
        Element routeNode = document.createElement("f");
        routeNode.setAttribute("s", Integer.toString(listType));
        final String fromDate = queryArgs.getString("StartDatePeriod", "");
        final String toDate = queryArgs.getString("EndDatePeriod", "");
        final String receiver = queryArgs.getString("ReceiverName", "");
        final String minAmount = AmountFormat.formatParsedAmount(queryArgs.getString("MinAmount"));
        final String maxAmount = AmountFormat.formatParsedAmount(queryArgs.getString("MaxAmount"));
        // The receiver joins the optional filters: any one non-empty value writes all five
        // attributes.
        if (!TextUtils.isEmpty(fromDate) || !TextUtils.isEmpty(toDate) ||
                !TextUtils.isEmpty(receiver) || !TextUtils.isEmpty(minAmount) || !TextUtils.isEmpty(maxAmount)) {
            routeNode.setAttribute("b", fromDate == null ? "" : fromDate);
            routeNode.setAttribute("e", toDate == null ? "" : toDate);
            routeNode.setAttribute("m", receiver == null ? "" : receiver);
            routeNode.setAttribute("w", minAmount == null ? "" : minAmount);
            routeNode.setAttribute("v", maxAmount == null ? "" : maxAmount);
        }

        final int[] idList = queryArgs.getIntArray("AccountsIds");
        if (idList != null) {
            final String categoryVal = queryArgs.getString("CategoryName");
            final boolean isRevoke = "FOR_REVOKE".equals(categoryVal);
            final PermissionChecker permissionChecker = PermissionChecker.getInstance();
            for (final int id : idList) {
                final Account account = session.findAccountById(id);
                // Unlike the conversion filter, canUseCurTransfer applies to every account, and
                // FOR_REVOKE adds the advanced and cancellation checks.
                if (account != null && permissionChecker.canUseCurTransfer(account)) {
                    final boolean isValid = !isRevoke || (permissionChecker.canUseAdvancedFor(account.accountNumber, account.accountOwner) && permissionChecker.canUseCancellationRequest(account));
                    if (isValid) {
                        final CustomerBranch customerBranchInfo = session.getRelation(account.accountType);
                        final Element statusNode = document.createElement("s");
                        statusNode.setAttribute("a", account.branchName);
                        statusNode.setAttribute("k", customerBranchInfo.branch.bic);
                        routeNode.appendChild(statusNode);
                    }
                }
            }
        }
        params.appendChild(routeNode);
        document.getDocumentElement().appendChild(params);
    }

    /**
     * Writes the offer filters into one f element under p. Every value defaults to an empty
     * string, and MinAmount is sent as given, without formatParsedAmount.
     */
    public final void addInvestmentOffer(Document document) {
        final Bundle queryArgs = args;
        final Element params = document.createElement("p");
        params.setAttribute("g",
                queryArgs.getString("CustomerBankRecordId", ""));

        final String id = queryArgs.getString("BankRecordID", "");
        final String currency =
                queryArgs.getString("CURRENCY_CODE", "");
        final String amount = queryArgs.getString("MinAmount", "");
        final String replenishment = queryArgs.getString("REPLENISHMENT", "");
        final String partialWithdrawal
                = queryArgs.getString("PARTIAL_WITHDRAWAL", "");
        final String capitalization
                = queryArgs.getString("CAPITALIZATION", "");
        final String earlyTermination
                = queryArgs.getString("EARLY_TERMINATION", "");

        final String paymentPeriodicityId
                = queryArgs.getString("PAYMENT_PERIODICITY_ID", "");
        final String startDate = queryArgs.getString("StartDatePeriod", "");
        final String endDate = queryArgs.getString("EndDatePeriod", "");

        final Element investmentOffer = document.createElement("f");
        investmentOffer.setAttribute("id", id);
        investmentOffer.setAttribute("iso", currency);
        investmentOffer.setAttribute("amount", amount);
        investmentOffer.setAttribute("replenishment", replenishment);
        investmentOffer.setAttribute("partialWithdrawal", partialWithdrawal);
        investmentOffer.setAttribute("capitalization", capitalization);
        investmentOffer.setAttribute("earlyTermination", earlyTermination);
        investmentOffer.setAttribute("paymentPeriodicityId", paymentPeriodicityId);
        investmentOffer.setAttribute("startDate", startDate);
        investmentOffer.setAttribute("endDate", endDate);

        params.appendChild(investmentOffer);
        document.getDocumentElement().appendChild(params);
    }

    /**
     * Sets the deposit calculation fields on p, each defaulting to an empty string. It then passes
     * p, the capitalization value and the document to RequestXml.appendParam; this method does not
     * append p to the root element itself.
     */
    public final void addDepositParams(Document document) {

        final Bundle queryArgs = args;

        final String customerBankRecordId
                = queryArgs.getString("CustomerBankRecordId", "");
        final String productId = queryArgs.getString("InvestmentOffer", "");
        final String currencyCode
                = queryArgs.getString("CURRENCY_CODE", "");
        final String amount = queryArgs.getString("DocumentAmount", "");
        final String startDate = queryArgs.getString("StartDatePeriod", "");
        final String endDate = queryArgs.getString("EndDatePeriod", "");
        final String paymentPeriodicityId
                = queryArgs.getString("PAYMENT_PERIODICITY_ID", "");

        final String capitalization
                = queryArgs.getString("CAPITALIZATION", "");

        final Element params = document.createElement("p");
        params.setAttribute("g", customerBankRecordId);
        params.setAttribute("productId", productId);
        params.setAttribute("iso", currencyCode);
        params.setAttribute("amount", amount);
        params.setAttribute("startDate", startDate);
        params.setAttribute("endDate", endDate);
        params.setAttribute("paymentPeriodicityId", paymentPeriodicityId);
        app.request.RequestXml.appendParam(params, "capitalization", capitalization, document, params);
    }

    /**
     * Sets the page number, default 0, and the customer id on p, then passes TYPE with p and the
     * document to RequestXml.appendParam.
     */
    public final void addPagingAndType(Document document) {

        final Bundle queryArgs = args;

        final Element params = document.createElement("p");
        params.setAttribute("p",
                String.valueOf(queryArgs.getInt("PageNumber", 0)));
        params.setAttribute("g",
                queryArgs.getString("CustomerBankRecordId", ""));
        app.request.RequestXml.appendParam(params, "type", queryArgs.getString("TYPE", ""), document, params);
    }

    /**
     * Creates p and passes only the customer record id, as g, to RequestXml.appendParam together
     * with the document.
     */
    public final void addCustomerParams(Document document) {

        final Bundle queryArgs = args;

        final Element params = document.createElement("p");
        app.request.RequestXml.appendParam(params, "g", queryArgs.getString("CustomerBankRecordId", ""), document, params);
    }
}
