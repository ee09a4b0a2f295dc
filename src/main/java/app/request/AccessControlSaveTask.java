/*
 * Builds an accessControlSave request for the market target from the MarketAccessControl
 * parcelable under "Document", sends it, and reports the outcome through the client's session
 * store. One tsp element carries the control's title and enabled flag, then one user element per
 * entry follows, each appended directly to the document root. Success yields result code 1020; a
 * failed exchange or any exception yields 1035. The finally step removes this task's key from the
 * task runner's request map whichever way run ends.
 */
package app.request;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.MarketAccessControl;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.BankData;
import app.tasks.BaseRequestTask;
import app.tasks.ResultDispatchTask;
import app.xml.BaseXmlHandler;

public final class AccessControlSaveTask extends XmlRequestTask {

    @Override
    public final void run() {
        Bundle arguments = this.args;
        final MBSClient client = super.client;

        try {
            // A missing Document argument causes a NullPointerException, which is reported below
            // as a failure (1035).
            MarketAccessControl accessControl = (MarketAccessControl) arguments.getParcelable(
                "Document");

            Document document = buildDocument("accessControlSave", "market", "");
            Element tspElement = document.createElement("tsp");

            tspElement.setAttribute("tspId", accessControl.title);
            // Booleans go into the request as the strings "1" and "0", for both overrideAccess
            // here and isCurrentUser below.
            tspElement.setAttribute("overrideAccess", accessControl.enabled ? "1" : "0");

            document.getDocumentElement().appendChild(tspElement);

            // An empty entries list sends only the tsp element; a null list throws inside the try
            // and is reported as 1035.
            for (MarketAccessControl.User user : (ArrayList<MarketAccessControl.User>) accessControl.entries) {
                Element userElement = document.createElement("user");
                userElement.setAttribute("id", user.login);
                userElement.setAttribute("isCurrentUser", user.blocked ? "1" : "0");
                document.getDocumentElement().appendChild(userElement);
            }

            BaseXmlHandler handler = new BaseXmlHandler();
            boolean success = sendAndParse(document, handler);
            int resultCode = success ? 1020 : 1035;

            BaseRequestTask task = new ResultDispatchTask(this, resultCode, 4);
            // The dispatch task is flagged registered before the session store receives it under
            // this task's key, which both the success and failure paths do.
            task.registered = true;
            client.sessionStore.dispatchResult(taskKey, task);
        }

        catch (Exception ignored) {
            // The failure report has its own try, so an exception while dispatching it cannot
            // escape run and skip the finally cleanup.
            try {
                BaseRequestTask task = new ResultDispatchTask(this, 1035, 4);
                task.registered = true;
                client.sessionStore.dispatchResult(taskKey, task);
            } catch (Exception alsoIgnored) {
            }
        }

        finally {
            client.taskRunner.requests.remove(super.taskKey);
        }
    }

    public AccessControlSaveTask(MBSClient client, String taskKey, BankData bankData, Bundle arguments) {
        super(client, taskKey, bankData, arguments);
    }
}
