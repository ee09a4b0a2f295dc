/*
 * Second editing step of a payment form: onCreate creates the form controller from the saved
 * state, and onCreateView inflates the form, enables the options menu, switches the window to
 * resize for the keyboard and then resets the controller's view.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.base.BaseActivity;
import app.resources.LayoutIds;
import com.valritix.mbcphone.widget.forms.SbpB2BPaymentEditStepTwoFormController;

public class SbpB2BStepTwoFragment extends BaseFragment {

    public SbpB2BPaymentEditStepTwoFormController stepTwoController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stepTwoController = new SbpB2BPaymentEditStepTwoFormController(this, savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (getActivity() != null && ((BaseActivity) getActivity()).hasInitialized) {
            return null;
        }

        setHasOptionsMenu(true);

        rootView = inflater.inflate(LayoutIds.fragment_sbp_b2b_payment_edit_step_two_form, container, false);
        // Sets the mode on the whole activity window, so it stays in effect after this fragment is
        // gone unless changed elsewhere.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        stepTwoController.resetView();

        return rootView;
    }
}
