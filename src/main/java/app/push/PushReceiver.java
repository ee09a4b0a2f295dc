/*
 * Listens on the app's local broadcasts for one event, chosen by action: new push tokens, an
 * incoming push, or deleted pushes. Tokens are saved into the server settings. Then either pending
 * registration work runs on the registration connection, or the failure is reported. It goes to
 * the sign-in presenter while that screen loads its initial data, and to a toast otherwise.
 * Incoming pushes are added to and queued on the host binding.
 */
package app.push;

import app.worker.WorkerController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.ResourceStrings;
import app.config.AuthActivityHost;
import app.config.SignInPresenter;
import app.config.SignInScreenState;
import app.resources.ResourceIds;
import app.ui.binding.PushMessageBinding;
import app.util.DialogHelper;
import app.util.PushUiHelper;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.PushMessage;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.structures.ServerSettings;

public final class PushReceiver extends BroadcastReceiver {

	public final PushMessageBinding host;
	public final int action;

	/** The local broadcast of each action: the tokens of the push projects, a push, deleted pushes. */
	private static final String[] BROADCASTS = {"PushTokensReceived", "ReceivePush", "PushMessagesDeleted"};

	/**
	 * The push manager makes its receivers once, with the application, so each registers for its
	 * broadcast here and stays registered for the life of the app.
	 */
	public PushReceiver(PushMessageBinding host, int action) {
		this.action = action;
		this.host = host;
		// Math.min maps every action above 2 to the deletion broadcast, matching the default
		// branch of onReceive. action must not be negative, or the array index fails.
		MBSClient.instance.localBroadcasts.registerReceiver(this, new IntentFilter(BROADCASTS[Math.min(action, 2)]));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (action) {
		case 0:
			// registration result with the push tokens
			final String usualPush = intent.getStringExtra("UsualPush");
			final String pcPush = intent.getStringExtra("PCPush");
			final String chatPush = intent.getStringExtra("ChatPush");
			final Context pushContext = (Context) host.context;
			// Each flag is set only when that push kind is expected but came back without a token.
			// For example, with fraud checking available and PCPush empty, isPcUnregistered is
			// true and errorMessage appends the PC failure to the generic text.
			boolean isUsualUnregistered = MBSClient.instance.pushManager.isPushBound() && TextUtils.isEmpty(usualPush);
			boolean isPcUnregistered = MBSClient.instance.pushManager.isFraudCheckAvailable() && TextUtils.isEmpty(pcPush);
			final String message = ResourceStrings.getString(pushContext, ResourceIds.cmRegistrationFailed);
			final String errorMessage = (isUsualUnregistered || isPcUnregistered) ? PushUiHelper.appendPushErrors(pushContext, message, isUsualUnregistered, isPcUnregistered) : "";
			// No token at all: nothing is saved, and the generic text is shown unless errorMessage
			// is more specific.
			if (TextUtils.isEmpty(usualPush) && TextUtils.isEmpty(pcPush) && TextUtils.isEmpty(chatPush)) {
				if (pushContext instanceof AuthActivityHost) {
					final SignInPresenter presenter = ((AuthActivity) pushContext).authPresenter;
					// The sign-in screen is told only while it loads initial data; in any other
					// state this branch shows nothing.
					if (presenter.loginState == SignInScreenState.LOADING_INIT_DATA) {
						presenter.errors.add(new DocumentError(TextUtils.isEmpty(errorMessage) ? message : errorMessage));
						presenter.onInitDataLoaded();
					}
				} else {
					DialogHelper.showToast(pushContext, TextUtils.isEmpty(errorMessage) ? message : errorMessage);
				}
			} else {
				try {
					final WorkerController settingsAccess = ((MBSClient) host.client).pushController;
					final ServerSettings settings = ((MBSClient) settingsAccess.x).sessionManager.getServerSettings();
					// Missing tokens are stored as empty strings, so these three saved fields
					// never hold null.
					settings.pushId = usualPush == null ? "" : usualPush;
					settings.pcPushId = pcPush == null ? "" : pcPush;
					settings.chatPushId = chatPush == null ? "" : chatPush;
					((MBSClient) settingsAccess.x).encryptedDatabase.saveServerSettings(settings);
					// The usual push token also lets Settings offer the push settings.
					((PushPromptState) host.pushCore).token = usualPush;

					// Only a chat token arrived: pending registration work is skipped, and a
					// loading sign-in screen just finishes its initial data.
					if (TextUtils.isEmpty(usualPush) && TextUtils.isEmpty(pcPush)) {
						if (pushContext instanceof AuthActivity) {
							final SignInPresenter presenter = ((AuthActivity) pushContext).authPresenter;
							if (presenter.loginState == SignInScreenState.LOADING_INIT_DATA) {
								presenter.onInitDataLoaded();
							}
						}
					} else {
						final PushRegistrationConnection connection = (PushRegistrationConnection) host.footerLayout;
						// If the registration connection is missing or not yet bound, the user is
						// told push is not registered instead.
						if (connection != null && connection.bound) {
							connection.executePending();
						} else {
							String registerInPushTxt = PushUiHelper.getPushNotRegisteredText(pushContext);
							if (pushContext instanceof AuthActivityHost) {
								final SignInPresenter presenter = ((AuthActivity) pushContext).authPresenter;
								if (presenter.loginState == SignInScreenState.LOADING_INIT_DATA) {
									presenter.errors.add(new DocumentError(registerInPushTxt));
									presenter.onInitDataLoaded();
								}
							} else {
								DialogHelper.showToast(pushContext, registerInPushTxt);
							}
						}
					}
					// Partial failures still surface as a toast after the successful path.
					if (!TextUtils.isEmpty(errorMessage)) {
						DialogHelper.showToast(pushContext, errorMessage);
					}

				} catch (Exception ex1) {
					// Any exception while saving tokens or registering falls back to the generic
					// registration-failed text.
					final String regFailedTxt = PushUiHelper.getCmRegistrationFailedText(pushContext);
					if (pushContext instanceof AuthActivityHost) {
						final SignInPresenter presenter = ((AuthActivity) pushContext).authPresenter;
						if (presenter.loginState == SignInScreenState.LOADING_INIT_DATA) {
							presenter.errors.add(new DocumentError(regFailedTxt));
							presenter.onInitDataLoaded();
						}
					} else {
						DialogHelper.showToast(pushContext, regFailedTxt);
					}
				}
			}
			break;
		case 1:
			// incoming push message
			PushMessage push = new PushMessage(intent.getExtras(), PushDeliveryState.RECEIVED);
			// The push is both added and queued. The push list opens only when an activity context
			// exists and the message is displayable.
			host.addMessage(push);
			host.queueMessage(push);
			if (host.context != null && host.isDisplayable(push)) {
				PushUiHelper.showPushList((AppCompatActivity) host.context);
			}
			break;
		default:
			// The application context lets the toast show with no activity on screen.
			final String onDeleteMessagesText = ResourceStrings.getString(((MBSClient) host.client).getApplicationContext(), ResourceIds.cmOnDeleteMessagesText);
			DialogHelper.showToast(((MBSClient) host.client).getApplicationContext(), onDeleteMessagesText);
			break;
		}
	}
}
