package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.PckeyFormFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.elbetor.keys.PCKeyFormController;

/**
 * Shows one PayControl key (the PC_KEY_INFO extra) with what can be done with it: PCKeyFormController
 * drives the screen that PckeyFormFragment holds.
 */
public class PCKeyFormActivity extends StatusBarColorActivity {

    public PCKeyFormController formController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.hasInitialized) return;

        setContentView(LayoutIds.pckey_form_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        ((TextView) findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, ResourceIds.pckeyFormTitle));

        // The controller registers its result launchers, so it is made here, before the activity starts.
        this.formController = new PCKeyFormController(this, savedInstanceState);
        PckeyFormFragment fragment = new PckeyFormFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment, null).commit();
    }

    /** The form's view is there once started: the controller sets up its action button. */
    @Override
    public final void onStart() {
        super.onStart();
        if (!this.hasInitialized) {
            this.formController.updateActions();
        }
    }

    /** The controller reads the key back from the saved state after recreation. */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("PC_KEY_INFO", this.formController.keyInfo);
    }
}
