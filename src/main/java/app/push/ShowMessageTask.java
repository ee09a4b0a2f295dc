/*
 * Shows the given text as a toast when run. Action 1 also resets the information push switch on
 * the push settings screen, and every action other than 0 and 1 behaves like 0.
 */
package app.push;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.auth.AuthStepHandler;
import app.resources.ViewIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.activities.PushSettingsActivity;

public final class ShowMessageTask implements Runnable {
	public final int action;
	public final Activity activity;
	public final String text;

	public ShowMessageTask(Activity activity, String text, int action) {
		this.action = action;
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		switch (action) {
		case 0:
			DialogHelper.showToast(activity, text);
			break;
		case 1:
			DialogHelper.showToast(activity, text);
			if (activity instanceof PushSettingsActivity) {
				final PushSettingsActivity a = (PushSettingsActivity) activity;
				AuthStepHandler controller = a.pushSettingsController;
				// The switch is looked up in the controller's target view, and its current checked
				// state is inverted before being passed on.
				SwitchCompat mbcSwitch = (SwitchCompat) ((View) controller.target).findViewById(ViewIds.info_push_switch);
				controller.setPushSwitchChecked( false, !mbcSwitch.isChecked());
			}
			break;
		default:
			DialogHelper.showToast(activity, text);
			break;
		}
	}
}
