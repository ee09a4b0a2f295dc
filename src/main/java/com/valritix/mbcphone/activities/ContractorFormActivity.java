/*
 * Hosts the contractor edit form. onCreate reads the ActionID and TYPE extras, picks the toolbar
 * title from them, places a single ContractorEditFragment in the content container and wraps it in
 * a ContractorEditFormController, which getFormController exposes. Back and Up ask for
 * confirmation through ExitConfirmDialog unless the action is VIEW. goBackToParent leaves without
 * asking.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.auth.ui.ActivityResultBaseActivity;
import app.screens.ContractorEditFragment;
import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import hosts.IBackPressHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.ContractorEditFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

public class ContractorFormActivity extends ActivityResultBaseActivity implements IBackPressHost {

    /**
     * These fields are assigned only in onCreate and read by the back handlers. They hold NEW and
     * TYPE_FULL when the extras omit them.
     */
    public String actionId;
	public String type;
    /**
     * The controller and the dialog are created at the end of onCreate and stay null until then.
     */
    public ContractorEditFormController formController;
    public ExitConfirmDialog backPressHandler;

	@Override
	public final IFormController getFormController() {
		return formController;
	}

	@Override
    public final void onBackPressed() {
        // outside of view mode ask user to confirm exit.
        if (!actionId.equals("VIEW")) {
            backPressHandler.showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.contractor_form_activity);
        // An absent extras bundle is replaced by an empty one, so both reads below fall back to
        // their defaults.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        actionId = bundle.getString("ActionID", "NEW");
		type = bundle.getString("TYPE", "TYPE_FULL");

		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
		ThemeUtils.applyActionBarIcon(this);

		int titleResId;
		// EDIT picks between two titles by TYPE. NEW and any other action, VIEW included, take the
		// default branch, which shows addRequisites for TYPE_REQUISITES and newContractor
		// otherwise. For example, ActionID=EDIT with TYPE=TYPE_FULL gives editRequisites.
		switch (actionId) {
			case "EDIT":
				titleResId = "TYPE_COMMON_FIELDS".equals(type) ? ResourceIds.actionEdit : ResourceIds.editRequisites;
				break;
			case "NEW":
			default: 
				titleResId = "TYPE_REQUISITES".equals(type) ? ResourceIds.addRequisites : ResourceIds.newContractor;
				break;
		}

		// ACTIONBAR TITLE
		View header = findViewById(ViewIds.appbar);
		TextView titleViewTv = (TextView) header.findViewById(ViewIds.title);
		titleViewTv.setText(ResourceStrings.getString(this, titleResId));

        ContractorEditFragment fragment = new ContractorEditFragment();
        /*по сути, в обсуждаемой форме просто 1 фрагмент*/
        Bundle args = new Bundle(bundle);
        args.putString("ActionID", actionId);
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ViewIds.content, fragment, null);
        ft.commit();
        // The controller is built right after commit, which only schedules the transaction, so the
        // fragment is not yet attached when the controller receives it along with
        // savedInstanceState.
        formController = new ContractorEditFormController(fragment, savedInstanceState);
        backPressHandler = new ExitConfirmDialog(this);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // outside of view mode ask user to confirm exit.
            if (!actionId.equals("VIEW")) {
                backPressHandler.showExitConfirm();
            } else {
                super.onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
	public final void goBackToParent() {
		super.onBackPressed();
	}
}
