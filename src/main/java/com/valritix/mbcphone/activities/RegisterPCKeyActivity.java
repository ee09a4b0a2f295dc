package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.migration.ImportMethod;
import app.migration.PcKeyRegisterPresenter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.RegisterPckeyFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * Registers a PayControl key (a new one, or the reissued one with IS_PC_KEY_REISSUE) step by step:
 * PcKeyRegisterPresenter reads the PC_KEY* extras and draws each step into RegisterPckeyFragment.
 */
public class RegisterPCKeyActivity extends ActivityResultBaseActivity {

    public PcKeyRegisterPresenter formController;

    @Override
    public final IFormController getFormController() {
        return this.formController;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.hasInitialized) return;

        setContentView(LayoutIds.register_pckey_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        ((TextView) findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, ResourceIds.elbetorAddKey));

        // The presenter registers its result launcher, so it is made here, before the activity starts.
        this.formController = new PcKeyRegisterPresenter(this, savedInstanceState);
        RegisterPckeyFragment fragment = new RegisterPckeyFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment, null).commit();
        // A QR import scans the key first, as ConfirmPCTransactionActivity scans a transaction;
        // the presenter's launcher parses what the scanner read.
        if (savedInstanceState == null && formController.key == null && formController.importMethod == ImportMethod.SCAN_QR_CODE) {
            Intent intent = new Intent(this, QrScannerActivity.class);
            intent.putExtra("ActionID", "SCAN_PC_QR_CODE");
            intent.putExtra("Hint", ResourceStrings.getString(this, ResourceIds.elbetorScanKeyQrValueTitle));
            formController.resultLauncher.launch(intent);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.formController.saveState(outState);
    }
}
