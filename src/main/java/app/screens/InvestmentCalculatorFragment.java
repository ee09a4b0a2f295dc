/*
 * Hosts a deposit or minimum-balance calculator form. onCreateView inflates the layout and picks a
 * form controller from the DocumentType argument. onStart draws the form, and getFormController
 * hands the same controller to ControllerProvider callers. The initialized check first tests that
 * the host is a BaseActivity.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.widget.forms.DepositCalculatorFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.NsoCalculatorFormController;

import app.base.BaseActivity;
import listeners.ControllerProvider;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;

public class InvestmentCalculatorFragment extends BaseFragment implements ControllerProvider {
    /**
     * Null until onCreateView builds the view, and left null when it returns early.
     */
    public IDocumentFormController formController;

    @Override
    public final IDocumentFormController getFormController() {
        return formController;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ((getActivity() instanceof BaseActivity) && ((StatusBarColorActivity) ((BaseActivity) getActivity())).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_investment_calculator, container, false);
        // requireArguments throws if the fragment has no arguments. A missing DocumentType
        // defaults to NewDepositPetition, which selects the deposit calculator.
        String type = requireArguments().getString("DocumentType", "NewDepositPetition");
        // Only MinBalance selects NsoCalculatorFormController. Any other value, for example
        // NewDepositPetition, gets DepositCalculatorFormController.
        if ("MinBalance".equals(type)) {
            formController = new NsoCalculatorFormController(this);
        } else {
            formController = new DepositCalculatorFormController(this);
        }
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // formController stays null when onCreateView returned early, so drawing is skipped then.
        if (formController != null) {
            formController.drawForm();
        }
    }
}
