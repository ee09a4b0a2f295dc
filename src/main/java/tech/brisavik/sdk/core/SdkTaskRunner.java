/*
 * Packs one of four background tasks into a single Runnable. The constructor fixes taskKind and
 * fills six untyped Object fields whose meaning depends on that kind. run() casts the fields back
 * according to taskKind, so each instance is only valid with the slot layout its own constructor
 * wrote. Kind 0 starts a thread that registers a public key, and kind 1 asks the client held by a
 * WorkerController to register the device. Kind 2 validates and signs a transaction, then releases
 * a latch and reports to a listener; kind 3 hands the user to a TransactionVerifier with a
 * SessionTask.
 */
package tech.brisavik.sdk.core;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import app.parse.FragmentStringUtils;
import rennetia.error.PcError;
import rennetia.error.ResultCallback;
import rennetia.error.ResultListener;
import app.keys.ProjectionHost;

public final class SdkTaskRunner implements Runnable {
    /**
     * Holds a different type per kind: PaymentApiClient (0), WorkerController (1), Transaction (2)
     * or a List (3).
     */
    public final Object context;
    public final Object handler;
    public final PcUser user;
    public final Object payload;
    public final Object argument;
    public final Object callback;
    // Selects which of the four tasks run() performs
    public final int taskKind;

    /**
     * Kind 1 puts the PushProvider in callback and the ResultCallback in payload, which is the
     * layout case 1 of run() reads back.
     */
    public SdkTaskRunner(app.worker.WorkerController owner, PcUser user, String pushToken, PushProvider pushProvider, TransactionVerifier tokenProvider, ResultCallback callback) {
        this.taskKind = 1;
        this.context = owner;
        this.user = user;
        this.argument = pushToken;
        this.callback = pushProvider;
        this.handler = tokenProvider;
        this.payload = callback;
    }

    /**
     * Kind 0 uses the same slots as kind 1 but keeps the PaymentApiClient itself in context rather
     * than a WorkerController.
     */
    public SdkTaskRunner(PaymentApiClient client, TransactionVerifier tokenProvider, PcUser user, ResultCallback callback, String pushToken, PushProvider pushProvider) {
        this.taskKind = 0;
        this.context = client;
        this.handler = tokenProvider;
        this.user = user;
        this.payload = callback;
        this.callback = pushProvider;
        this.argument = pushToken;
    }

    public SdkTaskRunner(Transaction transaction, PcUser user, ApiRequest source, byte[] header, CountDownLatch countDownLatch, ResultListener responder) {
        this.taskKind = 2;
        this.context = transaction;
        this.user = user;
        this.handler = source;
        this.payload = header;
        this.argument = countDownLatch;
        this.callback = responder;
    }

    /**
     * Kind 3 stores nothing in argument or callback, so in run() the GibSettings given to
     * SessionTask is null.
     */
    public SdkTaskRunner(ProjectionHost hostProjectionManager, List activityRegistrar, TransactionVerifier securityAttestClient, PcUser user) {
        this.taskKind = 3;
        this.handler = securityAttestClient;
        this.user = user;
        this.context = activityRegistrar;
        this.payload = hostProjectionManager;
        this.callback = null;
        this.argument = null;
    }

    @Override
    public final void run() {
        switch (taskKind) {
            // Arrow cases do not fall through, so each kind runs only its own branch.
            case 0 -> {
                PaymentApiClient client = (PaymentApiClient) this.context;
                PcUser user = this.user;
                ResultCallback resultCallback = (ResultCallback) this.payload;
                String pushToken = (String) this.argument;
                PushProvider pushProvider = (PushProvider) this.callback;
                // The registrar gets the client, the caller's callback, the user and the push
                // data, so it can report the registration result itself.
                PublicKeyRegistrar task = new PublicKeyRegistrar(client, resultCallback, user, pushToken, pushProvider);
                // Registration runs on a new thread: the key pair is made there, then the public key
                // goes to the registrar.
                new Thread(new SignatureRunnable(user, task)).start();
            }
            // Kind 1 passes the stored verifier, user, callback, push token and provider straight
            // to registerDeviceAsync on the owner's C field.
            case 1 -> ((PaymentApiClient) ((app.worker.WorkerController) this.context).C).registerDeviceAsync((TransactionVerifier) this.handler, this.user, (ResultCallback) this.payload, (String) this.argument, (PushProvider) this.callback);
            case 2 -> {
                Transaction transaction = (Transaction) this.context;
                ApiRequest source = (ApiRequest) this.handler;
                byte[] header = (byte[]) this.payload;
                CountDownLatch countDownLatch = (CountDownLatch) this.argument;
                ResultListener responder = (ResultListener) this.callback;
                PcUser user = this.user;
                String transactionId = transaction.id;
                byte[] reference = (byte[]) source.source;
                SessionConfig session = new SessionConfig();
                session.transaction = transaction;
                // The checks run in order: a transaction with neither token nor file fails with
                // error 19 first, and one that has data but no file fails with 32.
                if (transaction.token == null && transaction.file == null) {
                    session.error = new PcError(19);
                } else if (transaction.hasData() && transaction.file == null) {
                    session.error = new PcError(32);
                } else {
                    // CMS and PDF requests need non-empty rawData; otherwise error 38 is reported
                    // at once and signing is skipped.
                    if (transaction.state == RequestType.CMS || transaction.state == RequestType.PDF) {
                        byte[] rawData = transaction.rawData;
                        if (rawData == null || rawData.length == 0) {
                            session.error = new PcError(38);
                            // The latch is counted down before the listener is notified, the same
                            // order as the normal exit at the end of this branch.
                            countDownLatch.countDown();
                            responder.onFile(session);
                            return;
                        }
                    }
                    // A missing or empty description or reference is filled from the user's userId
                    // or serial, changing the transaction object itself before it goes to signing.
                    if ((transaction.description == null) || transaction.description.isEmpty()) {
                        transaction.description = user.userId;
                    }
                    if ((transaction.reference == null) || transaction.reference.isEmpty()) {
                        transaction.reference = user.serial;
                    }
                    // One timestamp is read and passed to both buildSignedAnswer and signDocument,
                    // so both steps use the same time.
                    long timestamp = TransactionSigner.clock.now();
                    try {
                        SessionConfig answerData = TransactionSigner.buildSignedAnswer(user, transaction, timestamp, reference);
                        if (answerData.error == null) {
                            // Signing happens only if building the answer gave no error;
                            // signDocument returns a failure in target and the signature bytes in
                            // source.
                            ApiRequest signature = user.signDocument(transaction, timestamp, header);
                            if (signature.target != null) {
                                answerData.error = (PcError) signature.target;
                            } else {
                                byte[] signatureBytes = (byte[]) signature.source;
                                // The signature is stored as hex in the answer's credentials name.
                                answerData.credentials.name = ByteUtils.toHex(signatureBytes);
                                String encodedSignature = answerData.credentials.name;
                            }
                        }
                        // The answer replaces the prepared session even when it carries an error.
                        session = answerData;
                    } catch (Exception e) {
                        // Any exception while building or signing becomes error 7 wrapping the
                        // cause, set on the original session.
                        session.error = new PcError(7, e);
                    }
                }
                // Validation errors, signing errors and success all reach this count-down, so a
                // thread waiting on the latch is released before the listener receives the
                // session.
                countDownLatch.countDown();
                responder.onFile(session);
            }
            // Handles kind 3, the only other value the constructors set.
            default -> {
                TransactionVerifier tokenProvider = (TransactionVerifier) this.handler;
                List serviceLists = (List) this.context;
                ProjectionHost callback = (ProjectionHost) this.payload;
                PcUser user = this.user;
                FragmentStringUtils.checkNullCast(this.argument);
                GibSettings gibSettings = (GibSettings) this.callback;
                tokenProvider.verify(user, serviceLists, null, new SessionTask(callback, user, gibSettings));
            }
        }
    }
}
