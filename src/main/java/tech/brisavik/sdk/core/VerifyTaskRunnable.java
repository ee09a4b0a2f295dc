/*
 * Captures arguments for a key registration. When run, it starts a new thread that generates the
 * user's key pair through SignatureRunnable kind 0, with a RegisterKeyCallback built from the
 * captured values as its KeyCallback.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;

import rennetia.error.ResultCallback;

public final class VerifyTaskRunnable implements Runnable {

    public final Bundle bundle;
    public final boolean checkOnly;
    public final ResultCallback callback;
    public final boolean forceRefresh;
    public final boolean skipStore;
    public final TransactionApi manager;
    public final TransactionVerifier verifier;
    public final PcUser transaction;

    public VerifyTaskRunnable(TransactionApi manager, TransactionVerifier verifier, PcUser user, Bundle bundle, boolean skipStore, boolean forceRefresh, boolean checkOnly, ResultCallback callback) {
        this.manager = manager;
        this.verifier = verifier;
        this.transaction = user;
        this.bundle = bundle;
        // The checkOnly field stores the skipStore argument and skipStore stores checkOnly. run
        // reads them crossed again, so RegisterKeyCallback gets each argument where its parameter
        // name says.
        this.checkOnly = skipStore;
        this.forceRefresh = forceRefresh;
        this.skipStore = checkOnly;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PcUser user = this.transaction;
        Bundle bundle = this.bundle;
        boolean skipStore = this.checkOnly;
        boolean forceRefresh = this.forceRefresh;
        boolean checkOnly = this.skipStore;
        ResultCallback callback = this.callback;
        TransactionApi transactionManager = this.manager;
        // getClass is called only for the NullPointerException it throws on a null reference.
        transactionManager.getClass();
        RegisterKeyCallback registerKeyCallback = new RegisterKeyCallback(transactionManager, bundle, skipStore, user, forceRefresh, checkOnly, callback);
        TransactionVerifier verifier = this.verifier;
        verifier.getClass();
        Thread thread = new Thread(new SignatureRunnable(user, registerKeyCallback));
        thread.start();
    }
}
