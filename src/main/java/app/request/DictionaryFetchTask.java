/*
 * Fetches one page of a named dictionary and posts the result list to the client's session store
 * under this task's key. The list comes from the service locator's cache or, on a miss, from an
 * XML request. run drives the flow: it checks or clears the cache, picks a parser with
 * createLoader, builds the request with buildRequest, and may append an extra entry from
 * createDefaultData. The dictionary name, page number and every filter value come from the
 * argument bundle. On every path the task key is then removed from the runner's pending requests.
 */
package app.request;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.SalePoint;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.model.BankData;
import app.model.DictionaryRegistry;
import app.resources.ResourceIds;
import app.tasks.BaseRequestTask;
import app.tasks.ResultDispatchTask;
import app.xml.BaseListHandler;
import app.xml.BaseXmlHandler;
import app.xml.CbcCodesXmlHandler;
import app.xml.DictionaryHandler;
import app.xml.Verifiable;

public final class DictionaryFetchTask extends XmlRequestTask {
    /**
     * Selects the branch in createLoader, createDefaultData and buildRequest. A name none of them
     * lists gives a null loader and a null request document, and switching on a null name throws
     * NullPointerException.
     */
    public final String dictionaryName;
    /**
     * Bundle.getInt yields 0 when "PageNumber" is absent. The value is sent as the p attribute by
     * every request branch.
     */
    public final int pageNumber;

    public DictionaryFetchTask(MBSClient client, String taskKey, BankData sessionInfo, Bundle args) {
        super(client, taskKey, sessionInfo, args);
        this.dictionaryName = this.args.getString("DictionaryName");
        this.pageNumber = this.args.getInt("PageNumber");
    }

    @Override
    public final void run() {
        String dictName = this.dictionaryName;
        List<? extends BaseDictionaryData> dicts = null;
        boolean success = false;
        try {
            Bundle args = this.args;
            MBSClient mbsClient = this.client;
            // Both flags default to false when the bundle lacks them.
            boolean clearCache = args.getBoolean("ClearDictionaryCache", false);
            boolean showSpecial = args.getBoolean("SHOW_ITEM_SPECIAL", false);

            boolean cached = false;

            // Clearing skips the cache lookup entirely, so dicts stays null and a network fetch
            // always follows.
            if (clearCache) {
                mbsClient.serviceLocator.invalidateDictionary(dictName);
            } else {
                dicts = mbsClient.serviceLocator.loadDictionaryList(args, dictName);
                // Only null counts as a miss; an empty cached list is still treated as a hit and
                // returned as is.
                cached = dicts != null;
            }

            // A cache hit reports success without sending anything, and the special entry is not
            // appended on that path.
            success = cached;
            if (!cached) {
                Verifiable loader = this.createLoader();
                // If sendAndParse returns false, dicts is still null and success false, so a 1035
                // result with no data is posted.
                if (sendAndParse(buildRequest(), (BaseXmlHandler) loader)) {
                    // The loader from createLoader is used both as a parser and as a list holder,
                    // so it must be both a BaseXmlHandler and a BaseListHandler.
                    dicts = ((BaseListHandler) loader).items;
                    // An empty page or a loader reporting valid ends paging. For example, a full
                    // page whose loader reports not valid sets HasMoreData to true, and the caller
                    // asks for the next page.
                    boolean valid = dicts.isEmpty() || loader.isValid();
                    args.putBoolean("HasMoreData", !valid);
                    // The args passed here already carry the HasMoreData flag just written.
                    mbsClient.serviceLocator.storeDictionaryList(dictName, args, (List<? extends BaseDictionaryData>) dicts);
                    // The special entry is added only when paging has ended, so it appears once,
                    // after the last page of items.
                    if (showSpecial && valid) {
                        ((List<BaseDictionaryData>) dicts).add(createDefaultData());
                    }
                    success = true;
                }
            }
            // Code 1020 marks success and 1035 failure; the 4 is passed unchanged on both paths.
            BaseRequestTask result = new ResultDispatchTask(this, success ? 1020 : 1035, 4);
            result.result = dicts;
            result.registered = true;
            mbsClient.sessionStore.post(taskKey, result);
        } catch (Exception e) {
            // Failures post a failure result with no data; the task key is still released below.
            addConnectionError();
            BaseRequestTask failure = new ResultDispatchTask(this, 1035, 4);
            failure.result = null;
            failure.registered = true;
            client.sessionStore.post(taskKey, failure);
        } finally {
            // Runs after both the success and the failure post, so the runner no longer lists this
            // key whichever path ran.
            client.taskRunner.requests.remove(taskKey);
        }
    }

    /**
     * Maps the dictionary name to the parser for its reply. DictionaryHandler is built through two
     * constructor forms, with the integer either before or after the session data, and CBCCodes
     * gets its own handler type. An unlisted name returns null.
     */
    public final Verifiable createLoader() {
        String dictName = this.dictionaryName;
        Verifiable handler = null;

        switch (dictName) {
            case "Country":
                handler = new DictionaryHandler(sessionInfo, 5);
                break;
            case "Conversation":
                handler = new DictionaryHandler(sessionInfo, 3);
                break;
            case "Contractors":
                handler = new DictionaryHandler(1, sessionInfo);
                break;
            case "ContractorsGroupRequisites":
                handler = new DictionaryHandler(2, sessionInfo);
                break;
            case "BanksSbp":
                handler = new DictionaryHandler(sessionInfo, 9);
                break;
            case "BankRu":
                handler = new DictionaryHandler(0, sessionInfo);
                break;
            case "CBCCodes":
                handler = new CbcCodesXmlHandler(sessionInfo);
                break;
            case "GoodsService":
                handler = new DictionaryHandler(sessionInfo, 7);
                break;
            case "TSP":
                handler = new DictionaryHandler(sessionInfo, 8);
                break;
            case "CorpCard":
                handler = new DictionaryHandler(sessionInfo, 4);
                break;
            case "Currency":
                handler = new DictionaryHandler(sessionInfo, 6);
                break;
        }

        return handler;
    }

    /**
     * Builds the extra item appended when SHOW_ITEM_SPECIAL is set. Every name except TSP,
     * including unlisted ones through default, gets its item from DictionaryRegistry.
     */
    public final BaseDictionaryData createDefaultData() {
        String dictName = this.dictionaryName;
        BaseDictionaryData dict;
        switch (dictName) {
            case "BankRu":
            case "CBCCodes":
            case "BanksSbp":
            case "Contractors":
            case "ContractorsGroupRequisites":
            case "Country":
            case "CorpCard":
            case "Currency":
            case "Conversation":
            case "GoodsService":
            default:
                dict = DictionaryRegistry.createDictionaryData(dictName);
                break;
            case "TSP":
                // For TSP the extra item is a sale point with a localized label and bank record id
                // "0".
                SalePoint point = new SalePoint();
                dict = point;
                point.name = ResourceStrings.getString(client, ResourceIds.noTsp);
                dict.setBankRecordId("0");
                break;
        }

        return dict;
    }

    /**
     * Builds the request document for the current dictionary and page. Each branch creates a
     * dictionary document with an action of getdict or getfilterpart and fills one p element from
     * the bundle, turning a null Search into "". An unlisted name returns null.
     */
    public final Document buildRequest() throws CloneNotSupportedException {
        Bundle args = this.args;
        String search = args.getString("Search");
        String dictName = this.dictionaryName;
        Document doc = null;
        switch (dictName) {
            case "BanksSbp":
                // Each branch wraps its filter in one p element; branches using RequestXml.appendParam append it
                // there instead of by an explicit appendChild.
                doc = buildDocument("dictionary", dictName.toLowerCase(), "getdict");
                Element tsp = doc.createElement("p");
                tsp.setAttribute("d", search == null ? "" : search);
                tsp.setAttribute("p", String.valueOf(this.pageNumber));
                doc.getDocumentElement().appendChild(tsp);
                break;
            case "TSP":
                doc = buildDocument("dictionary", dictName.toLowerCase(), "getdict");
                Element tspElem = doc.createElement("p");
                tspElem.setAttribute("p", String.valueOf(this.pageNumber));
                tspElem.setAttribute("g", args.getString("CustomerBankRecordId", ""));
                tspElem.setAttribute("t", search == null ? "" : search);
                // The DATA argument is added as the m attribute through RequestXml.appendParam, which also receives
                // the document and the element.
                RequestXml.appendParam(tspElem, "m", args.getString("DATA", ""), doc, tspElem);
                break;
            case "CorpCard":
                doc = buildDocument("dictionary", dictName.toLowerCase(), "getdict");
                // Any of these arrays may be absent. The loops below skip null arrays and null
                // entries rather than failing.
                int[] accIds = args.getIntArray("AccountsIds");
                String orgId = args.getString("CustomerBankRecordId", "");
                String[] statuses = args.getStringArray("SYSTEM_STATUSES");
                String cardNum = args.getString("CorpCardNumber", "");
                String name = search == null ? "" : search;
                String[] cardTypes = args.getStringArray("CORP_CARD_TYPES_IDS");

                Element p = doc.createElement("p");
                p.setAttribute("p", String.valueOf(this.pageNumber));
                p.setAttribute("o", orgId);
                p.setAttribute("cn", cardNum);
                p.setAttribute("chn", name);

                if (accIds != null) {
                    // Each known account becomes one a child carrying its branch name, customer
                    // code and card permission level.
                    for (int accId : accIds) {
                        BankData info = this.sessionInfo;
                        Account acc = info.findAccountById(accId);
                        // Ids with no matching account in the session data are skipped without
                        // error.
                        if (acc != null) {
                            Element accountNode = doc.createElement("a");
                            accountNode.setAttribute("a", acc.branchName);
                            // Assumes every account type has a relation with a customer; a missing
                            // relation throws and the whole fetch fails.
                            String pbc = info.getRelation(acc.accountType).customer.code;
                            accountNode.setAttribute("f", pbc);
                            PermissionChecker permissionChecker = PermissionChecker.getInstance();
                            boolean corpCardPermission = permissionChecker.canUseCorpCardsFor(acc.accountNumber, acc.accountOwner);
                            PermissionChecker permissionChecker2 = PermissionChecker.getInstance();
                            boolean digitalPermission = permissionChecker2.canUseDigitalCardsFor(acc.accountNumber, acc.accountOwner);
                            // Permission level: "2" when both corporate and digital card use are
                            // allowed, "1" for digital only, and "" otherwise, including when only
                            // corporate card use is allowed.
                            String orderAttr = "";
                            if (corpCardPermission && digitalPermission) {
                                orderAttr = "2";
                            } else if (digitalPermission) {
                                orderAttr = "1";
                            }
                            accountNode.setAttribute("d", orderAttr);
                            p.appendChild(accountNode);
                        }
                    }
                }

                // Each non-null status becomes an s child and each card type id a t child, in
                // array order.
                if (statuses != null) {
                    for (String status : statuses) {
                        if (status != null) {
                            Element stsElem = doc.createElement("s");
                            stsElem.setAttribute("v", status);
                            p.appendChild(stsElem);
                        }
                    }
                }

                if (cardTypes != null) {
                    for (String s : cardTypes) {
                        if (s != null) {
                            Element tElem = doc.createElement("t");
                            tElem.setAttribute("v", s);
                            p.appendChild(tElem);
                        }
                    }
                }

                doc.getDocumentElement().appendChild(p);
                break;
            case "Country":
                doc = buildDocument("dictionary", dictName.toLowerCase(), "getdict");
                Element orgElem = doc.createElement("p");
                orgElem.setAttribute("p", String.valueOf(this.pageNumber));
                RequestXml.appendParam(orgElem, "t", search == null ? "" : search, doc, orgElem);
                break;
            case "Contractors":
                // Contractors and ContractorsGroupRequisites both address the contractors
                // dictionary: this branch lists with getdict, and the next filters with
                // getfilterpart by INN and KPP.
                doc = buildDocument("dictionary", "contractors", "getdict");
                Element budget = doc.createElement("p");
                budget.setAttribute("p", String.valueOf(this.pageNumber));
                budget.setAttribute("g", args.getString("CustomerBankRecordId", ""));
                budget.setAttribute("d", search == null ? "" : search);
                // A missing OnlyBudget value is sent as an empty bu attribute rather than being
                // omitted.
                RequestXml.appendParam(budget, "bu", args.getString("OnlyBudget", ""), doc, budget);
                break;
            case "ContractorsGroupRequisites":
                doc = buildDocument("dictionary", "contractors", "getfilterpart");
                Element reqElem = doc.createElement("p");
                reqElem.setAttribute("p", String.valueOf(this.pageNumber));
                reqElem.setAttribute("g", args.getString("CustomerBankRecordId", ""));
                reqElem.setAttribute("d", search == null ? "" : search);
                reqElem.setAttribute("i", args.getString("INN", ""));
                RequestXml.appendParam(reqElem, "k", args.getString("KPP", ""), doc, reqElem);
                break;
            case "Conversation":
                doc = buildDocument("dictionary", dictName.toLowerCase(), "getdict");
                Element opElem = doc.createElement("p");
                opElem.setAttribute("p", String.valueOf(this.pageNumber));
                opElem.setAttribute("i", args.getString("BankRecordID", ""));
                opElem.setAttribute("o", args.getString("CustomerBankRecordId", ""));
                RequestXml.appendParam(opElem, "t", args.getString("DocumentType", ""), doc, opElem);
                break;
            case "Currency":
                doc = buildDocument("dictionary", dictName.toLowerCase(), "getdict");
                Element curElem = doc.createElement("p");
                curElem.setAttribute("p", String.valueOf(this.pageNumber));
                curElem.setAttribute("t", search == null ? "" : search);
                // The filter is "1" only when DocumentType is exactly "CorpCardNew". Calling
                // equals on the literal makes a missing DocumentType give "0" instead of throwing.
                RequestXml.appendParam(curElem, "curCardFilter", "CorpCardNew".equals(args.getString("DocumentType")) ? "1" : "0", doc, curElem);
                break;
            case "BankRu":
            // BankRu and CBCCodes build the same filter and differ only in the lowercased
            // dictionary name.
            case "CBCCodes":
                doc = buildDocument("dictionary", dictName.toLowerCase(), "getfilterpart");
                Element cbElem = doc.createElement("p");
                cbElem.setAttribute("d", search == null ? "" : search);
                cbElem.setAttribute("p", String.valueOf(this.pageNumber));
                doc.getDocumentElement().appendChild(cbElem);
                break;
            case "GoodsService":
                doc = buildDocument("dictionary", dictName.toLowerCase(), "getdict");
                Element gsElem = doc.createElement("p");
                gsElem.setAttribute("d", search == null ? "" : search);
                gsElem.setAttribute("p", String.valueOf(this.pageNumber));
                // The n attribute is always sent empty.
                gsElem.setAttribute("n", "");
                gsElem.setAttribute("o", args.getString("CustomerBankRecordId", ""));
                RequestXml.appendParam(gsElem, "doctype", args.getString("DocumentType", ""), doc, gsElem);
                break;
        }

        return doc;
    }
}
