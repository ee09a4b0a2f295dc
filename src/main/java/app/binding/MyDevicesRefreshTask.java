/*
 * A task posted on the device-binding controller's handler. With action 0 it opens the main
 * screen; with any other action it empties the adapter's list and shows the refresh spinner. Both
 * branches act only while the controller has a listener, which MyDevicesFragment sets in onResume
 * and clears in onPause.
 */
package app.binding;

import android.content.Intent;

import com.valritix.mbcphone.activities.MainScreenActivity;

public final class MyDevicesRefreshTask implements Runnable {
    public final int action;
    public final DeviceBindingController presenter;

    public MyDevicesRefreshTask(final DeviceBindingController presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                if (presenter.listener != null) {
                    MyDevicesFragment listener = (MyDevicesFragment) presenter.listener;
                    // A detached fragment has no context for MainScreenActivity.createIntent, so
                    // nothing starts.
                    if (listener.getContext() != null) {
                        Intent intent = MainScreenActivity.createIntent(listener.getContext());
                        listener.startActivity(intent);
                    }
                }
                return;
            default:
                // The list is cleared and notified before setLoading(true), so old rows are gone
                // while the spinner shows.
                if (presenter.listener != null) {
                    ((MyDevicesFragment) presenter.listener).adapter.devices.clear();
                    ((MyDevicesFragment) presenter.listener).adapter.notifyDataSetChanged();
                    ((MyDevicesFragment) presenter.listener).setLoading(true);
                }
        }
    }
}
