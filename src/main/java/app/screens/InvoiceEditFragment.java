/*
 * Hosts the invoice edit form layout and supplies the filter controller, which it takes from the
 * hosting activity.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import listeners.ControllerProvider;
import app.host.FilterController;
import app.host.FilterHost;
import app.resources.LayoutIds;

public class InvoiceEditFragment extends BaseFragment implements FilterHost {
    @Override
    public final FilterController getController() {
        if (getActivity() != null) {
            // The activity must implement ControllerProvider and return a FilterController, or
            // these casts throw; with no attached activity the result is null.
            return (FilterController) ((ControllerProvider)getActivity()).getController();
        }
        return null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null activity skips the flag check and goes straight to inflation.
        if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_invoice_edit_form, container, false);
        return rootView;
    }
}
