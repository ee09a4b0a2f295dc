/*
 * Hosts the edit form for a service petition. onCreate resolves the mode from the ActionID extra,
 * defaulting to "NEW", and sets a title only for EDIT. It gives ServicePetitionEditFragment the
 * extras together with the resolved mode. It then builds EnableServicePetitionEditFormController
 * with that fragment and the saved state. The controller gets file URIs from pick results with
 * request code 115 and writes its state on save. Back and home both open the exit confirmation
 * dialog, while goBackToParent skips it.
 */
package com.valritix.mbcphone.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import listeners.ControllerProvider;
import hosts.IBackPressHost;
import hosts.IFreeDocumentHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.ServicePetitionEditFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.EnableServicePetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

public class ServicePetitionFormActivity extends ActivityResultBaseActivity implements ControllerProvider, IBackPressHost, IFreeDocumentHost {

    public EnableServicePetitionEditFormController editController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final IDocumentFormController getFormController() {
        return this.editController;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited hasInitialized flag is set, onCreate stops here, leaving
        // editController and backPressHandler null.
        if (this.hasInitialized) return;

        setContentView(LayoutIds.service_petition_form_activity);
        Bundle arg = getIntent().getExtras();

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);

        // Only a missing key gives "NEW"; a present key is used exactly as stored.
        String mode = arg.containsKey("ActionID") ? arg.getString("ActionID") : "NEW";
        // Any mode other than "EDIT", including "NEW", leaves the title empty.
        String title = "EDIT".equals(mode) ? ResourceStrings.getString(this, ResourceIds.edit) : "";
        TextView titleView = (TextView) findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        titleView.setText(title);

        ServicePetitionEditFragment fragment = new ServicePetitionEditFragment();
        Bundle bundle = new Bundle();
        // All extras are copied and then ActionID is overwritten, so the fragment always receives
        // the resolved mode, even when the extra was absent.
        bundle.putAll(arg);
        bundle.putString("ActionID", mode);
        fragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        // This replace runs on every creation that passes the flag check, including after a
        // restore; the controller is then given savedInstanceState to restore its values.
        fragmentTransaction.replace(ViewIds.content, fragment, null);
        fragmentTransaction.commit();
        this.editController = new EnableServicePetitionEditFormController(fragment, savedInstanceState);
        this.backPressHandler = new ExitConfirmDialog(this);
    }

    @Override
    public final void goBackToParent() {
        // Calls the superclass back handling directly, so the exit confirmation in this class's
        // onBackPressed is skipped.
        super.onBackPressed();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 115 is the file picker request
        if (requestCode != 115) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        // Cancelled or failed picks are dropped silently; results for any other request code go to
        // the superclass.
        if (resultCode == Activity.RESULT_OK) {
            Uri fileUri = intent.getData();
            this.editController.onFilePicked(fileUri);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back never closes the screen directly; only the confirmation dialog can do so.
        this.backPressHandler.showExitConfirm();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.backPressHandler.showExitConfirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The controller adds its own state to the bundle after the superclass has written its
        // state.
        this.editController.saveState(bundle);
    }
}
