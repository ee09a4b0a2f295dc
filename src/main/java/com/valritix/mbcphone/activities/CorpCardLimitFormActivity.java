/*
 * Hosts the form for one card limit. CorpCardLimitFormController draws and restores the form;
 * getFormController exposes it, and onSaveInstanceState asks it to save its state. Back and Up
 * always ask for exit confirmation through ExitConfirmDialog, while goBackToParent leaves without
 * asking.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.auth.ui.ActivityResultBaseActivity;
import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.forms.ActivityComponent;
import app.callbacks.DictionaryActivity2;
import hosts.IBackPressHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.CorpCardLimitFormController;

public class CorpCardLimitFormActivity extends ActivityResultBaseActivity implements DictionaryActivity2, IBackPressHost {

	public CorpCardLimitFormController formController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.corp_card_limit_form_activity);

		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
		ThemeUtils.applyActionBarIcon(this);
        TextView titleViewTv = (TextView) findViewById(ViewIds.title);
		// The title defaults to editing and switches to adding only when extras exist but lack a
		// DATA key. With no extras at all, the edit title remains. For example, extras holding
		// only other keys give addLimitTitle.
		int titleResId = ResourceIds.editLimitTitle;
		if (getIntent().getExtras() != null && !getIntent().getExtras().containsKey("DATA")) {
			titleResId = ResourceIds.addLimitTitle;
		}

		titleViewTv.setText(ResourceStrings.getString(this, titleResId));

		// savedInstanceState is passed so the controller can restore what onSaveInstanceState
		// stored through saveState.
		formController = new CorpCardLimitFormController(this, savedInstanceState);
		formController.drawForm();
        backPressHandler = new ExitConfirmDialog(this);
    }

	@Override
	public final void goBackToParent() {
		// Leaves through the base back handling, skipping this class's confirming onBackPressed.
		super.onBackPressed();
	}

	@Override
	public final ActivityComponent getFormController() {
		return formController;
	}


    @Override
    public final void onBackPressed() {
        // No change check is made here, so every Back press shows the confirmation.
        backPressHandler.showExitConfirm();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
           backPressHandler.showExitConfirm();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		formController.saveState(outState);
	}
}
