/*
 * Handles the server's answer to a push confirmation and hands the updated PushMessage back
 * through PushHandlingService.sendMessage to the replyTo messenger. The error path and the success
 * path both mark the message read before sending it back. parseDocument turns the XML body into a
 * ConfirmPushResponse, and onDocument copies its fields into the message extras.
 */
package app.push;

import android.os.Bundle;
import android.os.Messenger;

import com.valritix.mbcphone.push.PushHandlingService;
import com.valritix.mbcphone.push.PushMessage;
import com.valritix.mbcphone.push.xmldocs.ConfirmPushResponse;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;

import mbc.docs.sync.DocumentCallback;

public final class PushConfirmCallback implements DocumentCallback {

	public final PushHandlingService service;
	public final PushMessage message;
	public final Messenger replyTo;

	public PushConfirmCallback(Messenger replyTo, PushHandlingService service, PushMessage message) {
		this.service = service;
		this.message = message;
		this.replyTo = replyTo;
	}

	@Override
	public BaseDocument parseDocument(String body) {
		ConfirmPushResponse response = null;
		try {
			response = DocumentUtils.stringToXml(body, ConfirmPushResponse.class);
		} catch (Exception e) {
		}
		// Any parsing exception is swallowed, so an unreadable body yields null.
		return response;
	}

	@Override
	public void onError(DocumentError documentError) {
		message.read = true;
		// The tag carries the server's error text to the receiver of the reply.
		message.tag = documentError.message.text;
		PushHandlingService.sendMessage(service, replyTo, message);
	}

	@Override
	public void onDocument(BaseDocument document) {
		message.read = true;

		ConfirmPushResponse confirmPushResponse = (ConfirmPushResponse) document;
		final ConfirmPushResponse.PushInfo pushInfo = confirmPushResponse.pushInfo;
		// A fresh Bundle replaces any earlier extras. Keys are enum constant names, so the auth
		// code is stored under the string "AUTH_CODE".
		message.extras = new Bundle();
		message.extras.putString(PushExtraKey.TEXT.name(), pushInfo.text);
		PushType type = message.type;
		switch (type) {
		case INFO:
			break;
		case CODE:
			message.extras.putString(PushExtraKey.AUTH_CODE.name(), pushInfo.authCode);
			break;
		case FRAUD:
			message.extras.putString(PushExtraKey.FRAUD_DOC_ID.name(), pushInfo.fraudDocId);
			message.extras.putString(PushExtraKey.FRAUD_DOC_TYPE.name(), pushInfo.fraudDocType);
			break;
		case PC:
			message.extras.putString(PushExtraKey.PC_KEY_ID.name(), pushInfo.pcKeyId);
			// The transaction and operation ids are added only when present, so a PC push may
			// carry either, both or neither.
			if (pushInfo.pcTransactionId != null) {
				message.extras.putString(PushExtraKey.PC_TRANSACTION_ID.name(), pushInfo.pcTransactionId);
			}
			if (pushInfo.pcOperationId != null) {
				message.extras.putString(PushExtraKey.PC_OPERATION_ID.name(), pushInfo.pcOperationId);
			}
			break;
		default:
			break;
		}
		PushHandlingService.sendMessage(service, replyTo, message);
	}
}
