package app.security.settings;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.settings.ShowLastAuthResponse;

import mbc.docs.sync.DocumentCallback;
import app.model.ScreenState;
import services.LastAuthService;

/**
 * Reply to switching the "show last login" setting: once the server accepts it, the new value is
 * kept where the security settings screen reads it (ShowLastAuthEnabled).
 */
public final class LastAuthCallback implements DocumentCallback {
    public final LastAuthService service;
    public final boolean show;

    public LastAuthCallback(LastAuthService service, boolean show) {
        this.service = service;
        this.show = show;
    }

    @Override
    public BaseDocument parseDocument(String xml) {
        try {
            return DocumentUtils.stringToXml(xml, ShowLastAuthResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDocument(BaseDocument document) {
        if (((ShowLastAuthResponse) document).result.isSuccess()) {
            MBSClient.instance.pushController.screenState.extras.putBoolean("ShowLastAuthEnabled", show);
        }
    }

    @Override
    public void onError(DocumentError error) {
    }
}
