/*
 * Drives the migration of one PC key shown in a BaseFragment. It reads the PcKeyInfo from the
 * fragment's PC_KEY_INFO argument, receives the loaded KeyItem, unlocks it as its protection
 * requires, then validates it. After validation, MigrationCallback passes the key to
 * KeyScreenHost.migrateKey with this presenter as the status callback. A password key opens a
 * password dialog whose confirm result returns here. A fingerprint key starts fingerprint
 * authentication with this as listener. Any other key is validated at once with its stored value.
 * Success and failure are posted to the UI thread.
 */
package app.migration;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import listeners.ConfirmDialogListener;
import app.keys.KeyScreenHost;
import app.keyvault.BaseKey;
import biometric.FingerprintCallback;
import app.elbetor.FingerprintLoginHandler;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.tasks.DispatchRunnable;
import app.util.DialogHelper;
import com.valritix.mbcphone.application.MBSClient;

import java.util.ArrayList;
import java.util.Collections;

public final class PcKeyPresenter implements KeyCallback, FingerprintCallback, ConfirmDialogListener, StatusCallback, app.elbetor.ResultCallback {
    /**
     * Set by onKeyLoaded. The password, fingerprint and confirm paths read it, so they must only
     * run after a key has loaded.
     */
    public KeyItem key;
    public final PcKeyInfo keyInfo;
    public final KeyScreenHost keyRepository;
    public final BaseFragment fragment;
    public final FingerprintLoginHandler fingerprintAuth;
    /**
     * elapsedRealtime of the last accepted migrate click; MultiClickListener kind 5 drops clicks
     * within 1000 ms of it.
     */
    public long timestamp = 0;

    public PcKeyPresenter(BaseFragment baseFragment) {
        this.fragment = baseFragment;
        // getArguments() must be non-null and hold a PcKeyInfo under PC_KEY_INFO, or construction
        // fails.
        this.keyInfo = (PcKeyInfo) baseFragment.getArguments().getSerializable("PC_KEY_INFO");
        this.keyRepository = MBSClient.instance.paymentHolder;
        String accessText = ResourceStrings.getString(baseFragment.getContext(), ResourceIds.pcFingerprintAccessKeyText);
        this.fingerprintAuth = new FingerprintLoginHandler((AppCompatActivity) baseFragment.requireActivity(), accessText);
    }

    public final void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) this.fragment.requireActivity());
    }

    @Override
    public final void onKeyLoaded(KeyItem keyItem) {
        this.key = keyItem;
        switch (keyItem.protection) {
            case USER_PASSWORD: {
                hideProgress();
                // The dialog receives the key in a one-element list under PC_KEYS, and
                // onConfirmDialogResult reads element 0 back from the returned bundle.
                final ArrayList arrayList = new ArrayList<>(Collections.singletonList(keyItem));
                final Fragment fragment = this.fragment;
                final String text = ResourceStrings.getString(fragment.getContext(), ResourceIds.pckeyEnterPasswordForAccess);
                final Bundle bundle = new Bundle();
                bundle.putSerializable("PC_KEYS", arrayList);
                bundle.putString("Text", text);
                DialogHelper.showKeyPasswordDialog((AppCompatActivity) fragment.requireActivity(), bundle, this);
                break;
            }
            case FINGERPRINT: {
                hideProgress();
                FingerprintLoginHandler fingerprintLoginHandler = this.fingerprintAuth;
                // The handler is told which key it is unlocking and where to report, before
                // authenticate() starts.
                fingerprintLoginHandler.currentKey = keyItem.name;
                fingerprintLoginHandler.listener = this;
                fingerprintLoginHandler.authenticate();
                break;
            }
            default: {
                KeyScreenHost keyScreenHost = this.keyRepository;
                ((BaseKey) keyItem.key).validate(keyItem.value, new MigrationCallback(keyScreenHost, this, keyItem));
                break;
            }
        }
    }

    /**
     * Uses the string as the key's value, shows a text dialog on the back stack, then validates.
     * This is the same path a confirmed password dialog takes.
     */
    @Override
    public final void onError(String password) {
        this.key.value = password;
        DialogHelper.showTextDialogToBackStack((AppCompatActivity) this.fragment.requireActivity());
        KeyItem keyItem = this.key;
        KeyScreenHost keyScreenHost = this.keyRepository;
        ((BaseKey) keyItem.key).validate(keyItem.value, new MigrationCallback(keyScreenHost, this, keyItem));
    }

    @Override
    public final void onCancelled() {
        hideProgress();
    }

    @Override
    public final void onFailure(String str) {
        // runOnUiThread moves the UI work to the main thread, whichever thread reports the status.
        this.fragment.requireActivity().runOnUiThread(new DispatchRunnable(5, this, str));
    }

    @Override
    public final void onSuccess() {
        this.fragment.requireActivity().runOnUiThread(new app.util.KindRunnable(12, this));
    }

    @Override
    public final void onError2(String str) {
        hideProgress();
        DialogHelper.showInfo((AppCompatActivity) this.fragment.requireActivity(), str);
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        if (confirmed) {
            // Only the entered value is copied from the returned item; the key object held in key
            // stays the same.
            this.key.value = ((KeyItem) ((ArrayList) bundle.getSerializable("PC_KEYS")).get(0)).value;
            DialogHelper.showTextDialogToBackStack((AppCompatActivity) this.fragment.requireActivity());
            KeyItem keyItem = this.key;
            KeyScreenHost keyScreenHost = this.keyRepository;
            ((BaseKey) keyItem.key).validate(keyItem.value, new MigrationCallback(keyScreenHost, this, keyItem));
            return;
        }
        // Declining only dismisses the progress dialog; the loaded key is kept.
        hideProgress();
    }
}
