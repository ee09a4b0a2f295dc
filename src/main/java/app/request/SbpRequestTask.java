/*
 * Runs one of many XML requests to the bank server, chosen by the integer taskType that run()
 * switches on, either in a private method or in an inline block. Each path builds a request
 * document with buildDocument, adds parameter elements read from the args Bundle, sends it through
 * sendAndParse with a handler suited to the response, and hands the parsed data on. The data goes
 * to client.sessionStore as a ResultDispatchTask, or to client.attachmentManager on some paths.
 * Paged lists also write a HasMoreData flag back into args. Every path except closeSession removes
 * taskKey from client.taskRunner.requests in a finally block, and caught exceptions end a path
 * without posting anything.
 */
package app.request;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankRu;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.structures.StatementParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.attachment.upload.ApiRequest;
import app.attachment.upload.HttpMethod;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.model.ActionItem;
import app.model.BankData;
import app.model.BaseItem;
import app.model.ColumnSpec;
import app.model.ConfigKey;
import app.model.CustomerBranch;
import app.model.DictionaryRegistry;
import app.model.MenuItemGroup;
import app.model.ToggleState;
import app.resources.ResourceIds;
import app.tasks.ResultDispatchTask;
import app.tasks.StorySlideTask;
import app.util.FormUtils;
import app.xml.AccountsCurrencyParser;
import app.xml.AccountsXmlHandler2;
import app.xml.BaseListHandler;
import app.xml.BaseXmlHandler;
import app.xml.BundleXmlHandler;
import app.xml.CorrAccountsHandler;
import app.xml.DocumentHandler;
import app.xml.DocumentListParser;
import app.xml.DocumentParseHandler;
import app.xml.ExchangeAccountsHandler;
import app.xml.ExchangeDealHandler2;
import app.xml.NameHandler;
import app.xml.OperationHandler;
import app.xml.PaymentDataHandler;
import app.xml.ReferenceHandler;
import app.xml.ResponseParser;
import app.xml.ScenarioXmlHandler;
import app.xml.ServiceDocsXmlHandler;
import app.xml.StatementXmlHandler;
import app.xml.StringValueHandler;
import app.xml.StructureXmlHandler2;
import app.xml.TariffSaxHandler;
import app.xml.TooltipXmlHandler;
import app.xml.VisibilityHandler;

/**
 * The args, client, taskKey, sessionInfo, requestBuilder and errors members come from
 * XmlRequestTask and are shared by every method here. Messages put into errors are what the
 * failure branches forward to attachmentManager or attach to their dispatch.
 */
public final class SbpRequestTask extends XmlRequestTask
{
    /**
     * Read once by run() to pick the request, and by the long-polling constructor to pick which
     * timeout setting applies. It is final, so one instance performs a single kind of request.
     */
    public final int taskType;

    /**
     * Every branch of the switch adds the LongPolling header, so every task type built through
     * this constructor asks for long polling. The branches differ only in which systemFastPay
     * setting supplies the timeout and in how much is added on top of it for the request timeout.
     */
    public SbpRequestTask(MBSClient mbsClient, String taskKey, BankData sessionInfo, Bundle args, int taskType) {
        super(mbsClient, taskKey, sessionInfo, args);
        this.taskType = taskType;
        int timeout;
        switch (taskType) {
            // Task type 3 runs fetchSbpDocumentById in run().
            case 3:
                requestBuilder.responseHeaders.put("LongPolling", "true");
                Integer textLimit = DocumentActionHelper.MAX_TEXT_LENGTH;
                MBSClient mbs = MBSClient.instance;
                // The timeout text is read from the systemFastPay section under the SBP system
                // timeout key. A null value leaves timeout at 0, which skips both settings below.
                String timeoutStr = mbs.sessionManager.getSettings().getSetting("systemFastPay", ConfigKey.SBP_SYSTEM_TIMEOUT.toString());
                timeout = 0;
                if (timeoutStr != null) {
                    timeout = app.util.ValueParser.parseIntOrDefault(timeout, timeoutStr);
                }
                // A zero or negative value leaves requestBuilder with the timeout it already had
                // and sends no LongPollingTimeout header. Example: a setting of 30 sends
                // LongPollingTimeout 30 and sets requestBuilder.timeout to (8 + 30) * 1000 =
                // 38000, so the request outlasts the server's poll by 8 units of the setting.
                if (timeout > 0) {
                    requestBuilder.responseHeaders.put("LongPollingTimeout", String.valueOf(timeout));
                    requestBuilder.timeout = (8 + timeout) * 1000;
                }
                break;
            // Task type 10 runs processSystemFastPayBack. It marks the request as long polling but
            // sets no timeout header and no timeout override.
            case 10:
                requestBuilder.responseHeaders.put("LongPolling", "true");
                break;
            // Task type 5 runs fetchSbpLink. It reads the B2B transfer timeout key and adds 13
            // instead of 8: a setting of 20 gives LongPollingTimeout 20 and a request timeout of
            // (20 + 13) * 1000 = 33000.
            case 5:
                requestBuilder.responseHeaders.put("LongPolling", "true");
                Integer textLimit2 = DocumentActionHelper.MAX_TEXT_LENGTH;
                MBSClient mbs2 = MBSClient.instance;
                String timeoutStr2 = mbs2.sessionManager.getSettings().getSetting("systemFastPay", ConfigKey.SBP_B2B_TRANSFER_TIMEOUT.toString());
                timeout = 0;
                if (timeoutStr2 != null) {
                    timeout = app.util.ValueParser.parseIntOrDefault(timeout, timeoutStr2);
                }
                if (timeout > 0) {
                    requestBuilder.responseHeaders.put("LongPollingTimeout", String.valueOf(timeout));
                    requestBuilder.timeout = (timeout + 13) * 1000;
                }
                break;
            default:
                // Every other task type uses the B2B commission timeout
                requestBuilder.responseHeaders.put("LongPolling", "true");
                Integer textLimit3 = DocumentActionHelper.MAX_TEXT_LENGTH;
                MBSClient mbs3 = MBSClient.instance;
                String timeoutStr3 = mbs3.sessionManager.getSettings().getSetting("systemFastPay", ConfigKey.SBP_COMMISSION_B2B_TIMEOUT.toString());
                timeout = 0;
                if (timeoutStr3 != null) {
                    timeout = app.util.ValueParser.parseIntOrDefault(timeout, timeoutStr3);
                }
                if (timeout > 0) {
                    requestBuilder.responseHeaders.put("LongPollingTimeout", String.valueOf(timeout));
                    // This uses the same +13 margin as type 5, so a setting of 45 gives 58000.
                    requestBuilder.timeout = (timeout + 13) * 1000;
                }
                break;
        }
    }

    /**
     * Requests one page of the sbp/alldocs header list, filtered by appendStatementFilters from
     * args. It dispatches the flattened list with code 1020, or a null result with 1035 when
     * sendAndParse fails.
     */
    private void fetchSbpDocuments() {
        MBSClient client = this.client;
        try {
            Document document = buildDocument("sbp", "alldocs", "headers");
            appendStatementFilters(document);

            DocumentParseHandler handler = new DocumentParseHandler(2);
            boolean success = sendAndParse(document, handler);

            // result stays null on failure, so a 1035 dispatch carries no list.
            ArrayList result = null;
            if (success) {
                ArrayList flatDocs;
                // All three branches read handler.entries, so the list that gets flattened is
                // handler.entries whatever the constant is.
                int variant = 2;
                switch (variant) {
                    case 0:
                        flatDocs = handler.entries;
                        break;
                    case 1:
                        flatDocs = handler.entries;
                        break;
                    default:
                        flatDocs = handler.entries;
                        break;
                }
                result = DocumentUtils2.flattenDocuments(flatDocs);

                // HasMoreData ends up true only when handler.editable is false and the flattened
                // list is non-empty. Example: editable false with 25 rows gives hasMore false, so
                // HasMoreData is true. If editable is true, or the list is empty or null, hasMore
                // stays true and HasMoreData is false. The flag is written only on success, so a
                // failed call leaves any earlier value in args.
                boolean hasMore = true;
                if (!handler.editable) {
                    if (result == null || result.isEmpty()) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
                args.putBoolean("HasMoreData", !hasMore);
            }

            // Most list requests here use 1020 and 1035 as their success and failure codes. The
            // trailing 4 is passed unchanged to ResultDispatchTask.
            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask dispatchTask = new ResultDispatchTask(this, resultCode, 4);
            dispatchTask.result = result;
            dispatchTask.registered = true;
            client.sessionStore.submit(taskKey, dispatchTask);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Fetches one statement document for the customer and the OperationID in args through
     * document/statementdocsbp/get. On success the handler's data is cast to ArrayList. A value of
     * another type throws there and is swallowed by the catch, so no result is posted.
     */
    private void fetchStatementDocument() {
        MBSClient client = this.client;
        try {
            Document document = buildDocument("document", "statementdocsbp", "get");
            appendOperationParams(document);

            PaymentDataHandler handler = new PaymentDataHandler(8);
            boolean success = sendAndParse(document, handler);

            ArrayList result = null;
            if (success) {
                result = (ArrayList) handler.data;
            }

            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask dispatchTask = new ResultDispatchTask(this, resultCode, 4);
            dispatchTask.result = result;
            dispatchTask.registered = true;
            client.sessionStore.submit(taskKey, dispatchTask);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Requests operations grouped by day, using the filters from appendOperationsFilters.
     * handler.last is set to true before sending, so HasMoreData stays false unless parsing clears
     * last: only a non-empty page with last false counts as having more. Example: last cleared and
     * 12 rows gives HasMoreData true.
     */
    private void fetchStatementsByDay() {
        MBSClient client = this.client;
        try {
            Document document = buildDocument("dictionary", "statementdocsbyday", "sbp");
            appendOperationsFilters(document);

            OperationHandler handler = new OperationHandler();
            handler.last = true;
            boolean success = sendAndParse(document, handler);

            ArrayList result = null;
            if (success) {
                ArrayList flatDocs;
                int variant = 2;
                switch (variant) {
                    case 0:
                        flatDocs = handler.items;
                        break;
                    case 1:
                        flatDocs = handler.items;
                        break;
                    default:
                        flatDocs = handler.items;
                        break;
                }
                result = DocumentUtils2.flattenDocuments(flatDocs);

                boolean hasMore = true;
                if (!handler.last) {
                    if (result == null || result.isEmpty()) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
                args.putBoolean("HasMoreData", !hasMore);
            }

            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask dispatchTask = new ResultDispatchTask(this, resultCode, 4);
            dispatchTask.result = result;
            dispatchTask.registered = true;
            client.sessionStore.submit(taskKey, dispatchTask);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Sends a get/pam/sfp request for one document and customer. It always reports through
     * attachmentManager, not through sessionStore, and ignores IS_FROM_ACTION_MANAGER.
     */
    private void processSystemFastPayBack() {
        BaseBundle bundleArgs = args;
        MBSClient client = this.client;
        try {
            String customerId = bundleArgs.getString("CustomerBankRecordId", "");
            String documentId = bundleArgs.getString("BankRecordID", "");
            String actionType = bundleArgs.getString("DocumentType", "SystemFastPay");

            Document document = buildDocument("get", "pam", "sfp");
            Element root = document.getDocumentElement();
            Element paramElement = document.createElement("p");
            paramElement.setAttribute("g", customerId);
            paramElement.setAttribute("id", documentId);
            // Only DocumentType SystemFastPayBack sends t=2. The default SystemFastPay, and any
            // other value, sends t=1.
            String typeCode = "SystemFastPayBack".equals(actionType) ? "2" : "1";
            paramElement.setAttribute("t", typeCode);
            root.appendChild(paramElement);

            BundleXmlHandler handler = new BundleXmlHandler(2);
            // result holds the bundle taken from handler.b before the request, so it only sees the
            // response if the handler fills that same bundle object.
            Bundle result = handler.b;
            boolean success = sendAndParse(document, handler);

            String currentTaskKey = taskKey;
            // There are three outcomes. A successful send with data posts the bundle. A successful
            // send with an empty bundle adds the getSbpPamError message and then posts errors. A
            // failed send posts errors as they already are, without adding a message here.
            if (success && !result.isEmpty()) {
                client.attachmentManager.postPendingResult(result, currentTaskKey);
            } else {
                if (success) {
                    errors.add(new Errors("0", ResourceStrings.getString(client, ResourceIds.getSbpPamError)));
                }
                client.attachmentManager.postErrors(currentTaskKey, errors);
            }
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Wraps fetchSbpPaymentDetails for run(). It dispatches code 1 with the payment, or code 3
     * with a null result when the fetch returned null; both use 199 and 1.
     */
    private void fetchSbpPayment() {
        MBSClient client = this.client;
        try {
            SbpPayment sbpPayment = fetchSbpPaymentDetails();
            int resultCode = sbpPayment != null ? 1 : 3;
            ResultDispatchTask dispatchTask = new ResultDispatchTask(this, resultCode, 199, 1);
            dispatchTask.result = sbpPayment;
            dispatchTask.registered = true;
            client.sessionStore.submit(taskKey, dispatchTask);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Works like fetchSbpPayment, for the service connection petition: code 1 carries the
     * petition, and code 3 is sent with no result set.
     */
    private void fetchServicePetition() {
        MBSClient client = this.client;
        try {
            EnableServicePetition petition = fetchEnableServicePetition();
            ResultDispatchTask dispatchTask;
            if (petition != null) {
                dispatchTask = new ResultDispatchTask(this, 1, 199, 1);
                dispatchTask.result = petition;
            } else {
                dispatchTask = new ResultDispatchTask(this, 3, 199, 1);
            }
            dispatchTask.registered = true;
            client.sessionStore.submit(taskKey, dispatchTask);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Looks up a bank by the BIC in args, using addParam and sendRequest instead of buildDocument
     * and sendAndParse. On success it dispatches the handler's BankRu with 2020; on failure it
     * dispatches 2035. Both use 102 and 9.
     */
    private void fetchBankRuDictionary() {
        MBSClient client = this.client;
        try {
            String bic = args.getString("BIC");
            addParam("d", bic);
            CorrAccountsHandler handler = new CorrAccountsHandler();
            ResultDispatchTask dispatchTask;
            if (sendRequest("dictionary", "bankru", "getfull", handler)) {
                BankRu bank = handler.bank;
                // The handler's corrAccounts list is saved under the BIC before the dispatch is
                // built, so an exception from the database skips the dispatch entirely.
                client.encryptedDatabase.saveCorrAccounts(bic, handler.corrAccounts);
                dispatchTask = new ResultDispatchTask(this, 2020, 102, 9);
                dispatchTask.result = bank;
            } else {
                dispatchTask = new ResultDispatchTask(this, 2035, 102, 9);
            }
            dispatchTask.registered = true;
            client.sessionStore.submit(taskKey, dispatchTask);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Loads each name in DictionarySet in order, one request per name, and replaces the stored
     * copy in the encrypted database. The loop stops at the first failed request or failed save,
     * or when the task is cancelled, and one result covers the whole set. A null DictionarySet
     * throws when iteration starts and, through the catch, posts nothing.
     */
    private void loadDictionaries() {
        MBSClient client = this.client;
        try {
            List<String> names = args.getStringArrayList("DictionarySet");
            boolean success = false;
            boolean attemptLoad = false;
            for (String dictName : names) {
                // From the second name onward, a new POST ApiRequest and an emptied errors list
                // are installed, so each dictionary request starts without the previous one's
                // builder state or messages.
                if (attemptLoad) {
                    requestBuilder = new ApiRequest(client, HttpMethod.POST, sessionInfo);
                    errors.clear();
                }
                attemptLoad = true;
                // Cancellation is checked before each request. Cancelling before any failure
                // breaks out with the flag still false, which reports 1020.
                if (isCancelled()) {
                    break;
                }

                BaseXmlHandler handler = createDictionaryRequest(dictName);
                Document document = buildDictionaryDocument(dictName);
                appendDictionaryParams(document, dictName);
                // Despite its name, success holds true here when sendAndParse failed. The rest of
                // the method keeps that meaning: true means stop and report failure.
                success = !sendAndParse(document, handler);

                // This block is reached only after a successful send. The name is mapped to a
                // storage routine; names that are not listed share the generic path keyed by the
                // name itself.
                if (!success) {
                    int handlerType;
                    switch (dictName) {
                        case "OccDealType":
                            handlerType = 0;
                            break;
                        case "AddAccountsCurrencies":
                            handlerType = 1;
                            break;
                        case "ExchangeArrestAccounts":
                            handlerType = 3;
                            break;
                        case "market":
                            handlerType = 2;
                            break;
                        default:
                            handlerType = -1;
                            break;
                    }

                    // Each cast must match the handler that createDictionaryRequest built for the
                    // same name. A mismatch throws ClassCastException, which the outer catch
                    // swallows without posting a result.
                    boolean saveSuccess;
                    switch (handlerType) {
                        case 0: {
                            ExchangeDealHandler2 dealHandler = (ExchangeDealHandler2) handler;
                            ArrayList deals = dealHandler.deals;
                            saveSuccess = client.encryptedDatabase.replaceExchangeDeals(deals);
                            break;
                        }
                        case 1: {
                            AccountsCurrencyParser currencyHandler = (AccountsCurrencyParser) handler;
                            ArrayList currencies = currencyHandler.rows;
                            saveSuccess = client.encryptedDatabase.replaceAdditionalAccounts(currencies);
                            break;
                        }
                        case 2: {
                            // Parsed market entries are stored in the registry named Tooltip, not
                            // in one named market.
                            DictionaryRegistry registry = client.pushController.getDictionary("Tooltip");
                            BaseListHandler listHandler = (BaseListHandler) handler;
                            ArrayList items = listHandler.items;
                            saveSuccess = client.encryptedDatabase.replaceDictionary(registry, items);
                            break;
                        }
                        case 3: {
                            ExchangeAccountsHandler exchangeHandler = (ExchangeAccountsHandler) handler;
                            ArrayList accounts = exchangeHandler.accounts;
                            saveSuccess = client.encryptedDatabase.updateExchangeAccounts(accounts);
                            break;
                        }
                        default: {
                            DictionaryRegistry registry = client.pushController.getDictionary(dictName);
                            BaseListHandler listHandler = (BaseListHandler) handler;
                            ArrayList items = listHandler.items;
                            saveSuccess = client.encryptedDatabase.replaceDictionary(registry, items);
                            break;
                        }
                    }

                    // A failed save sets the flag to true, adds errorDictionariesLoad to errors
                    // and ends the loop below. Example: for names [A, B], A is stored; B's send
                    // succeeds but its save returns false, so the flag becomes true, the loop ends
                    // and the result is 1035.
                    success = !saveSuccess;
                    if (success) {
                        Errors err = new Errors("0", ResourceStrings.getString(client, ResourceIds.errorDictionariesLoad));
                        errors.add(err);
                    }
                }
                if (success) {
                    break;
                }
            }

            // A true flag gives 1035 and a false one gives 1020, with 199 and 10. An empty
            // DictionarySet never enters the loop and reports 1020.
            int resultCode = success ? 1035 : 1020;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 199, 10);
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Clears the cached accounts, customers, service locator map and relations map before asking
     * the server to close, so local state is dropped even if the request then fails. The casts
     * expect both maps to be HashMaps. Any exception lands in the empty catch. Nothing is
     * dispatched, and the key is not removed from client.taskRunner.requests here.
     */
    private void closeSession() {
        BankData session = sessionInfo;
        try {
            session.accounts.clear();
            session.customers.clear();
            ((HashMap) client.serviceLocator.entries).clear();
            ((HashMap) session.relations.target).clear();
            // sendRequest gets a plain BaseXmlHandler and an empty last argument, and its outcome
            // is not checked.
            sendRequest("auth", "closesession", "", new BaseXmlHandler());
        } catch (Exception ex) {
            // Failures while closing the session are ignored
        }
    }

    /**
     * Confirms the welcome slide group given by BankRecordID. Code 1020 needs both a successful
     * send and handler.visible, so a response parsed with visible false reports 1035. No result
     * object is attached.
     */
    private void confirmWelcomeSlide() {
        MBSClient client = this.client;
        try {
            String docId = args.getString("BankRecordID");
            Document document = buildDocument("confirm", "welcomeSlide", "");
            Element root = document.getDocumentElement();
            Element param = document.createElement("p");
            param.setAttribute("groupId", docId);
            root.appendChild(param);

            VisibilityHandler handler = new VisibilityHandler(3);
            boolean success = sendAndParse(document, handler);
            boolean visible = handler.visible;
            int resultCode = (success && visible) ? 1020 : 1035;

            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Reads the welcome slide content. handler.data is cast to MenuItemGroup only on success, so a
     * failed call carries no result.
     */
    private void watchWelcomeSlide() {
        MBSClient client = this.client;
        try {
            Document document = buildDocument("watch", "welcomeSlide", "");
            PaymentDataHandler handler = new PaymentDataHandler(9);
            boolean success = sendAndParse(document, handler);

            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);

            if (success) {
                task.result = (MenuItemGroup) handler.data;
            }
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Fetches one page of an account statement, using statementdocsbyday when GROUPED_BY_DAYS is
     * true and statementdocs otherwise. On success it dispatches a StatementRequest that pairs the
     * flattened rows with the statement parameters the handler parsed.
     */
    private void fetchStatements() {
        BaseBundle bundleArgs = args;
        MBSClient client = this.client;
        try {
            boolean groupedByDays = bundleArgs.getBoolean("GROUPED_BY_DAYS", false);
            String docType = groupedByDays ? "statementdocsbyday" : "statementdocs";
            Document document = buildDocument("dictionary", docType, "all");
            appendStatementParams(document);

            StatementXmlHandler handler = new StatementXmlHandler(2);
            // mode is read from the handler before the request is sent. Modes 0 and 1 take the
            // list from pendingValue; any other mode takes it from items.
            int type = handler.mode;
            boolean success = sendAndParse(document, handler);

            ResultDispatchTask dispatchTask;
            if (success) {
                List statementList;
                List dayGroups;
                int variant = type;
                switch (variant) {
                    case 0:
                        dayGroups = (List) handler.pendingValue;
                        break;
                    case 1:
                        dayGroups = (List) handler.pendingValue;
                        break;
                    default:
                        dayGroups = handler.items;
                        break;
                }
                statementList = DocumentUtils2.flattenDocuments(dayGroups);

                // For a non-empty list HasMoreData is the opposite of handler.enabled; for an
                // empty or null list it is false. Example: enabled false with 40 rows gives
                // HasMoreData true.
                boolean hasMore = true;
                if (statementList != null && !statementList.isEmpty()) {
                    switch (variant) {
                        case 0:
                            hasMore = handler.enabled;
                            break;
                        case 1:
                            hasMore = handler.enabled;
                            break;
                        default:
                            hasMore = handler.enabled;
                            break;
                    }
                }
                bundleArgs.putBoolean("HasMoreData", !hasMore);

                // params is cast from handler.currentItem. A currentItem of another type throws
                // and is swallowed, so nothing is dispatched.
                StatementRequest statementRequest = new StatementRequest();
                statementRequest.enabled = false;
                statementRequest.items = statementList;
                statementRequest.params = (StatementParams) handler.currentItem;

                dispatchTask = new ResultDispatchTask(this, 1020, 4);
                dispatchTask.result = statementRequest;
            } else {
                // Unlike most other list calls here, a failure writes HasMoreData false
                // explicitly, so a true left from an earlier page is overwritten.
                bundleArgs.putBoolean("HasMoreData", false);
                dispatchTask = new ResultDispatchTask(this, 1035, 4);
            }
            dispatchTask.registered = true;
            client.sessionStore.submit(taskKey, dispatchTask);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Deletes the distribution passed as the Document parcelable, identified by its BankRecordID
     * meta field. A successful send is not enough: the response value must be exactly "1",
     * otherwise errorServerConnectionOrResponseNotRecognized is added. The result code is 2050 on
     * success and 2055 on failure.
     */
    private void deleteStatementDistribution() {
        MBSClient client = this.client;
        try {
            StatementDistribution document = (StatementDistribution) args.getParcelable("Document");
            Document xmlDoc = buildDocument("dictionary", "StatementDistribution", "delete");
            Element root = xmlDoc.getDocumentElement();
            Element param = xmlDoc.createElement("p");
            String paramValue = FormUtils.toStringOrDefault(document.getMetaField("BankRecordID").value, "");
            param.setAttribute("a", paramValue);
            root.appendChild(param);

            StringValueHandler handler = new StringValueHandler();
            boolean success = sendAndParse(xmlDoc, handler);

            if (success) {
                success = "1".equals(handler.value);
                if (!success) {
                    Errors error = new Errors("0", ResourceStrings.getString(client, ResourceIds.errorServerConnectionOrResponseNotRecognized));
                    errors.add(error);
                }
            }

            int resultCode = success ? 2050 : 2055;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Lists distributions for one account and page. AccountID is read without a default, so a
     * missing key reads 0. An account that is not found sends empty a and g attributes instead of
     * failing.
     */
    private void fetchStatementDistribution() {
        BaseBundle bundleArgs = args;
        MBSClient client = this.client;
        try {
            int accountId = bundleArgs.getInt("AccountID");
            int pageNumber = bundleArgs.getInt("PageNumber", 0);
            Account account = sessionInfo.findAccountById(accountId);

            Document document = buildDocument("dictionary", "StatementDistribution", "headers");
            Element root = document.getDocumentElement();
            Element param = document.createElement("p");
            String branchNumber = account != null ? account.branchName : "";
            param.setAttribute("a", branchNumber);
            String accountNumber = account != null ? account.accountNumber : "";
            param.setAttribute("g", accountNumber);
            param.setAttribute("p", String.valueOf(pageNumber));
            root.appendChild(param);

            ReferenceHandler handler = new ReferenceHandler();
            boolean success = sendAndParse(document, handler);

            List items = null;
            if (success) {
                items = handler.items;
                // For a non-empty page HasMoreData is the opposite of handler.visible; for an
                // empty or null list it is false. Every branch of the switch reads visible.
                boolean hasMore = true;
                if (items == null || items.isEmpty()) {
                    hasMore = true;
                } else {
                    int variant = 2;
                    switch (variant) {
                        case 0:
                            hasMore = handler.visible;
                            break;
                        case 1:
                            hasMore = handler.visible;
                            break;
                        default:
                            hasMore = handler.visible;
                            break;
                    }
                }
                bundleArgs.putBoolean("HasMoreData", !hasMore);
            }

            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
            task.result = items;
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Pages through account seizure records using filters from args. Each string attribute falls
     * back to empty text when its value is null, so the request always carries all eleven
     * attributes p, o, a, b, e, as, sf, st, swa, dn and s.
     */
    private void fetchAccountSeizures() {
        MBSClient client = this.client;
        BaseBundle bundleArgs = args;

        try {
            int pageNumber = bundleArgs.getInt("PageNumber", 0);
            String customerId = bundleArgs.getString("CustomerBankRecordId", "");
            // AccountID defaults to -1 here. An unmatched id leaves account null, and the a
            // attribute becomes empty.
            int accountId = bundleArgs.getInt("AccountID", -1);
            Account account = sessionInfo.findAccountById(accountId);
            String period = bundleArgs.getString("StartDatePeriod", "");
            String endPeriod = bundleArgs.getString("EndDatePeriod", "");
            String symptom = bundleArgs.getString("RestrictionActionSymptom", "");
            String minAmount = bundleArgs.getString("MinAmount");
            // Amount bounds are passed through AmountFormat.formatParsedAmount before sending, and
            // a null result becomes an empty attribute.
            String formattedMin = AmountFormat.formatParsedAmount(minAmount);
            String maxAmount = bundleArgs.getString("MaxAmount");
            String formattedMax = AmountFormat.formatParsedAmount(maxAmount);
            // When absent, RestrictionAllAccountFunds defaults to "0" and ListType defaults to 1.
            String allAccountFunds = bundleArgs.getString("RestrictionAllAccountFunds", "0");
            String restrictionNumber = bundleArgs.getString("RestrictionNumber", "");
            int listType = bundleArgs.getInt("ListType", 1);

            Document xmlDoc = buildDocument("dictionary", "accountseizure", "user");
            Element root = xmlDoc.getDocumentElement();
            Element param = xmlDoc.createElement("p");
            param.setAttribute("p", String.valueOf(pageNumber));
            String orgIdValue = customerId == null ? "" : customerId;
            param.setAttribute("o", orgIdValue);
            String branchNumberValue = account != null ? account.branchName : "";
            param.setAttribute("a", branchNumberValue);
            String periodValue = period == null ? "" : period;
            param.setAttribute("b", periodValue);
            String endPeriodValue = endPeriod == null ? "" : endPeriod;
            param.setAttribute("e", endPeriodValue);
            String symptomValue = symptom == null ? "" : symptom;
            param.setAttribute("as", symptomValue);
            String minAmountValue = formattedMin == null ? "" : formattedMin;
            param.setAttribute("sf", minAmountValue);
            String maxAmountValue = formattedMax != null ? formattedMax : "";
            param.setAttribute("st", maxAmountValue);
            String allFundsValue = allAccountFunds == null ? "" : allAccountFunds;
            param.setAttribute("swa", allFundsValue);
            String restrictionValue = restrictionNumber != null ? restrictionNumber : "";
            param.setAttribute("dn", restrictionValue);
            param.setAttribute("s", String.valueOf(listType));
            root.appendChild(param);

            StructureXmlHandler2 handler = new StructureXmlHandler2(1);
            boolean success = sendAndParse(xmlDoc, handler);

            ArrayList items = null;
            if (success) {
                items = handler.items;
                // HasMoreData follows the same rule as the other pages: the opposite of
                // handler.last when items is non-empty, and false otherwise. All three mode
                // branches read last.
                boolean hasMore = true;
                if (items == null || items.isEmpty()) {
                    hasMore = true;
                } else {
                    int variant = handler.mode;
                    switch (variant) {
                        case 0:
                            hasMore = handler.last;
                            break;
                        case 1:
                            hasMore = handler.last;
                            break;
                        default:
                            hasMore = handler.last;
                            break;
                    }
                }
                bundleArgs.putBoolean("HasMoreData", !hasMore);
            }

            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
            task.result = items;
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Dispatches the B2B payment from fetchSbpB2BPayment with code 1, or code 3 with a null result
     * when that fetch returned null.
     */
    private void fetchSbpB2BPaymentTask() {
        MBSClient client = this.client;
        try {
            SbpB2BPayment payment = fetchSbpB2BPayment();
            int resultCode = payment != null ? 1 : 3;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 199, 1);
            task.result = payment;
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Asks the server for a commission value, sending the document, customer, branch, payer and
     * receiver details from args as attributes of one commission element. The answer goes out
     * through postBundleResult, so IS_FROM_ACTION_MANAGER decides whether attachmentManager or
     * sessionStore receives it.
     */
    private void fetchCommission() {
        MBSClient client = this.client;
        BaseBundle bundleArgs = args;
        try {
            String idDoc = bundleArgs.getString("BankRecordID", "");
            String orgId = bundleArgs.getString("CustomerBankRecordId", "");
            String branchId = bundleArgs.getString("BranchBankRecordId", "");
            String payerBic = bundleArgs.getString("PayerBIC", "");
            String receiverBic = bundleArgs.getString("BIC", "");
            String docSum = bundleArgs.getString("DocumentAmount", "");
            String commissionAmount = bundleArgs.getString("Commission", "");
            String payerAccount = bundleArgs.getString("PayerAccount", "");

            Document document = buildDocument("value", "commission", "get");
            Element root = document.getDocumentElement();
            Element commission = document.createElement("commission");
            commission.setAttribute("idDoc", idDoc);
            commission.setAttribute("orgId", orgId);
            commission.setAttribute("branchId", branchId);
            // The document type sent is fixed to SystemFastB2BPay; it is not taken from args.
            commission.setAttribute("docType", "SystemFastB2BPay");
            commission.setAttribute("payerBic", payerBic);
            commission.setAttribute("receiverBic", receiverBic);
            commission.setAttribute("docSum", docSum);
            commission.setAttribute("commissionAmount", commissionAmount);
            commission.setAttribute("payerAccount", payerAccount);
            root.appendChild(commission);

            BundleXmlHandler handler = new BundleXmlHandler(0);
            // responseBundle is the handler's bundle taken before sending, so it reflects the
            // response only if the handler fills that same object.
            Bundle responseBundle = handler.b;
            boolean success = sendAndParse(document, handler);

            if (success) {
                // A successful send can still fail: a non-empty Errors entry in the response
                // becomes an error with code "0", and the bundle is not forwarded. The returns
                // inside try still run the finally block.
                String errorMsg = responseBundle.getString("Errors");
                boolean hasError = !TextUtils.isEmpty(errorMsg);
                if (!hasError) {
                    postBundleResult(responseBundle, true);
                    return;
                }
                Errors error = new Errors("0", errorMsg);
                errors.add(error);
                postBundleResult(null, false);
                return;
            }
            postBundleResult(null, false);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Queries fastConnection/sbp for one docId; this is task type 3, whose constructor branch sets
     * the long-poll timeout. handler.data is cast and attached whether or not the send succeeded,
     * so a 1035 result still carries whatever the handler holds.
     */
    private void fetchSbpDocumentById() {
        MBSClient client = this.client;
        try {
            String recordId = args.getString("BankRecordID", "");
            Document document = buildDocument("fastConnection", "sbp", "");
            Element root = document.getDocumentElement();
            Element param = document.createElement("p");
            param.setAttribute("docId", recordId);
            root.appendChild(param);

            PaymentDataHandler handler = new PaymentDataHandler(7);
            boolean success = sendAndParse(document, handler);

            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
            task.result = (ToggleState) handler.data;
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Checks the connection for the orgId taken from CustomerBankRecordId. As in
     * fetchSbpDocumentById, handler.data is attached whatever the outcome.
     */
    private void checkConnection() {
        MBSClient client = this.client;
        try {
            String orgId = args.getString("CustomerBankRecordId");
            Document document = buildDocument("checkConnection", "sbp", "");
            Element root = document.getDocumentElement();
            Element param = document.createElement("p");
            param.setAttribute("orgId", orgId);
            root.appendChild(param);

            ScenarioXmlHandler handler = new ScenarioXmlHandler(1);
            boolean success = sendAndParse(document, handler);

            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
            task.result = (ActionItem) handler.data;
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Requests a B2B link for a QR URL and a document, sending DBO as signlink with a default of
     * "0". Results pass through postStatusResult, and three failures are kept apart: a failed
     * send, an empty response bundle, and an Errors text from the server.
     */
    private void fetchSbpLink() {
        BaseBundle bundleArgs = args;
        MBSClient client = this.client;
        try {
            String customerId = bundleArgs.getString("CustomerBankRecordId", "");
            String bankRecordId = bundleArgs.getString("BankRecordID", "");
            String url = bundleArgs.getString("URL", "");
            String dbo = bundleArgs.getString("DBO", "0");

            Document document = buildDocument("link", "SystemFastB2BPay", "getb2b");
            Element root = document.getDocumentElement();
            Element param = document.createElement("b");
            param.setAttribute("orgId", customerId);
            param.setAttribute("signlink", dbo);
            param.setAttribute("qrurl", url);
            param.setAttribute("docId", bankRecordId);
            root.appendChild(param);

            ResponseParser handler = new ResponseParser(5);
            boolean success = sendAndParse(document, handler);

            if (!success) {
                postStatusResult(null, false);
                return;
            }

            Bundle responseBundle = (Bundle) handler.state;
            // An empty bundle after a successful send counts as a failure and adds the
            // errorSbpRequestDataEmpty message.
            if (responseBundle.isEmpty()) {
                Errors error = new Errors("0", ResourceStrings.getString(client, ResourceIds.errorSbpRequestDataEmpty));
                errors.add(error);
                postStatusResult(null, false);
                return;
            }

            String errorMsg = responseBundle.getString("Errors");
            if (TextUtils.isEmpty(errorMsg)) {
                postStatusResult(responseBundle, true);
                return;
            }

            // The server's Errors text is appended directly after the
            // dialogWarningDocumentSoftControls text; no separator is added here.
            String dialogMsg = ResourceStrings.getString(client, ResourceIds.dialogWarningDocumentSoftControls);
            dialogMsg = dialogMsg.concat(errorMsg);
            Errors error = new Errors("0", dialogMsg);
            errors.add(error);
            postStatusResult(null, false);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Looks up a B2B payment by QR URL. handler.b is attached on both outcomes, so a 1035 result
     * still carries the handler's bundle.
     */
    private void searchSbpQr() {
        MBSClient client = this.client;
        try {
            String url = args.getString("URL", "");
            Document document = buildDocument("search", "SystemFastB2BPay", "getb2b");
            Element root = document.getDocumentElement();
            Element param = document.createElement("b");
            param.setAttribute("qrurl", url);
            root.appendChild(param);

            BundleXmlHandler handler = new BundleXmlHandler(1);
            boolean success = sendAndParse(document, handler);

            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
            task.result = handler.b;
            task.registered = true;
            client.sessionStore.submit(taskKey, task);
        } catch (Exception ex) {
            return;
        } finally {
            MBSClient mbsClient = client;
            ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
            runningTasks.remove(taskKey);
        }
    }

    /**
     * Fills the filter element given by the caller, used by task 27, with s and t attributes, one
     * a child per account, a g child and one t child per document type. Every id in AccountsIds
     * must resolve to an account, because the result of findAccountById is dereferenced without a
     * null check.
     */
    public final void appendListFilters(Document document, Element parentElement) {
        int paymentType;
        String firstAccountNumber;
        BaseBundle bundleArgs = args;
        BankData bankData = sessionInfo;

        String listTypeStr = String.valueOf(bundleArgs.getInt("ListType", 1));
        parentElement.setAttribute("s", listTypeStr);
        paymentType = bundleArgs.getInt("PaymentType", 0);
        String paymentTypeStr = String.valueOf(paymentType);
        parentElement.setAttribute("t", paymentTypeStr);

        int[] accountIds = bundleArgs.getIntArray("AccountsIds");
        firstAccountNumber = null;
        if (accountIds != null) {
            for (int accId : accountIds) {
                Account acc = bankData.findAccountById(accId);
                Element accElement = document.createElement("a");
                String branchName = acc.branchName;
                accElement.setAttribute("a", branchName);

                // g gets the number of the first account in AccountsIds order. Example: ids [7, 3]
                // give a children for 7 and 3, and g comes from account 7.
                if (firstAccountNumber == null) {
                    firstAccountNumber = acc.accountNumber;
                }
                parentElement.appendChild(accElement);
            }
        }

        // The g element is appended even when no accounts were given, with an empty value in that
        // case.
        Element gElement = document.createElement("g");
        String accNum = firstAccountNumber != null ? firstAccountNumber : "";
        gElement.setAttribute("g", accNum);
        parentElement.appendChild(gElement);

        String[] documentTypes = bundleArgs.getStringArray("DocumentTypes");
        if (documentTypes != null) {
            for (String docType : documentTypes) {
                Element tElement = document.createElement("t");
                tElement.setAttribute("n", docType);
                parentElement.appendChild(tElement);
            }
        }
    }

    /**
     * Adds the request parameters a dictionary needs, chosen by its name. Names other than the
     * eight listed add nothing, so market and Tooltip, for example, are sent with only what
     * buildDictionaryDocument produced.
     */
    public final void appendDictionaryParams(Document document, String dictName) {
        int paramType = -1;
        switch (dictName) {
            case "CCReason":
                paramType = 0;
                break;
            case "AddAccountsCurrencies":
                paramType = 1;
                break;
            case "ExchangeArrestAccounts":
                paramType = 2;
                break;
            case "OccDealType":
                paramType = 3;
                break;
            case "TSP":
                paramType = 4;
                break;
            case "CCLimit":
                paramType = 5;
                break;
            case "listprop":
                paramType = 6;
                break;
            case "subtypePackage":
                paramType = 7;
                break;
            default:
                break;
        }

        BaseBundle bundleArgs = args;
        Element param;
        String value;
        String attributeName;
        // Cases that break go on to the shared RequestXml.appendParam call after the switch, with
        // the element, attribute name and value chosen here. Cases that return have finished their
        // own element.
        switch (paramType) {
            case 0:
                param = document.createElement("p");
                value = bundleArgs.getString("CORP_CARD_SERVICE_ACTION", "");
                attributeName = "dt";
                break;
            case 1:
            // AddAccountsCurrencies and OccDealType both send the customer id as g.
            case 3: {
                String customerId = bundleArgs.getString("CustomerBankRecordId", "");
                Element customerParam = document.createElement("p");
                app.request.RequestXml.appendParam(customerParam, "g", customerId, document, customerParam);
                return;
            }
            case 2:
                param = document.createElement("p");
                attributeName = "orgId";
                value = bundleArgs.getString("CustomerBankRecordId", "");
                break;
            // TSP sends the customer as g, a fixed page of "0", and an empty t through
            // appendParam.
            case 4: {
                Element tspParam = document.createElement("p");
                tspParam.setAttribute("g", bundleArgs.getString("CustomerBankRecordId", ""));
                tspParam.setAttribute("p", "0");
                app.request.RequestXml.appendParam(tspParam, "t", "", document, tspParam);
                return;
            }
            case 5:
                param = document.createElement("p");
                value = bundleArgs.getString("CORP_CARD_ID", "");
                attributeName = "i";
                break;
            // listprop is the only case that appends its element directly to the root.
            // REFERENCE_SPINNER_ID is read without a default, so a missing key passes null as the
            // attribute value.
            case 6: {
                Element listParam = document.createElement("p");
                listParam.setAttribute("idParam", bundleArgs.getString("REFERENCE_SPINNER_ID"));
                document.getDocumentElement().appendChild(listParam);
                return;
            }
            case 7:
                param = document.createElement("p");
                value = bundleArgs.getString("PackageId", "");
                attributeName = "packageId";
                break;
            default:
                return;
        }
        app.request.RequestXml.appendParam(param, attributeName, value, document, param);
    }

    /**
     * Sends a result to attachmentManager when args has IS_FROM_ACTION_MANAGER set to true, and
     * otherwise to sessionStore as a ResultDispatchTask with 1020 or 1035. On the action-manager
     * path a failure posts the errors list and drops the bundle. On the other path the result
     * passed in is attached either way; the callers here pass null on failure.
     */
    public final void postBundleResult(Bundle result, boolean success) {
        BaseBundle bundleArgs = args;
        boolean isFromManager = bundleArgs.getBoolean("IS_FROM_ACTION_MANAGER", false);
        String key = taskKey;
        MBSClient client = this.client;

        if (isFromManager) {
            if (success) {
                client.attachmentManager.postPendingResult(result, key);
            } else {
                client.attachmentManager.postErrors(key, errors);
            }
        } else {
            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
            task.result = result;
            task.registered = true;
            client.sessionStore.submit(key, task);
        }
    }

    /**
     * Routes results exactly as postBundleResult does; fetchSbpLink is its caller here.
     */
    public final void postStatusResult(Bundle result, boolean success) {
        BaseBundle bundleArgs = args;
        boolean isFromManager = bundleArgs.getBoolean("IS_FROM_ACTION_MANAGER", false);
        String key = taskKey;
        MBSClient client = this.client;

        if (isFromManager) {
            if (success) {
                client.attachmentManager.postPendingResult(result, key);
            } else {
                client.attachmentManager.postErrors(key, errors);
            }
        } else {
            int resultCode = success ? 1020 : 1035;
            ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
            task.result = result;
            task.registered = true;
            client.sessionStore.submit(key, task);
        }
    }

    /**
     * Returns the parser for one dictionary name. market and Tooltip both get a TooltipXmlHandler
     * grouped by DocumentName. Every other unlisted name gets the adapter built by
     * DictionaryRegistry.createAdapter, which loadDictionaries casts to BaseListHandler unless the
     * name has its own storage case there.
     */
    public final BaseXmlHandler createDictionaryRequest(String dictName) {
        switch (dictName) {
            case "market":
                TooltipXmlHandler tooltipHandler = new TooltipXmlHandler(sessionInfo);
                String documentName = args.getString("DocumentName");
                tooltipHandler.groupName = documentName;
                return tooltipHandler;
            case "ExchangeArrestAccounts":
                return new ExchangeAccountsHandler();
            case "OccDealType":
                String customerId = args.getString("CustomerBankRecordId", "");
                // A customer not found in the session passes 0 to the deal handler as its customer
                // id.
                BaseStructure customer = this.sessionInfo.findCustomer(customerId);
                int dealId = customer != null ? customer.documentId : 0;
                ExchangeDealHandler2 handler = new ExchangeDealHandler2();
                handler.customerId = dealId;
                // A new list is installed so that replaceExchangeDeals later receives a list
                // object rather than null, unless the handler replaces it.
                ArrayList deals = new ArrayList<>();
                handler.deals = deals;
                return handler;
            case "Tooltip":
                String docName = args.getString("DocumentName");
                TooltipXmlHandler tooltipProxy = new TooltipXmlHandler(sessionInfo);
                tooltipProxy.groupName = docName;
                return tooltipProxy;
            default:
                BankData bankData = sessionInfo;
                String key = dictName;
                return DictionaryRegistry.createAdapter(bankData, key);
        }
    }

    /**
     * Maps a dictionary name to the three arguments of its buildDocument request. Unlisted names
     * are lower-cased, so CCReason becomes dictionary, ccreason, getdict. groupMCC, subtypePackage
     * and taxSystemType keep their case, so groupMCC is sent as groupMCC, not groupmcc.
     */
    public final Document buildDictionaryDocument(String dictName) throws CloneNotSupportedException {
        String lowerName;
        String subResource;
        switch (dictName) {
            case "market":
                return buildDocument("tooltip", dictName, "");
            // ExchangeArrestAccounts uses a checkArrest/onlineCurConv request, and the dictionary
            // name does not appear in it.
            case "ExchangeArrestAccounts":
                return buildDocument("checkArrest", "onlineCurConv", "");
            case "AddAccountsCurrencies":
                subResource = "newacc";
                return buildDocument("dictionary", subResource, "getdict");
            // Tooltip takes DocumentName from args as the second argument and tooltip as the
            // third, so the request differs per document.
            case "Tooltip":
                String docName = args.getString("DocumentName");
                return buildDocument("document", docName, "tooltip");
            case "listprop":
                return buildDocument("dictionary", "listprop", "getdict");
            case "groupMCC":
            case "subtypePackage":
            case "taxSystemType":
                subResource = dictName;
                return buildDocument("dictionary", subResource, "getdict");
            default:
                lowerName = dictName.toLowerCase();
                return buildDocument("dictionary", lowerName, "getdict");
        }
    }

    /**
     * Loads the ServiceConnection document for the BankRecordID in args. An empty
     * EnableServicePetition is put into the handler before sending so the parser has an object to
     * fill. On success the method returns handler.document; on failure it returns null, which
     * fetchServicePetition turns into code 3.
     */
    public final EnableServicePetition fetchEnableServicePetition() throws CloneNotSupportedException {
        String bankRecordId = args.getString("BankRecordID");
        Document document = buildDocument("document", "ServiceConnection", "get");
        Element root = document.getDocumentElement();
        Element param = document.createElement("p");
        param.setAttribute("i", bankRecordId);
        root.appendChild(param);

        DocumentHandler handler = new ServiceDocsXmlHandler();
        EnableServicePetition petition = new EnableServicePetition();
        handler.document = petition;

        boolean success = sendAndParse(document, handler);
        if (success) {
            return (EnableServicePetition) handler.document;
        }
        return null;
    }

    /**
     * Loads a SystemFastB2BPay document by id i and customer g, and returns null when the send
     * fails. The cast on success expects the parser to have built an SbpB2BPayment.
     */
    public final SbpB2BPayment fetchSbpB2BPayment() throws CloneNotSupportedException {
        BaseBundle bundleArgs = args;
        String customerId = bundleArgs.getString("CustomerBankRecordId", "");
        String bankRecordId = bundleArgs.getString("BankRecordID", "");

        Document document = buildDocument("document", "SystemFastB2BPay", "get");
        Element root = document.getDocumentElement();
        Element param = document.createElement("p");
        param.setAttribute("i", bankRecordId);
        param.setAttribute("g", customerId);
        root.appendChild(param);

        DocumentHandler handler = new DocumentListParser(2);
        boolean success = sendAndParse(document, handler);

        if (success) {
            DocumentListParser parser = (DocumentListParser) handler;
            return (SbpB2BPayment) parser.document;
        }
        return null;
    }

    /**
     * Loads a payment whose type comes from DocumentType in args. That type is used both as the
     * request's second argument and to set up PaymentXmlHandler. An empty DocumentType is passed
     * on unchanged.
     */
    public final SbpPayment fetchSbpPaymentDetails() throws CloneNotSupportedException {
        String docType;
        BaseBundle bundleArgs = args;
        String customerId = bundleArgs.getString("CustomerBankRecordId", "");
        String bankRecordId = bundleArgs.getString("BankRecordID", "");
        String documentType = bundleArgs.getString("DocumentType", "");

        Document document = buildDocument("document", documentType, "get");
        Element root = document.getDocumentElement();
        Element param = document.createElement("p");
        param.setAttribute("i", bankRecordId);
        param.setAttribute("g", customerId);
        root.appendChild(param);

        docType = documentType;

        // PaymentXmlHandler gets this task and the document type. Its document field is cast to
        // SbpPayment on success.
        PaymentXmlHandler handler = new PaymentXmlHandler(this, docType);
        boolean success = sendAndParse(document, handler);

        if (success) {
            return (SbpPayment) handler.document;
        }

        return null;
    }

    /**
     * Builds the p element for SBP document lists. It holds page and customer, an f child with the
     * period, receivers, amount bounds, phone and TSP filters, one s child per known account, a
     * qrType child per non-null QR type, and a t child per document type with its status codes.
     * Accounts that are not found are skipped.
     */
    public final void appendStatementFilters(Document document) {
        Element param = document.createElement("p");
        BaseBundle bundleArgs = args;

        int page = bundleArgs.getInt("PageNumber", 0);
        String customerId = bundleArgs.getString("CustomerBankRecordId", "");
        param.setAttribute("p", String.valueOf(page));
        param.setAttribute("g", customerId);

        Element filterParam = document.createElement("f");
        String startDate = bundleArgs.getString("StartDatePeriod", "");
        String endDate = bundleArgs.getString("EndDatePeriod", "");
        String receivers = bundleArgs.getString("Receivers", "");
        String minAmount = bundleArgs.getString("MinAmount");
        String formattedMin = AmountFormat.formatParsedAmount(minAmount);
        String maxAmount = bundleArgs.getString("MaxAmount");
        String formattedMax = AmountFormat.formatParsedAmount(maxAmount);
        String phoneNumber = bundleArgs.getString("PHONE_NUMBER", "");
        String tspId = bundleArgs.getString("TSP_ID", "");

        startDate = startDate != null ? startDate : "";
        filterParam.setAttribute("b", startDate);
        endDate = endDate != null ? endDate : "";
        filterParam.setAttribute("e", endDate);
        filterParam.setAttribute("m", receivers);
        formattedMin = formattedMin != null ? formattedMin : "";
        filterParam.setAttribute("w", formattedMin);
        formattedMax = formattedMax != null ? formattedMax : "";
        filterParam.setAttribute("v", formattedMax);
        filterParam.setAttribute("phone", phoneNumber);
        filterParam.setAttribute("tspId", tspId);
        param.appendChild(filterParam);

        int[] accIds = bundleArgs.getIntArray("AccountsIds");
        if (accIds != null) {
            for (int accId : accIds) {
                BankData bankData = sessionInfo;
                Account account = bankData.findAccountById(accId);
                if (account != null) {
                    int accountType = account.accountType;
                    CustomerBranch relation = bankData.getRelation(accountType);
                    Element accElement = document.createElement("s");
                    String branchName = account.branchName;
                    accElement.setAttribute("a", branchName);
                    // k is the BIC of the branch related to the account's type. A found account
                    // whose type has no relation throws when relation.branch is read.
                    String branchAccountNumber = relation.branch.bic;
                    accElement.setAttribute("k", branchAccountNumber);
                    param.appendChild(accElement);
                }
            }
        }

        // Null entries in QrTypes are skipped rather than sent as empty attributes.
        String[] qrTypes = bundleArgs.getStringArray("QrTypes");
        if (qrTypes != null) {
            for (String qrType : qrTypes) {
                if (qrType != null) {
                    Element qrElement = document.createElement("qrType");
                    qrElement.setAttribute("qr", qrType);
                    param.appendChild(qrElement);
                }
            }
        }

        // Status codes are worked out again for each document type, because the category lookups
        // use the type as part of the key.
        String categoryName = bundleArgs.getString("CategoryName", "");
        String[] documentTypes = bundleArgs.getStringArray("DocumentTypes");
        if (documentTypes != null) {
            for (String docType : documentTypes) {
                Element tElement = document.createElement("t");
                tElement.setAttribute("n", docType);

                List<Integer> statuses = null;
                // An explicit Status takes priority over CategoryName. A value of -1 means no
                // status filter, -2 expands to StatusHelper.SKIP_STATUS_CODES, and any other value
                // is sent alone. Example: Status 5 with types [X, Y] gives each t child one a
                // child with s=5.
                if (bundleArgs.containsKey("Status")) {
                    int status = bundleArgs.getInt("Status");
                    if (status != -1) {
                        switch (status) {
                            case -2:
                                statuses = Arrays.asList(StatusHelper.SKIP_STATUS_CODES);
                                break;
                            default:
                                statuses = Collections.singletonList(status);
                                break;
                        }
                    }
                } else if (!TextUtils.isEmpty(categoryName)) {
                    // Without Status, a category narrows the codes. ALL gathers the codes of every
                    // category listed for PAGE_NAME and the type, skipping categories whose lookup
                    // returns null. Any other category is looked up directly.
                    boolean isAll = "ALL".equals(categoryName);
                    MBSClient client = this.client;
                    if (!isAll) {
                        statuses = client.encryptedDatabase.findStatusIds(docType, categoryName);
                    } else {
                        String pageName = bundleArgs.getString("PAGE_NAME", "");
                        ArrayList pageCategories = client.encryptedDatabase.findPageCategories(docType, pageName);
                        if (pageCategories != null) {
                            statuses = new ArrayList<>();
                            for (Object obj : (ArrayList<Object>) pageCategories) {
                                BaseItem item = (BaseItem) obj;
                                String itemTitle = item.title;
                                ArrayList categoryStatuses = client.encryptedDatabase.findStatusIds(docType, itemTitle);
                                if (categoryStatuses != null) {
                                    statuses.addAll(categoryStatuses);
                                }
                            }
                        }
                    }
                }

                // A null list, which comes from Status -1, no category, or a null lookup, leaves
                // the t child with only its n attribute.
                if (statuses != null) {
                    for (Integer code : statuses) {
                        int codeInt = code.intValue();
                        Element aElement = document.createElement("a");
                        String codeStr = Integer.toString(codeInt);
                        aElement.setAttribute("s", codeStr);
                        tElement.appendChild(aElement);
                    }
                }
                param.appendChild(tElement);
            }
        }

        document.getDocumentElement().appendChild(param);
    }

    /**
     * Sets g on a new p element and hands it, with idoper taken from OperationID, to
     * RequestXml.appendParam. This method itself does not append p to the root.
     */
    public final void appendOperationParams(Document document) {
        Element param = document.createElement("p");
        BaseBundle bundleArgs = args;
        String customerId = bundleArgs.getString("CustomerBankRecordId", "");
        param.setAttribute("g", customerId);
        String operationId = bundleArgs.getString("OperationID", "");
        app.request.RequestXml.appendParam(param, "idoper", operationId, document, param);
    }

    /**
     * Builds the p element for operation lists. It holds the customer, operation id, period, type,
     * amount bounds, TSP, phone as corresp, status and page, then one a child per known account
     * and typeOper children chosen by TypeOper.
     */
    public final void appendOperationsFilters(Document document) {
        BaseBundle bundleArgs = args;
        int[] accIds = bundleArgs.getIntArray("AccountsIds");
        int page = bundleArgs.getInt("PageNumber", 0);
        int opType = bundleArgs.getInt("OperationType", -1);
        int typeOper = bundleArgs.getInt("TypeOper", -1);
        String[] customTypes = bundleArgs.getStringArray("CustomTypes");
        String minAmount = bundleArgs.getString("MinAmount");
        String formattedMin = AmountFormat.formatParsedAmount(minAmount);
        String maxAmount = bundleArgs.getString("MaxAmount");
        String formattedMax = AmountFormat.formatParsedAmount(maxAmount);

        Document doc = document;
        Element param = doc.createElement("p");
        String orgId = bundleArgs.getString("CustomerBankRecordId", "");
        param.setAttribute("g", orgId);
        String operId = bundleArgs.getString("OperationID", "");
        param.setAttribute("idoper", operId);
        String periodStart = bundleArgs.getString("StartDatePeriod", "");
        param.setAttribute("s", periodStart);
        String periodEnd = bundleArgs.getString("EndDatePeriod", "");
        param.setAttribute("e", periodEnd);
        // The default OperationType of -1, or any other negative value, sends an empty t.
        String typeStr = opType > -1 ? String.valueOf(opType) : "";
        param.setAttribute("t", typeStr);
        formattedMin = formattedMin != null ? formattedMin : "";
        param.setAttribute("a", formattedMin);
        formattedMax = formattedMax != null ? formattedMax : "";
        param.setAttribute("b", formattedMax);
        String tspId = bundleArgs.getString("TSP_ID", "");
        param.setAttribute("idtsp", tspId);
        String corresp = bundleArgs.getString("PHONE_NUMBER", "");
        param.setAttribute("corresp", corresp);
        // Status is read as a string here, while appendStatementFilters reads the same key as an
        // int.
        String status = bundleArgs.getString("Status", "");
        param.setAttribute("st", status);
        String pageStr = String.valueOf(page);
        param.setAttribute("p", pageStr);

        // Unknown account ids are skipped. The f attribute is the related branch's BIC, read
        // without a null check on the relation.
        if (accIds != null) {
            for (int accId : accIds) {
                BankData bankData = sessionInfo;
                Account account = bankData.findAccountById(accId);
                if (account != null) {
                    Element accElement = doc.createElement("a");
                    String branchName = account.branchName;
                    accElement.setAttribute("a", branchName);
                    int accountType = account.accountType;
                    CustomerBranch relation = bankData.getRelation(accountType);
                    String branchAccountNumber = relation.branch.bic;
                    accElement.setAttribute("f", branchAccountNumber);
                    param.appendChild(accElement);
                }
            }
        }

        // TypeOper maps to fixed m values: 2 gives 1, 2, 3; 1 gives 4, 5; 3 gives 6, 7; 100 gives
        // each CustomTypes entry, and that array must then be non-null. Any other value adds no
        // typeOper child.
        if (typeOper == 2) {
            for (int i = 1; i <= 3; ++i) {
                Element typeElement = doc.createElement("typeOper");
                String mValue = String.valueOf(i);
                typeElement.setAttribute("m", mValue);
                param.appendChild(typeElement);
            }
        } else if (typeOper == 1) {
            for (int i = 4; i <= 5; ++i) {
                Element typeElement = doc.createElement("typeOper");
                String mValue = String.valueOf(i);
                typeElement.setAttribute("m", mValue);
                param.appendChild(typeElement);
            }
        } else if (typeOper == 3) {
            for (int i = 6; i <= 7; ++i) {
                Element typeElement = doc.createElement("typeOper");
                String mValue = String.valueOf(i);
                typeElement.setAttribute("m", mValue);
                param.appendChild(typeElement);
            }
        } else if (typeOper == 100) {
            for (String operType : customTypes) {
                Element typeElement = doc.createElement("typeOper");
                typeElement.setAttribute("m", operType);
                param.appendChild(typeElement);
            }
        }

        doc.getDocumentElement().appendChild(param);
    }

    /**
     * Dispatches on taskType. Cases 0 to 15 and 17 to 21 call the private methods. Case 16, cases
     * 22 to 28 and every other value run inline blocks with the same build, send, dispatch and
     * remove-in-finally shape. The inline finally blocks use the local client and taskKey copies.
     */
    @Override
    public final void run() {
        Bundle bundleArgs = args;
        String taskKey = this.taskKey;
        MBSClient client = this.client;
        int taskType = this.taskType;

        switch (taskType) {
            case 0:
                fetchAccountSeizures();
                return;
            case 1:
                fetchSbpB2BPaymentTask();
                return;
            case 2:
                fetchCommission();
                return;
            case 3:
                fetchSbpDocumentById();
                return;
            case 4:
                checkConnection();
                return;
            case 5:
                fetchSbpLink();
                return;
            case 6:
                searchSbpQr();
                return;
            case 7:
                fetchSbpDocuments();
                return;
            case 8:
                fetchStatementDocument();
                return;
            case 9:
                fetchStatementsByDay();
                return;
            case 10:
                processSystemFastPayBack();
                return;
            case 11:
                fetchSbpPayment();
                return;
            case 12:
                fetchServicePetition();
                return;
            case 13:
                fetchBankRuDictionary();
                return;
            case 14:
                loadDictionaries();
                return;
            case 15:
                closeSession();
                return;
            // Task 16 asks whether the welcome slide should be shown. handler.visible is boxed
            // into the result even when the send failed.
            case 16: {
                try {
                    Document document = buildDocument("check", "welcomeSlide", "");
                    VisibilityHandler handler = new VisibilityHandler(2);
                    boolean success = sendAndParse(document, handler);

                    int resultCode = success ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = handler.visible;
                    task.registered = true;
                    client.sessionStore.submit(taskKey, task);
                } catch (Exception ex) {
                } finally {
                    MBSClient mbsClient = client;
                    ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
                    runningTasks.remove(taskKey);
                }
                return;
            }
            case 17:
                confirmWelcomeSlide();
                return;
            case 18:
                watchWelcomeSlide();
                return;
            case 19:
                fetchStatements();
                return;
            case 20:
                deleteStatementDistribution();
                return;
            case 21:
                fetchStatementDistribution();
                return;
            // Task 22 saves a StatementDistribution. A RequestedAction element with v=SAVE is
            // added to the root, then appendToXml is called with the name p, the document and the
            // root. As with delete, only a response value of "1" counts as success, and the codes
            // are 1040 and 1035 with 199 and 11.
            case 22: {
                try {
                    Document document = buildDocument("dictionary", "StatementDistribution", "put");
                    Element root = document.getDocumentElement();
                    Element actionElement = document.createElement("RequestedAction");
                    actionElement.setAttribute("v", "SAVE");
                    root.appendChild(actionElement);

                    StatementDistribution statementDistribution = (StatementDistribution) bundleArgs.getParcelable("Document");
                    String rootName = "p";
                    Element rootElement = document.getDocumentElement();
                    statementDistribution.appendToXml(rootName, document, rootElement);

                    StringValueHandler handler = new StringValueHandler();
                    boolean success = sendAndParse(document, handler);
                    if (success) {
                        success = "1".equals(handler.value);
                        if (!success) {
                            Errors error = new Errors("0", ResourceStrings.getString(client, ResourceIds.errorServerConnectionOrResponseNotRecognized));
                            errors.add(error);
                        }
                    }

                    int resultCode = success ? 1040 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 199, 11);
                    task.registered = true;
                    client.sessionStore.submit(taskKey, task);
                } catch (Exception ex) {
                } finally {
                    MBSClient mbsClient = client;
                    ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
                    runningTasks.remove(taskKey);
                }
                return;
            }
            // Task 23 records a stories event. storiesSlideId and link are sent only for
            // stories.redirect events; other events carry eventType, orgId and storiesId only. The
            // response content is not read.
            case 23: {
                try {
                    String eventType = bundleArgs.getString("ActionID");
                    String orgId = bundleArgs.getString("CustomerBankRecordId");
                    String storiesId = bundleArgs.getString("BankRecordID");
                    String slideId = bundleArgs.getString("SlideBankRecordId");
                    String dataLink = bundleArgs.getString("DATA_LINK");
                    Document document = buildDocument("addEvent", "stories", "");
                    Element root = document.getDocumentElement();
                    Element param = document.createElement("p");
                    param.setAttribute("eventType", eventType);
                    param.setAttribute("orgId", orgId);
                    param.setAttribute("storiesId", storiesId);
                    if ("stories.redirect".equals(eventType)) {
                        param.setAttribute("storiesSlideId", slideId);
                        param.setAttribute("link", dataLink);
                    }
                    root.appendChild(param);

                    BaseXmlHandler handler = new BaseXmlHandler();
                    boolean success = sendAndParse(document, handler);

                    int resultCode = success ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.registered = true;
                    client.sessionStore.submit(taskKey, task);
                } catch (Exception ex) {
                } finally {
                    MBSClient mbsClient = client;
                    ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
                    runningTasks.remove(taskKey);
                }
                return;
            }
            // Task 24 lists stories, and the parsed items are attached only on success.
            case 24: {
                try {
                    Document document = buildDocument("list", "stories", "");
                    AccountsXmlHandler2 handler = new AccountsXmlHandler2(4);
                    boolean success = sendAndParse(document, handler);

                    int resultCode = success ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    if (success) {
                        task.result = handler.items;
                    }
                    task.registered = true;
                    client.sessionStore.submit(taskKey, task);
                } catch (Exception ex) {
                } finally {
                    MBSClient mbsClient = client;
                    ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
                    runningTasks.remove(taskKey);
                }
                return;
            }
            // Task 25 loads the slides for one story into a StorySlideTask. The tag from
            // WORKER_LAYOUT_TAG is set only when it is non-empty. slides and extras come from the
            // handler's state and pending fields, and only on success.
            case 25: {
                try {
                    String storyId = bundleArgs.getString("BankRecordID");
                    String customerId = bundleArgs.getString("CustomerBankRecordId");
                    Document document = buildDocument("slides", "stories", "");
                    Element root = document.getDocumentElement();
                    Element param = document.createElement("p");
                    param.setAttribute("storiesId", storyId);
                    param.setAttribute("orgId", customerId);
                    root.appendChild(param);

                    ResponseParser handler = new ResponseParser(6);
                    boolean success = sendAndParse(document, handler);

                    int resultCode = success ? 1020 : 1035;
                    StorySlideTask task = new StorySlideTask(this, resultCode, 199);
                    String worker = bundleArgs.getString("WORKER_LAYOUT_TAG");
                    if (!TextUtils.isEmpty(worker)) {
                        task.tag = worker;
                    }
                    if (success) {
                        task.slides = (List) handler.state;
                        task.extras = (HashMap) handler.pending;
                    }
                    task.registered = true;
                    client.sessionStore.submit(taskKey, task);
                } catch (Exception ex) {
                } finally {
                    MBSClient mbsClient = client;
                    ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
                    runningTasks.remove(taskKey);
                }
                return;
            }
            // Task 26 loads the tariff dictionary for one customer, and the groups are attached
            // only on success.
            case 26: {
                try {
                    String customerId = bundleArgs.getString("CustomerBankRecordId");
                    Document document = buildDocument("dictionary", "tariffs", "getdict");
                    Element root = document.getDocumentElement();
                    Element param = document.createElement("p");
                    // This read has no default, so a missing customer id is replaced by empty text
                    // here, giving an empty g.
                    if (customerId == null) {
                        customerId = "";
                    }
                    param.setAttribute("g", customerId);
                    root.appendChild(param);

                    TariffSaxHandler handler = new TariffSaxHandler(1);
                    boolean success = sendAndParse(document, handler);
                    ArrayList groups = success ? handler.groups : null;
                    int resultCode = success ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = groups;
                    task.registered = true;
                    client.sessionStore.submit(taskKey, task);
                } catch (Exception ex) {
                } finally {
                    MBSClient mbsClient = client;
                    ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
                    runningTasks.remove(taskKey);
                }
                return;
            }
            // Task 27 pages through document templates, with the filter element filled by
            // appendListFilters.
            case 27: {
                try {
                    int page = bundleArgs.getInt("PageNumber", 0);
                    Document document = buildDocument("document", "all", "templateheaders");
                    Element root = document.getDocumentElement();
                    Element param = document.createElement("p");
                    String pageStr = String.valueOf(page);
                    param.setAttribute("p", pageStr);

                    Element filterElement = document.createElement("f");
                    appendListFilters(document, filterElement);
                    param.appendChild(filterElement);
                    root.appendChild(param);

                    StructureXmlHandler2 handler = new StructureXmlHandler2(2);
                    boolean success = sendAndParse(document, handler);

                    // items is read even on failure and attached to the 1035 result.
                    ArrayList items = handler.items;
                    int variant = handler.mode;
                    boolean hasMoreData = false;
                    if (success) {
                        switch (variant) {
                            case 0:
                                hasMoreData = handler.last;
                                break;
                            case 1:
                                hasMoreData = handler.last;
                                break;
                            default:
                                hasMoreData = handler.last;
                                break;
                        }
                        // HasMoreData becomes true only when the send succeeded, handler.last is
                        // false and items is non-empty. Example: last false with 10 items gives
                        // true, and last true gives false.
                        if (hasMoreData || items == null || items.isEmpty()) {
                            hasMoreData = false;
                        } else {
                            hasMoreData = true;
                        }
                    }
                    // The flag is written on failure as well, as false.
                    bundleArgs.putBoolean("HasMoreData", hasMoreData);

                    int resultCode = success ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = items;
                    task.registered = true;
                    client.sessionStore.submit(taskKey, task);
                } catch (Exception ex) {
                } finally {
                    MBSClient mbsClient = client;
                    ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
                    runningTasks.remove(taskKey);
                }
                return;
            }
            // Task 28 sends Text as rusNameMarket in a translateNameMarket request and returns the
            // handler's value on success.
            case 28: {
                try {
                    String text = bundleArgs.getString("Text");
                    Document document = buildDocument("translateNameMarket", "market", "");
                    Element root = document.getDocumentElement();
                    Element param = document.createElement("p");
                    param.setAttribute("rusNameMarket", text);
                    root.appendChild(param);

                    NameHandler handler = new NameHandler();
                    boolean success = sendAndParse(document, handler);

                    int resultCode = success ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    if (success) {
                        task.result = handler.value;
                    }
                    task.registered = true;
                    client.sessionStore.submit(taskKey, task);
                } catch (Exception ex) {
                } finally {
                    MBSClient mbsClient = client;
                    ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
                    runningTasks.remove(taskKey);
                }
                return;
            }
            // Every other task type, including negative values and values above 28, fetches one
            // TSP by TSP_ID. It attaches handler.data cast to ColumnSpec whatever the outcome.
            default: {
                try {
                    String tspId = bundleArgs.getString("TSP_ID");
                    Document document = buildDocument("gettsp", "tsp", "");
                    Element root = document.getDocumentElement();
                    Element param = document.createElement("p");
                    param.setAttribute("tspId", tspId);
                    root.appendChild(param);

                    PaymentDataHandler handler = new PaymentDataHandler(10);
                    boolean success = sendAndParse(document, handler);

                    int resultCode = success ? 1020 : 1035;
                    ResultDispatchTask task = new ResultDispatchTask(this, resultCode, 4);
                    task.result = (ColumnSpec) handler.data;
                    task.registered = true;
                    client.sessionStore.submit(taskKey, task);
                } catch (Exception ex) {
                } finally {
                    MBSClient mbsClient = client;
                    ConcurrentHashMap runningTasks = mbsClient.taskRunner.requests;
                    runningTasks.remove(taskKey);
                }
                return;
            }
        }
    }

    /**
     * Builds the p element for account statements: period, operation type, amount bounds, purpose,
     * budget, card, national equivalent and revaluation values, and page. It then adds one a child
     * per known account, s children for contractor account and BIC pairs, and a c child with the
     * receivers. AccountsIds is iterated without a null check, so it must be present.
     */
    public final void appendStatementParams(Document document) {
        BaseBundle bundleArgs = args;
        int[] accIds = bundleArgs.getIntArray("AccountsIds");
        int page = bundleArgs.getInt("PageNumber", 0);
        String minAmount = bundleArgs.getString("MinAmount");
        String formattedMin = AmountFormat.formatParsedAmount(minAmount);
        String maxAmount = bundleArgs.getString("MaxAmount");
        String formattedMax = AmountFormat.formatParsedAmount(maxAmount);

        Document doc = document;
        Element param = doc.createElement("p");
        String startDate = bundleArgs.getString("StartDatePeriod", "");
        param.setAttribute("s", startDate);
        String endDate = bundleArgs.getString("EndDatePeriod", "");
        param.setAttribute("e", endDate);
        String opType = bundleArgs.getString("OperationType", "");
        param.setAttribute("t", opType);
        formattedMin = formattedMin != null ? formattedMin : "";
        param.setAttribute("a", formattedMin);
        formattedMax = formattedMax != null ? formattedMax : "";
        param.setAttribute("b", formattedMax);
        String paymentPurpose = bundleArgs.getString("PaymentPurpose", "");
        param.setAttribute("g", paymentPurpose);
        String budget = bundleArgs.getString("OnlyBudget", "");
        param.setAttribute("c", budget);
        String cardOps = bundleArgs.getString("CardOperations", "");
        param.setAttribute("card", cardOps);
        String pageStr = String.valueOf(page);
        param.setAttribute("p", pageStr);
        String national = bundleArgs.getString("NationalEquivalent", "");
        param.setAttribute("n", national);
        String revaluation = bundleArgs.getString("Revaluation", "");
        param.setAttribute("r", revaluation);

        // Accounts that are not found are skipped. A found account must have a relation for its
        // type, because relation.branch is read directly.
        for (int accId : accIds) {
            BankData bankData = sessionInfo;
            Account account = bankData.findAccountById(accId);
            if (account != null) {
                Element accElement = doc.createElement("a");
                String branchName = account.branchName;
                accElement.setAttribute("a", branchName);
                int accountType = account.accountType;
                CustomerBranch relation = bankData.getRelation(accountType);
                String branchAccountNumber = relation.branch.bic;
                accElement.setAttribute("f", branchAccountNumber);
                param.appendChild(accElement);
            }
        }

        String[] contractorAccounts = bundleArgs.getStringArray("CONTRACTORS_ACCOUNTS");
        String[] contractorBics = bundleArgs.getStringArray("CONTRACTORS_BICS");
        // Contractor accounts and BICs are paired by index, and are sent only when both arrays
        // exist and have the same length. Example: 3 accounts with 2 BICs send no s children at
        // all.
        if (contractorAccounts != null && contractorBics != null && contractorAccounts.length == contractorBics.length) {
            for (int i = 0; i < contractorAccounts.length; ++i) {
                Element accountElement = doc.createElement("s");
                accountElement.setAttribute("a", contractorAccounts[i]);
                accountElement.setAttribute("f", contractorBics[i]);
                param.appendChild(accountElement);
            }
        }

        // The c element is always added; its n is empty when Receivers is absent.
        Element cElement = doc.createElement("c");
        String receivers = bundleArgs.getString("Receivers", "");
        cElement.setAttribute("n", receivers);
        param.appendChild(cElement);

        Element root = doc.getDocumentElement();
        root.appendChild(param);
    }

    // Variant without long-polling headers; the last argument is not used
    public SbpRequestTask(MBSClient mbsClient, String taskKey, BankData sessionInfo, Bundle args, int taskType, int marker) {
        super(mbsClient, taskKey, sessionInfo, args);
        this.taskType = taskType;
    }
}
