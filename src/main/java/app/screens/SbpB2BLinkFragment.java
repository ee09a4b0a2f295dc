/*
 * Payment link step screen: onCreate creates the form controller from the saved state before any
 * view exists, and onCreateView only inflates the layout, returning null once the host activity
 * reports hasInitialized.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.resources.LayoutIds;
import com.valritix.mbcphone.widget.forms.SbpB2BPaymentStepLinkFormController;

public class SbpB2BLinkFragment extends BaseFragment {

    public SbpB2BPaymentStepLinkFormController linkFormController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller exists even when onCreateView later returns no view.
        linkFormController = new SbpB2BPaymentStepLinkFormController(this, savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (getActivity() != null && ((BaseActivity) getActivity()).hasInitialized) {
            return null;
        }

        rootView = inflater.inflate(LayoutIds.fragment_sbp_b2b_payment_link_form, container, false);

        return rootView;
    }
}
