/*
 * Applies the server's push settings reply. It saves the overall push switch into the encrypted
 * server settings and updates the shared PushPromptState on the push manager. It then replies to
 * replyTo through PushSettingsService.sendSetting: code 2 on success, or code 3 with an error
 * text. The infoPushOn it fills is what ActivityPushConnection checks before asking for the
 * settings again.
 */
package app.push;

import android.os.Messenger;
import android.text.TextUtils;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.ui.binding.PushMessageBinding;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.PushSettingsService;
import com.valritix.mbcphone.push.xmldocs.PushSettingsResponse;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.structures.ServerSettings;

import mbc.docs.sync.DocumentCallback;

public final class PushSettingsCallback implements DocumentCallback {

	public final PushSettingsService service;
	public final Messenger replyTo;

	public PushSettingsCallback(PushSettingsService service, Messenger replyTo) {
		this.service = service;
		this.replyTo = replyTo;
	}

	@Override
	public BaseDocument parseDocument(String body) {
		PushSettingsResponse response = null;
		try {
			response = DocumentUtils.stringToXml(body, PushSettingsResponse.class);
		} catch (Exception e) {
		}
		return response;
	}

	@Override
	public void onError(DocumentError error) {
		// The reply text is the localized failure line, a newline, then the server's own message.
		final String message = ResourceStrings.getString(service.getApplicationContext(), ResourceIds.pushSettingsNotObtained).concat("\n").concat(error.message.text);
		PushSettingsService.sendSetting(service, replyTo, 3, message);
	}

	@Override
	public void onDocument(BaseDocument document) {
		final PushSettingsResponse response = (PushSettingsResponse) document;

		final PushMessageBinding pushManager = MBSClient.instance.pushManager;
		// Only the string "1" turns push on; "0", any other value, or null gives false.
		final boolean pushOn = "1".equals(response.pushSettingsInfo.pushOn);
		final Object client = pushManager.client;
		try {
			// A failure to read or save the settings is ignored, so the prompt state below is
			// still updated.
			final ServerSettings settings = ((MBSClient) client).sessionManager.getServerSettings();
			settings.pushOn = pushOn;
			((MBSClient) client).encryptedDatabase.saveServerSettings(settings);
		} catch (Exception e) {
		}

		final PushPromptState promptState = (PushPromptState) MBSClient.instance.pushManager.pushCore;
		// a registered device drops the prompt flags and texts
		if (promptState.registered = "1".equals(response.pushSettingsInfo.registrationState)) {
			promptState.promptShown = false;
			promptState.promptPostponed = false;
			promptState.infoPushActivatedText = null;
			promptState.authCodePushDisabledWarningText = null;
		}
		promptState.infoPushOn = "1".equals(response.pushSettingsInfo.infoPushOn);
		// Tri-state: an empty or missing value gives null, "1" gives TRUE, and anything else gives
		// FALSE.
		promptState.authCodePushOn = !TextUtils.isEmpty(response.pushSettingsInfo.authCodePushOn) ? Boolean.valueOf("1".equals(response.pushSettingsInfo.authCodePushOn)) : null;
		promptState.infoPushActivatedText = response.pushSettingsInfo.infoPushActivatedText;
		promptState.authCodePushDisabledWarningText = response.pushSettingsInfo.authCodePushDisabledWarningText;

		PushSettingsService.sendSetting(service, replyTo, 2, null);
	}

}
