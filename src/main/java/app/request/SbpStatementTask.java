/*
 * Requests SBP analytics for the selected accounts, either as a statement or as a statement graph,
 * and submits the parsed result to the session store. The constructor assigns none of the public
 * filter fields, so they hold Java defaults (null or 0) until they are set from outside before
 * run. appendStatementXml writes them into one "p" element shared by both requests, and run picks
 * the request by statementType. Each request submits a registered ResultDispatchTask with 1020 and
 * the parsed data, or 1035 and null. Exceptions become a connection error with 1035, and the task
 * is removed from the task runner on every path.
 */
package app.request;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Currency;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.BankData;
import app.model.ClientInfo;
import app.tasks.BaseRequestTask;
import app.tasks.ResultDispatchTask;
import app.xml.AccountsXmlHandler;
import app.xml.MultiModeXmlHandler;

public final class SbpStatementTask extends XmlRequestTask {
    public String groupBy;
    public String startDate;
    public String endDate;
    public String amountFrom;
    public String amountTo;
    public String number;
    public String correspondent;
    public String status;
    /**
     * Each ID is looked up in sessionInfo, and IDs with no matching account are skipped; null adds
     * no account elements.
     */
    public int[] accountIds;
    /**
     * The values 1, 2 and 3 select typeOper code ranges; any other value, including the default 0,
     * adds none.
     */
    public int operationType;
    /**
     * 0 or 1 selects the analytic request and any other value the graph; it is also sent as "t"
     * and passed to AccountsXmlHandler.
     */
    public int statementType;

    public SbpStatementTask(MBSClient client, String taskId, BankData bankData, Bundle bundle) {
        super(client, taskId, bankData, bundle);
    }

    public final void appendStatementXml(Document document) {
        String str;
        Element createElement = document.createElement("p");
        createElement.setAttribute("g", this.groupBy);
        createElement.setAttribute("s", this.startDate);
        createElement.setAttribute("e", this.endDate);
        createElement.setAttribute("t", String.valueOf(this.statementType));
        // Only the amount bounds are replaced by an empty string when null; the other text filters
        // are set as they are.
        String from = this.amountFrom;
        if (from == null) {
            from = "";
        }
        createElement.setAttribute("a", from);
        String to = this.amountTo;
        if (to == null) {
            to = "";
        }
        createElement.setAttribute("b", to);
        createElement.setAttribute("n", this.number);
        createElement.setAttribute("corresp", this.correspondent);
        createElement.setAttribute("status", this.status);
        int[] ids = this.accountIds;
        if (ids != null) {
            for (int accountId : ids) {
                BankData bankData = this.sessionInfo;
                Account findAccountById = bankData.findAccountById(accountId);
                if (findAccountById != null) {
                    Element accountElement = document.createElement("a");
                    accountElement.setAttribute("a", findAccountById.branchName);
                    // "f" carries the BIC of the branch related to the account's type.
                    accountElement.setAttribute("f", bankData.getRelation(findAccountById.accountType).branch.bic);
                    createElement.appendChild(accountElement);
                }
            }
        }
        // each operation type maps to a fixed range of "typeOper" codes
        int kind = this.operationType;
        // e.g. operationType 2 adds codes 1 to 3, 1 adds 4 and 5, and 3 adds 6 and 7.
        if (kind == 2) {
            str = "typeOper";
            for (int code = 1; code <= 3; code++) {
                Element operElement = document.createElement(str);
                operElement.setAttribute("m", String.valueOf(code));
                createElement.appendChild(operElement);
            }
        } else {
            str = "typeOper";
            if (kind == 1) {
                for (int code = 4; code <= 5; code++) {
                    Element operElement = document.createElement(str);
                    operElement.setAttribute("m", String.valueOf(code));
                    createElement.appendChild(operElement);
                }
            } else if (kind == 3) {
                for (int code = 6; code <= 7; code++) {
                    Element operElement = document.createElement(str);
                    operElement.setAttribute("m", String.valueOf(code));
                    createElement.appendChild(operElement);
                }
            }
        }
        document.getDocumentElement().appendChild(createElement);
    }

    public final void requestStatement() throws CloneNotSupportedException {
        // The analytic response is parsed by AccountsXmlHandler with Currency.RUR and the
        // statement type.
        Document buildDocument = buildDocument("dictionary", "sbp", "analytic");
        appendStatementXml(buildDocument);
        AccountsXmlHandler accountsXmlHandler = new AccountsXmlHandler(Currency.RUR, this.statementType);
        boolean sendAndParse = sendAndParse(buildDocument, accountsXmlHandler);
        BaseRequestTask resultTask = new ResultDispatchTask(this, sendAndParse ? 1020 : 1035, 4);
        resultTask.result = sendAndParse ? accountsXmlHandler.result : null;
        resultTask.registered = true;
        this.client.sessionStore.submit(this.taskKey, resultTask);
    }

    public final void requestStatementGraph() throws CloneNotSupportedException {
        // The graph request uses the "statementgraph40" target and a MultiModeXmlHandler, whose
        // data is cast to ClientInfo on success.
        Document buildDocument = buildDocument("dictionary", "statementgraph40", "sbp");
        appendStatementXml(buildDocument);
        MultiModeXmlHandler multiModeXmlHandler = new MultiModeXmlHandler(Currency.RUR);
        boolean sendAndParse = sendAndParse(buildDocument, multiModeXmlHandler);
        BaseRequestTask resultTask = new ResultDispatchTask(this, sendAndParse ? 1020 : 1035, 4);
        resultTask.result = sendAndParse ? (ClientInfo) multiModeXmlHandler.data : null;
        resultTask.registered = true;
        this.client.sessionStore.submit(this.taskKey, resultTask);
    }

    @Override
    public final void run() {
        MBSClient mBSClient = this.client;
        try {
            try {
                int type = this.statementType;
                // e.g. statementType 2 goes to the graph request, while 0 and 1 fall through to
                // the plain statement.
                if (type != 0 && type != 1) {
                    requestStatementGraph();
                    return;
                }
                requestStatement();
            } catch (Exception unused) {
                // Any failure while reporting the error is swallowed, so no exception leaves run.
                try {
                    addConnectionError();
                    BaseRequestTask resultTask = new ResultDispatchTask(this, 1035, 4);
                    resultTask.result = null;
                    resultTask.registered = true;
                    mBSClient.sessionStore.submit(this.taskKey, resultTask);
                } catch (Exception ignored) {
                }
            }
        } finally {
            mBSClient.taskRunner.removeRequest(this);
        }
    }
}
