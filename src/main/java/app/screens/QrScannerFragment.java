/*
 * Shows a QR scanner screen built on the embedded barcode scanner library's CaptureManager.
 * onCreateView inflates the scanner layout and adds the host's form controller as a menu provider
 * unless ActionID is "VIEW". It starts decoding only when camera permission is already granted,
 * then always asks the form controller to draw its form; the other lifecycle methods forward to
 * the scanner when one exists.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuProvider;

import app.base.BaseActivity;
import androidx.core.content.ContextCompat;
import app.hosts.ActivityHost;
import app.resources.LayoutIds;
import app.ui.binding.BarcodeScannerBinding;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Hosts the QR scanner. The decoder runs only when camera permission was already granted at view
 * creation, so onPause, onResume, onDestroy and onSaveInstanceState skip the scanner when
 * scannerController is not set.
 */
public class QrScannerFragment extends BaseFragment {

    public CaptureManager scannerController;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when the host activity has already initialized.
        if (((BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        BarcodeScannerBinding bind = BarcodeScannerBinding.bind(inflater.inflate(LayoutIds.fragment_qr_scanner, container, false));
        this.rootView = bind.root;
        if (!"VIEW".equals(requireArguments().getString("ActionID"))) {
            // Passing the view lifecycle owner removes the menu provider automatically when this
            // view is destroyed.
            requireActivity().addMenuProvider((MenuProvider) ((ActivityHost) requireActivity()).getFormController(), getViewLifecycleOwner());
        }
        // 0 is PackageManager.PERMISSION_GRANTED; without the permission no scanner is created and
        // none is requested here.
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.CAMERA") == 0) {
            scannerController = new CaptureManager(requireActivity(), bind.barcodeScanner);
            scannerController.initializeFromIntent(requireActivity().getIntent(), savedInstanceState);
            scannerController.decode();
        }
        ((ActivityHost) requireActivity()).getFormController().drawForm();
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.scannerController != null) {
            this.scannerController.onDestroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.scannerController != null) {
            this.scannerController.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.scannerController != null) {
            this.scannerController.onResume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (this.scannerController != null) {
            this.scannerController.onSaveInstanceState(outState);
        }
    }
}
