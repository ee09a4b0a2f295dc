/*
 * Shows a text message as an alert dialog with optional OK and Cancel buttons; the static handlers
 * end the dialog with 0 for OK and 1 for Cancel. At construction, known engine texts are swapped
 * for localized strings. License-expiry texts also stamp lastExpiredLicenseAppearance under
 * TIME_LOCK, and ifMustBeShown compares that stamp with startTime to suppress repeats. The OK
 * button is captured when the dialog is shown, so fill can click it in code afterwards.
 */
package ru.ZalteVio.JCSP.tools.common.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import dialogs.AlertDialogBuilder;
import ru.ZalteVio.JCSP.CSPInternalConfig;
import com.valritix.mbcphone.akbars.R;

public class CSPMessage extends CSPDialog {

	/**
	 * Assigned only in the show listener, so it is null until the dialog appears; fill checks for
	 * that.
	 */
	private Button btOk;
	private boolean okEnabled = true;
	/**
	 * The text actually displayed. The three-argument constructor uses the message unchanged and
	 * does no expiry tracking.
	 */
	private String replacedMessage;

	/**
	 * @param message Текст сообщения
	 */
	public CSPMessage(String message) {
		super(-1, message, 0, false);
		replaceCSPMessage();
	}

	/**
	 * @param message Текст сообщения
	 */
	public CSPMessage(String message, boolean isCancelable) {
		super(-1, message, 0, isCancelable);
		replaceCSPMessage();
	}

	/**
	 * @param message Текст сообщения
	 * @param okEnabled Если true, в диалоге есть кнопка OK
	 */
	public CSPMessage(String message, boolean isCancelable, boolean okEnabled) {
		super(-1, message, 0, isCancelable);
		this.replacedMessage = message;
		this.okEnabled = okEnabled;
	}

	@Override
	public void fill() {
		if (btOk != null)
			btOk.post(new Runnable() {
				@Override
				public void run() {
					performOkClick();
				}
			});
	}
	private void performOkClick () {
		btOk.performClick();
	}

	static void onOkClicked(CSPMessage message, DialogInterface dialog, int which) {
		// Ends with code 0 whatever dialog and which are passed.
		message.endDialog(0, null);
	}

	static void onCancelClicked(CSPMessage message, DialogInterface dialog, int which) {
		message.endDialog(1, null);
	}

	private void bindOkButton(AlertDialog ad, DialogInterface dialog) {
		btOk = ad.getButton(AlertDialog.BUTTON_POSITIVE);
	}

	@Override
	public boolean ifMustBeShown() {
		boolean res = true;
		// Only expiry-type messages are throttled; every other message is shown.
		if (isExpiredLicenseMsg) {
			long t;
			synchronized (TIME_LOCK) {
				t = lastExpiredLicenseAppearance;
				// Suppressed while the last appearance is within the timeout of startTime. Example
				// with a 60 s timeout and startTime 0: t = 45000 ms hides the message, while t =
				// 90000 ms shows it and moves startTime to 90000.
				if (t - startTime <= TIMEOUT_LICENSE_EXPIRED * 1000L) {
					res = false;
				} else {
					startTime = t;
				}
			}
		}
		return res;
	}

	private void replaceCSPMessage() {
		Context context = CSPInternalConfig.getApplicationContext();
		// The first substring that matches picks the replacement, so the branch order decides
		// texts that would match more than one.
		if (userMessage.contains("Signing with GOST")) {
			if (userMessage.contains("Generate")) {
				replacedMessage = context.getString(R.string.GeneratingKey2001);
			} else {
				replacedMessage = context.getString(R.string.SigningKey2001);
			}
		}else if (userMessage.contains("expires in less than two months")) {
			replacedMessage = context.getString(R.string.CSPExpireInTwoMonth);
			this.isExpiredLicenseMsg = true;
			synchronized (TIME_LOCK) {
				lastExpiredLicenseAppearance = Calendar.getInstance().getTimeInMillis();
			}
		} else if (userMessage.contains("expires in less than a month")) {
			replacedMessage = context.getString(R.string.CSPExpireInMonth);
			this.isExpiredLicenseMsg = true;
			synchronized (TIME_LOCK) {
				lastExpiredLicenseAppearance = Calendar.getInstance().getTimeInMillis();
			}
		} else if (userMessage.contains("expires in less than a week")) {
			replacedMessage = context.getString(R.string.CSPExpireInWeek);
			this.isExpiredLicenseMsg = true;
			synchronized (TIME_LOCK) {
				lastExpiredLicenseAppearance = Calendar.getInstance().getTimeInMillis();
			}
		} else if (userMessage.contains("expires in less than a day")) {
			replacedMessage = context.getString(R.string.CSPExpireInDay);
			this.isExpiredLicenseMsg = true;
			synchronized (TIME_LOCK) {
				lastExpiredLicenseAppearance = Calendar.getInstance().getTimeInMillis();
			}
		} else if (userMessage.contains("expired or not yet valid")) {
			replacedMessage = context.getString(R.string.CSPExpired);
			this.isExpiredLicenseMsg = true;
			synchronized (TIME_LOCK) {
				lastExpiredLicenseAppearance = Calendar.getInstance().getTimeInMillis();
			}
		} else if (userMessage.contains("not set or corrupted")) {
			replacedMessage = context.getString(R.string.CSPCorrupted);
			this.isExpiredLicenseMsg = true;
			synchronized (TIME_LOCK) {
				lastExpiredLicenseAppearance = Calendar.getInstance().getTimeInMillis();
			}
		} else {
			// Unrecognized texts are shown unchanged.
			replacedMessage = userMessage;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialogBuilder builder = new AlertDialogBuilder(requireActivity());
		builder.setTitle(getDialogTitle());
		builder.setMessage(replacedMessage);
		// Buttons are added only when their flags are set; cancelEnabled is inherited.
		if (okEnabled)
			builder.setPositiveButton(new MessageClickListener(this, 0));
		if (cancelEnabled)
			builder.setNegativeButton(new MessageClickListener(this, 1));
		Dialog dialog = builder.create();
		// AlertDialog buttons can be fetched only once the dialog is shown, so the OK reference is
		// bound in the show listener.
		dialog.setOnShowListener(di -> bindOkButton((AlertDialog) dialog, di));
		return dialog;
	}
}
