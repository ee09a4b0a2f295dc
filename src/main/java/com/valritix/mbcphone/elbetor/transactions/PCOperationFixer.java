package com.valritix.mbcphone.elbetor.transactions;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valritix.mbcphone.elbetor.keys.PCKeyProvider;

import java.util.Arrays;
import java.util.List;

import app.payconfirm.ConfirmDecision;
import app.payconfirm.OperationFixerCallback;
import app.payconfirm.OperationResult;
import app.payconfirm.ProcessState;
import app.payconfirm.StatusListener;

import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PaymentTask;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResultCallbackRunnable;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.TransactionVerifier;

/**
 * Компонент для осуществления процесса подтверждения/отмены транзакций
 * по соответствующему запросу (операции). Компонент является посредником между источником данных
 * и вызывающим его приложением. Состояние процесса может быть восстановлено из Bundle, а события
 * жизненного цикла (ON_RESUME, ON_STOP) учитываются для продолжения обработки после возврата
 * приложения в активное состояние.
 */
public class PCOperationFixer implements LifecycleEventObserver {

    // Поставщик ключа
    public final PCKeyProvider keyProvider;

    // Интерфейс получения уведомлений о процессе принятия решения по транзакциям
    public final StatusListener callback;

    // События жизненного цикла
    public boolean resumed; // false - приложение находится в неактивном состоянии
    public boolean wasStopped; // true - приложение было приостановлено

    // Состояние компонента
    public ProcessState state;
    // Результат принятия решения
    public OperationResult result;
    // Строка с описанием ошибок
    public String errors;

    // Идентификатор требуемой операции
    public String operationId;
    // Текущая операция, если она уже получена для подтверждения пользователем
    public PCOperation operationRequest;
    // Идентификаторы транзакций операции
    public List transactionIds;
    // Список транзакций, которые выбрал пользователь
    public List selectedTransactions;
    // Решение пользователя относительно переданных транзакций
    public ConfirmDecision resolution;
    // Общее количество транзакций
    public int allCount;
    // Количество успешно обработанных транзакций
    public int successCount;

    public PcUser session;

    public PCOperationFixer(LifecycleOwner owner, PCKeyProvider keyProvider, StatusListener callback, Bundle bundle) {
        this.keyProvider = keyProvider;
        this.wasStopped = false;
        this.callback = callback;

        // A missing bundle starts a fresh process in EMPTY; a present bundle restores every field
        // from its keys, and a key that was never saved comes back null (or 0 for the counters).
        this.state = (bundle != null) ? (ProcessState)bundle.getSerializable("TRANSACTION_FIX_STATE") : ProcessState.EMPTY;
        this.result = (bundle != null) ? (OperationResult)bundle.getSerializable("TRANSACTION_FIX_RESULT") : null;
        this.errors = (bundle != null) ? bundle.getString("TRANSACTION_FIX_ERRORS") : null;

        this.operationId = (bundle != null) ? bundle.getString("OPERATION_ID") : null;
        String[] ids = (bundle != null) ? bundle.getStringArray("TRANSACTION_IDS") : null;
        // Arrays.asList gives a fixed-size view over the restored array, so adding or removing ids
        // on this list throws.
        this.transactionIds = (ids != null) ? Arrays.asList(ids) : null;
        this.resolution = (bundle != null) ? (ConfirmDecision)bundle.getSerializable("TRANSACTION_FIX_RESOLUTION") : null;

        this.allCount = (bundle != null) ? bundle.getInt("ALL_COUNT") : 0;
        this.successCount = (bundle != null) ? bundle.getInt("SUCCESS_COUNT") : 0;

        // Registering here means ON_RESUME and ON_STOP reach onStateChanged from construction on;
        // resumed stays false until the first ON_RESUME, so resolveOperation and finish do nothing
        // before then.
        owner.getLifecycle().addObserver(this);
    }

    /*
     * Решение операции. Данный метод должен вызываться при условии готовности всех исходных данных, а именно:
     * - операция запроса на подтверждение получена
     * - решение пользователя по транзакциям принято
     */
    public final void resolveOperation() {
        // Returning early leaves state IN_PROCESS with no result, so the ON_RESUME handler
        // restarts this call once the app is active again.
        if (!resumed) // Временное приостановление работы метода при переходе процесса в фоновый режим
            return;

        PCOperation operation = operationRequest;
        // One callback object is shared by every error report and by the worker thread, so the
        // outcome always comes back through the same path.
        OperationFixerCallback result = new OperationFixerCallback(this);

        // Only one of confirmed and declined is non-null, depending on the decision; with no
        // decision both are null and the checks below report code 6.
        List<Transaction> confirmed = (resolution == ConfirmDecision.CONFIRM) ? selectedTransactions : null;
        List<Transaction> declined = (resolution == ConfirmDecision.DECLINE) ? selectedTransactions : null;

        // Проверки на корректность переданных данных; о нарушении ограничения сообщается через PCSDK с кодом ошибки
        if ((confirmed != operation.transactions || (declined != null && !declined.isEmpty()))
                && (declined != operation.transactions || (confirmed != null && !confirmed.isEmpty()))) {
            // Nothing selected at all: reported with code 6 and no thread is started.
            if ((confirmed == null || confirmed.isEmpty()) && (declined == null || declined.isEmpty())) {
                PCSDK.runOnMainThread(new ResultCallbackRunnable(result, 6));
                return;
            }
            // Every confirmed transaction must belong to the operation, otherwise code 2 is
            // reported.
            if (confirmed != null && !confirmed.isEmpty()) {
                for (Transaction transaction: confirmed)
                    if (!operation.transactions.contains(transaction)) {
                        PCSDK.runOnMainThread(new ResultCallbackRunnable(result, 2));
                        return;
                    }
            }
            // Every declined transaction must belong to the operation, otherwise code 3 is
            // reported.
            if (declined != null && !declined.isEmpty()) {
                for (Transaction transaction: declined)
                    if (!operation.transactions.contains(transaction)) {
                        PCSDK.runOnMainThread(new ResultCallbackRunnable(result, 3));
                        return;
                    }
            }
            // Both lists are checked for overlap in each direction (codes 4 and 5) so that no
            // transaction is both confirmed and declined.
            if (declined != null && confirmed != null) {
                for (Transaction transaction: declined)
                    if (confirmed.contains(transaction)) {
                        PCSDK.runOnMainThread(new ResultCallbackRunnable(result, 4));
                        return;
                    }
                for (Transaction transaction: confirmed)
                    if (declined.contains(transaction)) {
                        PCSDK.runOnMainThread(new ResultCallbackRunnable(result, 5));
                        return;
                    }
            }
        }

        // The decision is sent on a new thread so the caller's thread is not blocked; the outcome
        // arrives later through the callback.
        new Thread(new PaymentTask(
            confirmed,
            declined,
            operation,
            TransactionVerifier.getInstance(),
            session,
            result
        )).start();
    }

    /*
     * Завершение процесса принятия решения по операции. Переводит компонент в состояние FINISH
     * и уведомляет вызывающий код о результате. Обязательным условием является активное состояние процесса.
     */
    public final void finish() {
        // While inactive, finish is postponed; ON_RESUME calls it again once result is set.
        if (!resumed) // Временное приостановление работы метода при переходе процесса в фоновый режим
            return;

        this.state = ProcessState.FINISH;
        if (callback != null) {
            // On success the listener gets the total and successful counts; for any other result,
            // including null, it gets the error text.
            if (result == OperationResult.SUCCESS)
                callback.showProgress(allCount, successCount);
            else
                callback.showMessage(errors);
        }
    }

    /*
     * Обнуление состояния компонента.
     */
    public final void reset() {
        // Lifecycle flags and session are left unchanged, so a new process can start without
        // waiting for another ON_RESUME.
        this.state = ProcessState.EMPTY;
        this.result = null;
        this.operationId = null;
        this.operationRequest = null;
        this.transactionIds = null;
        this.selectedTransactions = null;
        this.resolution = null;
        this.errors = null;
        this.allCount = 0;
        this.successCount = 0;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Метод отслеживает события ON_STOP и ON_RESUME: устанавливает соответствующие признаки-флаги и при возврате
        // в активное состояние продолжает незавершенную обработку операции.
        switch (event) {
            case ON_RESUME:
                resumed = true;
                // Work is resumed only after a real stop, so the first ON_RESUME after
                // construction does not start anything.
                if (state == ProcessState.IN_PROCESS && wasStopped) {
                    if (result != null) {
                        finish();
                    } else {
                        // A fresh key session is taken before any request, because the one from
                        // before the stop may no longer be valid.
                        session = keyProvider.getReadyKey();
                        // If the operation was not fetched before the stop, it is requested again
                        // by id; otherwise the pending decision is resent.
                        if (operationRequest == null)
                            PCSDK.getOperation(
                                session,
                                operationId,
                                new OperationFixerCallback(this)
                            );
                        else
                            resolveOperation();
                    }
                }
                break;
            // Marking the stop lets the next ON_RESUME know that interrupted work has to be
            // continued.
            case ON_STOP:
                resumed = false;
                wasStopped = true;
                break;
        }
    }
}
