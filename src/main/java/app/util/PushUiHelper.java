/*
 * Static helpers that decide how push messages reach the UI. They build error text with
 * push-availability lines, map a PushMessage to the PushAuthStep it calls for, and check whether a
 * context may show push prompts. They also show one-time notices and alerts and open or refresh
 * the push list dialog. The notice and alert methods read and set flags on the push manager's
 * pushCore, cast to PushPromptState, so that each prompt is shown once.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.activities.QrScannerActivity;
import com.valritix.mbcphone.activities.ReceivePushActivity;
import com.valritix.mbcphone.activities.RegisterPCKeyActivity;
import com.valritix.mbcphone.activities.ShareFileActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.AlertDialogFragment;
import com.valritix.mbcphone.dialogs.MessageDialogFragment2;
import com.valritix.mbcphone.dialogs.ProgressDialogFragment;
import com.valritix.mbcphone.dialogs.PushListDialogFragment;
import com.valritix.mbcphone.push.PushMessage;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.accountdetails.PreviewDialog;
import app.attachment.upload.ResourceStrings;
import app.callbacks.NotificationManagerHolder;
import app.config.AuthActivityHost;
import app.config.PushPromptCallback;
import app.migration.PcKeyDialogHandler;
import app.push.PushAuthStep;
import app.push.PushAwareContext;
import app.push.PushDeliveryState;
import app.push.PushExtraKey;
import app.push.PushPromptState;
import app.push.PushType;
import app.resources.ResourceIds;
import app.ui.binding.PushMessageBinding;

public abstract class PushUiHelper {

	/**
	 * Pattern kk is hour-of-day from 1 to 24, so a time just after midnight formats as 24:05
	 * rather than 00:05; Locale.ROOT keeps the output independent of the device locale.
	 */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm", Locale.ROOT);

	/**
	 * Appends the usual-push line when isPushBound returns true and the PC-push line when
	 * isFraudCheckAvailable returns true.
	 */
	public static String getCmRegistrationFailedText(Context context) {
		boolean usualPushAvailable = MBSClient.instance.getPushManager().isPushBound();
		boolean pcPushAvailable = MBSClient.instance.getPushManager().isFraudCheckAvailable();

		return appendPushErrors(context, ResourceStrings.getString(context, ResourceIds.cmRegistrationFailed), usualPushAvailable, pcPushAvailable);
	}

	/**
	 * Same flag rules as getCmRegistrationFailedText, but starts from the device-not-registered
	 * text.
	 */
	public static String getPushNotRegisteredText(Context context) {
		boolean usualPushAvailable = MBSClient.instance.getPushManager().isPushBound();
		boolean pcPushAvailable = MBSClient.instance.getPushManager().isFraudCheckAvailable();

		return appendPushErrors(context, ResourceStrings.getString(context, ResourceIds.pushDeviceNotRegistered), usualPushAvailable, pcPushAvailable);
	}

	/**
	 * Each true flag adds a newline and one resource string. For example, both true yields three
	 * lines and both false returns the message unchanged.
	 */
	public static String appendPushErrors(Context context, String message, boolean showUsualPushAvailable, boolean showPcPushAvailable) {
		final StringBuilder sb = new StringBuilder(message);

		if (showUsualPushAvailable) {
			sb.append('\n').append(ResourceStrings.getString(context, ResourceIds.usualPushNotAvailableError));
		}

		if (showPcPushAvailable) {
			sb.append('\n').append(ResourceStrings.getString(context, ResourceIds.pcPushNotAvailableError));
		}

		return sb.toString();
	}

	/**
	 * A non-activity context, such as the application context, yields false, as do the five listed
	 * dedicated screens.
	 */
	public static boolean isPlainActivity(Context context) {
		return context instanceof AppCompatActivity
				&& !(context instanceof ReceivePushActivity)
				&& !(context instanceof QrScannerActivity)
				&& !(context instanceof ShareFileActivity)
				&& !(context instanceof RegisterPCKeyActivity)
				&& !(context instanceof ConfirmPCTransactionActivity);
	}

	/**
	 * Decides whether a push prompt may appear over the given context.
	 */
	public static boolean isPushPromptAllowed(Context context) {
		// True unless the context is the sign-in screen with its login form closed (the PIN screen
		// is an auth host too, but has no login form).
		boolean isLoginFormOpen = !(context instanceof AuthActivity && !((AuthActivity) context).isLoginFormOpen());
		// blocked only while a session is required but not yet active
		boolean isClientReady = !(DialogHelper.isMainScreenReady(context) && !DialogHelper.isClientReady(context));
		// All three checks must pass, so a ReceivePushActivity is refused even when the client is
		// ready.
		return isPlainActivity(context) && isLoginFormOpen && isClientReady;
	}

	/**
	 * Checks run in order and the first match wins. A CODE push whose category is neither read
	 * state returns RECEIVE_AUTH_CODE even on an SMS-code screen. Returns null when no step
	 * applies, so callers must handle null.
	 */
	public static PushAuthStep getPushAction(Context context, PushMessage message) {
		if (isAuthCodePush(message)) {
			return PushAuthStep.RECEIVE_AUTH_CODE;
		}

		// Reached only by CODE pushes whose category is NOTIFICATION_READ or USER_READ, since
		// every other CODE push matched above.
		if (message.type == PushType.CODE && isActionablePush(message) && context instanceof PushAwareContext && ((PushAwareContext) context).isSmsCodeType()) {
			return PushAuthStep.ENTER_AUTH_CODE;
		}

		// Tested before the operation check, so a PC push carrying both ids gives
		// CONFIRM_PC_TRANSACTION.
		if (isPcTransactionPush(message)) {
			return PushAuthStep.CONFIRM_PC_TRANSACTION;
		}

		if (isPcOperationPush(message)) {
			return PushAuthStep.CONFIRM_PC_OPERATION;
		}

		// A FRAUD push in AUTH_REQUIRED falls through to null.
		if (message.type == PushType.FRAUD && message.category != PushDeliveryState.AUTH_REQUIRED && isActionablePush(message)) {
			return PushAuthStep.CONFIRM_FRAUD_DOC;
		}

		return null;
	}

	/**
	 * The extra is looked up under the enum constant's name; TextUtils.isEmpty treats a missing
	 * (null) value as empty.
	 */
	public static boolean isPcOperationPush(PushMessage message) {
		return message.type == PushType.PC
				&& isActionablePush(message)
				&& !TextUtils.isEmpty(message.extras.getString(PushExtraKey.PC_OPERATION_ID.name()));
	}

	public static boolean isPcTransactionPush(PushMessage message) {
		return message.type == PushType.PC
				&& isActionablePush(message)
				&& !TextUtils.isEmpty(message.extras.getString(PushExtraKey.PC_TRANSACTION_ID.name()));
	}

	/**
	 * All four must hold, so INFO pushes are never actionable.
	 */
	public static boolean isActionablePush(PushMessage message) {
		return message.type != PushType.INFO && message.hasMessageId && message.read && message.isActionable();
	}

	/**
	 * Unlike the PC and fraud checks, this does not require the push to be actionable.
	 */
	public static boolean isAuthCodePush(PushMessage message) {
		return message.type == PushType.CODE && (message.category != PushDeliveryState.NOTIFICATION_READ) && (message.category != PushDeliveryState.USER_READ);
	}

	public static void showPushKeyNotice(AppCompatActivity activity) {
		if (!MBSClient.instance.getPushManager().isPushEnabled()) {
			return;
		}

		final PushPromptState promptState = (PushPromptState) MBSClient.instance.getPushManager().pushCore;
		final String pushKey = promptState.keyNoticeMessage;

		// Any of these leaves the flags untouched, so a later call can still show the notice.
		if (promptState.keyNoticeShown || !promptState.keyNoticeEnabled || !promptState.keyNoticeReady || TextUtils.isEmpty(pushKey)) {
			return;
		}

		DialogHelper.showAlertDialog(activity, pushKey, null, null);
		// Set after the dialog is requested; this keeps later calls from showing it again.
		promptState.keyNoticeShown = true;
		promptState.keyNoticePending = false;
	}

	public static void showNotificationPrompt(AppCompatActivity activity) {
		if (!MBSClient.instance.getPushManager().isPushEnabled()) {
			return;
		}
		final NotificationManagerHolder holder = new NotificationManagerHolder(activity);
		// No alert is shown while system notifications are off for the app.
		if (!holder.notificationManager.areNotificationsEnabled()) {
			return;
		}
		
		final PushPromptState promptState = (PushPromptState) MBSClient.instance.getPushManager().pushCore;
		final String alertPushMessage = promptState.pushAlertMessage;
		final String alertPcMessage = promptState.pcAlertMessage;

		// usualPushAlertNeeded is tested for null first because unboxing a null Boolean would
		// throw.
		boolean showAlertPushNotification = promptState.usualPushAlertNeeded != null &&
				promptState.alertsAllowed && promptState.usualPushAlertNeeded && !promptState.pushAlertShown && !TextUtils.isEmpty(alertPushMessage);
		// Also requires usualPushAlertNeeded to be non-null, and shows only when pcPushEnabled is
		// known and false.
		boolean showAlertPcNotification = promptState.usualPushAlertNeeded != null && promptState.alertsAllowed &&
				promptState.pcPushEnabled != null && !promptState.pcPushEnabled && !promptState.pcAlertShown && !TextUtils.isEmpty(alertPcMessage);

		if (showAlertPushNotification || showAlertPcNotification) {
			// Both flags are set whenever either alert shows, so a later call shows neither.
			promptState.pushAlertShown = true;
			promptState.pcAlertShown = true;

			if (showAlertPushNotification) {
				// The PC decision is passed to the callback together with the activity and prompt
				// state.
				final PushPromptCallback callback = new PushPromptCallback(showAlertPcNotification, activity, promptState);
				DialogHelper.showAlertDialog(activity, alertPushMessage, null, callback);
			} else {
				DialogHelper.showMessageDialog(activity, promptState.pcAlertMessage, null, new PcKeyDialogHandler(activity, 4));
			}
		}
	}

	public static void showPushList(AppCompatActivity activity) {
		final String tag = PushListDialogFragment.TAG;
		// If the list is already open, a local broadcast asks it to refresh instead of stacking a
		// second copy.
		if (DialogHelper.isDialogShowing(activity, tag)) {
			MBSClient.instance.localBroadcasts.sendBroadcast(new Intent("PushListChanged"));
		} else if (isPushPromptAllowed(activity)
				&& ((activity instanceof AuthActivityHost) || !(activity instanceof PushAwareContext) || ((PushAwareContext) activity).isSmsCodeType())
				&& !DialogHelper.isDialogShowing(activity, PreviewDialog.PREVIEW_TAG)
				&& !DialogHelper.isDialogShowing(activity, ProgressDialogFragment.TAG)
				&& !DialogHelper.isDialogShowing(activity, MessageDialogFragment2.TAG)
				&& !DialogHelper.isDialogShowing(activity, AlertDialogFragment.TAG)
				&& ((List) MBSClient.instance.getPushManager().displayedMessages).size() > 0) {
			// The push manager serves as the dialog's controller.
			final PushMessageBinding pushMessageBinding = MBSClient.instance.getPushManager();
			// Clears any leftover fragment under the same tag so only one list fragment exists.
			DialogHelper.removeFragmentByTag(activity, tag);
			final PushListDialogFragment fragment = new PushListDialogFragment();
			fragment.setController(pushMessageBinding);
			fragment.show(activity.getSupportFragmentManager(), tag);
		}
	}

}
