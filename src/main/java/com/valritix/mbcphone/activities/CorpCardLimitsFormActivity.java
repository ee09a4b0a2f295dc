/*
 * Hosts the list of a card's limits in one CorpCardLimitsFragment, wrapped in a
 * CorpCardLimitsFormController. That controller serves as both the form controller and the
 * document data listener. Back and Up ask for confirmation only when the controller reports
 * changed data. Results of request code 80 feed edited limit data back into the controller, and
 * the controller saves its state along with the activity.
 */
package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.auth.ui.StatusBarColorActivity;
import app.screens.CorpCardLimitsFragment;
import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.hosts.ActivityHost;
import listeners.DocumentDataListener;
import app.forms.DocumentDataProvider;
import hosts.IBackPressHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.CorpCardLimitsFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

public class CorpCardLimitsFormActivity extends StatusBarColorActivity implements ActivityHost, IBackPressHost, DocumentDataProvider {

	public CorpCardLimitsFormController formController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final void onBackPressed() {
        // areDataChanged decides the path. Unchanged data leaves at once through the base back
        // handling; changed data shows the confirmation first.
        if (formController.areDataChanged()) {
            backPressHandler.showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.corp_card_limits_form_activity);
        backPressHandler = new ExitConfirmDialog(this);
		Bundle bundle = getIntent().getExtras();
		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
		ThemeUtils.applyActionBarIcon(this);
		// ACTIONBAR TITLE
		View header = findViewById(ViewIds.appbar);

		TextView titleViewTv = (TextView) header.findViewById(ViewIds.title);
		titleViewTv.setText(ResourceStrings.getString(this, ResourceIds.limits));

		CorpCardLimitsFragment fragment = new CorpCardLimitsFragment();
		/*по сути, в обсуждаемой форме просто 1 фрагмент*/
		Bundle args = new Bundle();
		args.putAll(bundle);
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.content, fragment, null);
		ft.commit();
		// The controller is built right after commit, which only schedules the transaction. It
		// receives savedInstanceState so it can restore what saveState stored.
		formController = new CorpCardLimitsFormController(fragment, savedInstanceState);
	}

	@Override
	public final IFormController getFormController() {
		return formController;
	}

	/**
	 * Returns the same controller object as getFormController, so one instance both receives
	 * document data and drives the form.
	 */
	@Override
	public final DocumentDataListener getDocumentDataListener() {
		return formController;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Only a RESULT_OK for request 80 passes the returned extras to onLimitEditingResult.
			// Any other result for 80 is ignored and not sent to super, and other request codes go
			// to super unchanged.
			case 80: {
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					formController.onLimitEditingResult(bundle);
        		}
				break;
			}
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public final void goBackToParent() {
		super.onBackPressed();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			if (formController.areDataChanged()) {
				backPressHandler.showExitConfirm();
			} else {
				super.onBackPressed();
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Controller state is written after the base class state, so the next onCreate can pass it
		// back to the controller constructor.
		formController.saveState(outState);
	}
}
