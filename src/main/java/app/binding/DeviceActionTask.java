/*
 * Opens the device management screen when it runs on the controller's main-thread handler. The
 * constructor captures the controller, a bind action type and a record id. run() checks again that
 * the controller still has a listener and that the fragment has an activity, because
 * MyDevicesFragment.onPause clears the listener and a queued task may run after that. The screen
 * is started for result with request code 35, which MyDevicesFragment.onActivityResult matches in
 * order to bind again.
 */
package app.binding;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ManageDevicesActivity;

/**
 * Action 0 opens device management for a DeviceBindingController; the app posts no other action.
 */
public final class DeviceActionTask implements Runnable {
    public final int actionId;
    /**
     * Must be a String when actionId is 0, because run() casts it before storing it as the
     * "DeviceBankRecordId" extra.
     */
    public final Object deviceRecordId;
    public final Object target;
    /**
     * MyDevicesFragment posts 0 for its bind button, and DeviceClickListener posts 1 or 2 for row
     * unbinds.
     */
    public final int bindActionType;

    public DeviceActionTask(
            final Object target,
            final int bindActionType,
            final Object deviceRecordId,
            int actionId) {
        this.actionId = actionId;
        this.target = target;
        this.bindActionType = bindActionType;
        this.deviceRecordId = deviceRecordId;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                DeviceBindingController controller = (DeviceBindingController) target;
                if (controller.listener != null) {
                    Fragment fragment =
                            (Fragment) controller.listener;
                    // A detached fragment has no activity to build the Intent from, so nothing
                    // opens.
                    if (fragment.getActivity() != null) {
                        MyDevicesFragment bindListener =
                                (MyDevicesFragment) controller.listener;
                        Intent devicesIntent = new Intent(
                                fragment.getActivity(),
                                ManageDevicesActivity.class);
                        devicesIntent.putExtra("BindActionType", bindActionType);
                        devicesIntent.putExtra(
                                "DeviceBankRecordId",
                                (String) deviceRecordId);

                        // Starting from the fragment sends the result back to
                        // MyDevicesFragment.onActivityResult.
                        bindListener.startActivityForResult(
                                devicesIntent,
                                35);
                        return;
                    }
                    return;
                }
                return;
            default:
                // The chat library's history-storage action that shared this class is the
                // library's own business; no app code posts it.
                return;
        }
    }
}
