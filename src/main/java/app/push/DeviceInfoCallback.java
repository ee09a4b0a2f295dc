package app.push;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.util.PushUiHelper;

import com.valritix.mbcphone.push.DeviceRegistrationService;
import com.valritix.mbcphone.push.xmldocs.DeviceInfoResponse;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;

import mbc.docs.sync.DocumentCallback;

/**
 * Replies to the registration of this device for pushes with code 2 once the bank has it, or code
 * 3 with the bank's text when it refuses, or with the registration-failed text when no reply came.
 */
public final class DeviceInfoCallback implements DocumentCallback {

    public final DeviceRegistrationService service;
    public final Messenger replyTo;

    public DeviceInfoCallback(DeviceRegistrationService service, Messenger replyTo) {
        this.service = service;
        this.replyTo = replyTo;
    }

    @Override
    public BaseDocument parseDocument(String body) {
        try {
            return DocumentUtils.stringToXml(body, DeviceInfoResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onError(DocumentError error) {
        reply(3, PushUiHelper.getCmRegistrationFailedText(service.getApplicationContext()));
    }

    @Override
    public void onDocument(BaseDocument document) {
        DeviceInfoResponse.RegistrationInfo info = ((DeviceInfoResponse) document).registrationInfo;
        // Only result "1" registers the device; the bank says why it did not in the text.
        if ("1".equals(info.registrationResult)) {
            reply(2, null);
        } else {
            reply(3, info.warningText);
        }
    }

    private void reply(int what, String text) {
        Message message = Message.obtain(null, what);
        message.obj = text;
        try {
            replyTo.send(message);
        } catch (RemoteException ignored) {
        }
    }
}
