/*
 * Wraps one state change for the devices screen as a Runnable so the binding controller can post
 * it to a Handler. When run, it takes the controller's current listener, casts it to
 * MyDevicesFragment and passes the stored boolean to the setter picked by the action code.
 */
package app.binding;

public final class BindNotifier implements Runnable {
    // 0: bottom padding, 1: loading indicator, anything else: "no devices" placeholder
    public final int action;
    public final boolean value;
    public final DeviceBindingController controller;

    @Override
    public final void run() {
        // Each branch re-reads the listener at run time and skips the call when it is null, so a
        // listener cleared after posting makes the task a no-op.
        switch (this.action) {
            case 0: {
                BindListener listener = this.controller.listener;
                if (listener != null) {
                    ((MyDevicesFragment) listener).updateBottomPadding(this.value);
                    return;
                }
                return;
            }
            case 1: {
                BindListener listener = this.controller.listener;
                if (listener != null) {
                    ((MyDevicesFragment) listener).setLoading(this.value);
                    return;
                }
                return;
            }
            default: {
                BindListener listener = this.controller.listener;
                if (listener != null) {
                    ((MyDevicesFragment) listener).setNoDevicesVisible(this.value);
                    return;
                }
                return;
            }
        }
    }

    /**
     * The boolean comes before the action code, e.g. (controller, true, 1) shows the loading
     * indicator.
     */
    public BindNotifier(DeviceBindingController deviceBindingController, boolean z, int i) {
        this.action = i;
        this.controller = deviceBindingController;
        this.value = z;
    }
}
