/*
 * Shows the screen that follows PIN setup, either offering fingerprint sign-in or confirming
 * success, and passes the user's choice to a callback. onCreate reads two flags from the
 * arguments. onCreateView, which the fragment lifecycle runs after onCreate, uses those flags to
 * pick the icon, the texts and whether the optional button shows. Both buttons route to onClick,
 * which hands the allowed flag and the pressed button to listener. That field is set from outside
 * and must be non-null for a click to do anything.
 */
package app.auth;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.worker.WorkerController;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.lifecycle.DrawableLoader;

import app.util.ThemeUtils;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

import app.graphics.DrawableTint;
import app.callbacks.DispatchCallback;

import app.format.DateFormatter;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import app.ui.action.CompatWrapper;

import app.attachment.upload.ResourceStrings;

import views.ViewFinder;

public class FingerprintPromptFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = DateFormatter.buildTag(FingerprintPromptFragment.class, new StringBuilder(), "_TAG");

    public boolean fingerprintAllowed;

    public boolean restoreFingerprintMode;

    public WorkerController binding;

    /**
     * Receives the button choice; while it is null, clicks are ignored.
     */
    public DispatchCallback listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments bundle or missing key makes both flags false, which gives the plain
        // success layout with no fingerprint offer.
        fingerprintAllowed = getArguments() != null && getArguments().getBoolean("IS_FINGERPRINT_ALLOWED", false);
        restoreFingerprintMode = getArguments() != null && getArguments().getBoolean("IS_RESTORE_FINGERPRINT_MODE", false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager attaches the returned view
        // to the container itself.
        View v = inflater.inflate(LayoutIds.fragment_use_sensor, container, false);

        // id is reassigned before each lookup so that, when a lookup returns null, the exception
        // at the end names the view that is missing. The views are looked up in a fixed order, and
        // each must exist before the next one is tried.
        int id = ViewIds.action_button;
        CompatWrapper actionButtonBinding = null;
        View actionButtonView = ViewFinder.findViewByIdRecursive(v, id);
        if (actionButtonView != null) {
            actionButtonBinding = CompatWrapper.fromView(actionButtonView);

            id = ViewIds.icon_info;
            ImageView iconInfo = (ImageView) ViewFinder.findViewByIdRecursive(v, id);
            if (iconInfo != null) {

                id = ViewIds.info_text;
                StyledAppCompatTextView infoText = (StyledAppCompatTextView) ViewFinder.findViewByIdRecursive(v, id);
                if (infoText != null) {

                    id = ViewIds.optional_action_button;
                    StyledMaterialButton optionalActionButton = (StyledMaterialButton) ViewFinder.findViewByIdRecursive(v, id);
                    if (optionalActionButton != null) {

                        id = ViewIds.title;
                        StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findViewByIdRecursive(v, id);
                        if (title != null) {
                            // Built only once all five views are found; every later step reaches
                            // the views through this binding.
                            binding = new WorkerController((CoordinatorLayout) v, actionButtonBinding, iconInfo, infoText, optionalActionButton, title, 6);

                            // Without a context no theme colour or drawable can be resolved, so
                            // the icon is left as it was inflated.
                            if (getContext() != null) {
                                final int tintForegroundColor = ThemeUtils.resolveColor(getContext(),
                                        ResourceIds.key_authPageTextColor, ColorRes.auth_page_text_color);

                                // The fingerprint icon is used when fingerprint sign-in is offered
                                // and a check mark otherwise; either one is tinted with the
                                // theme's auth page text colour.
                                int resID = fingerprintAllowed ?
                                        Drawables.ic_fingerprint : Drawables.ic_circle_stroke_check;

                                Drawable drawable = DrawableLoader.getDrawable(getContext(), resID);
                                // The loader may return null, and the null drawable is still set,
                                // which clears the image.
                                if (drawable != null) {
                                    DrawableTint.setTint(drawable, tintForegroundColor);
                                }
                                ((ImageView) binding.z).setImageDrawable(drawable);
                            }

                            // In restore mode the fingerprint texts and the main button speak of
                            // restoring rather than first use, and the skip button gets the click
                            // listener. Without fingerprint, a done message and an OK button show
                            // and the optional button is hidden, so only the main button can reach
                            // onClick.
                            if (fingerprintAllowed) {
                                ((StyledAppCompatTextView) binding.C)
                                        .setText(ResourceStrings.getString(
                                                getContext(), ResourceIds.touchId));
                                ((StyledAppCompatTextView) binding.A)
                                        .setText(ResourceStrings.getString(getContext(),
                                                restoreFingerprintMode ? ResourceIds.touchAuthRestore : ResourceIds.pinCodeCreateSuccessUseTouchId));
                                ((StyledGradientButton) ((CompatWrapper) binding.y).target)
                                        .setText(ResourceStrings.getString(getContext(),
                                                restoreFingerprintMode ? ResourceIds.restore : ResourceIds.use));
                                ((StyledMaterialButton) binding.B)
                                        .setText(ResourceStrings.getString(getContext(), ResourceIds.skip));
                                ((StyledMaterialButton) binding.B)
                                        .setOnClickListener(this);
                            } else {
                                ((StyledAppCompatTextView) binding.C)
                                        .setText(ResourceStrings.getString(getContext(), ResourceIds.done));
                                ((StyledAppCompatTextView) binding.A)
                                        .setText(ResourceStrings.getString(getContext(), ResourceIds.pinCodeCreateSuccess));
                                ((StyledGradientButton) ((CompatWrapper) binding.y).target)
                                        .setText(ResourceStrings.getString(getContext(), ResourceIds.dialogOK));
                                ((StyledMaterialButton) binding.B)
                                        .setVisibility(View.GONE);
                            }

                            ((StyledGradientButton) ((CompatWrapper) binding.y).target)
                                    .setOnClickListener(this);

                            return (CoordinatorLayout) binding.x;
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; id still holds that view's ID, and its resource
        // name goes into the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(v.getResources().getResourceName(id)));
    }

    @Override
    public final void onClick(View view) {
        // With no listener attached, a click does nothing.
        if (listener == null) return;
        int id = view.getId();
        // The main button passes true and the optional skip button passes false;
        // fingerprintAllowed goes along unchanged.
        if (id == ViewIds.action_button) {
            listener.handleBiometricLogin(fingerprintAllowed, true);
        } else if (id == ViewIds.optional_action_button) {
            listener.handleBiometricLogin(fingerprintAllowed, false);
        }
    }
}
