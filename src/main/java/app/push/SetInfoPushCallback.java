/*
 * Handles the server's reply to turning information pushes on or off, where flag holds the
 * requested value. On success it updates infoPushOn in the shared PushPromptState and reports code
 * 5 through PushSettingsService.sendSetting. A transport error, or a reply whose sign mode is
 * anything but "0", reports code 6 with an error text.
 */
package app.push;

import android.os.Messenger;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.PushSettingsService;
import com.valritix.mbcphone.push.xmldocs.SetInfoPushResponse;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;

import mbc.docs.sync.DocumentCallback;

public final class SetInfoPushCallback implements DocumentCallback {

	public final Messenger replyTo;
	public final PushSettingsService service;

	public final String flag;

	public SetInfoPushCallback(Messenger replyTo, PushSettingsService service, String flag) {
		this.service = service;
		this.flag = flag;
		this.replyTo = replyTo;
	}

	@Override
	public BaseDocument parseDocument(String body) {
		SetInfoPushResponse response = null;
		try {
			response = DocumentUtils.stringToXml(body, SetInfoPushResponse.class);
		} catch (Exception e) {
		}
		// Parsing exceptions are swallowed, so an unreadable body is returned as null.
		return response;
	}

	@Override
	public void onError(DocumentError documentError) {
		final String message = ResourceStrings.getString(service.getApplicationContext(), ResourceIds.setInfoPushError).concat("\n").concat(documentError.message.text);
		PushSettingsService.sendSetting(service, replyTo, 6, message);
	}

	@Override
	public void onDocument(BaseDocument document) {
		SetInfoPushResponse response = (SetInfoPushResponse) document;
		if ("0".equals(response.signModeInfo.signMode)) {
			((PushPromptState) MBSClient.instance.pushManager.pushCore).infoPushOn = "1".equals(flag);
			PushSettingsService.sendSetting(service, replyTo, 5, null);
		} else {
			// This failure carries only the localized text, with no server message appended.
			PushSettingsService.sendSetting(service, replyTo, 6, ResourceStrings.getString(service.getApplicationContext(), ResourceIds.setInfoPushError));
		}
	}
}
