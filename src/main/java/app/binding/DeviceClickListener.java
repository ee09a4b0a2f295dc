/*
 * Handles a tap on a device row: it reads the row position from the view tag, picks an unbind
 * action type and posts a DeviceActionTask to the controller's handler. It reaches the controller
 * through the adapter's callbacks, which it casts to MyDevicesFragment.
 */
package app.binding;

import android.view.View;

import app.resources.ViewIds;

import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;

public final class DeviceClickListener implements View.OnClickListener {
    public final DeviceListAdapter adapter;

    public DeviceClickListener(final DeviceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View clicked) {
        Object tag = clicked.getTag();
        // A view with no tag gives a null position here, and the check below then skips the tap.
        Integer position = (Integer) tag;
        if (adapter.callbacks != null && clicked.getId() == ViewIds.btn_unbind && position != null) {
            MyDevicesResponse.Device device = (MyDevicesResponse.Device) adapter.devices.get(position);
            DeviceBindingController controller = (DeviceBindingController) ((MyDevicesFragment) adapter.callbacks).presenter;
            // Unbinding the current device while other devices remain uses action type 2
            int action = device.imei.equals(controller.sessionId) && controller.devices.size() > 1 ? 2 : 1;
            String recordId = device.uid;
            // The handler is null between onPause and onResume, so a tap while paused posts
            // nothing.
            if (controller.handler != null) {
                controller.handler.post(new DeviceActionTask(controller, action, recordId, 0));
            }
        }
    }
}
