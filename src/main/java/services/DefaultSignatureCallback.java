package services;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.settings.SetDefaultSignatureResponse;
import com.valritix.mbcphone.structures.CryptoKeyInfo;

import java.util.List;

import app.security.settings.SecuritySettingsPresenterImpl;
import app.util.KindRunnable;
import mbc.docs.sync.DocumentCallback;

/**
 * Answer to a change of the default signature profile. When the server accepts it, the chosen
 * profile becomes the only primary one; otherwise the field goes back to the profile that was
 * primary before, and an error text is shown.
 */
public final class DefaultSignatureCallback implements DocumentCallback {

    public final DefaultSignatureService service;
    /** The profile name that was sent; empty when no default profile was chosen. */
    public final String name;

    public DefaultSignatureCallback(DefaultSignatureService service, String name) {
        this.service = service;
        this.name = name;
    }

    @Override
    public BaseDocument parseDocument(String str) {
        try {
            return DocumentUtils.stringToXml(str, SetDefaultSignatureResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDocument(BaseDocument document) {
        SecuritySettingsPresenterImpl presenter = finishRequest();
        if (presenter == null) {
            return;
        }
        if (((SetDefaultSignatureResponse) document).result.isSuccess()) {
            for (CryptoKeyInfo key : (List<CryptoKeyInfo>) presenter.cryptoKeys) {
                key.primary = name.equals(key.name);
            }
        }
        // The field shows the primary profile: the new one, or the old one when it was refused.
        restoreSelection(presenter);
    }

    @Override
    public void onError(DocumentError error) {
        SecuritySettingsPresenterImpl presenter = finishRequest();
        if (presenter == null) {
            return;
        }
        restoreSelection(presenter);
        if (error.message != null) {
            presenter.showMessage(error.message.text);
        }
    }

    private SecuritySettingsPresenterImpl finishRequest() {
        SecuritySettingsPresenterImpl presenter = service.presenter;
        if (presenter != null) {
            presenter.hideProgress();
            presenter.requestInProgress = false;
        }
        return presenter;
    }

    private static void restoreSelection(SecuritySettingsPresenterImpl presenter) {
        presenter.selectedKey = null;
        for (CryptoKeyInfo key : (List<CryptoKeyInfo>) presenter.cryptoKeys) {
            if (key.primary) {
                presenter.selectedKey = key;
                break;
            }
        }
        if (presenter.handler != null) {
            presenter.handler.post(new KindRunnable(17, presenter));
        }
    }
}
