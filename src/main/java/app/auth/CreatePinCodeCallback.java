/*
 * Handles the server's reply to a PIN-creation request. The reply XML is parsed into a
 * CreatePinCodeResponse, and the outcome goes to whichever AuthCallback the shared
 * PinAuthController holds at that moment. A success result calls onAuthSuccess, while a transport
 * error or a refused result calls onAuthError.
 */
package app.auth;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.CreatePinCodeResponse;

import mbc.docs.sync.DocumentCallback;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;

public final class CreatePinCodeCallback implements DocumentCallback {
    /**
     * The listener is read from this controller on each callback rather than kept here, so a
     * listener that is replaced or cleared later is the one that gets notified.
     */
    public final PinAuthController _state;

    public CreatePinCodeCallback(PinAuthController state, String pin) {
        _state = state;
    }

    @Override
    public BaseDocument parseDocument(String xml) {
        try {
            return DocumentUtils.stringToXml(xml, CreatePinCodeResponse.class);
        }
        catch(Exception e) {
            // Any parse failure gives null instead of throwing.
            return null;
        }
    }

    @Override
    public void onError(DocumentError error) {

        final AuthCallback listener = _state.listener;
        // When no listener is registered, the error is dropped.
        if(listener != null) {
            listener.onAuthError(error);
        }
    }

    @Override
    public void onDocument(BaseDocument baseDocument) {
        final AuthCallback listener = _state.listener;
        if(listener != null) {
            CreatePinCodeResponse response = (CreatePinCodeResponse) baseDocument;
            if(response.result.isResultSuccess()) {
                listener.onAuthSuccess();
            } else {
                // A refused PIN takes the error path, so the caller does not wait for a result forever.
                listener.onAuthError(new DocumentError(ResourceStrings.getString(MBSClient.instance, ResourceIds.pinNotSet)));
            }
        }
    }
}
