package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.forms.DocumentDataProvider;
import app.listeners.PaymentFormHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.PaymentOrderEditFragment;
import app.screens.PhotoPaymentFormFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.PaymentEditFormController;
import com.valritix.mbcphone.widget.forms.PaymentFieldsListener;
import com.valritix.mbcphone.widget.forms.PhotoPaymentViewFormController;

import hosts.IBackPressHost;
import listeners.ControllerProvider;
import listeners.DocumentDataListener;

/**
 * Hosts the rouble payment order form. ActionID "VIEW" opens the photo payment (the picture in
 * SavePath is sent for recognition, with a preview when NeedPreview is set); every other ActionID
 * (NEW, EDIT, NEW_FROM_TEMPLATE, NEW_FROM_PHOTO, ...) opens the edit form. The extras become the
 * fragment's arguments, and the controller lives here rather than in the fragment.
 */
public class PaymentFormActivity extends ActivityResultBaseActivity
        implements ControllerProvider, IBackPressHost, DocumentDataProvider, PaymentFormHost {

    @Nullable
    public IDocumentFormController documentController;
    public ExitConfirmDialog backPressHandler;
    public boolean photoMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.paymentorder_form_activity);
        Bundle params = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // A missing ActionID opens a new document, and the fragment always receives one.
        String actionId = params.getString("ActionID", "NEW");
        photoMode = "VIEW".equals(actionId);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        TextView title = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(this, photoMode ? ResourceIds.newPaymentPhotoPayment : ResourceIds.paymentOrder));

        Bundle fragmentArgs = new Bundle(params);
        fragmentArgs.putString("ActionID", actionId);
        Fragment fragment;
        if (photoMode) {
            PhotoPaymentFormFragment photoFragment = new PhotoPaymentFormFragment();
            photoFragment.setArguments(fragmentArgs);
            documentController = new PhotoPaymentViewFormController(photoFragment, savedInstanceState);
            fragment = photoFragment;
        } else {
            PaymentOrderEditFragment editFragment = new PaymentOrderEditFragment();
            editFragment.setArguments(fragmentArgs);
            documentController = new PaymentEditFormController(editFragment, savedInstanceState);
            fragment = editFragment;
        }
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment).commit();
        backPressHandler = new ExitConfirmDialog(this);
    }

    @Nullable
    @Override
    public IDocumentFormController getFormController() {
        return documentController;
    }

    @Override
    public DocumentDataListener getDocumentDataListener() {
        // The photo controller takes no document data; only the edit form does.
        return documentController instanceof DocumentDataListener ? (DocumentDataListener) documentController : null;
    }

    @Override
    public void goBackToParent() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving an edit form asks first; the photo view just closes.
        if (photoMode) {
            super.onBackPressed();
        } else {
            backPressHandler.showExitConfirm();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 90: the ground built in ZHKUPaymentFormActivity (PaymentFieldsListener.openZHKUForm).
        if (requestCode == 90 && resultCode == RESULT_OK && documentController instanceof PaymentEditFormController) {
            ((PaymentFieldsListener) ((PaymentEditFormController) documentController).getFieldsListener()).onZHKUInputResult(data.getExtras());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller gets these keys back through savedInstanceState in onCreate.
        if (documentController != null) {
            documentController.saveState(outState);
        }
    }
}
