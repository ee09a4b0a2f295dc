package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valritix.mbcphone.dialogs.PushListDialogFragment;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.CurTransfersListPresenter;

import app.connectivity.NetworkConnectivityMonitor;
import app.document.actions.DocumentActionHelper;
import app.screens.ServicesFragment;

/**
 * Local broadcast receiver of several screens; kind selects the owner: 4 refreshes the push list
 * dialog, 5 puts the services screen back to its first branch, 6 reloads the currency transfer
 * list after a document action, 7 records the network state for the connectivity monitor.
 */
public final class MultiReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public MultiReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 4:
                PushListDialogFragment.dismissIfNoPushes((PushListDialogFragment) owner);
                return;
            case 5: {
                ServicesFragment fragment = (ServicesFragment) owner;
                fragment.setupBranch();
                fragment.servicesPresenter.postRefresh();
                return;
            }
            case 6: {
                ActionScenario scenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
                if (DocumentActionHelper.canExecute(scenario)) {
                    ((CurTransfersListPresenter) owner).postRefresh();
                }
                return;
            }
            default: {
                NetworkConnectivityMonitor monitor = (NetworkConnectivityMonitor) owner;
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
                monitor.connected = info != null && info.isConnected();
            }
        }
    }
}
