/*
 * Checks a user's readiness and expiry, then prepares keys and runs the given transactions on a
 * thread pool. Every outcome is reported to the listener through PCSDK.runOnMainThread. Standard
 * transactions run as SdkTaskRunner tasks, are awaited with a CountDownLatch and have an extra
 * guard for type 1 users. Batched transactions follow as TransportTask tasks without waiting. Each
 * early exit posts its result and returns, shutting the pool down once it exists.
 */
package tech.brisavik.sdk.core;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.SecretKey;

import rennetia.error.PcError;
import rennetia.error.ResultListener;
import app.tasks.IntDispatchRunnable;
import app.transport.TransportTask;

public final class TransactionVerifier {

    public static TransactionVerifier instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static TransactionVerifier getInstance() {
        if (instance == null)
        {
            instance = new TransactionVerifier();
        }
        return instance;
    }

    public static void verify(PcUser user, List<Transaction> transactions, List<Transaction> extraTransactions, ResultListener listener) {
        int i = 0;
        int verificationResult = 0;
        ApiRequest keyFetchResult = null;
        byte[] innerKey = null;
        PcError cachedResult = null;

        if (transactions != null) {
            transactions.size();
        }
        if (extraTransactions != null) {
            extraTransactions.size();
        }

        // Code 11 marks a missing user, 13 a user not ready to sign, 1 an expiry day already past,
        // and 0 lets the work go ahead.
        if (user == null) {
            verificationResult = 11;
        } else if (!user.isReadyToSign()) {
            verificationResult = 13;
        } else {
            Date dedicatedAt = user.created;
            Calendar cal = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            long expiresAt = dedicatedAt.getTime();
            // timestamps of at most ten digits are in seconds
            if (((String.valueOf(expiresAt)).length() <= 10)) {
                expiresAt *= 1000L;
            }
            cal2.setTimeInMillis(expiresAt);
            // Calendar field 1 is YEAR and 6 is DAY_OF_YEAR, so only the calendar day counts and
            // the expiry day itself still passes. With expiry on day 40 and today day 40 the
            // result is 0, today day 41 gives 1, and an expiry in a later year gives 0.
            int year = cal2.get(1);
            int year2 = cal.get(1);
            int day = cal2.get(6);
            int day2 = cal.get(6);
            if ((year > year2) || ((year == year2) && (day >= day2))) {
                verificationResult = 0;
            } else {
                verificationResult = 1;
            }
        }
        // A non-zero code goes to the listener through IntDispatchRunnable with the code and 3,
        // and nothing else runs.
        if (verificationResult != 0) {
            String txHash = (user != null) ? user.userId : null;
            PCSDK.runOnMainThread(new IntDispatchRunnable(verificationResult, 3, listener));
        } else {
            // A null result from decrypting the auth key ends the call with FailureTask kind 0.
            byte[] userKey = user.getCipherHelper().decrypt(user.getAuthKeyBytes());
            if (userKey == null) {
                PCSDK.runOnMainThread(new FailureTask(listener, 0));
            } else {
                // The returned ApiRequest carries a PcError in target on failure; otherwise its
                // source holds the SecretKey used for wrapping below.
                keyFetchResult = user.getCryptoHelper().deriveAesKey(TimedByteCache.loadDecrypted(user.signKeyId), user.userId.getBytes());
                if (((ApiRequest)keyFetchResult).target != null) {
                    final ApiRequest keyError = keyFetchResult;
                    PCSDK.runOnMainThread(() -> listener.onMessage((PcError) keyError.target));
                } else {
                    // The auth key is wrapped with mode 1. An error here is posted as ResultTask
                    // kind 0; on success, serverResult is handed to every task in both lists.
                    ApiRequest serverResult = user.wrapKey((SecretKey)((ApiRequest)keyFetchResult).source, userKey, 1);
                    if (((ApiRequest)serverResult).target != null) {
                        PCSDK.runOnMainThread(new ResultTask(listener, serverResult, 0));
                    } else {
                        boolean hasStandardTransactions = (transactions != null) && (transactions.size() > 0);
                        boolean hasBatchedTransactions = (extraTransactions != null) && (extraTransactions.size() > 0);
                        if (hasStandardTransactions) {
                            i = transactions.size();
                        }
                        int workQueueLength = i;
                        if (hasBatchedTransactions) {
                            workQueueLength += extraTransactions.size();
                        }
                        // Pool size is one less than the processor count, capped at the number of
                        // tasks and raised to at least 1. With 8 processors and 3 standard plus 2
                        // batched transactions, min(7, 5) gives 5 threads; with no transactions,
                        // min(7, 0) = 0 becomes 1.
                        int numThreads = Runtime.getRuntime().availableProcessors() - 1;
                        numThreads = Math.min(numThreads, workQueueLength);
                        if (numThreads == 0) {
                            numThreads = 1;
                        }
                        ExecutorService executor;
                        try {
                            executor = Executors.newFixedThreadPool(numThreads);
                        } catch (Exception ignored) {
                            executor = Executors.newSingleThreadExecutor();
                        }
                        if (hasStandardTransactions) {
                            // With a legacySignKey, the sign key is decrypted and wrapped with
                            // mode 6, and the wrapped bytes become innerKey for every
                            // SdkTaskRunner. A failure at either step posts kind 1 of its task
                            // type and stops.
                            if (user.legacySignKey != null) {
                                byte[] signatureKey = user.getCipherHelper().decrypt(user.getSignKeyBytes());
                                if (signatureKey == null) {
                                    PCSDK.runOnMainThread(new FailureTask(listener, 1));
                                    executor.shutdown();
                                    return;
                                }
                                ApiRequest wrappedKey = user.wrapKey((SecretKey)keyFetchResult.source, signatureKey, 6);
                                if (wrappedKey.target != null) {
                                    PCSDK.runOnMainThread(new ResultTask(listener, wrappedKey, 1));
                                    executor.shutdown();
                                    return;
                                }
                                innerKey = (byte[])wrappedKey.source;
                            } else {
                                innerKey = null;
                            }
                            if (user.type == 1) {
                                // For type 1, the semaphore is held from before the first lookup
                                // until after the latch completes, which serialises type 1
                                // batches. The early return after a cached result releases the
                                // permit.
                                TermsPresenter.semaphore.acquireUninterruptibly();
                                if (TermsPresenter.instance == null) {
                                    TermsPresenter.instance = new TermsPresenter();
                                }
                                // The lookup before the batch passes false. A non-null result is
                                // delivered through DeliveryRunnable kind 0, and no transaction is
                                // submitted.
                                cachedResult = TermsPresenter.instance.lookup(user.signatureAlias, false);
                                if (cachedResult != null) {
                                    TermsPresenter.semaphore.release();
                                    PCSDK.runOnMainThread(new DeliveryRunnable(listener, cachedResult, 0));
                                    executor.shutdown();
                                    return;
                                }
                            }
                            // Each SdkTaskRunner is given this latch, and await blocks until it
                            // has been counted down once per standard transaction.
                            CountDownLatch latch = new CountDownLatch(transactions.size());
                            Iterator<Transaction> it2 = transactions.iterator();
                            while (it2.hasNext()) {
                                executor.submit(new SdkTaskRunner(it2.next(), user, serverResult, innerKey, latch, listener));
                            }
                            try {
                                latch.await();
                                if (user.type == 1) {
                                    if (TermsPresenter.instance == null) {
                                        TermsPresenter.instance = new TermsPresenter();
                                    }
                                    // After the batch, the lookup passes true and the permit is
                                    // released before delivery. A non-null result goes out as
                                    // DeliveryRunnable kind 1, and the batched transactions are
                                    // skipped.
                                    cachedResult = TermsPresenter.instance.lookup(user.signatureAlias, true);
                                    TermsPresenter.semaphore.release();
                                    if (cachedResult != null) {
                                        PCSDK.runOnMainThread(new DeliveryRunnable(listener, cachedResult, 1));
                                        executor.shutdown();
                                        return;
                                    }
                                }
                            } catch (InterruptedException ignored) {
                                // On interruption the type 1 permit is released, the interrupt
                                // flag is restored, and batched transactions are not submitted.
                                if (user.type == 1) {
                                    TermsPresenter.semaphore.release();
                                }
                                Thread.currentThread().interrupt();
                                executor.shutdown();
                                return;
                            }
                        }
                        // Batched tasks are submitted without waiting, and the executor is shut
                        // down without waiting for them.
                        if (hasBatchedTransactions) {
                            Iterator<Transaction> it3 = extraTransactions.iterator();
                            while (it3.hasNext()) {
                                executor.submit(new TransportTask(it3.next(), user, serverResult, listener, 2));
                            }
                        }
                        // shutdown refuses new tasks but lets queued and running ones finish, and
                        // this method does not wait for them.
                        executor.shutdown();
                        return;
                    }
                }
            }
            return;
        }
    }
}
