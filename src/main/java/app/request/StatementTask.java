package app.request;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.BankData;
import app.model.ClientInfo;
import app.model.CurrencyBalance;
import app.tasks.BaseRequestTask;
import app.tasks.ResultDispatchTask;
import app.xml.AccountsXmlHandler;
import app.xml.MultiModeXmlHandler;

/**
 * Runs a statement query for one account: it looks the account up by index, builds a "p" request
 * element from the dates, accounts, name and kind, and sends it either as a statement request
 * (kinds 0 and 1) or as a graph request (any other kind). The parsed result is wrapped in a
 * ResultDispatchTask with code 1020 on success or 1035 on failure and stored in the session store
 * under taskKey. The task always removes itself from the client's task runner when it ends.
 */
public final class StatementTask extends XmlRequestTask {
    public int accountIndex;
    public Account account;
    public String startDate;
    public String endDate;
    public String sourceAccount;
    public String targetAccount;
    public String name;
    public int kind;

    /**
     * Appends one "p" element to the root made by buildDocument, so a document must come from that
     * call first.
     */
    public final void buildRequestXml(Document document) {
        Element root = document.createElement("p");
        root.setAttribute("s", startDate);
        root.setAttribute("e", endDate);
        root.setAttribute("t", String.valueOf(kind));
        
        String acc = sourceAccount;
        // Missing source or target accounts are sent as empty strings, not omitted.
        root.setAttribute("a", acc == null ? "" : acc);
        acc = targetAccount;
        root.setAttribute("b", acc == null ? "" : acc);
        
        root.setAttribute("g", "");
        root.setAttribute("c", "0");
        
        // Every kind except 2 adds sh="1"; kind 2 sends no sh attribute at all.
        if (kind != 2) {
            root.setAttribute("sh", "1");
        }
        
        if (account != null) {
            Element accountElement = document.createElement("a");
            accountElement.setAttribute("a", account.branchName);
            int type = account.accountType;
            // The BIC comes from the session's relation for the account type.
            accountElement.setAttribute("f", sessionInfo.getRelation(type).branch.bic);
            root.appendChild(accountElement);
        }
        
        Element nameElement = document.createElement("c");
        nameElement.setAttribute("n", name);
        root.appendChild(nameElement);
        
        document.getDocumentElement().appendChild(root);
    }

    /**
     * Uses account.currency, so the account lookup in run must have found an account; otherwise
     * the failure reaches run's catch.
     */
    public final void sendStatementRequest() throws CloneNotSupportedException {
        Document requestDoc = buildDocument("dictionary", "statement", "analytic");
        buildRequestXml(requestDoc);
        AccountsXmlHandler handler = new AccountsXmlHandler(account.currency, kind);
        boolean success = sendAndParse(requestDoc, handler);
        CurrencyBalance result = success ? handler.result : null;
        // A failed send or parse still stores a task, with a null result and code 1035.
        int resultCode = success ? 1020 : 1035;
        BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
        task.result = result;
        task.registered = true;
        client.sessionStore.putResult(taskKey, task);
    }

    public final void sendGraphRequest() throws CloneNotSupportedException {
        Document requestDoc = buildDocument("dictionary", "statementgraph40", "all");
        buildRequestXml(requestDoc);
        MultiModeXmlHandler handler = new MultiModeXmlHandler(account.currency);
        boolean success = sendAndParse(requestDoc, handler);
        // The graph handler's data is read as ClientInfo only on success.
        ClientInfo result = success ? (ClientInfo) handler.data : null;
        int resultCode = success ? 1020 : 1035;
        BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
        task.result = result;
        task.registered = true;
        client.sessionStore.putResult(taskKey, task);
    }

    @Override
    public final void run() {
        MBSClient client = this.client;
        try {
            // Resolved before either request is built, since both read the account.
            account = sessionInfo.findAccountById(accountIndex);
            // Kinds 0 and 1 take the statement path; every other kind takes the graph path.
            if (kind != 0 && kind != 1) {
                sendGraphRequest();
            } else {
                sendStatementRequest();
            }
        } catch (Exception ignored) {
            // Any failure is reported as code 1035 with a null result; the inner catch keeps a
            // failure while reporting from leaving run.
            try {
                BaseRequestTask task = new ResultDispatchTask(this, 1035, 4);
                task.result = null;
                task.registered = true;
                client.sessionStore.putResult(taskKey, task);
            } catch (Exception alsoIgnored) {
            }
        } finally {
            // Runs on every path, so the task is removed from the runner even after errors.
            client.taskRunner.removeRequest(this);
        }
    }

    public StatementTask(MBSClient client, String taskKey, BankData info, Bundle args) {
        super(client, taskKey, info, args);
    }
}
