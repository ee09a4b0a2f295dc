package app.ui.binding;

import android.view.View;

import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * The two PC key links under the sign-in and PIN forms: scan a PC QR code and import PC keys.
 */
public final class LoginLinksBinding {

    public final View root;
    public final StyledAppCompatTextView firstLink;
    public final StyledAppCompatTextView secondLink;

    public LoginLinksBinding(View root, StyledAppCompatTextView firstLink, StyledAppCompatTextView secondLink) {
        this.root = root;
        this.firstLink = firstLink;
        this.secondLink = secondLink;
    }

    /**
     * view is the container of the links; the exception names the first link missing from it.
     */
    public static LoginLinksBinding bind(View view) {
        int id = ViewIds.label_scan_pc_qr_code;
        StyledAppCompatTextView scanLink = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (scanLink != null) {
            id = ViewIds.label_pc_keys_import;
            StyledAppCompatTextView importLink = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (importLink != null) {
                return new LoginLinksBinding(view, scanLink, importLink);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
