/*
 * Keeps typed references to the views of a barcode-scanning screen, so callers can reach them
 * without repeated lookups. bind looks up each required child of a given root by id, in a fixed
 * order, and builds the binding only when every lookup succeeds. The cancel, decode and gallery
 * buttons are stored wrapped in MultiCallback or CompatWrapper objects rather than as raw views.
 * getRoot returns the root layout that bind was given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.callbacks.MultiCallback;

import app.ui.action.CompatWrapper;
import app.resources.ViewIds;

import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import views.ViewFinder;

public final class BarcodeScannerBinding implements ViewBinding {

    public final StyledRelativeLayout root;

    public final DecoratedBarcodeView barcodeScanner;

    public final MultiCallback cancelButton;

    public final CompatWrapper decodeButton;

    public final CompatWrapper galleryButton;

    public final ImageView imagePreview;

    @Override
    public final View getRoot() {
        return this.root;
    }

    /**
     * Each step stores its id in id before the lookup, so a null result leaves id naming the first
     * missing view. For example, a layout without the decode button reaches the throw with id
     * equal to ViewIds.decodeButton, and the gallery and preview lookups never run.
     */
    public static BarcodeScannerBinding bind(View view) {
        int id = ViewIds.barcode_scanner;
        DecoratedBarcodeView decoratedBarcodeView = (DecoratedBarcodeView) ViewFinder.findChildViewById(view, id);
        if (decoratedBarcodeView != null) {
            id = ViewIds.buttonLayout;
            // The button container is only checked for presence; the binding keeps no reference to
            // it.
            if (((LinearLayout) ViewFinder.findChildViewById(view, id)) != null) {
                id = ViewIds.cancelButton;
                View cancelView = ViewFinder.findChildViewById(view, id);
                if (cancelView != null) {
                    MultiCallback cancelButton = new MultiCallback(23, (StyledMaterialButton) cancelView);
                    id = ViewIds.decodeButton;
                    View decodeView = ViewFinder.findChildViewById(view, id);
                    if (decodeView != null) {
                        CompatWrapper decodeButton = new CompatWrapper(22, (StyledGradientButton) decodeView);
                        id = ViewIds.galleryButton;
                        View galleryView = ViewFinder.findChildViewById(view, id);
                        if (galleryView != null) {
                            CompatWrapper galleryButton = new CompatWrapper(22, (StyledGradientButton) galleryView);
                            id = ViewIds.imagePreview;
                            ImageView imageView = (ImageView) ViewFinder.findChildViewById(view, id);
                            if (imageView != null) {
                                // The casts assume the root is a StyledRelativeLayout and the
                                // children have the stated classes. A view of another class fails
                                // with ClassCastException, not with the missing-view error.
                                return new BarcodeScannerBinding((StyledRelativeLayout) view, decoratedBarcodeView, cancelButton, decodeButton, galleryButton, imageView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. The message carries that id's resource
        // name, resolved through the root view's resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public BarcodeScannerBinding(StyledRelativeLayout styledRelativeLayout, DecoratedBarcodeView decoratedBarcodeView, MultiCallback cancelButton, CompatWrapper decodeButton, CompatWrapper galleryButton, ImageView imageView) {
        this.root = styledRelativeLayout;
        this.barcodeScanner = decoratedBarcodeView;
        this.cancelButton = cancelButton;
        this.decodeButton = decodeButton;
        this.galleryButton = galleryButton;
        this.imagePreview = imageView;
    }
}
