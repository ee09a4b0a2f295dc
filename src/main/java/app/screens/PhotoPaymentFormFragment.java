/*
 * Inflates fragment_photo_payment as the root view unless the host activity reports
 * hasInitialized. On each start, it asks the activity, as a ControllerProvider, for its form
 * controller and draws the form.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import listeners.ControllerProvider;
import app.resources.LayoutIds;

public class PhotoPaymentFormFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) (BaseActivity) this.getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_photo_payment, container, false);
        return rootView;
    }

    @Override
    public final void onStart() {
        // drawForm runs after super.onStart on every start, so the form is drawn again each time
        // the fragment returns.
        super.onStart();
        ((ControllerProvider) this.getActivity()).getFormController().drawForm();
    }
}
