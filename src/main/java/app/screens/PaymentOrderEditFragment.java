/*
 * Shows the payment order edit form and acts as a FilterHost whose controller comes from the host
 * activity. When hasInitialized is set, no view is inflated and null is returned.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import listeners.ControllerProvider;
import app.host.FilterController;
import app.host.FilterHost;
import app.resources.LayoutIds;

/**
 * Фрагмент "Контейнер формы редактирования поручений"
 */
public class PaymentOrderEditFragment extends BaseFragment  implements FilterHost {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity)getActivity()).hasInitialized) return null;

        rootView = inflater.inflate(LayoutIds.fragment_paymentorder_edit_form, container, false);
        return rootView;
    }

    @Override
    public FilterController getController() {
        // The host activity must implement ControllerProvider and return a FilterController;
        // otherwise a cast throws ClassCastException.
        return (FilterController) ((ControllerProvider)getActivity()).getController();
    }

}
