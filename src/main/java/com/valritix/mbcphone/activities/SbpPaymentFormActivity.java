/*
 * Runs a two-step fast-payments form whose current step is the string field step: "STEP_EDIT"
 * shows SbpPaymentEditFragment and "STEP_PAM_RESULT" shows SbpPaymentStepTwoFragment. Each step
 * fragment is tagged with the step name. getFormController looks the fragment up by that tag and
 * returns its controller, which getDocumentDataListener and onSaveInstanceState then use. step is
 * saved under "STEP" and read back on recreation. Back on the edit step opens an exit
 * confirmation. Back on the result step resets step to "STEP_EDIT" and pops the back stack.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ExitConfirmDialog;
import app.auth.ui.ActivityResultBaseActivity;
import app.forms.DocumentDataProvider;
import listeners.ControllerProvider;
import listeners.DocumentDataListener;
import hosts.IBackPressHost;
import app.resources.ResourceIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.SbpPaymentEditFragment;
import app.screens.SbpPaymentStepTwoFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

public class SbpPaymentFormActivity extends ActivityResultBaseActivity implements ControllerProvider, IBackPressHost, DocumentDataProvider {

    public String step;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.sbp_payment_form_activity);
        Bundle newBundle = getIntent().getExtras();
        // A missing DocumentType extra counts as "SystemFastPay".
        String paymentType = newBundle.getString("DocumentType", "SystemFastPay");

        if (savedInstanceState != null) {
            newBundle.putAll(savedInstanceState);
        }
        // With no saved state, or saved state without a "STEP" key, the form starts on the edit
        // step.
        step = (savedInstanceState == null) || !savedInstanceState.containsKey("STEP") ? "STEP_EDIT" : savedInstanceState.getString("STEP", "STEP_EDIT");
        // Only "SystemFastPay" gets the transfer title; any other document type, such as a refund
        // type, gets the refund title.
        int titleResId = "SystemFastPay".equals(paymentType) ? ResourceIds.transferViaSbpTitle : ResourceIds.refundViaSbpTitle;

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);

        TextView titleView = (TextView) findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        titleView.setText(titleResId);

        // After recreation the fragment manager restores the tagged fragment itself, so a new one
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            showStepFragment(newBundle);
        }
        backPressHandler = new ExitConfirmDialog(this);
    }

    public final void showStepFragment(Bundle newBundle) {
        // Any step value other than "STEP_PAM_RESULT" builds the edit fragment.
        Fragment stepFragment = "STEP_PAM_RESULT".equals(step) ? new SbpPaymentStepTwoFragment() : new SbpPaymentEditFragment();
        stepFragment.setArguments(new Bundle(newBundle));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The tag must equal step, because getFormController finds the active fragment with
        // findFragmentByTag(step).
        fragmentTransaction.replace(ViewIds.content, stepFragment, step);
        if ("STEP_PAM_RESULT".equals(step)) {
            // Only the result step is pushed on the back stack, so popping it brings back the edit
            // fragment that lies underneath.
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    public final DocumentDataListener getDocumentDataListener() {
        // Returns null whenever getFormController finds no fragment for the current step.
        return (DocumentDataListener) getFormController();
    }

    @Override
    public final IDocumentFormController getFormController() {
        IDocumentFormController formController = null;
        // This returns null when step and the committed fragments disagree, for example before a
        // commit has run.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(step);
        if (fragment != null) {
            // The cast is chosen by step, so step must match the class of the fragment stored
            // under that tag.
            formController = "STEP_PAM_RESULT".equals(step) ? ((SbpPaymentStepTwoFragment) fragment).stepTwoController : ((SbpPaymentEditFragment) fragment).paymentFormController;
        }
        return formController;
    }

    @Override
    public final void goBackToParent() {
        // step is reset before popping so it names the edit fragment that becomes visible again.
        if ("STEP_PAM_RESULT".equals(step)) {
            step = "STEP_EDIT";
        }
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        // On the edit step, back shows the confirmation and does not leave the activity by itself.
        if ("STEP_EDIT".equals(step)) {
            backPressHandler.showExitConfirm();
        } else {
            step = "STEP_EDIT";
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same "STEP" key that onCreate reads, so a recreated activity resumes on
        // the same step.
        bundle.putString("STEP", step);
        IFormController formController = getFormController();
        if (formController != null) {
            formController.saveState(bundle);
        }
    }
}
