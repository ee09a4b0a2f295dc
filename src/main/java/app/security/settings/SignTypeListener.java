/*
 * Serves two dialogs from the fragment. In the key picker, a pick sends a request to make that key
 * the default signature. In the PIN prompt shown before fingerprint enrolment, confirming opens
 * the PIN setup screen.
 */
package app.security.settings;

import android.content.Intent;
import android.os.Bundle;

import com.valritix.mbcphone.activities.PinCodeActivity;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.settings.SetDefaultSignatureRequest;
import com.valritix.mbcphone.structures.CryptoKeyInfo;

import app.document.actions.AccountUtils;
import listeners.ConfirmDialogListener;
import app.accountdetails.ItemSelectListener;
import app.model.ConfirmationMethod;
import services.DefaultSignatureCallback;
import services.DefaultSignatureService;
import mbc.docs.sync.SessionState;

public final class SignTypeListener implements ItemSelectListener, ConfirmDialogListener {

    public final SecuritySettingsFragment fragment;

    public SignTypeListener(SecuritySettingsFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onItemClick(Object item) {
        SecuritySettingsPresenterImpl presenter = (SecuritySettingsPresenterImpl) fragment.presenter;
        CryptoKeyInfo selectedKey = (CryptoKeyInfo) item;
        // Picking the key that is already selected, compared by name, sends nothing.
        if (presenter.selectedKey != null && selectedKey.name.equals(presenter.selectedKey.name)) return;
        presenter.selectedKey = selectedKey;
        // The selection is stored before the in-progress check, so during a pending request a pick
        // changes selectedKey locally without sending a request.
        if (presenter.requestInProgress) return;
        ((SecuritySettingsFragment) presenter.view).showProgress(true);
        presenter.requestInProgress = true;
        CryptoKeyInfo selectedKey2 = presenter.selectedKey;
        String name;
        // Keys whose algorithm is NONE are sent with an empty name.
        if (selectedKey2.algorithm == ConfirmationMethod.NONE) {
            name = "";
        } else {
            name = presenter.selectedKey.name;
        }
        SessionState session = presenter.session;
        String sessionId = session.sessionId;
        String customerId = AccountUtils.getCurrentCustomerId();
        DefaultSignatureService setter = presenter.defaultSignatureSetter;
        // Throws NullPointerException if the service is null, before the request is built.
        setter.getClass();
        BaseAuthDocument document = new SetDefaultSignatureRequest(name, customerId);
        document.userSessionId = sessionId;
        setter.requestSender.send(document, new DefaultSignatureCallback(setter, name));
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean success) {
        SecuritySettingsPresenterImpl presenter = (SecuritySettingsPresenterImpl) fragment.presenter;
        // Declining the prompt turns the fingerprint switch back off.
        if (!success) {
            ((SecuritySettingsFragment) presenter.view).setFingerprintSwitchChecked(false);
            return;
        }
        SecuritySettingsFragment fragment = (SecuritySettingsFragment) presenter.view;
        fragment.getClass();
        Intent intent = new Intent(fragment.getActivity(), PinCodeActivity.class);
        intent.putExtra("SET_PIN_CODE", true);
        // Request code 1 matches PIN_REQUEST, so the fragment's onActivityResult receives the PIN.
        fragment.startActivityForResult(intent, 1);
    }
}
