package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.QrScannerFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.QrPaymentViewFormController;
import com.valritix.mbcphone.widget.forms.QrScannerController;

/**
 * Reads a QR code from the camera or from a gallery image. With ActionID SCAN_PC_QR_CODE the
 * scanned text goes back to the caller in the "DATA" extra; otherwise (NEW_PAYMENT_FROM_QR) the
 * code is read as a payment and the payment form opens. The extras, "Hint" among them, become the
 * fragment's arguments.
 */
public class QrScannerActivity extends ActivityResultBaseActivity {

    public QrScannerController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.activity_qr_scanner);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        TextView title = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(this, ResourceIds.qrScannerTitle));

        // A new fragment every time: the controller registers its gallery launcher on the
        // fragment, which is only allowed before the fragment is created.
        QrScannerFragment fragment = new QrScannerFragment();
        fragment.setArguments(new Bundle(getIntent().getExtras()));
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment).commit();
        controller = "SCAN_PC_QR_CODE".equals(getIntent().getStringExtra("ActionID"))
                ? new QrScannerController(fragment, savedInstanceState)
                : new QrPaymentViewFormController(fragment, savedInstanceState);
    }

    @Override
    public IFormController getFormController() {
        return controller;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            controller.saveState(outState);
        }
    }
}
