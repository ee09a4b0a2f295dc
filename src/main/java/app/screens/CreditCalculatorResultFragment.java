/*
 * Shows the credit calculator result form. onCreateView inflates the layout and creates the form
 * controller with the saved state, and onStart asks the controller to draw the form each time the
 * fragment starts.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;
import com.valritix.mbcphone.widget.forms.CreditCalculatorResultFormController;

public class CreditCalculatorResultFragment extends BaseFragment {
    public CreditCalculatorResultFormController resultFormController;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instanceof check guards the cast, so a host that is not a BaseActivity, or no host
        // at all, still gets the form built.
        if (getActivity() instanceof BaseActivity && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        this.rootView = inflater.inflate(LayoutIds.fragment_investment_calculator_result, container, false);
        resultFormController = new CreditCalculatorResultFormController(this, savedInstanceState);
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The controller exists only when onCreateView built the form; otherwise there is nothing to draw.
        if (this.resultFormController != null) {
            this.resultFormController.drawForm();
        }
    }
}
