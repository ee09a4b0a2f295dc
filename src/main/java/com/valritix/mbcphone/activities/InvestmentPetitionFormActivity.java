package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.auth.ui.ActivityResultBaseActivity;
import app.attachment.upload.ResourceStrings;
import app.forms.DocumentDataProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.InvestmentCalculatorFragment;
import app.screens.InvestmentCalculatorResultFragment;
import app.screens.IssueDepositPetitionFragment;
import app.util.ThemeUtils;
import hosts.IBackPressHost;
import listeners.ControllerProvider;
import listeners.DocumentDataListener;

import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * Opening a deposit (NewDepositPetition) or a minimum balance account (MinBalance) in steps: the
 * calculator, its result, then the petition itself. Each step is a fragment tagged with its step
 * name; later steps go on the back stack so Back returns to the one before.
 */
public class InvestmentPetitionFormActivity extends ActivityResultBaseActivity implements ControllerProvider,
        IBackPressHost, DocumentDataProvider {

    public String currentStep;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.deposit_petition_form_activity);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        TextView titleView = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        titleView.setText(ResourceStrings.getString(this,
                "MinBalance".equals(extras.getString("DocumentType")) ? ResourceIds.nso : ResourceIds.deposit));

        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getString("STEP", "STEP_CALCULATION");
        } else {
            currentStep = extras.getString("STEP", "STEP_CALCULATION");
            showStep(extras);
        }
    }

    /** Shows the fragment of currentStep with the given arguments. */
    public final void showStep(Bundle args) {
        Fragment fragment;
        if ("STEP_CHECKOUT".equals(currentStep)) {
            fragment = new IssueDepositPetitionFragment();
        } else if ("STEP_CALCULATION_RESULT".equals(currentStep)) {
            fragment = new InvestmentCalculatorResultFragment();
        } else {
            fragment = new InvestmentCalculatorFragment();
        }
        fragment.setArguments(new Bundle(args));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.content, fragment, currentStep);
        if (getSupportFragmentManager().findFragmentById(ViewIds.content) != null) {
            transaction.addToBackStack(currentStep);
        }
        transaction.commit();
    }

    @Override
    public final IFormController getFormController() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentStep);
        return fragment instanceof ControllerProvider ? ((ControllerProvider) fragment).getFormController() : null;
    }

    @Override
    public final DocumentDataListener getDocumentDataListener() {
        IFormController controller = getFormController();
        return controller instanceof DocumentDataListener ? (DocumentDataListener) controller : null;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Fragment shown = getSupportFragmentManager().findFragmentById(ViewIds.content);
        if (shown != null && shown.getTag() != null) {
            currentStep = shown.getTag();
        }
    }

    @Override
    public final void goBackToParent() {
        onBackPressed();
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
