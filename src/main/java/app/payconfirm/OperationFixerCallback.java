/*
 * Receives the network results of a PCOperationFixer run and writes the outcome onto that shared
 * fixer, which holds all the state. onDocument stores the operation, fills transactionIds and
 * selectedTransactions, then calls resolveOperation. onResults, onMessage and onNetError each set
 * result and errors and then call finish.
 */
package app.payconfirm;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.elbetor.transactions.PCOperationFixer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.attachment.upload.ResourceStrings;
import app.migration.PcKeyFilter;
import app.resources.ResourceIds;
import rennetia.error.ActionExecutor;
import rennetia.error.ActionResult;
import rennetia.error.DataListener;
import rennetia.error.RenneTiaError;
import tech.brisavik.sdk.core.PCOperation;

public final class OperationFixerCallback implements DataListener, ActionExecutor {
    public final PCOperationFixer fixer;

    public OperationFixerCallback(PCOperationFixer fixer) {
        this.fixer = fixer;
    }

    @Override
    public final void onMessage(ActionResult error) {
        this.fixer.result = OperationResult.FAILED;
        this.fixer.errors = error.describe();
        this.fixer.finish();
    }

    @Override
    public final void onNetError(RenneTiaError error) {
        this.fixer.result = OperationResult.FAILED;
        // The template gets the operation id and either the session's text for the error or, when
        // error is null, the generic fix-failed string.
        this.fixer.errors = ResourceStrings.getFormattedString(MBSClient.instance, ResourceIds.pcoperationDataLoadingErrorTmpl, this.fixer.operationId,
                error != null? app.bank.SessionService.errorText(error) :
                        ResourceStrings.getString(MBSClient.instance, ResourceIds.pcoperationFixFailed));
        this.fixer.finish();
    }

    @Override
    public final void onResults(PCOperation transactionInfo, List heapSuccessInfo, List heapErrorInfo) {
        // This needs transactionIds to be non-null; onDocument fills it when it was null.
        this.fixer.allCount = this.fixer.transactionIds.size();
        // For CONFIRM, count the success-list entries that pass kind 1; otherwise count the
        // error-list entries that pass kind 2. Example: CONFIRM with two of three entries passing
        // gives successCount 2 and result SUCCESS.
        this.fixer.successCount = ((List) (this.fixer.resolution != ConfirmDecision.CONFIRM ?
                heapErrorInfo.stream().filter(new PredicateFilter(2)) :
                heapSuccessInfo.stream().filter(new PredicateFilter(1))).collect(Collectors.toList())).size();
        this.fixer.result = this.fixer.successCount > 0 ? OperationResult.SUCCESS : OperationResult.FAILED;
        this.fixer.errors = (this.fixer.result != OperationResult.FAILED ? null :
                (String) (this.fixer.resolution != ConfirmDecision.CONFIRM ?
                        heapErrorInfo.stream().filter(new PredicateFilter(0))
                        .map(new MappingFunction(0))
                        : heapSuccessInfo.stream().filter(new PredicateFilter(0))
                        .map(new MappingFunction(0)))
                .collect(Collectors.joining("\n")));
        // On failure, the fix-failed text and a newline go in front of the joined error
        // descriptions; on success, errors stays null.
        this.fixer.errors = (this.fixer.result == OperationResult.FAILED)?
                (ResourceStrings.getString(MBSClient.instance, ResourceIds.pcoperationFixFailed) + "\n" + this.fixer.errors) :
                null;
        this.fixer.finish();
    }

    @Override
    public final void onDocument(PCOperation operations) {
        this.fixer.operationRequest = operations;
        // When ids were already given, only the transactions passing PcKeyFilter kind 1 are kept.
        // Otherwise every transaction is selected and its id is recorded.
        if (this.fixer.transactionIds != null) {
            this.fixer.selectedTransactions = (List) operations.transactions.stream().filter(new PcKeyFilter(1, this.fixer))
                    .collect(Collectors.toList());
        } else {
            this.fixer.transactionIds = (List) operations.transactions.stream()
                    .map(new MappingFunction(1))
                    .collect(Collectors.toList());
            this.fixer.selectedTransactions = new ArrayList<>(this.fixer.operationRequest.transactions);
        }
        this.fixer.resolveOperation();
    }
}
