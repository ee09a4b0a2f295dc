package com.valritix.mbcphone.ms.biometric;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.biometric.BiometricFragment;
import androidx.biometric.v_2;
import androidx.biometric.w_2;
import androidx.emoji2.text.l_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.e0_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.x0_2;

import auth.AuthenticatorUtils;

import crypto.PendingActionQueue;

import fingerprint.FingerprintCallback;
import fingerprint.FingerprintPromptParams;

import javax.crypto.Cipher;

import app.ui.action.CompatWrapper;

/**
 * Runs one biometric prompt tied to a fragment's lifecycle and cancels it when the fragment
 * pauses.
 */
public class FingerprintAuthenticator implements LifecycleEventObserver {

    public final CompatWrapper biometricHelper;
    public final FingerprintPromptParams config;
    public e0_2 fragment;
    public FingerprintCallback callback;
    public Handler handler;
    public boolean authenticating;

    public FingerprintAuthenticator(e0_2 fragment, FingerprintPromptParams params) {

        this.config = params;

        // When the helper is null, the fragment, handler and observer are never set, and
        // authenticate becomes a no-op.
        this.biometricHelper = x0_2.o(fragment) ? new CompatWrapper(fragment, new w_2(1, this)) : null;

        if (this.biometricHelper != null) {
            this.fragment = fragment;
            this.handler = new Handler(Looper.getMainLooper());
            fragment.getLifecycle().a(this);
        }
    }

    public final void authenticate(final Cipher cipher, FingerprintCallback taskCallback) {

        // A null cipher or an unsupported fragment returns silently without invoking the callback.
        if (this.biometricHelper != null && cipher != null) {

            this.callback = taskCallback;
            final PendingActionQueue cipherWrapper = new PendingActionQueue(cipher);
            FingerprintPromptParams p = this.config;
            String title = p.title;
            String description = p.description;
            String negativeText = p.negativeText;

            if (TextUtils.isEmpty(title)) {
                throw new IllegalArgumentException("Title must be set and non-empty.");
            }
            // The authenticator set 15 is checked up front so an unsupported combination fails
            // here, not inside the prompt.
            if (!AuthenticatorUtils.isSupportedCombination(15)) {
                throw new IllegalArgumentException(org.spongycastle.jcajce.provider.digest.a_2.l(new StringBuilder("Authenticator combination is unsupported on API "),
                        Build.VERSION.SDK_INT, ": BIOMETRIC_STRONG"));
            }
            boolean credentialAllowed = AuthenticatorUtils.isDeviceCredentialAllowed(15);
            // A negative button is required exactly when device credential is not allowed; setting
            // it in both cases or neither throws.
            if (TextUtils.isEmpty(negativeText) && !credentialAllowed) {
                throw new IllegalArgumentException("Negative text must be set and non-empty.");
            }
            if (!TextUtils.isEmpty(negativeText) && credentialAllowed) {
                throw new IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.");
            }

            final v_2 infoBuilder = new v_2();
            infoBuilder.a = title;
            infoBuilder.b = "\n";
            infoBuilder.c = description;
            infoBuilder.d = negativeText;
            infoBuilder.e = false;
            infoBuilder.f = false;
            infoBuilder.g = 15;

            // The prompt is shown after a 200 ms delay on the main looper.
            handler.postDelayed(new l_2(this, infoBuilder, cipherWrapper, 1), 200L);
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        // Pausing cancels a running prompt and reports the cancellation, so the callback never
        // waits for a prompt that was torn down.
        if (event == Lifecycle.Event.ON_PAUSE && authenticating) {

            authenticating = false;
            FragmentManager fragmentManager = (FragmentManager) this.biometricHelper.fragmentManager;
            if (fragmentManager != null) {
                BiometricFragment biometricFragment = (BiometricFragment) fragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment");
                if (biometricFragment != null) {
                    biometricFragment.r(3);
                }
            }
            FingerprintCallback callback = this.callback;
            if (callback != null) {
                callback.onAuthenticationCancelled();
            }
        }
    }
}
