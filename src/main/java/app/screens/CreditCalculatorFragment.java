/*
 * Shows a credit calculator form whose content is handled by a form controller, together with an
 * info action in the toolbar. The controller is created in onCreateView from the saved state, and
 * onStart asks it to draw the form each time the fragment starts.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.MenuIds;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.widget.forms.CreditCalculatorFormController;

public class CreditCalculatorFragment extends BaseFragment {

    public CreditCalculatorFormController calculatorController;

    @Override
    public final void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(MenuIds.single_action, menu);

        // The single_action menu supplies the main_action item, which this screen turns into a
        // tinted info button.
        MenuItem mainAction = menu.findItem(ViewIds.main_action);
        mainAction.setIcon(Drawables.ic_info);
        ThemeUtils.tintDrawable(getContext(), mainAction.getIcon());
    }

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The early return applies only when the activity is a BaseActivity with hasInitialized
        // set; in that case no layout or controller is created.
        if (getActivity() instanceof BaseActivity
                && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }

        setHasOptionsMenu(true);

        this.rootView = inflater.inflate(LayoutIds.fragment_credit_calculator, container, false);

        this.calculatorController = new CreditCalculatorFormController(this, savedInstanceState);

        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId() == ViewIds.main_action) {
            // The info click is handled entirely here: it shows an alert about filling in all
            // fields and returns true, so the click is not passed on.
            DialogHelper.showAlertDialog(
                    getActivity(),
                    ResourceStrings.getString(getActivity(), ResourceIds.forCorrectCalculationMustFillAllFields),
                    null,
                    null
            );
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart () {
        super.onStart();

        // drawForm runs on every start, not only the first, so the form is drawn again whenever
        // the fragment returns to the started state.
        this.calculatorController.drawForm();
    }
}
