/*
 * Hosts the SBP payment edit form. Unlike the view, the SbpPaymentEditFormController is created in
 * onCreate whether or not the host activity's flag is set, and it receives the saved state.
 * onCreateView inflates the form and resets the controller's view. When the controller reports a
 * back payment, an info action is added to the menu, and choosing it opens the statement document
 * details.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.widget.forms.SbpPaymentEditFormController;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

public class SbpPaymentEditFragment extends BaseFragment {

    public SbpPaymentEditFormController paymentFormController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on first creation and holds saved values when the fragment is
        // recreated.
        paymentFormController = new SbpPaymentEditFormController(this, savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Android calls this only after setHasOptionsMenu(true), which onCreateView does only for
        // a back payment.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.single_action, menu);
        MenuItem item = menu.findItem(ViewIds.main_action);
        item.setIcon(Drawables.ic_info);
        // The info icon is tinted to match the theme after it is set.
        ThemeUtils.tintDrawable(getContext(), item.getIcon());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        // The menu choice is made again each time the view is built, based on the controller's
        // current payment.
        setHasOptionsMenu(paymentFormController.isBackPayment());
        rootView = inflater.inflate(LayoutIds.fragment_sbp_payment_edit_form, container, false);
        // Runs after rootView is assigned.
        paymentFormController.resetView();
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the info action is handled here; every other item goes to the base class.
        if (item.getItemId() == ViewIds.main_action) {
            paymentFormController.showStatementDocDetails();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
