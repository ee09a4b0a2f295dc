package tech.brisavik.sdk.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rennetia.error.ActionExecutor;
import rennetia.error.ActionResult;
import rennetia.error.ResultListener;

/**
 * The latch is counted down once for each config or session answer; the signing threads hand their
 * answers in one at a time, so none is lost from the lists. onFinished releases it
 * completely by counting down expectedCount times.
 */
public final class ResponseCollector implements ResultListener {
    public final List confirmResponses;
    public final List pendingResponses;
    public final CountDownLatch pendingLatch; // счетчик несработанных прогрузчиков
    public final List otherResponses;
    public final List errorResponses;
    public final boolean[] successFlags;
    public final int expectedCount;
    public final ActionExecutor finalCallback;

    public ResponseCollector(ArrayList confirmResponses,
                             ArrayList pendingResponses,
                             CountDownLatch pendingLatch,
                             ArrayList otherResponses,
                             ArrayList errorResponses,
                             boolean[] successFlags,
                             int expectedCount,
                             ActionExecutor finalCallback) {
        this.confirmResponses = confirmResponses;
        this.pendingResponses = pendingResponses;
        this.pendingLatch = pendingLatch;
        this.otherResponses = otherResponses;
        this.errorResponses = errorResponses;
        this.successFlags = successFlags;
        this.expectedCount = expectedCount;
        this.finalCallback = finalCallback;
    }

    @Override
        public final void onMessage(ActionResult responseData) {
            // Element 0 of the shared array records that the final result has arrived.
            successFlags[0] = true;

            // освободить всех ожидающих
            for (int counterIndex = 0; counterIndex < expectedCount; counterIndex++) {
                pendingLatch.countDown();
            }

            // передать результат в главном потоке
            RunnableAction rc = new RunnableAction(finalCallback, responseData, 0);
            PCSDK.runOnMainThread(rc);
        }

        @Override
        public final synchronized void onStream(PaymentSession responseData) {
            // Answers that failed before sending are kept apart; the signed ones go to the lists
            // that PaymentTask sends.
            List target = null;
            if ( (responseData.error != null)
                    ) {
                target = otherResponses;
                String code = responseData.transaction.id;
            }
            else {
                target = errorResponses;
            }

            target.add(responseData);

            // учесть полученный ответ от каждого инициатора
            pendingLatch.countDown();
        }

        @Override
        public final synchronized void onFile(SessionConfig responseData) {
            List target = null;
            if ( (responseData.error != null)
                    ) {
                target = confirmResponses;
                String code = responseData.transaction.id;

            }
            else { target = pendingResponses; }

            target.add(responseData);

            // учесть полученный ответ от каждого инициатора
            pendingLatch.countDown();
        }
}
