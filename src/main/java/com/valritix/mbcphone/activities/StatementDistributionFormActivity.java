/*
 * Opens a statement distribution document in one of three modes taken from the ActionID extra:
 * "NEW" (the default), "EDIT" or "VIEW". VIEW gets the view fragment and view controller, and back
 * works normally. Every other mode gets the edit fragment and edit controller, and back or home
 * first shows an exit confirmation. goBackToParent always skips the confirmation. The chosen
 * controller receives the saved state when it is built and writes state again in
 * onSaveInstanceState.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import hosts.IBackPressHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.screens.StatementDistributionEditFragment;
import app.screens.StatementDistributionViewFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.StatementDistributionEditFormController;
import com.valritix.mbcphone.widget.forms.StatementDistributionViewFormController;

public class StatementDistributionFormActivity extends ActivityResultBaseActivity implements IBackPressHost {

    public String actionId;
    public ExitConfirmDialog backPressHandler;
    public IFormController formController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited hasInitialized flag is set, onCreate returns here and actionId and
        // formController stay null.
        if (this.hasInitialized) return;

        setContentView(LayoutIds.statement_distribution_form_activity);
        Bundle extra = getIntent().getExtras();
        // "NEW" is used only when the key is missing.
        this.actionId = extra.getString("ActionID", "NEW");

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);

        int resourceTitleId;
        String str = this.actionId;
        char c = '\uffff';
        int hashCode = str.hashCode();
        if (hashCode != 77184) {
            if (hashCode != 2123274) {
                if (hashCode == 2634405 && str.equals("VIEW")) {
                    c = 1;
                }
            } else if (str.equals("EDIT")) {
                c = 0;
            }
        } else if (str.equals("NEW")) {
            c = 2;
        }
        if (c != 0) {
            resourceTitleId = c != 1 ? ResourceIds.newStatementDistributionTitle : ResourceIds.emptyString;
        } else {
            resourceTitleId = ResourceIds.edit;
        }
        TextView title = (TextView) findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(this, resourceTitleId));

        BaseFragment currentFragment;
        // Any mode that is not VIEW, including an unknown one, opens the edit fragment.
        if (!this.actionId.equals("VIEW")) {
            currentFragment = new StatementDistributionEditFragment();
        } else {
            currentFragment = new StatementDistributionViewFragment();
        }
        // The fragment receives a copy of the extras with ActionID overwritten, so it sees "NEW"
        // even when the extra was absent.
        Bundle fragmentArgs = new Bundle(extra);
        fragmentArgs.putString("ActionID", this.actionId);
        currentFragment.setArguments(fragmentArgs);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransactionToHalfProd = fm.beginTransaction();

        fragmentTransactionToHalfProd.replace(ViewIds.content, currentFragment, null);
        fragmentTransactionToHalfProd.commit();
        // The controller type follows the same VIEW test as the fragment, so each controller is
        // paired with the fragment class it expects.
        this.formController = "VIEW".equals(this.actionId) ? new StatementDistributionViewFormController(currentFragment, savedInstanceState) : new StatementDistributionEditFormController(currentFragment, savedInstanceState);
        this.backPressHandler = new ExitConfirmDialog(this);
    }

    @Override
    public final IFormController getFormController() {
        return this.formController;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Home follows the same rule as back: in editing modes it asks for confirmation, and in
        // VIEW it leaves directly.
        if (!this.actionId.equals("VIEW")) {
            this.backPressHandler.showExitConfirm();
            return true;
        }
        super.onBackPressed();
        return true;
    }

    @Override
    public final void onBackPressed() {
        if (!this.actionId.equals("VIEW")) {
            this.backPressHandler.showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void goBackToParent() {
        // Calls the superclass back handling directly, so the confirmation in onBackPressed is not
        // shown.
        super.onBackPressed();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // formController is written by onCreate; if onCreate returned early on the flag, it is
        // still null here.
        this.formController.saveState(bundle);
    }
}
