/*
 * Hosts the investment calculator result form. onCreateView inflates the layout and creates an
 * InvestmentCalculatorResultFormController for this fragment, onStart has it draw the form, and
 * getFormController exposes it through ControllerProvider.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.InvestmentCalculatorResultFormController;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import listeners.ControllerProvider;
import app.resources.LayoutIds;

public class InvestmentCalculatorResultFragment extends BaseFragment implements ControllerProvider {

    public InvestmentCalculatorResultFormController calculatorController;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The instanceof test also covers a null activity, so the flag is read only from a
        // BaseActivity host.
        if (getActivity() instanceof BaseActivity
                && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_investment_calculator_result, container, false);
        // The controller is created only after rootView is set, and only on the path that builds a
        // view.
        calculatorController = new InvestmentCalculatorResultFormController(this);
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Drawing happens on every start, so the form is redrawn each time the fragment becomes
        // visible again. Drawing is skipped if onCreateView returned early and the controller was
        // never created.
        if (calculatorController != null) {
            calculatorController.drawForm();
        }
    }

    @Override
    public final IDocumentFormController getFormController() {
        return calculatorController;
    }
}
