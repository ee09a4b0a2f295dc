/*
 * Runs one of many bank-server requests picked by a numeric type. It builds an XML query from the
 * task's argument Bundle, sends it through the inherited sendAndParse with a parser chosen for
 * that type, and packs the parsed data into a dispatch task with a numeric status code. run is the
 * only entry point: it switches on requestType, which is fixed at construction, and each branch
 * either calls a private loader or handles the request inline. Paged list loaders also write a
 * HasMoreData flag back into the same args Bundle, and some failure paths append to the inherited
 * errors list, so results, paging and errors travel through shared state rather than return
 * values. Two static helpers, mergeInvestmentOptions and resolveMarketAction, only transform data
 * and send nothing.
 */
package app.request;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.InvestmentsFilterOptions;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.MarketRegistration;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.structures.MyDealRequest;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;

import app.bank.PermissionChecker;
import app.util.FormUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import ordering.FieldOrderComparator;
import app.common.SectionItem;
import app.xml.AccessControlParser;
import app.xml.AccountsXmlHandler2;
import app.xml.DocumentAttachmentHandler;
import app.xml.DocumentHandler;
import app.xml.DocumentSaxHandler;
import app.xml.MarketRegistrationHandler;
import app.xml.PaymentBatchHandler;
import app.xml.PaymentDataHandler;
import app.xml.PetitionXmlHandler;
import app.xml.ProfileHandler;
import app.xml.ReferenceHandler;
import app.xml.ReferencePetitionHandler;
import app.xml.ResponseParser;
import app.xml.StatementXmlHandler;
import app.xml.TaxPaymentHandler;
import app.resources.ResourceIds;
import app.model.BankData;
import app.model.KeyValuePair;
import app.model.ConfigKey;
import app.model.CustomerBranch;
import app.model.ErrorData;
import app.model.FormParams;
import app.model.ScreenState;
import app.model.StatusFlags;
import app.model.Transfer;
import app.tasks.DocumentLoadTask;
import app.tasks.ResultDispatchTask;
import app.tasks.PhotoPaymentCheckTask;
import app.attachment.upload.ResourceStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs one server request chosen by requestType. Every branch ends the same way: it stores a
 * result under taskKey in client.sessionStore, and in a finally block it always removes taskKey
 * from client.taskRunner.requests, even when an exception skipped storing the result.
 */
public final class ServerRequestTask extends XmlRequestTask {
    /**
     * Type value that run routes to loadMergedList.
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * Selects the branch run takes: the values 0 to 28 each have their own case, and any other
     * value falls to the default reissue petition branch. It is final, so one task instance serves
     * exactly one kind of request.
     */
    public final int requestType;

    /**
     * Builds a commission lookup. The type is fixed at 21, which run sends to loadCommissionInfo.
     * The long-polling headers are set here, before run, because they live on the shared request
     * builder that sendAndParse later uses.
     */
    public ServerRequestTask(final MBSClient client, final String resultTag, final BankData sessionInfo, final Bundle inputArgs) {
        super(client, resultTag, sessionInfo, inputArgs);
        this.requestType = 21;
        // commission requests are sent as long polling with the configured timeout
        requestBuilder.responseHeaders.put("LongPolling", "true");
        // The timeout comes from the PaymentOrder settings group. A missing setting leaves timeout
        // at 0. A value that parseIntOrDefault cannot read falls back to the 0 passed as its first
        // argument.
        String timeoutValue = MBSClient.instance.sessionManager.getSettings().getSetting("PaymentOrder", ConfigKey.PAYMENT_ORDER_COMMISSION_TIMEOUT.toString());
        int timeout = 0;
        if (timeoutValue != null) {
            timeout = app.util.ValueParser.parseIntOrDefault(0, timeoutValue);
        }
        // Only a positive timeout changes the request. The server gets the raw value in
        // LongPollingTimeout, and the client waits 13 more units, scaled by 1000, so its
        // connection outlives the server's own wait. Example: a setting of "30" sends header 30
        // and sets requestBuilder.timeout to 43000. With 0 or a negative value, neither the header
        // nor the builder's timeout is touched.
        if (timeout > 0) {
            requestBuilder.responseHeaders.put("LongPollingTimeout", String.valueOf(timeout));
            requestBuilder.timeout = (timeout + 13) * 1000;
        }
    }

    /**
     * General constructor where the caller passes the type. No long-polling headers are added
     * here, even when the type is 21.
     */
    public ServerRequestTask(MBSClient client, String resultTag, BankData sessionInfo, Bundle inputArgs, int requestType) {
        super(client, resultTag, sessionInfo, inputArgs);
        this.requestType = requestType;
    }

    // Merges two option lists by query; options present in both are combined field by field.
    public static List mergeInvestmentOptions(ArrayList options1, ArrayList options2) {
        // Both inputs null gives null. A single null input returns the other list object itself,
        // not a copy, so the caller ends up holding that same list.
        if (options1 == null && options2 == null) {
            return null;
        } else if (options1 == null) {
            return options2;
        } else if (options2 == null) {
            return options1;
        }

        // options2 is indexed by query so that each options1 entry finds its partner in one
        // lookup. If options2 holds two entries with the same query, the later one replaces the
        // earlier in the map, and only the later one takes part.
        List merged = new ArrayList(Math.max(options1.size(), options2.size()));
        HashMap optionsMap = new HashMap(options2.size());
        for (InvestmentsFilterOptions option : (ArrayList<InvestmentsFilterOptions>) options2) {
            optionsMap.put(option.query, option);
        }
        for (InvestmentsFilterOptions option1 : (ArrayList<InvestmentsFilterOptions>) options1) {
            // remove is used rather than get, so each options2 entry is matched at most once, and
            // whatever stays in the map afterwards is exactly the unmatched remainder. A second
            // options1 entry with the same query therefore finds nothing and is kept unmerged.
            InvestmentsFilterOptions option2 = (InvestmentsFilterOptions) optionsMap.remove(option1.query);
            if (option2 != null) {
                String query = option1.query;
                // The merged option is the wider filter. Each boolean flag is set if either side
                // sets it, and each range takes the smaller minimum and the larger maximum.
                // Example: rates 2..5 and 3..7 give 2..7, and amounts 100..500 and 50..300 give
                // 50..500.
                boolean onlyOpen = option1.onlyOpen || option2.onlyOpen;
                boolean onlyFavorites = option1.onlyFavorites || option2.onlyFavorites;
                boolean includeExpired = option1.includeExpired || option2.includeExpired;
                boolean onlyCapitalized = option1.onlyCapitalized || option2.onlyCapitalized;
                boolean onlyActive = option1.onlyActive || option2.onlyActive;
                // A term bound survives only when both sides define it. If either minTerm is null,
                // the merged minTerm is null, and the same holds for maxTerm. Example: minTerm 3
                // merged with a null minTerm gives null.
                Integer minTerm = null;
                if (option1.minTerm != null && option2.minTerm != null) {
                    minTerm = Math.min(option1.minTerm, option2.minTerm);
                }
                Integer maxTerm = null;
                if (option1.maxTerm != null && option2.maxTerm != null) {
                    maxTerm = Math.max(option1.maxTerm, option2.maxTerm);
                }
                float minRate = Math.min(option1.minRate, option2.minRate);
                float maxRate = Math.max(option1.maxRate, option2.maxRate);
                double minAmount = Math.min(option1.minAmount, option2.minAmount);
                double maxAmount = Math.max(option1.maxAmount, option2.maxAmount);
                // Periodicities are combined through a HashSet, which drops duplicates but leaves
                // the merged list in no defined order.
                Set periodicities = new HashSet(Math.max(option1.periodicities.size(), option2.periodicities.size()));
                periodicities.addAll(option1.periodicities);
                periodicities.addAll(option2.periodicities);
                List periodicitiesList = new ArrayList(periodicities);
                // option1 is reassigned so that the merged object takes the original entry's
                // place, keeping the options1 order in the result.
                option1 = new InvestmentsFilterOptions(query, onlyOpen, onlyFavorites, includeExpired, onlyCapitalized, onlyActive, minTerm, maxTerm, minRate, maxRate, minAmount, maxAmount, periodicitiesList);
            }
            merged.add(option1);
        }
        // Unmatched options2 entries are appended after all options1 entries, in HashMap iteration
        // order rather than their order in options2.
        if (!optionsMap.isEmpty()) {
            merged.addAll(optionsMap.values());
        }
        return merged;
    }

    /**
     * Merges the investment option lists passed under DATA and List with mergeInvestmentOptions
     * and delivers the merged list.
     */
    private void loadMergedList() {
        Bundle args = this.args;
        MBSClient client = this.client;
        try {
            ArrayList dataItems = args.getParcelableArrayList("DATA");
            ArrayList listItems = args.getParcelableArrayList("List");
            List resultList = mergeInvestmentOptions(dataItems, listItems);

            // A null result arises only when both bundle lists are absent. In that case an error
            // entry is recorded and code 1035 is sent instead of 1020, with a null result.
            if (resultList == null) {
                errors.add(new Errors("0", ResourceStrings.getString(MBSClient.instance, ResourceIds.dataLoadingError)));
            }

            // Code 1020 with form 4 reports a loaded list and 1035 a failure. The list loaders in
            // this class share this pair.
            final int resId = resultList != null ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            finishTask.result = resultList;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Combines the DATA and List lists from the bundle into one list, sorting it only when both
     * are present.
     */
    private void loadSortedList() {
        Bundle args = this.args;
        MBSClient client = this.client;
        try {
            List dataItems = args.getParcelableArrayList("DATA");
            List listItems = args.getParcelableArrayList("List");

            List mergedList = null;

            // When both lists exist, the items of List are appended into the DATA list object
            // itself, and that list is sorted with FieldOrderComparator(14); mergedList already
            // points to it. When only one list exists, it is passed through unsorted. Example:
            // DATA with 3 items and List with 2 give a sorted 5-item list, while an absent DATA
            // and a List of 2 give those 2 items in their original order.
            if (dataItems != null || listItems != null) {
                mergedList = dataItems;
                if (dataItems == null) {
                    mergedList = listItems;
                } else if (listItems != null) {
                    dataItems.addAll(listItems);
                    Collections.sort(dataItems, new FieldOrderComparator(14));
                }
            }

            // mergedList is null only when both bundle entries are missing, which records an error
            // and reports 1035.
            if (mergedList == null) {
                errors.add(new Errors("0", ResourceStrings.getString(MBSClient.instance, ResourceIds.dataLoadingError)));
            }

            final int resId = mergedList != null ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            finishTask.result = mergedList;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * The petition and document loaders report with ResultDispatchTask(…, 199, 1). They use code 1 when
     * the document loaded and 3 when it did not.
     */
    private void sendAdditionalAccountPetition() {
        // getAdditionalAccountPetition does the network request and returns null on a failed
        // parse. This method only turns that outcome into a dispatch task.
        MBSClient client = this.client;
        try {
            IssueAdditionalAccountPetition petition = getAdditionalAccountPetition();

            final int resId = petition != null ? 1 : 3;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 199, 1);
            finishTask.result = petition;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Asks the server for the commission on the payment order passed as the Document parcel. run
     * reaches this method through type 21, which the four-argument constructor sets together with
     * long polling.
     */
    private void loadCommissionInfo() {
        MBSClient client = this.client;
        try {
            // A missing Document parcel leaves paymentOrder null, so the first attribute read
            // throws. The catch swallows the exception, and no result is stored.
            PaymentOrder paymentOrder = (PaymentOrder) args.getParcelable("Document");
            Document document = buildDocument("info", "commission", "get");
            Element paramsNode = document.createElement("p");
            paramsNode.setAttribute("orgId", paymentOrder.customerBankRecordId);
            paramsNode.setAttribute("payerAccount", paymentOrder.payerAccount);
            paramsNode.setAttribute("receiverAccount", paymentOrder.receiverAccount);
            paramsNode.setAttribute("docNumber", paymentOrder.documentNumber);
            // documentDate and amount are converted with String.valueOf, while the other
            // attributes are copied as they are.
            paramsNode.setAttribute("docDate", String.valueOf(paymentOrder.documentDate));
            paramsNode.setAttribute("payerBankBic", paymentOrder.payerBic);
            paramsNode.setAttribute("receiverBankBic", paymentOrder.receiverBic);
            paramsNode.setAttribute("documentSum", String.valueOf(paymentOrder.amount));
            paramsNode.setAttribute("paymentPurpose", paymentOrder.ground);
            document.getDocumentElement().appendChild(paramsNode);

            PaymentDataHandler handler = new PaymentDataHandler(6);
            // handler.data is stored as the result whether or not parsing succeeded. Only the code
            // tells the receiver which case occurred.
            final int resId = sendAndParse(document, handler) ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            finishTask.result = (KeyValuePair) handler.data;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * On failure the ResultDispatchTask carries no result, only code 1035.
     */
    private void loadMarketAccess() {
        // The market id comes from BankRecordID and is sent as the marketId attribute of a single
        // p element.
        MBSClient client = this.client;
        try {
            String nodeID = args.getString("BankRecordID");
            Document document = buildDocument("accessControl", "market", "");
            Element idNode = document.createElement("p");
            idNode.setAttribute("marketId", nodeID);
            document.getDocumentElement().appendChild(idNode);

            AccessControlParser parser = new AccessControlParser();
            boolean success = sendAndParse(document, parser);
            final int resId = success ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            if (success) {
                // parser.accessControl is attached only after a successful parse.
                finishTask.result = parser.accessControl;
            }
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Sends a btnAccess query in the sbp group for the market in MarketBankRecordId and returns
     * the items parsed by AccountsXmlHandler2.
     */
    private void loadSbpMarketAccess() {
        MBSClient client = this.client;
        try {
            String nodeID = args.getString("MarketBankRecordId");
            Document document = buildDocument("btnAccess", "sbp", "");
            Element idNode = document.createElement("p");
            idNode.setAttribute("marketId", nodeID);
            document.getDocumentElement().appendChild(idNode);

            AccountsXmlHandler2 handler = new AccountsXmlHandler2(3);
            boolean success = sendAndParse(document, handler);
            final int resId = success ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            // Unlike loadMarketAccess, this method attaches the item list even when parsing
            // failed, so a 1035 result still carries whatever list the handler holds.
            finishTask.result = handler.items;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Loads market details for the id in BankRecordID. The result is the handler's data, cast to
     * Transfer.
     */
    private void loadMarketInfo() {
        MBSClient client = this.client;
        try {
            final String nodeID = args.getString("BankRecordID");
            Document document = buildDocument("info", "market", "");
            Element idNode = document.createElement("p");
            idNode.setAttribute("id", nodeID);
            document.getDocumentElement().appendChild(idNode);

            PaymentDataHandler handler = new PaymentDataHandler(4);
            boolean success = sendAndParse(document, handler);
            // The cast runs before the success check. On success the Transfer becomes the result,
            // and on failure the task carries only code 1035.
            final Transfer data = (Transfer) handler.data;
            final int resId = success ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            if (success) {
                finishTask.result = data;
            }
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Wraps getMarketRegistration, which returns null whenever the registration form could not be
     * parsed.
     */
    private void sendMarketRegistration() {
        MBSClient client = this.client;
        try {
            MarketRegistration data = getMarketRegistration();
            final int resId = data != null ? 1 : 3;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 199, 1);
            finishTask.result = data;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Sends a market form for creation or editing and returns the server's validation outcome as a
     * Bundle.
     */
    private void sendMarketDocument() {
        Bundle args = this.args;
        MBSClient client = this.client;
        try {
            MarketRegistration document = (MarketRegistration) args.getParcelable("Document");
            // ActionID picks create or edit, and a PutAction of FORCE picks the final action over
            // its pre-check variant. An ActionID other than NEW or EDIT throws inside
            // resolveMarketAction, so no result is stored.
            String action = resolveMarketAction(args.getString("ActionID"), args.getString("PutAction"));
            Document xmlDocument = buildDocument(action, "market", "");
            // The MarketRegistration parcel writes its own fields under a p element in the request
            // root.
            document.appendCommonFields("p", xmlDocument, xmlDocument.getDocumentElement());

            DocumentAttachmentHandler handler = new DocumentAttachmentHandler();
            // blocks must be a fresh list before parsing, because the handler fills it with
            // attachment entries that become the Attachments value.
            handler.blocks = new ArrayList();
            boolean success = sendAndParse(xmlDocument, handler);
            final int resId = success ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            if (success) {
                // On success the result is a Bundle rather than a model object. It holds the
                // server control text, two control-error flags, the validation list and the
                // attachments, under the keys set below.
                Bundle resultBundle = new Bundle();
                resultBundle.putString("ServerControls", handler.comment);
                resultBundle.putBoolean("IS_HARD_CONTROL_ERRORS", handler.certEnabled);
                resultBundle.putBoolean("IS_CRITICAL_CONTROL_ERRORS", handler.criticalError);
                resultBundle.putSerializable("VALIDATION_RESULT", handler.errorList);
                resultBundle.putParcelableArrayList("Attachments", handler.blocks);
                finishTask.result = resultBundle;
            }
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Loads a fast payment statement form for CustomerBankRecordId, optionally pre-filled with
     * market details.
     */
    private void loadFastPaymentStatement() {
        Bundle args = this.args;
        MBSClient client = this.client;
        try {
            String nodeID = args.getString("CustomerBankRecordId");
            String marketNodeID = args.getString("MarketBankRecordId");
            Document document = buildDocument("doc", "fastPaymentStatement", "");
            Element idNode = document.createElement("p");
            idNode.setAttribute("orgId", nodeID);
            // An empty or absent MarketBankRecordId sends marketId "" with isFillMarketDetails
            // "0". Any non-empty id is sent with "1". Example: id "m7" gives marketId m7 and flag
            // 1.
            idNode.setAttribute("marketId", !TextUtils.isEmpty(marketNodeID) ? marketNodeID : "");
            idNode.setAttribute("isFillMarketDetails", !TextUtils.isEmpty(marketNodeID) ? "1" : "0");
            document.getDocumentElement().appendChild(idNode);

            PaymentDataHandler handler = new PaymentDataHandler(5);
            final int resId = sendAndParse(document, handler) ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            // handler.data is cast to FormParams and attached on both outcomes.
            finishTask.result = (FormParams) handler.data;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Wraps getMarketSbpRequest, which fetches the FastPaymentSystemStatement document by
     * BankRecordID.
     */
    private void sendMarketSbpRequest() {
        MBSClient client = this.client;
        try {
            MarketSbpRequest data = getMarketSbpRequest();
            final int resId = data != null ? 1 : 3;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 199, 1);
            finishTask.result = data;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Loads the customer's market list. IS_FAVORITE_MARKETS set to true sends favourites "1";
     * false or absent sends "0".
     */
    private void loadMarketList() {
        Bundle args = this.args;
        MBSClient client = this.client;
        try {
            String nodeID = args.getString("CustomerBankRecordId");
            boolean showFavoriteMarkets = args.getBoolean("IS_FAVORITE_MARKETS", false);
            Document document = buildDocument("marketList", "market", "");
            Element paramsNode = document.createElement("p");
            paramsNode.setAttribute("orgId", nodeID);
            paramsNode.setAttribute("favourites", showFavoriteMarkets ? "1" : "0");
            document.getDocumentElement().appendChild(paramsNode);

            ReferencePetitionHandler handler = new ReferencePetitionHandler(0);
            boolean success = sendAndParse(document, handler);
            // Both lists are read from the handler before the outcome is known, but they reach the
            // result only on success.
            ArrayList accountList = handler.accountList;
            ArrayList petitionList = handler.petitionList;
            final int resId = success ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            if (success) {
                // The two lists the handler fills are returned together as one SectionItem.
                finishTask.result = new SectionItem(accountList, petitionList);
            }
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Wraps getMyDealRequest, which fetches the MyDealApp document by BankRecordID.
     */
    private void sendMyDealRequest() {
        MBSClient client = this.client;
        try {
            MyDealRequest data = getMyDealRequest();
            final int resId = data != null ? 1 : 3;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 199, 1);
            finishTask.result = data;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Sends a preConnect request for the customer, with FORCE as a 1/0 flag. It reports a
     * three-way outcome with form 7 instead of the 1020/1035 pair.
     */
    private void loadPreConnect() {
        BaseBundle args = this.args;
        MBSClient client = this.client;
        try {
            boolean force = args.getBoolean("FORCE", false);
            String nodeID = args.getString("CustomerBankRecordId");
            Document document = buildDocument("preConnect", "myDealApp", "");
            Element paramsNode = document.createElement("p");
            paramsNode.setAttribute("force", force ? "1" : "0");
            paramsNode.setAttribute("orgId", nodeID);
            document.getDocumentElement().appendChild(paramsNode);

            ResponseParser handler = new ResponseParser(3);
            boolean success = sendAndParse(document, handler);
            final int resId;
            // Success gives 100, with the parsed state as StatusFlags. A failure where the parser
            // captured pending error data gives 101, with that ErrorData as the result. A failure
            // with nothing pending gives 102 and a null result.
            if (success) {
                resId = 100;
            } else resId = handler.pending != null ? 101 : 102;

            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 7);
            finishTask.result = success ? (StatusFlags) handler.state : (ErrorData) handler.pending;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Requests counts of mandatory notifications for each document category and stores them in the
     * push controller's screen state.
     */
    private void loadDocumentCounts() {
        BaseBundle args = this.args;
        MBSClient client = this.client;
        try {
            final String nodeID = args.getString("CustomerBankRecordId", "");
            final String[] types = args.getStringArray("DocumentTypes");
            // The request holds one f element carrying the customer id, then one t element per
            // category in DocumentTypes order. Example: the types News and FreeDocFromBank give f
            // g=id, then t n=News and t n=FreeDocFromBank. A null array sends only the f element.
            Document document = buildDocument("count", "mandatory", "notification");
            final Element mainNode = document.createElement("p");
            Element paramsNode = document.createElement("f");
            paramsNode.setAttribute("g", nodeID);
            mainNode.appendChild(paramsNode);
            if (types != null) {
                int categoriesCount = types.length;
                for (int i = 0; i < categoriesCount; i++) {
                    String category = types[i];
                    Element categoryNode = document.createElement("t");
                    categoryNode.setAttribute("n", category);
                    mainNode.appendChild(categoryNode);
                }
            }
            document.getDocumentElement().appendChild(mainNode);

            ProfileHandler handler = new ProfileHandler(0);
            boolean success = sendAndParse(document, handler);

            final int resId;
            ResultDispatchTask finishTask;
            if (success) {
                final HashMap profileInfo = handler.profiles;
                if (types != null) {
                    for (String category : types) {
                        // Every requested category must be present in profiles. A missing one
                        // makes get return null, the dereference throws, and the catch leaves the
                        // request with no stored result. The first value of the pair equal to "1"
                        // sets the flag, and the second value is the count, with 0 passed to
                        // parseIntOrDefault as the fallback.
                        String profileId = (String) ((Pair) profileInfo.get(category)).first;
                        int count = FormUtils.parseIntOrDefault((String) ((Pair) profileInfo.get(category)).second, 0);
                        // The counters are written into the extras of the current push state, not
                        // returned in the ResultDispatchTask.
                        BaseBundle clientExtras = ((ScreenState) client.pushController.screenState).extras;
                        // Only News and FreeDocFromBank are written; other categories are looked
                        // up but otherwise ignored. Example: News mapped to ("1","5") sets
                        // NeedToReadNews to true and UnreadNewsCount to 5.
                        switch (category) {
                            case "News":
                                clientExtras.putBoolean("NeedToReadNews", "1".equals(profileId != null ? profileId : ""));
                                clientExtras.putInt("UnreadNewsCount", count);
                                break;
                            case "FreeDocFromBank":
                                clientExtras.putBoolean("NeedToReadMessagesFromBank", "1".equals(profileId != null ? profileId : ""));
                                clientExtras.putInt("UnreadFreeDocumentsCount", count);
                                break;
                        }
                    }
                }
                resId = 1020;
                finishTask = new ResultDispatchTask(this, resId, 4);
            } else {
                // On failure no counter in the screen state is touched, and an error entry is
                // recorded.
                errors.add(new Errors("0", ResourceStrings.getString(client, ResourceIds.errorObligatoryDocumentsLoad)));
                resId = 1035;
                finishTask = new ResultDispatchTask(this, resId, 4);
            }
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Wraps getOneTimeService, which fetches one OneTimeService document by BankRecordID.
     */
    private void sendOneTimeService() {
        MBSClient client = this.client;
        try {
            OneTimeService data = getOneTimeService();
            final ResultDispatchTask finishTask;
            if (data != null) {
                finishTask = new ResultDispatchTask(this, 1, 199, 1);
                finishTask.result = data;
            } else {
                finishTask = new ResultDispatchTask(this, 3, 199, 1);
            }
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Loads one page of one-time service headers for the customer and updates the paging flag.
     */
    private void loadOneTimeServices() {
        MBSClient client = this.client;
        try {
            Document document = createOneTimeServiceHeadersDocument();
            PaymentXmlHandler handler = new PaymentXmlHandler();
            boolean success = sendAndParse(document, handler);

            final List list;
            if (success) {
                list = (List) handler.services;
                // The list counts as complete when the handler marks the last page or the page is
                // empty or missing. HasMoreData is the negation, written back into args for the
                // next page request. Example: 20 items without the last-page mark give HasMoreData
                // true, and an empty page gives false. On failure the flag keeps its previous
                // value.
                boolean isFinished = handler.lastPage || list == null || list.isEmpty();
                args.putBoolean("HasMoreData", !isFinished);
            } else {
                list = null;
            }

            final int resId = success ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            finishTask.result = list;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Loads one page of one-time service types. handler.visible plays the last-page role in the
     * paging check.
     */
    private void loadOneTimeServiceTypes() {
        MBSClient client = this.client;
        try {
            Document document = createOneTimeServiceTypeDocument();
            ReferenceHandler handler = new ReferenceHandler(0);
            boolean requestResult = sendAndParse(document, handler);

            final List serviceTypes;
            if (requestResult) {
                serviceTypes = handler.items;
                boolean isFinished = handler.visible || serviceTypes == null || serviceTypes.isEmpty();
                // Same paging rule as loadOneTimeServices: HasMoreData is true only for a
                // non-empty page that the handler did not flag.
                args.putBoolean("HasMoreData", !isFinished);
            } else {
                serviceTypes = null;
            }

            final int resId = requestResult ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            finishTask.result = serviceTypes;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Wraps getCreditPetition, which fetches the document type named in DocumentType.
     */
    private void sendCreditPetition() {
        MBSClient client = this.client;
        try {
            IssueCreditPetition creditPetition = getCreditPetition();

            final int resId = creditPetition != null ? 1 : 3;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 199, 1);
            finishTask.result = creditPetition;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Starts the online cash flow for the customer, passing the market id, or "" when none is
     * given.
     */
    private void loadOnlineCashInit() {
        BaseBundle args = this.args;
        MBSClient client = this.client;
        try {
            String nodeID = args.getString("CustomerBankRecordId");
            String marketNodeID = args.getString("MarketBankRecordId");
            Document document = buildDocument("init", "onlineCash", "");
            Element idNode = document.createElement("p");
            idNode.setAttribute("orgId", nodeID);
            idNode.setAttribute("marketId", !TextUtils.isEmpty(marketNodeID) ? marketNodeID : "");
            document.getDocumentElement().appendChild(idNode);

            ResponseParser handler = new ResponseParser(4);
            final int resId = sendAndParse(document, handler) ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            // The parsed state is cast to OnlineCash and attached on both outcomes.
            finishTask.result = (OnlineCash) handler.state;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Wraps getOnlineCash, which fetches the OnlineCashStatement document by BankRecordID.
     */
    private void loadOnlineCash() {
        MBSClient client = this.client;
        try {
            OnlineCash data = getOnlineCash();

            final int resId = data != null ? 1 : 3;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 199, 1);
            finishTask.result = data;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Loads one page of push notification history, filtered by a date period and operation types.
     * A missing page defaults to 0 and missing dates to "".
     */
    private void loadPushHistory() {
        BaseBundle args = this.args;
        MBSClient client = this.client;
        try {
            Document document = buildDocument("dictionary", "history", "push");
            int pageNumber = args.getInt("PageNumber", 0);
            Element paramsNode = document.createElement("p");
            paramsNode.setAttribute("p", String.valueOf(pageNumber));

            String startPeriod = args.getString("StartDatePeriod", "");
            String endPeriod = args.getString("EndDatePeriod", "");
            paramsNode.setAttribute("s", startPeriod);
            paramsNode.setAttribute("e", endPeriod);

            String operationType = args.getString("PushHistoryType", "");
            List operationsTypes = null;

            // A specific PushHistoryType sends just that one type. Empty or "all" expands to the
            // four types income, outgo, doc and info. Example: "income" yields one a element with
            // a="income", while "all" yields four.
            if (!TextUtils.isEmpty(operationType) && !operationType.equals("all")) {
                operationsTypes = Collections.singletonList(operationType);
            } else {
                operationsTypes = new ArrayList();
                operationsTypes.add("income");
                operationsTypes.add("outgo");
                operationsTypes.add("doc");
                operationsTypes.add("info");
            }

            if (operationsTypes != null && !operationsTypes.equals("all")) {
                // Each type becomes an a child of the p element, in list order.
                for (final Iterator iterator = operationsTypes.iterator(); iterator.hasNext(); ) {
                    String operationTypeNode = (String) iterator.next();
                    Element operationTypeElem = document.createElement("a");
                    operationTypeElem.setAttribute("a", operationTypeNode);
                    paramsNode.appendChild(operationTypeElem);
                }
            }

            document.getDocumentElement().appendChild(paramsNode);

            StatementXmlHandler handler = new StatementXmlHandler(1);
            // mode is read before the request is sent. In modes 0 and 1 the documents come from
            // pendingValue, any other mode uses items, and in every mode the last-page mark is
            // handler.enabled.
            final int mode = handler.mode;
            boolean success = sendAndParse(document, handler);
            final ArrayList result;

            if (success) {
                List documents;
                switch (mode) {
                    case 0:
                        documents = (List) handler.pendingValue;
                        break;
                    case 1:
                        documents = (List) handler.pendingValue;
                        break;
                    default:
                        documents = (List) handler.items;
                        break;
                }
                // Grouped documents are flattened into one list before paging is judged, so
                // emptiness refers to the flattened list.
                result = DocumentUtils2.flattenDocuments(documents);

                boolean isFinished;
                switch (mode) {
                    case 0:
                        isFinished = handler.enabled;
                        break;
                    case 1:
                        isFinished = handler.enabled;
                        break;
                    default:
                        isFinished = handler.enabled;
                        break;
                }
                // The value stored under HasMoreData is the negation of this variable. It is true
                // only for a non-empty page that the handler did not mark as final.
                boolean hasMoreData = isFinished || result == null || result.isEmpty();
                args.putBoolean("HasMoreData", !hasMoreData);
            } else {
                result = null;
            }

            final int resId = success ? 1020 : 1035;
            final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
            finishTask.result = result;
            finishTask.registered = true;
            client.sessionStore.putResult(taskKey, finishTask);
        } catch (Exception e) {
            // a failed request delivers no result
        } finally {
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Every branch, whether inline or delegated, stores its own result and clears its own taskKey
     * entry. Types 0 to 28 each have a case, and any other value, including a negative one,
     * reaches the default reissue petition branch.
     */
    @Override
    public final void run() {
        BaseBundle args = this.args;
        MBSClient client = this.client;
        int type = requestType;
        switch (type) {
            case 0:
                loadMergedList();
                break;
            case 1:
                loadSortedList();
                break;
            case 2:
                sendAdditionalAccountPetition();
                break;
            case 3:
                sendCreditPetition();
                break;
            case 4:
                loadMarketAccess();
                break;
            case 5:
                loadSbpMarketAccess();
                break;
            case 6:
                loadMarketInfo();
                break;
            case 7:
                sendMarketRegistration();
                break;
            case 8:
                sendMarketDocument();
                break;
            case 9:
                loadFastPaymentStatement();
                break;
            case 10:
                sendMarketSbpRequest();
                break;
            case 11:
                loadMarketList();
                break;
            case 12:
                loadPreConnect();
                break;
            case 13:
                sendMyDealRequest();
                break;
            case 14:
                loadDocumentCounts();
                break;
            case 15:
                sendOneTimeService();
                break;
            case 16:
                loadOneTimeServices();
                break;
            case 17:
                loadOneTimeServiceTypes();
                break;
            case 18:
                loadOnlineCash();
                break;
            case 19:
                loadOnlineCashInit();
                break;
            case 20: {
                try {
                    // IsTemplate switches the lookup to the template variant and shifts the codes.
                    // A template reports 2 when loaded and 4 when not; a regular order reports 1
                    // and 3.
                    boolean isFpo = args.getBoolean("IsTemplate", false);
                    PaymentOrder data = getPaymentOrder(isFpo);

                    int resId;
                    ResultDispatchTask finishTask;
                    if (data != null) {
                        if (isFpo) {
                            resId = 2;
                        } else {
                            resId = 1;
                        }

                        finishTask = new ResultDispatchTask(this, resId, 199, 1);
                        finishTask.result = data;
                    } else {
                        if (isFpo) {
                            resId = 4;
                        } else {
                            resId = 3;
                        }

                        finishTask = new ResultDispatchTask(this, resId, 199, 1);
                    }

                    finishTask.registered = true;
                    client.sessionStore.putResult(taskKey, finishTask);
                } catch (Exception e) {
                    // a failed request delivers no result
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            }
            case 21:
                loadCommissionInfo();
                break;
            case 22: {
                try {
                    // Type 22 loads a page of payment order headers grouped by day.
                    // appendPaymentOrderFilters adds the paging, status and filter parameters from
                    // args.
                    Document document = buildDocument("document", "PaymentOrder", "headersbyday");
                    appendPaymentOrderFilters(document);
                    PaymentBatchHandler handler = new PaymentBatchHandler();
                    boolean success = sendAndParse(document, handler);

                    final List allList;
                    if (success) {
                        List documentsGroups = handler.groups;
                        // Day groups are flattened into one list, and the paging flag follows the
                        // same rule as the other list loaders.
                        allList = DocumentUtils2.flattenDocuments(documentsGroups);
                        boolean isFinished = handler.lastPage || allList == null || allList.isEmpty();
                        args.putBoolean("HasMoreData", !isFinished);
                    } else {
                        allList = null;
                    }

                    int resId = success ? 1020 : 1035;
                    ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
                    finishTask.result = allList;
                    finishTask.registered = true;
                    client.sessionStore.putResult(taskKey, finishTask);
                } catch (Exception e) {
                    // a failed request delivers no result
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            }
            case 23: {
                try {
                    // PhotoPaymentStart chooses between starting a photo payment recognition and
                    // checking one. A start sends the PaymentData string as fileInBase64 plus a
                    // Format attribute, which defaults to "". A check sends DocumentName as i.
                    boolean isFpo = args.getBoolean("PhotoPaymentStart", false);
                    Document document = this.buildDocument("photopay", isFpo ? "start" : "check", "abbyy");
                    Element element = document.createElement("p");
                    element.setAttribute(isFpo ? "fileInBase64" : "i", args.getString(isFpo ? "PaymentData" : "DocumentName"));

                    if (isFpo) {
                        element.setAttribute("f", args.getString("Format", ""));
                    }

                    document.getDocumentElement().appendChild(element);
                    TaxPaymentHandler handler = new TaxPaymentHandler();

                    PhotoPaymentCheckTask result;
                    if (sendAndParse(document, handler)) {
                        int resId;
                        // Only a check that the handler marks valid yields 1020, with a
                        // PaymentOrder filled from the parsed data. Any other successful answer,
                        // including every start, yields 1050 with the handler's docId and docType
                        // as checkId and checkDelay. A failed request yields 1035 with none of
                        // these set.
                        if (!isFpo && handler.isValid) {
                            resId = 1020;
                        } else {
                            resId = 1050;
                        }

                        result = new PhotoPaymentCheckTask(this, resId, 199);
                        if (!isFpo && handler.isValid) {
                            PaymentOrder paymentOrder = new PaymentOrder();
                            handler.fillOrder(paymentOrder);
                            result.order = paymentOrder;
                        } else {
                            result.checkId = handler.docId;
                            result.checkDelay = handler.docType;
                        }
                    } else {
                        int resId = 1035;
                        result = new PhotoPaymentCheckTask(this, resId, 199);
                    }

                    result.registered = true;
                    client.sessionStore.putResult(taskKey, result);
                } catch (Exception e) {
                    // a failed request delivers no result
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            }
            case 24: {
                loadPushHistory();
                break;
            }
            case 25: {
                try {
                    // Type 25 sends QR data with the organization id and returns the parsed
                    // payment order inside a DocumentLoadTask.
                    Document document = buildDocument("data", "qr", "get");
                    Element element = document.createElement("p");
                    String orgId = args.getString("orgid");
                    String qrData = args.getString("qrdata");
                    element.setAttribute("orgid", orgId);
                    element.setAttribute("qrdata", qrData);
                    document.getDocumentElement().appendChild(element);
                    PaymentBatchHandler handler = new PaymentBatchHandler();
                    boolean success = sendAndParse(document, handler);

                    int resId;
                    DocumentLoadTask documentLoadTask;
                    if (success) {
                        // The order is attached only on success; a failure gives 1035 with no
                        // order.
                        PaymentOrder paymentOrder = (PaymentOrder) handler.document;
                        resId = 1020;
                        documentLoadTask = new DocumentLoadTask(this, resId, 199);
                        documentLoadTask.order = paymentOrder;
                    } else {
                        resId = 1035;
                        documentLoadTask = new DocumentLoadTask(this, resId, 199);
                    }

                    documentLoadTask.registered = true;
                    client.sessionStore.putResult(taskKey, documentLoadTask);
                } catch (Exception e) {
                    // a failed request delivers no result
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            }
            case 26: {
                try {
                    // Type 26 loads a page of reference request types and, like
                    // loadOneTimeServiceTypes, uses handler.visible as the last-page mark.
                    Document document = createReferenceTypeDocument();
                    ReferenceHandler handler = new ReferenceHandler(1);
                    boolean success = sendAndParse(document, handler);
                    List result;
                    if (success) {
                        result = handler.items;
                        boolean isFinished = handler.visible || result == null || result.isEmpty();
                        args.putBoolean("HasMoreData", !isFinished);
                    } else {
                        result = null;
                    }

                    final int resId = success ? 1020 : 1035;
                    final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
                    finishTask.result = result;
                    finishTask.registered = true;
                    client.sessionStore.putResult(taskKey, finishTask);
                } catch (Exception e) {
                    // a failed request delivers no result
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            }
            case 27: {
                try {
                    // Type 27 fetches one reference petition through getReferencePetition.
                    ReferencePetition data = getReferencePetition();

                    final ResultDispatchTask finishTask;
                    if (data != null) {
                        finishTask = new ResultDispatchTask(this, 1, 199, 1);
                        finishTask.result = data;
                    } else {
                        finishTask = new ResultDispatchTask(this, 3, 199, 1);
                    }
                    finishTask.registered = true;
                    client.sessionStore.putResult(taskKey, finishTask);
                } catch (Exception e) {
                    // a failed request delivers no result
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            }
            case 28: {
                try {
                    // Type 28 loads a page of reference request headers, returning the handler's
                    // petitionList.
                    Document document = createReferenceHeadersDocument();
                    ReferencePetitionHandler handler = new ReferencePetitionHandler(1);
                    boolean success = sendAndParse(document, handler);
                    List result;
                    if (success) {
                        result = handler.petitionList;
                        boolean isFinished = handler.lastPage || result == null || result.isEmpty();
                        args.putBoolean("HasMoreData", !isFinished);
                    } else {
                        result = null;
                    }

                    final int resId = success ? 1020 : 1035;
                    final ResultDispatchTask finishTask = new ResultDispatchTask(this, resId, 4);
                    finishTask.result = result;
                    finishTask.registered = true;
                    client.sessionStore.putResult(taskKey, finishTask);
                } catch (Exception e) {
                    // a failed request delivers no result
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
                break;
            }
            default:
                try {
                    // Reached by every requestType not matched above. It fetches the RegenReqPcKey
                    // document by BankRecordID.
                    ReissuePCKeyPetition petition = this.getReissuePCKeyPetition();
                    int resId;
                    ResultDispatchTask finishTask;
                    if (petition != null) {
                        resId = 1;
                        finishTask = new ResultDispatchTask(this, resId, 199, 1);
                        finishTask.result = petition;
                    } else {
                        resId = 3;
                        finishTask = new ResultDispatchTask(this, resId, 199, 1);
                    }

                    finishTask.registered = true;
                    client.sessionStore.putResult(taskKey, finishTask);
                } catch (Exception e) {
                    // a failed request delivers no result
                } finally {
                    client.taskRunner.requests.remove(taskKey);
                }
        }
    }

    /**
     * Builds a ReferenceRequest get query with the BankRecordID value as attribute i. It returns
     * the handler's document after a successful parse and null otherwise.
     */
    public final ReferencePetition getReferencePetition() throws CloneNotSupportedException {
        final String documentNodeID = this.args.getString("BankRecordID");
        Document doc = this.buildDocument("document", "ReferenceRequest", "get");
        Element recordIDNode = doc.createElement("p");
        recordIDNode.setAttribute("i", documentNodeID);
        doc.getDocumentElement().appendChild(recordIDNode);
        DocumentHandler handler = new ReferencePetitionHandler(new ReferencePetition());
        return sendAndParse(doc, handler) ? (ReferencePetition) handler.document : null;
    }

    /**
     * Same query pattern for the RegenReqPcKey document, parsed by PetitionXmlHandler(7). Returns
     * null on failure.
     */
    public final ReissuePCKeyPetition getReissuePCKeyPetition() throws CloneNotSupportedException {
        final String documentNodeID = this.args.getString("BankRecordID");
        Document doc = this.buildDocument("document", "RegenReqPcKey", "get");
        Element recordIDNode = doc.createElement("p");
        recordIDNode.setAttribute("i", documentNodeID);
        doc.getDocumentElement().appendChild(recordIDNode);

        DocumentHandler handler = new PetitionXmlHandler(7);
        return sendAndParse(doc, handler) ? (ReissuePCKeyPetition) handler.document : null;
    }

    /**
     * Fetches a petition whose document type comes from the DocumentType argument. The record id
     * goes in i and the customer id in g, and all three strings default to "".
     */
    public final IssueAdditionalAccountPetition getAdditionalAccountPetition() throws CloneNotSupportedException {
        BaseBundle args = this.args;
        final String customerBankRecordId = args.getString("CustomerBankRecordId", "");
        final String documentNodeID = args.getString("BankRecordID", "");
        String documentType = args.getString("DocumentType", "");
        Document doc = this.buildDocument("document", documentType, "get");
        Element p = doc.createElement("p");
        p.setAttribute("i", documentNodeID);
        p.setAttribute("g", customerBankRecordId);
        doc.getDocumentElement().appendChild(p);

        DocumentHandler handler = new PetitionXmlHandler(3);
        return sendAndParse(doc, handler) ? (IssueAdditionalAccountPetition) handler.document : null;
    }

    /**
     * Same query shape as getAdditionalAccountPetition (DocumentType, i and g), parsed with
     * NoOpDocumentTask. Returns null on failure.
     */
    public final IssueCreditPetition getCreditPetition() throws CloneNotSupportedException {
        BaseBundle args = this.args;
        String customerBankRecordId = args.getString("CustomerBankRecordId", "");
        String bankRecordId = args.getString("BankRecordID", "");
        String documentType = args.getString("DocumentType", "");
        Document document = this.buildDocument("document", documentType, "get");
        Element p = document.createElement("p");
        p.setAttribute("i", bankRecordId);
        p.setAttribute("g", customerBankRecordId);
        document.getDocumentElement().appendChild(p);
        DocumentHandler handler = new NoOpDocumentTask();
        IssueCreditPetition petition;
        if (sendAndParse(document, handler)) {
            petition = (IssueCreditPetition) handler.document;
        } else {
            petition = null;
        }

        return petition;
    }

    /**
     * Requests a market registration form. A BankRecordID, when present, is passed as marketId
     * through RequestXml.appendParam; otherwise no parameter element is created.
     */
    public final MarketRegistration getMarketRegistration() throws CloneNotSupportedException {
        Document document = this.buildDocument("preCreateMarketForm", "market", "");
        String marketId = this.args.getString("BankRecordID", null);
        if (marketId != null) {
            Element p = document.createElement("p");
            app.request.RequestXml.appendParam(p, "marketId", marketId, document, p);
        }

        DocumentHandler handler = new MarketRegistrationHandler();
        MarketRegistration registration;
        if (sendAndParse(document, handler)) {
            registration = (MarketRegistration) handler.document;
        } else {
            registration = null;
        }

        return registration;
    }

    /**
     * Fetches a MyDealApp document by BankRecordID, which defaults to "". Returns null on failure.
     */
    public final MyDealRequest getMyDealRequest() throws CloneNotSupportedException {
        Bundle args = this.args;
        final String documentNodeID = args.getString("BankRecordID", "");

        Document document = buildDocument("document", "MyDealApp", "get");
        Element p = document.createElement("p");
        p.setAttribute("i", documentNodeID);
        document.getDocumentElement().appendChild(p);

        DocumentHandler handler = new PetitionXmlHandler(5);
        return sendAndParse(document, handler) ? (MyDealRequest) handler.document : null;
    }

    /**
     * Fetches a FastPaymentSystemStatement document by BankRecordID, which defaults to "". Returns
     * null on failure.
     */
    public final MarketSbpRequest getMarketSbpRequest() throws CloneNotSupportedException {
        Bundle args = this.args;
        final String documentNodeID = args.getString("BankRecordID", "");

        Document document = buildDocument("document", "FastPaymentSystemStatement", "get");
        Element p = document.createElement("p");
        p.setAttribute("i", documentNodeID);
        document.getDocumentElement().appendChild(p);

        DocumentHandler handler = new PetitionXmlHandler(4);
        return sendAndParse(document, handler) ? (MarketSbpRequest) handler.document : null;
    }

    /**
     * Fetches a OneTimeService document. The handler is constructed with a new OneTimeService, and
     * its getResult value is returned on success.
     */
    public final OneTimeService getOneTimeService() throws CloneNotSupportedException {
        final String documentNodeID = this.args.getString("BankRecordID");
        Document doc = this.buildDocument("document", "OneTimeService", "get");
        Element recordIDNode = doc.createElement("p");
        recordIDNode.setAttribute("i", documentNodeID);
        doc.getDocumentElement().appendChild(recordIDNode);
        PaymentXmlHandler handler = new PaymentXmlHandler(new OneTimeService());
        return sendAndParse(doc, handler) ? (OneTimeService) handler.getResult() : null;
    }

    /**
     * Builds the paged header query for one-time services. It holds the page number, one a element
     * per status id, and then an f filter containing the customer id.
     */
    public final Document createOneTimeServiceHeadersDocument() throws CloneNotSupportedException {
        Document doc = this.buildDocument("document", "OneTimeService", "headers");
        BaseBundle args = this.args;
        int pageNumber = args.getInt("PageNumber", 0);
        String customerBankRecordId = args.getString("CustomerBankRecordId", "");
        Element p = doc.createElement("p");
        p.setAttribute("p", String.valueOf(pageNumber));
        // Status ids come from the OneTimeService ALL category in the encrypted database. Each
        // becomes an a element, in the order returned. Iterating a null list would throw, and that
        // exception lands in the caller's try block.
        ArrayList<Integer> statuses = (ArrayList<Integer>) client.encryptedDatabase.findStatusIds("OneTimeService", "ALL");

        for (Integer type : statuses) {
            Element statusNode = doc.createElement("a");
            statusNode.setAttribute("s", Integer.toString(type));
            p.appendChild(statusNode);
        }

        Node filter = doc.createElement("f");
        Element customerNode = doc.createElement("c");
        customerNode.setAttribute("c", customerBankRecordId);
        filter.appendChild(customerNode);
        p.appendChild(filter);
        doc.getDocumentElement().appendChild(p);
        return doc;
    }

    /**
     * Same header query shape as createOneTimeServiceHeadersDocument, using ReferenceRequest
     * statuses.
     */
    public final Document createReferenceHeadersDocument() throws CloneNotSupportedException {
        Document doc = this.buildDocument("document", "ReferenceRequest", "headers");
        BaseBundle args = this.args;
        int pageNumber = args.getInt("PageNumber", 0);
        String customerBankRecordId = args.getString("CustomerBankRecordId", "");
        Element p = doc.createElement("p");
        p.setAttribute("p", String.valueOf(pageNumber));
        ArrayList<Integer> statuses = (ArrayList<Integer>) client.encryptedDatabase.findStatusIds("ReferenceRequest", "ALL");

        for (Integer type : statuses) {
            Element statusNode = doc.createElement("a");
            statusNode.setAttribute("s", Integer.toString(type));
            p.appendChild(statusNode);
        }
        Node filter = doc.createElement("f");
        Element customerNode = doc.createElement("c");
        customerNode.setAttribute("c", customerBankRecordId);
        filter.appendChild(customerNode);
        p.appendChild(filter);
        doc.getDocumentElement().appendChild(p);
        return doc;
    }

    /**
     * Builds the paged dictionary query for one-time service types. It carries the customer id as
     * g, SERVICE_ID as id and the page as p; missing strings default to "" and the page to 0.
     */
    public final Document createOneTimeServiceTypeDocument() throws CloneNotSupportedException {
        BaseBundle args = this.args;
        int pageNumber = args.getInt("PageNumber", 0);
        String customerBankRecordId = args.getString("CustomerBankRecordId", "");
        String serviceType = args.getString("SERVICE_ID", "");
        Document document = this.buildDocument("dictionary", "onetimeservicetype", "getdict");
        Element p = document.createElement("p");
        p.setAttribute("g", customerBankRecordId);
        p.setAttribute("id", serviceType);
        p.setAttribute("p", String.valueOf(pageNumber));
        document.getDocumentElement().appendChild(p);
        return document;
    }

    /**
     * Same dictionary query shape for reference types, without an id attribute.
     */
    public final Document createReferenceTypeDocument() throws CloneNotSupportedException {
        BaseBundle args = this.args;
        int pageNumber = args.getInt("PageNumber", 0);
        String customerBankRecordId = args.getString("CustomerBankRecordId", "");
        Document document = this.buildDocument("dictionary", "referencetype", "getdict");
        Element p = document.createElement("p");
        p.setAttribute("g", customerBankRecordId);
        p.setAttribute("p", String.valueOf(pageNumber));
        document.getDocumentElement().appendChild(p);
        return document;
    }

    /**
     * Fetches an OnlineCashStatement document by BankRecordID, which defaults to "". Returns null
     * on failure.
     */
    public final OnlineCash getOnlineCash() throws CloneNotSupportedException {
        final String documentNodeID = this.args.getString("BankRecordID", "");

        Document document = buildDocument("document", "OnlineCashStatement", "get");
        Element p = document.createElement("p");
        p.setAttribute("i", documentNodeID);
        document.getDocumentElement().appendChild(p);

        DocumentHandler handler = new DocumentSaxHandler(2);
        return sendAndParse(document, handler) ? (OnlineCash) handler.document : null;
    }

    /**
     * Fetches one payment order, or with isTemplate one template, either by record id or by search
     * parameters.
     */
    public final PaymentOrder getPaymentOrder(boolean isTemplate) throws CloneNotSupportedException {
        Bundle args = this.args;
        final String documentNodeID = args.getString("BankRecordID", "");

        Document document = buildDocument("document", "PaymentOrder", isTemplate ? "gettemplate" : "get");
        Element p = document.createElement("p");
        p.setAttribute("i", documentNodeID);
        // without a record id the order is looked up by its search parameters
        if (args.containsKey("SearchParams") && "".equals(documentNodeID)) {
            // The search fields map to attributes: Date to d, DocumentNumber to n,
            // CustomerBankRecordId to g, PayerAccount to a, ReceiverAccount to b and
            // DocumentAmount to e. The i attribute is still sent, holding "".
            Bundle searchParams = args.getBundle("SearchParams");
            p.setAttribute("d", searchParams.getString("Date"));
            p.setAttribute("n", searchParams.getString("DocumentNumber"));
            p.setAttribute("g", searchParams.getString("CustomerBankRecordId"));
            p.setAttribute("a", searchParams.getString("PayerAccount"));
            p.setAttribute("b", searchParams.getString("ReceiverAccount"));
            p.setAttribute("e", searchParams.getString("DocumentAmount"));
        }
        document.getDocumentElement().appendChild(p);

        DocumentHandler handler = new PaymentBatchHandler();
        return sendAndParse(document, handler) ? (PaymentOrder) handler.document : null;
    }

    /**
     * Maps a market action and mode to a server action name. Example: NEW with FORCE gives
     * createMarket, and NEW with any other mode, including null, gives preCreateMarket; EDIT gives
     * editMarket or preEditMarket the same way. A null actionID throws NullPointerException from
     * the string switch, and any other value throws IllegalArgumentException.
     */
    public static String resolveMarketAction(String actionID, String performMode) {
        switch (actionID) {
            case "NEW":
                return "FORCE".equals(performMode) ? "createMarket" : "preCreateMarket";
            case "EDIT":
                return "FORCE".equals(performMode) ? "editMarket" : "preEditMarket";
            default:
                throw new IllegalArgumentException("Invalid actionId");
        }
    }

    /**
     * Appends the p element for payment order lists, holding the page, the customer, the status a
     * elements and an f filter. The document must already have a root element.
     */
    public final void appendPaymentOrderFilters(Document document) {
        BaseBundle args = this.args;
        int paymentType = args.getInt("PaymentType", 0);
        int listType = args.getInt("ListType", 0);
        String categoryName = args.getString("CategoryName", "");
        Element d = document.createElement("p");
        int pageNumber = args.getInt("PageNumber", 0);
        String customerBankRecordId = args.getString("CustomerBankRecordId", "");
        d.setAttribute("p", String.valueOf(pageNumber));

        d.setAttribute("g", customerBankRecordId);
        List statuses;
        // An explicit Status wins over CategoryName. -1 means no status filter, -2 means the
        // StatusHelper skip codes, 15 or 17 expands to both 15 and 17, and any other id is sent
        // alone. Without Status, a non-empty CategoryName is resolved to ids through the encrypted
        // database; otherwise no a elements are written. Example: Status 17 writes a s=15 and a
        // s=17.
        if (args.containsKey("Status")) {
            int statusId = args.getInt("Status");
            if (statusId == -1) {
                statuses = null;
            } else if (statusId == -2) {
                statuses = Arrays.asList(StatusHelper.SKIP_STATUS_CODES);
            } else if (statusId == 15 || statusId == 17) {
                ArrayList<Integer> pairedStatuses = new ArrayList<>(2);
                pairedStatuses.add(15);
                pairedStatuses.add(17);
                statuses = pairedStatuses;
            } else {
                statuses = Collections.singletonList(statusId);
            }
        } else if (!TextUtils.isEmpty(categoryName)) {
            statuses = client.encryptedDatabase.findStatusIds("PaymentOrder", categoryName);
        } else {
            statuses = null;
        }
        if (statuses != null) {
            Iterator iterator = statuses.iterator();
            while (iterator.hasNext()) {
                int statusId = (Integer) iterator.next();
                Element statusNode = document.createElement("a");
                statusNode.setAttribute("s", Integer.toString(statusId));
                d.appendChild(statusNode);
            }
        }

        // The f element always carries the list type as s and the payment type as t, both
        // defaulting to 0.
        Element filterNode = document.createElement("f");
        filterNode.setAttribute("s", Integer.toString(listType));
        filterNode.setAttribute("t", Integer.toString(paymentType));
        String startDatePeriod = args.getString("StartDatePeriod", "");
        String endDatePeriod = args.getString("EndDatePeriod", "");
        String receiverName = args.getString("ReceiverName", "");

        String minAmount = AmountFormat.formatParsedAmount(args.getString("MinAmount"));
        String maxAmount = AmountFormat.formatParsedAmount(args.getString("MaxAmount"));
        int[] accountsIds = args.getIntArray("ReceiverAccountsIds");
        String accountsNumbers = "";
        BankData sessionInfo = this.sessionInfo;

        Account account;

        // Receiver account ids are resolved against the session's accounts, and their branchName
        // values are joined with commas. Ids with no account are skipped, and the trailing comma
        // is cut. Example: ids 3 and 9 with branchName A and B give "A,B"; if only 9 exists, the
        // result is "B".
        if (accountsIds != null) {
            int accountsCount = accountsIds.length;

            for (int i = 0; i < accountsCount; ++i) {
                int accountId = accountsIds[i];
                account = sessionInfo.findAccountById(accountId);
                if (account != null) {
                    accountsNumbers = accountsNumbers.concat(account.branchName.concat(","));
                }
            }

            if (!TextUtils.isEmpty(accountsNumbers)) {
                accountsNumbers = accountsNumbers.substring(0, accountsNumbers.length() - 1);
            }
        }
        // The six period, name, amount and account attributes are written all together or not at
        // all. Any one non-empty value causes all six to be sent, with the empty ones as "". The
        // amounts are tested after AmountFormat has formatted them.
        if (!TextUtils.isEmpty(startDatePeriod) || !TextUtils.isEmpty(endDatePeriod) || !TextUtils.isEmpty(receiverName) || !TextUtils.isEmpty(minAmount) || !TextUtils.isEmpty(maxAmount) || !TextUtils.isEmpty(accountsNumbers)) {
            filterNode.setAttribute("b", startDatePeriod == null ? "" : startDatePeriod);
            filterNode.setAttribute("e", endDatePeriod == null ? "" : endDatePeriod);
            filterNode.setAttribute("m", receiverName == null ? "" : receiverName);
            filterNode.setAttribute("w", minAmount == null ? "" : minAmount);
            filterNode.setAttribute("v", maxAmount == null ? "" : maxAmount);
            filterNode.setAttribute("c", accountsNumbers);
        }
        // Each AccountsIds entry with a known account adds an s element holding its branchName and
        // the BIC of the customer it relates to. Under the FOR_REVOKE category, an account is
        // included only when both permission checks pass; otherwise every known account is
        // included.
        int[] accountsIds2 = args.getIntArray("AccountsIds");
        if (accountsIds2 != null) {
            boolean isForRevoke = "FOR_REVOKE".equals(args.getString("CategoryName"));
            PermissionChecker accessPermissions = PermissionChecker.getInstance();
            int accountsCount = accountsIds2.length;

            for (int i = 0; i < accountsCount; ++i) {
                int id = accountsIds2[i];
                account = sessionInfo.findAccountById(id);
                if (account != null && (!isForRevoke || accessPermissions.canUseAdvancedFor(account.accountNumber, account.accountOwner) && accessPermissions.canUseCancellationRequest(account))) {
                    CustomerBranch linkedCustomer = sessionInfo.getRelation(account.accountType);
                    Element accountNumberNode = document.createElement("s");
                    accountNumberNode.setAttribute("a", account.branchName);
                    accountNumberNode.setAttribute("k", linkedCustomer.branch.bic);
                    filterNode.appendChild(accountNumberNode);
                }
            }
        }

        // f is nested in p only after all its children are added, and p is attached to the root
        // last.
        d.appendChild(filterNode);
        document.getDocumentElement().appendChild(d);
    }
}
