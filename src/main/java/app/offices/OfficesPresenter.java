/*
 * Loads offices and, for the all-types screen, ATMs once location permission is known, then posts
 * both lists to the main thread. onLoadComplete counts finished requests and acts on the second.
 * For other office types the ATM request is skipped and one completion is counted at once, so the
 * office response alone finishes the load. The fragment sets handler and view on resume and clears
 * them on pause.
 */
package app.offices;

import android.location.Location;
import android.os.Handler;

import app.auth.AppServices;
import app.auth.TaskAdapter;
import app.bank.PermissionChecker;
import app.location.ScenarioListener;
import mbc.docs.sync.DocumentExecutor;
import app.tasks.DispatchRunnable;

import com.valritix.mbcphone.screen.model.docs.bank.AtmRequest;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.screen.model.docs.bank.OfficeRequest;

import java.util.ArrayList;

public final class OfficesPresenter implements ScenarioListener {

    public LocationCallback view;
    public AppServices officeLoader;
    public AppServices atmLoader;
    public Handler handler;
    public ArrayList offices;
    public ArrayList atms;
    public boolean loading;
    /**
     * Null until a location callback reports; once true or false, onResume may load and show the
     * denial message.
     */
    public Boolean permissionGranted;
    public int officeType;
    public int pendingRequests;

    @Override
    public void onLocationUnavailable() {
        permissionGranted = false;
        loadData();
    }

    @Override
    public void onLocationAvailable() {
        this.permissionGranted = true;
        loadData();
    }

    @Override
    public void onLocationReceived(Location location) {
        // handler is null while the fragment is paused, so a location update arriving then is
        // skipped.
        final Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.post(new DispatchRunnable(12, this, location));
    }

    public synchronized void onLoadComplete() {
        pendingRequests = pendingRequests + 1;
        // On the second completion the loading flag clears, both lists are posted together to the
        // main thread, and the counter resets for a later load.
        if (pendingRequests == 2) {
            loading = false;
            final ArrayList offices = this.offices;
            final ArrayList atms = this.atms;
            handler.post(new app.util.MultiTask(this, offices, atms, 3));
            pendingRequests = 0;
        }
    }

    public void loadData() {
        if (handler == null) {
            return;
        }

        if (loading) {
            return;
        }

        // Requests go out only while both lists are empty, so data already held is not fetched
        // again.
        if (atms.size() + offices.size() == 0 && pendingRequests < 2 && !loading) {
            loading = true;
            if (officeType == Office.TYPE_ALL) {
                ((DocumentExecutor) atmLoader.delegate).send(new AtmRequest(), new PermissionChecker(0, atmLoader));
            } else {
                // That's to get 2 requests finished in any case
                onLoadComplete();
            }

            ((DocumentExecutor) officeLoader.delegate).send(new OfficeRequest(officeType), new TaskAdapter(1, officeLoader));
        }
    }
}
