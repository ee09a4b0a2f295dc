package analytics;

import java.util.ArrayList;
import java.util.List;

import rennetia.error.ActionExecutor;
import rennetia.error.ActionResult;

import tech.brisavik.sdk.core.PCOperation;

/**
 * Gathers the outcome of deciding on an operation's transactions when some of them could not be
 * signed: the decisions signed (firstResults confirmations, secondResults declines) and those that
 * failed before they were sent (firstErrors, secondErrors). The executor gets the server's answer
 * for the operation with the failed ones added, so every transaction is accounted for.
 */
public final class AnalyticsFilter implements ActionExecutor {
    public List firstResults;
    public List secondResults;
    public List firstErrors;
    public List secondErrors;
    public ActionExecutor actionExecutor;
    /** Transactions that failed before sending, of total transactions decided on. */
    public int errorCount;
    public int total;
    public PCOperation operation;

    @Override
    public final void onMessage(ActionResult result) {
        this.actionExecutor.onMessage(result);
    }

    @Override
    public final void onResults(PCOperation operation, List confirmed, List declined) {
        ArrayList allConfirmed = new ArrayList();
        if (confirmed != null) allConfirmed.addAll(confirmed);
        if (this.firstErrors != null) allConfirmed.addAll(this.firstErrors);
        ArrayList allDeclined = new ArrayList();
        if (declined != null) allDeclined.addAll(declined);
        if (this.secondErrors != null) allDeclined.addAll(this.secondErrors);
        this.actionExecutor.onResults(this.operation, allConfirmed, allDeclined);
    }
}
