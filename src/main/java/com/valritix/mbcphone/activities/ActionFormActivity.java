package com.valritix.mbcphone.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.auth.ui.ActivityResultBaseActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.action.ActionFormController;

/**
 * Runs one action scenario (sign, send, remove signatures...) over the scenario the caller handed
 * to ActionScenarioController; ActionFormController drives its dialogs and sets the result. The
 * open dialog and its data survive recreation.
 */
public class ActionFormActivity extends ActivityResultBaseActivity {

    public ActionFormController formController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.action_form_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        formController = new ActionFormController(this, savedInstanceState);
    }

    @Override
    public final void onBackPressed() {
        formController.onCancel();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("UI_STATE", formController.actionType);
        outState.putBundle("ACTION_DATA", formController.actionData);
    }
}
