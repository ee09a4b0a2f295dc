/*
 * Handles a dialog result by sending the user back to the main screen from a MainPageFragment.
 * Mode 0 clears MBSClient's initialized flag first; any other mode clears pendingPaymentUrl
 * instead. Both start the activity from MainScreenActivity.createIntent, and the extras bundle is
 * ignored.
 */
package app.screens;

import android.os.Bundle;

import dialog.DialogResultListener;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;

public final class MainScreenRedirectAction implements DialogResultListener {

	public final MainPageFragment host;
	public final int mode;
	
	public MainScreenRedirectAction(MainPageFragment host, int mode) {
		this.mode = mode;
		this.host = host;
	}
	
	@Override
	public void onDialogResult(Bundle extras) {
		switch (mode) {
		case 0:
			// сбрасываем признак аутентификации и возвращаемся на главный экран
			MBSClient.instance.initialized = false;
			host.startActivity(MainScreenActivity.createIntent(host.getContext()));
			break;
			
		default:
			// сбрасываем выбранный банк и возвращаемся на главный экран
			MBSClient.instance.pendingPaymentUrl = null;
			host.startActivity(MainScreenActivity.createIntent(host.getContext()));
			break;
		}
	}

}
