/*
 * Hosts the second step of an SBP payment form, whose logic lives in a form controller created in
 * onCreate. onCreateView asks that controller whether the payment is a back payment, which decides
 * if the info action appears; the action then opens the statement document details. A static
 * helper inflates label and value rows into any container.
 */
package app.screens;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ViewIds;
import app.resources.Drawables;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.SbpPaymentEditStepTwoFormController;

import java.util.ArrayList;

public class SbpPaymentStepTwoFragment extends BaseFragment {

    public SbpPaymentEditStepTwoFormController stepTwoController;

    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller is created in onCreate because onCreateView queries it before inflating
        // the layout.
        this.stepTwoController = new SbpPaymentEditStepTwoFormController(this, savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(MenuIds.single_action, menu);

        MenuItem mainAction = menu.findItem(ViewIds.main_action);
        mainAction.setIcon(Drawables.ic_info);
        ThemeUtils.tintDrawable(getContext(), mainAction.getIcon());
    }

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null
                && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }

        // The options menu, and with it the info action, exists only for back payments.
        setHasOptionsMenu(this.stepTwoController.isBackPayment());

        this.rootView = inflater.inflate(LayoutIds.fragment_sbp_payment_edit_step_two_form, container, false);

        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId() == ViewIds.main_action) {
            this.stepTwoController.showStatementDocDetails();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /* presentation */

    public static void addLabelValueRows (ViewGroup container, ArrayList rows) {
        // An empty list returns before an inflater is even obtained.
        if (rows.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        // Every element must be a Pair whose first and second values are CharSequence; otherwise
        // the casts throw ClassCastException.
        for (Pair item : (ArrayList<Pair>) rows) {
            // With attachToRoot set to false, the row takes the container's layout params without
            // being added to it; addView below attaches each row in list order.
            View row = inflater.inflate(LayoutIds.label_value_view_layout, container, false);

            TextView labelView = row.findViewById(ViewIds.label);
            TextView valueView = row.findViewById(ViewIds.value);

            labelView.setText((CharSequence) item.first);
            valueView.setText((CharSequence) item.second);

            container.addView(row);
        }
    }
}
