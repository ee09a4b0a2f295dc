/*
 * A Runnable with two jobs, chosen by which constructor built it. Mode 1 performs an HTTP request
 * through BaseApiRequest, follows at most one redirect, drops the current thread's SessionList
 * entries, and hands the result to a ResultListener on the main thread. Mode 0 verifies confirmed
 * and declined transactions and blocks on a latch until a ResponseCollector has received every
 * outcome. It then delivers either the successful results or an error summary. That summary goes
 * through a service when the user has an alias, and otherwise is posted to the main thread.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import analytics.AnalyticsFilter;
import app.payconfirm.OperationFixerCallback;
import app.parse.FragmentStringUtils;
import rennetia.error.ActionExecutor;
import app.keys.ProjectionHost;
import request.RequestResult;
public final class PaymentTask implements Runnable {
    /**
     * The generic argument slots hold different types per mode, and run casts them back to match,
     * so each slot must hold the type its constructor assigned.
     */
    public final PcUser context;
    public final int mode;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;
    public final Object sixthArg;

    /**
     * Builds mode 0. run casts fourthArg to ActionExecutor, so the callback passed here must also
     * be one.
     */
    public PaymentTask(List confirmed, List declined, PCOperation operation, TransactionVerifier
            transactionVerifier, PcUser pcPerson, OperationFixerCallback operationFixerCallback) {
        this.mode = 0;
        this.firstArg = confirmed;
        this.secondArg = declined;
        this.thirdArg = transactionVerifier;
        this.context = pcPerson;
        this.fourthArg = operationFixerCallback;
        this.fifthArg = operation;
        this.sixthArg = null;
    }

    public PaymentTask(BaseApiRequest baseApiRequest, ApiRequest operationResult, HttpMethod
            httpMethod, Bundle bundle, DeviceInfoCollector deviceInfoCollector,
                       PcUser pcPerson, ResultListener resultListener) {
        this.mode = 1;
        this.firstArg = baseApiRequest;
        this.secondArg = operationResult;
        this.thirdArg = httpMethod;
        this.fourthArg = bundle;
        this.fifthArg = deviceInfoCollector;
        this.context = pcPerson;
        this.sixthArg = resultListener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                BaseApiRequest request = (BaseApiRequest) this.firstArg;
                ApiRequest call = (ApiRequest) this.secondArg;
                HttpMethod method = (HttpMethod) this.thirdArg;
                Bundle parameters = (Bundle) this.fourthArg;
                DeviceInfoCollector accessToken = (DeviceInfoCollector) this.fifthArg;
                PcUser pcPerson = this.context;
                ResultListener listener = (ResultListener) this.sixthArg;

                // The first attempt passes false as the last flag. A Redirect status triggers
                // exactly one retry at the redirect URL with true, and the retry's result is used
                // whatever its status.
                RequestResult operationResult = request.performRequest(request.baseUrl, call, method,
                        parameters, accessToken, pcPerson, false);
                Objects.toString(operationResult.status);
                if (operationResult.status == ResponseStatus.Redirect) {
                    operationResult = request.performRequest(
                            operationResult.getRedirectUrl().toString(),
                            call, method, parameters, accessToken, pcPerson, true);
                }

                // Removes every SessionList entry whose thread has this worker's id, holding the
                // SessionList.class lock while iterating so removal and traversal do not
                // interleave within that lock.
                long tid = Thread.currentThread().getId();
                synchronized (SessionList.class) {
                    Iterator<ThreadTagHolder> iter = SessionList.entries.iterator();
                    while (iter.hasNext()) {
                        ThreadTagHolder holder = iter.next();
                        if (holder.thread.getId() == tid) {
                            holder.toString();
                            iter.remove();
                        }
                    }
                }

                // ResultDispatcher6 calls listener.onError for every mode, so the result always
                // reaches onError on the main thread.
                PCSDK.runOnMainThread(new ResultDispatcher6(listener, operationResult, 1));
                return;
            default:
                List<Transaction> confirmed = (List<Transaction>) this.firstArg;
                List<Transaction> fails = (List<Transaction>) this.secondArg;
                TransactionVerifier verifier = (TransactionVerifier) this.thirdArg;
                ActionExecutor executor = (ActionExecutor) this.fourthArg;
                PCOperation currentOperation = (PCOperation) this.fifthArg;
                FragmentStringUtils.checkNullCast(this.sixthArg);

                ArrayList<String> txResults
                        = new ArrayList<>();
                ArrayList<String> fields
                        = new ArrayList<>();
                ArrayList<String> throwables
                        = new ArrayList<>();
                ArrayList<String> pcSeeds
                        = new ArrayList<>();
                // The latch counts one per transaction across both lists, and a null list counts
                // as 0. For example, 3 confirmed and 2 declined give a count of 5, and await
                // returns after five count-downs. Two empty lists give 0, so await returns at
                // once. hasVerError is a one-element array so the collector can set it.
                int hCount = 0;
                if (confirmed != null) hCount = confirmed.size();
                int totalCount = hCount + (fails == null ? 0 : fails.size());
                CountDownLatch outcomes = new CountDownLatch(totalCount);
                boolean[] hasVerError = new boolean[1];
                int finalTotalCount = totalCount;
                ResponseCollector results
                        = new ResponseCollector(txResults, throwables, outcomes, fields,
                        pcSeeds, hasVerError, finalTotalCount, executor);

                PcUser user = this.context;

                verifier.getClass();
                TransactionVerifier.verify(user, confirmed, fails, results);
                try {
                    outcomes.await();
                    // When the collector set hasVerError, nothing is posted from here and run just
                    // returns.
                    if (!hasVerError[0]) {
                        // errorCount adds both error lists. Zero means every transaction
                        // succeeded, so the two result lists go straight to ListDeliveryRunnable.
                        int errorCount = throwables.size() + pcSeeds.size();
                        if (errorCount == 0) {
                            PCSDK.runOnMainThread(
                                    new ListDeliveryRunnable(executor, currentOperation, txResults,
                                            fields, 0));
                            return;
                        }
                        ProjectionHost deliveryTask = PCSDK.instance.executor;
                        AnalyticsFilter context = new AnalyticsFilter();
                        context.firstResults = txResults;
                        context.secondResults = fields;
                        context.actionExecutor = executor;
                        context.errorCount = errorCount;
                        context.total = finalTotalCount;
                        context.firstErrors = throwables;
                        context.secondErrors = pcSeeds;
                        context.operation = currentOperation;

                        deliveryTask.getClass();
                        // A non-empty alias routes the error summary through
                        // deliveryTask.createServiceFor. Otherwise it is posted to the main thread
                        // as ResultCallbackRunnable mode 8.
                        String alias = user.alias;
                        if (alias != null && !alias.isEmpty()) {
                            deliveryTask.createServiceFor(user, new adapters.MapDelegateAdapter(deliveryTask, user,
                                    new app.ui.list.ItemBinding(user,
                                    currentOperation, throwables,
                                    pcSeeds, null, context, deliveryTask, 17), 17, 0));

                            return;
                        }


                        PCSDK.runOnMainThread(new ResultCallbackRunnable(context, 8));
                        return;
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait skips the results gathered so far and posts
                    // ResultCallbackRunnable mode 7 with the executor.
                    PCSDK.runOnMainThread(new ResultCallbackRunnable(executor, 7));
                }
                return;
        }
    }

}
