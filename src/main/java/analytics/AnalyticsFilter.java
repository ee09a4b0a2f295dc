package analytics;

import java.util.ArrayList;
import java.util.List;

import rennetia.error.ActionExecutor;
import rennetia.error.ActionResult;

import tech.brisavik.sdk.core.PCOperation;

/**
 * Gathers the outcome of deciding on an operation's transactions once some of them were signed and
 * sent (firstErrors confirmations, secondErrors declines, as ResponseCollector files them): those
 * that failed before they were sent (firstResults, secondResults) are added to the server's answer
 * for the operation, so every transaction is accounted for.
 */
public final class AnalyticsFilter implements ActionExecutor {
    public List firstResults;
    public List secondResults;
    public List firstErrors;
    public List secondErrors;
    public ActionExecutor actionExecutor;
    /** Transactions sent, of total transactions decided on. */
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
        if (this.firstResults != null) allConfirmed.addAll(this.firstResults);
        ArrayList allDeclined = new ArrayList();
        if (declined != null) allDeclined.addAll(declined);
        if (this.secondResults != null) allDeclined.addAll(this.secondResults);
        this.actionExecutor.onResults(this.operation, allConfirmed, allDeclined);
    }
}
