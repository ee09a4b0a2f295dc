package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.base.BaseActivity;
import app.resources.LayoutIds;

import com.valritix.mbcphone.widget.forms.SbpB2BPaymentEditStepOneFormController;

/**
 * First step of the B2B fast payment form, where the payment details are filled in; the
 * controller does the work and this fragment only hosts its view.
 */
public class SbpB2BStepOneFragment extends BaseFragment {

    public SbpB2BPaymentEditStepOneFormController stepOneController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stepOneController = new SbpB2BPaymentEditStepOneFormController(this, savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (getActivity() != null && ((BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        setHasOptionsMenu(true);
        rootView = inflater.inflate(LayoutIds.fragment_sbp_b2b_payment_edit_step_one_form, container, false);
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        stepOneController.resetView();
        return rootView;
    }
}
