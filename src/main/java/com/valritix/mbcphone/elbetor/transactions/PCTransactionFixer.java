package com.valritix.mbcphone.elbetor.transactions;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valritix.mbcphone.elbetor.keys.PCKeyProvider;
import app.keys.KeysetTask;

import app.transport.TransportTask;

import app.keys.ProjectionHost;

import java.util.Collections;

import app.payconfirm.ConfirmDecision;
import app.payconfirm.FixResult;
import app.payconfirm.FixState;
import app.payconfirm.ResultListener;
import app.payconfirm.TransactionFixCallback;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.SdkTaskRunner;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.TransactionVerifier;

/**
 * Компонент для осуществления процесса подтверждения/отмены отдельных транзакций.
 * Компонент является посредником между источником данных и вызывающим его приложением.
 * Компонент позволяет обрабатывать только одну транзакцию за раз. Состояние процесса может быть
 * сохранено в Bundle и восстановлено из него.
 *
 * Существуют следующие состояния обработки операции:
 * - EMPTY - стартовое состояние
 * - IN_PROCESS - процесс обработки операции запущен
 * - FINISH - процесс завершен
 */
public class PCTransactionFixer implements LifecycleEventObserver {

    // Поставщик ключа
    public final PCKeyProvider keyProvider;

    // Текущие результаты и состояние обработки операции
    public FixState state;
    public FixResult result;
    public String errors;

    // События жизненного цикла
    public boolean resumed; // false - приложение находится в неактивном состоянии
    public boolean wasStopped; // true - приложение было приостановлено

    // Интерфейс для получения событий завершения процесса обработки транзакции. Он может быть null
    public ResultListener callback;

    // Данные для выполнения обработки транзакции
    public Transaction pcTransaction; // Сама транзакция, по которой принимается решение
    public ConfirmDecision transactionResolution; // Решение пользователя - подтвердить или отклонить транзакцию
    public String shortCode; // короткий код транзакции
    public long expiredTime; // время истечения срока действия кода

    public PcUser session;

    private Thread worker;

    public PCTransactionFixer(LifecycleOwner owner, PCKeyProvider keyProvider, Bundle bundle) {
        this.keyProvider = keyProvider;
        this.wasStopped = bundle != null;

        // With no bundle the component starts in EMPTY; otherwise each field is restored by the
        // same key saveState writes.
        this.state = (bundle != null) ? (FixState)bundle.getSerializable("TRANSACTION_FIX_STATE") : FixState.EMPTY;
        this.result = (bundle != null) ? (FixResult)bundle.getSerializable("TRANSACTION_FIX_RESULT") : null;
        this.transactionResolution = (bundle != null) ? (ConfirmDecision)bundle.getSerializable("TRANSACTION_FIX_RESOLUTION") : null;
        this.pcTransaction = (bundle != null) ? (Transaction)bundle.getSerializable("PC_TRANSACTION") : null;
        this.shortCode = (bundle != null) ? bundle.getString("PC_TRANSACTION_SHORT_CODE") : null;
        // A missing key reads as 0, which saveState also uses to mean "no expiry time stored".
        this.expiredTime = (bundle != null) ? bundle.getLong("PC_CODE_EXPIRED_TIME") : 0;
        this.errors = (bundle != null) ? bundle.getString("TRANSACTION_FIX_ERRORS") : null;

        // ON_RESUME and ON_STOP now reach onStateChanged; until the first ON_RESUME only start can
        // run the work, because it sets resumed itself.
        owner.getLifecycle().addObserver(this);
    }

    /*
    * Сохранение внутреннего состояния компонента в Bundle
    */
    public final void saveState(Bundle bundle) {
        // State is always written; the other fields are written only when set, so restoring reads
        // their absence back as null or 0.
        bundle.putSerializable("TRANSACTION_FIX_STATE", this.state);
        if (result != null)
            bundle.putSerializable("TRANSACTION_FIX_RESULT", this.result);
        if (transactionResolution != null)
            bundle.putSerializable("TRANSACTION_FIX_RESOLUTION", this.transactionResolution);
        if (this.pcTransaction != null)
            bundle.putSerializable("PC_TRANSACTION", this.pcTransaction);
        if (this.shortCode != null)
            bundle.putString("PC_TRANSACTION_SHORT_CODE", this.shortCode);
        // Only positive times are stored; 0 and negative values are read back as 0.
        if (this.expiredTime > 0)
            bundle.putLong("PC_CODE_EXPIRED_TIME", this.expiredTime);
        if (this.errors != null)
            bundle.putString("TRANSACTION_FIX_ERRORS", this.errors);
    }

    /*
    * Запуск обработки транзакции. Метод обнуляет предыдущее состояние компонента, получает сессию ключа,
    * запоминает транзакцию и решение пользователя, после чего начинает обработку. Метод не выполняет проверку
    * входных данных.
    */
    public final void start(Transaction transaction, ConfirmDecision resolution) {
        // Earlier results are cleared first, so a leftover result cannot make ON_RESUME call
        // finish for the new transaction.
        state = FixState.EMPTY;
        result = null;
        transactionResolution = null;
        pcTransaction = null;
        shortCode = null;
        expiredTime = 0;
        errors = null;

        session = keyProvider.getReadyKey();
        this.pcTransaction = transaction;
        this.transactionResolution = resolution;
        this.state = FixState.IN_PROCESS;

        // Forcing resumed lets the work start right away, even if no ON_RESUME has come yet.
        resumed = true;
        startResolution();
    }

    /*
    * Начало выполнения решения по транзакции. Для начала выполнения необходимо, чтобы были получены
    * сессия ключа, транзакция и решение пользователя по ней.
    */
    public final void startResolution() {
        if (!resumed) // Временное приостановление работы метода при переходе процесса в фоновый режим
            return;

        Transaction pcTransaction = this.pcTransaction;

        // A null decision throws NullPointerException here, and start does not check its input.
        switch (transactionResolution) {
            // The confirm and decline paths use different workers, each tagged with its own
            // callback mode (0 and 1) and given a one-element list.
            case CONFIRM:
                (worker = new Thread(new SdkTaskRunner(
                        new ProjectionHost(22, new TransactionFixCallback(this, 0)),
                        Collections.singletonList(pcTransaction),
                        TransactionVerifier.getInstance(),
                        session
                ))).start();
                break;
            case DECLINE:
                (worker = new Thread(new TransportTask(
                        TransactionVerifier.getInstance(),
                        session,
                        Collections.singletonList(pcTransaction),
                        new KeysetTask(19, new TransactionFixCallback(this, 1)),
                        3
                ))).start();
                break;
        }
    }

    /*
    * Завершение обработки транзакции. Переводит компонент в состояние FINISH и уведомляет вызывающий код
    * о результате. Обязательным условием является активное состояние процесса.
    */
    public final void finish() {
        // Postponed while inactive; ON_RESUME calls finish again when result is already set.
        if (!resumed) // Временное приостановление работы метода при переходе процесса в фоновый режим
            return;

        this.state = FixState.FINISH;
        if (callback != null) {
            // Any result other than SUCCESS, including null, is reported as failure together with
            // the stored code, expiry time and errors.
            if (result == FixResult.SUCCESS)
                callback.onResultConfirmed();
            else
                callback.onCodeFailed(shortCode, expiredTime, errors);
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Метод отслеживает события ON_STOP и ON_RESUME: устанавливает соответствующие признаки-флаги и при возврате
        // в активное состояние продолжает незавершенную обработку транзакции.
        switch (event) {
            case ON_RESUME:
                resumed = true;
                // Only interrupted work is continued: a process that is running, and only after a
                // real ON_STOP or a restore from a saved state.
                if (state == FixState.IN_PROCESS && wasStopped) {
                    if (result != null) {
                        finish();
                    } else if (worker == null || !worker.isAlive()) {
                        // The session is refreshed before the decision is resent.
                        session = keyProvider.getReadyKey();
                        startResolution();
                    }
                }
                break;
            case ON_STOP:
                // The flag makes the next ON_RESUME continue the unfinished transaction.
                resumed = false;
                wasStopped = true;
                break;
        }
    }
}
