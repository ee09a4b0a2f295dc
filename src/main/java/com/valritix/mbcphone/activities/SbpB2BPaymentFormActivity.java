package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.attachment.upload.ExitConfirmDialog;
import app.auth.ui.ActivityResultBaseActivity;
import app.forms.DocumentDataProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.SbpB2BLinkFragment;
import app.screens.SbpB2BStepOneFragment;
import app.screens.SbpB2BStepTwoFragment;
import app.util.ThemeUtils;
import hosts.IBackPressHost;
import listeners.ControllerProvider;
import listeners.DocumentDataListener;

import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * B2B payment through the fast payment system in steps: STEP_LINK checks the payment link the
 * app was opened with (URL), STEP_ONE fills in the payment and STEP_TWO confirms it. Each step is
 * a fragment tagged with its step name; the step is kept across recreation under "STEP".
 */
public class SbpB2BPaymentFormActivity extends ActivityResultBaseActivity implements ControllerProvider,
        IBackPressHost, DocumentDataProvider {

    public String currentStep;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.sbp_payment_form_activity);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        TextView titleView = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        titleView.setText(ResourceIds.transferViaSbpB2BTitle);

        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getString("STEP", "STEP_ONE");
        } else {
            currentStep = extras.getString("STEP", "STEP_ONE");
            showStepFragment(extras);
        }
        backPressHandler = new ExitConfirmDialog(this);
    }

    /** Shows the fragment of currentStep with the given arguments in place of the one shown. */
    public final void showStepFragment(Bundle args) {
        Fragment fragment;
        if ("STEP_LINK".equals(currentStep)) {
            fragment = new SbpB2BLinkFragment();
        } else if ("STEP_TWO".equals(currentStep)) {
            fragment = new SbpB2BStepTwoFragment();
        } else {
            fragment = new SbpB2BStepOneFragment();
        }
        fragment.setArguments(new Bundle(args));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.content, fragment, currentStep);
        transaction.commit();
    }

    @Override
    public final IFormController getFormController() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentStep);
        if (fragment instanceof SbpB2BLinkFragment) {
            return ((SbpB2BLinkFragment) fragment).linkFormController;
        } else if (fragment instanceof SbpB2BStepTwoFragment) {
            return ((SbpB2BStepTwoFragment) fragment).stepTwoController;
        } else if (fragment instanceof SbpB2BStepOneFragment) {
            return ((SbpB2BStepOneFragment) fragment).stepOneController;
        }
        return null;
    }

    @Override
    public final DocumentDataListener getDocumentDataListener() {
        IFormController controller = getFormController();
        return controller instanceof DocumentDataListener ? (DocumentDataListener) controller : null;
    }

    @Override
    public final void goBackToParent() {
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        backPressHandler.showExitConfirm();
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
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STEP", currentStep);
        IFormController controller = getFormController();
        if (controller != null) {
            controller.saveState(outState);
        }
    }
}
