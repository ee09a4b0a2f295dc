/*
 * Shows a biometric prompt bound to a cipher and reports cancellation when the host activity
 * pauses during the prompt. The constructor creates the prompt wrapper only when
 * AppViewUtils.canUseBiometrics allows it. Otherwise the activity, handler and lifecycle observer
 * are never set up, and authenticate does nothing. authenticate stores the callback and posts a
 * MultiTask carrying the prompt info and crypto object. onStateChanged cancels through the
 * wrapper's BiometricPrompt only while authenticating is set.
 */
package com.valritix.mbcphone.ms.biometric;

import android.os.Handler;
import android.os.Looper;

import androidx.biometric.BiometricPrompt;
import app.util.MultiTask;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import app.util.AppViewUtils;


import biometric.FingerprintCallback;
import biometric.FingerprintPromptParams;
import javax.crypto.Cipher;

import app.ui.action.CompatWrapper;

public class FingerprintAuthenticator implements LifecycleEventObserver {

    public final CompatWrapper biometricHelper;
    public final FingerprintPromptParams config;
    public FragmentActivity fragment;
    public FingerprintCallback callback;
    public Handler handler;
    public boolean authenticating;

    public FingerprintAuthenticator(FragmentActivity fragment, FingerprintPromptParams params) {

        this.config = params;

        this.biometricHelper = AppViewUtils.canUseBiometrics(fragment) ? new CompatWrapper(fragment, new PromptCallback(1, this)) : null;

        if (this.biometricHelper != null) {
            this.fragment = fragment;
            this.handler = new Handler(Looper.getMainLooper());
            fragment.getLifecycle().addObserver(this);
        }
    }

    public final void authenticate(final Cipher cipher, FingerprintCallback taskCallback) {

        // A missing wrapper or a null cipher makes the call a no-op, leaving any earlier callback
        // in place.
        if (this.biometricHelper != null && cipher != null) {

            this.callback = taskCallback;
            final BiometricPrompt.CryptoObject cipherWrapper = new BiometricPrompt.CryptoObject(cipher);
            FingerprintPromptParams p = this.config;
            String title = p.title;
            String description = p.description;
            String negativeText = p.negativeText;

            // build() rejects an empty title, an authenticator set (15) unsupported on this API
            // level, and a negative text that is missing or set together with device credential.
            final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title)
                    .setSubtitle("\n")
                    .setDescription(description)
                    .setNegativeButtonText(negativeText)
                    .setConfirmationRequired(false)
                    .setAllowedAuthenticators(15)
                    .build();

            // The handler runs on the main looper, so the task reaches the UI thread 200 ms after
            // this call.
            handler.postDelayed(new MultiTask(this, promptInfo, cipherWrapper, 1), 200L);
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        if (event == Lifecycle.Event.ON_PAUSE && authenticating) {

            // With the flag cleared, a later ON_PAUSE neither cancels nor reports again until
            // authenticating is set once more.
            authenticating = false;
            ((BiometricPrompt) this.biometricHelper.target).cancelAuthentication();
            FingerprintCallback callback = this.callback;
            if (callback != null) {
                callback.onAuthenticationCancelled();
            }
        }
    }
}
