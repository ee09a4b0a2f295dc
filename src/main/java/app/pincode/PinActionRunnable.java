/*
 * Runs one UI action on the PIN screen, chosen by the integer mode fixed at construction. Every
 * branch reads the controller's view at run time and does nothing when it is null, so an action
 * that arrives after the fragment detaches is dropped. The actions toggle the fingerprint button,
 * clear or rebuild the PIN dots, show info dialogs and hand the entered PIN to the fragment's
 * listener. Others open another activity, and three of those navigation modes end the session
 * first.
 */
package app.pincode;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.util.DialogHelper;
import app.util.ThemeUtils;

import app.util.FormUtils;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;

import androidx.core.content.ContextCompat;
import app.lifecycle.DrawableLoader;

import app.graphics.DrawableTint;
import app.config.PinCodeListener;

import app.network.DeviceIdProvider;
import app.network.InMemoryCookieJar;

import app.auth.ui.MenuSection;

import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.activities.AtmsOfficesActivity;
import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;

/**
 * The mode picks the action. PinEntryController posts most of these, so each mode
 * number must match the number that caller passes.
 */
public final class PinActionRunnable implements Runnable {
    /**
     * Values outside 0 to 16 fall to the default branch. Mode 17, posted by onFingerprintCancel,
     * is handled there.
     */
    public final int mode;
    /**
     * Gives access to the attached view, session, HTTP client and PIN buffers. It is read when run
     * executes, not when the action is posted, so each branch sees the controller's state at that
     * moment.
     */
    public final PinEntryController owner;

    public PinActionRunnable(PinEntryController pinEntryController, int mode) {
        this.mode = mode;
        this.owner = pinEntryController;
    }

    // Each mode is a separate UI action that the controller posts to the main thread
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            // Posted by addDigit once a digit has been typed while fingerprint login is available.
            // It makes the fingerprint button unclickable and tints it with the disabled colour.
            // The context check stops the colour from being resolved on a detached fragment.
            case 0: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    PinCodeFragment fragment = (PinCodeFragment) view;
                    if (fragment.getContext() != null) {
                        ((ImageButton) fragment.binding.imageButton).setClickable(false);
                        ImageView button = (ImageButton) fragment.binding.imageButton;
                        Context context = fragment.getContext();
                        int disabledColor = ColorRes.fingerprint_disable_color;
                        // With SRC_IN the given colour replaces the icon's own colours inside the
                        // icon's opaque shape.
                        button.setColorFilter(ContextCompat.getColor(context, disabledColor), PorterDuff.Mode.SRC_IN);
                    }
                }
                return;
            }
            // Posted by onSignedIn. After the session teardown it opens ContainerActivity with the
            // currency rates section as TARGET_FRAGMENT.
            case 1: {
                PinEntryController owner = this.owner;
                if (owner.view != null) {
                    // Modes 1, 2 and 13 drop the session and clear the server cookies before they
                    // leave the PIN screen. The cookies are cleared even when no view is attached,
                    // and the screen that follows is only opened when the view is present.
                    owner.client.session = null;
                }
                ((InMemoryCookieJar) owner.httpClient.cookieJar()).removeSessionCookies(DeviceIdProvider.buildRequestUrl(owner.serverPrefs));
                Fragment fragment = (PinCodeFragment) owner.view;
                if (fragment != null && fragment.getContext() != null) {
                    Intent intent = new Intent(fragment.getContext(), ContainerActivity.class);
                    intent.putExtra("TARGET_FRAGMENT", MenuSection.CURRENCY_RATES);
                    fragment.startActivity(intent);
                }
                return;
            }
            // Posted by onProceed. It does the same session and cookie teardown as mode 1, then
            // opens ChatActivity.
            case 2: {
                PinEntryController owner = this.owner;
                if (owner.view != null) {
                    owner.client.session = null;
                }
                ((InMemoryCookieJar) owner.httpClient.cookieJar()).removeSessionCookies(DeviceIdProvider.buildRequestUrl(owner.serverPrefs));
                Fragment fragment = (PinCodeFragment) owner.view;
                if (fragment != null && fragment.getContext() != null) {
                    Intent intent = new Intent();
                    intent.setClass(fragment.getContext(), ChatActivity.class);
                    fragment.startActivity(intent);
                }
                return;
            }
            // Posted by requestFingerprint. It makes the fingerprint button clickable again and
            // tints it with the colour ThemeUtils.getTextColor returns for
            // fingerprint_enable_color, undoing mode 0.
            case 3: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    PinCodeFragment fragment = (PinCodeFragment) view;
                    ((ImageButton) fragment.binding.imageButton).setClickable(true);
                    int enabledColor = ThemeUtils.getTextColor(fragment.getContext(), ColorRes.fingerprint_enable_color);
                    ((ImageButton) fragment.binding.imageButton).setColorFilter(enabledColor, PorterDuff.Mode.SRC_IN);
                }
                return;
            }
            // Posted after the first entry of a new PIN fills, and after a confirmation mismatch.
            // It clears the dots on screen; this branch itself leaves the controller's buffers
            // alone.
            case 4: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    ((PinCodeFragment) view).resetPinDots();
                }
                return;
            }
            // Rebuilds the dot row from scratch, with one ImageView per PIN position up to
            // pinLength. Removing the old children first keeps repeated runs from stacking rows.
            case 5: {
                PinEntryController owner = this.owner;
                BaseFragment view = owner.view;
                if (view != null) {
                    int pinLength = owner.pinLength;
                    PinCodeFragment fragment = (PinCodeFragment) view;
                    if (fragment.getContext() != null) {
                        fragment.binding.linearLayout2.removeAllViews();
                        // -2 is LayoutParams.WRAP_CONTENT for both width and height. One params
                        // object, with the medium margin on the left and right, is applied to
                        // every dot.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                        params.rightMargin = params.leftMargin = fragment.binding.linearLayout2.getContext().getResources()
                                .getDimensionPixelSize(DimenRes.medium_vertical_margin);
                        for (int i = 0; i < pinLength; i++) {
                            ImageView dot = new ImageView(fragment.getContext());
                            Context context = fragment.getContext();
                            int pinDot = Drawables.pin_dot;
                            Drawable drawable = DrawableLoader.getDrawable(context, pinDot);
                            if (drawable != null) {
                                Context themeContext;
                                int colorKey;
                                int defaultColor;
                                // When fragment.state is 2, the dots take the gradient button's
                                // first colour; any other state uses the PIN page dot colour. Each
                                // case resolves a theme key and falls back to the paired colour
                                // resource.
                                if (fragment.state == 2) {
                                    themeContext = fragment.getContext();
                                    colorKey = ResourceIds.key_gradientButtonFirstColor;
                                    defaultColor = ColorRes.gradient_button_enabled_first_color;
                                } else {
                                    themeContext = fragment.getContext();
                                    colorKey = ResourceIds.key_pinPageDotColor;
                                    defaultColor = ColorRes.pin_page_dot_color;
                                }
                                DrawableTint.setTint(drawable, ThemeUtils.resolveColor(themeContext, colorKey, defaultColor));
                                dot.setImageDrawable(drawable);
                                dot.setImageLevel(0);
                                dot.setLayoutParams(params);
                                fragment.binding.linearLayout2.addView(dot, i);
                            }
                        }
                    }
                }
                return;
            }
            // Posted by onAuthenticated. It calls submitPin with a null PIN and the flags false
            // and true, whereas mode 10 passes the typed PIN with the flags confirming and false.
            case 6: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    ((PinCodeFragment) view).listener.submitPin(null, false, true);
                }
                return;
            }
            // Posted when the confirmation entry differs from the first entry. It shows the
            // enter-again message as an info dialog and needs a live activity to host it.
            case 7: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    Fragment fragment = (PinCodeFragment) view;
                    if (fragment.getActivity() != null) {
                        DialogHelper.showInfo((AppCompatActivity) fragment.getActivity(),
                                ResourceStrings.getString(fragment.getContext(), ResourceIds.pinNotEqualEnterAgain));
                    }
                }
                return;
            }
            // Posted by onConfirmRequired. It opens ContainerActivity on the about-app section,
            // started from the activity. Unlike modes 1, 2 and 13, it leaves the session and
            // cookies in place.
            case 8: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    Fragment fragment = (PinCodeFragment) view;
                    if (fragment.getActivity() != null) {
                        Intent intent = new Intent(fragment.getActivity(), ContainerActivity.class);
                        intent.putExtra("TARGET_FRAGMENT", MenuSection.ABOUT_APP);
                        fragment.getActivity().startActivity(intent);
                    }
                }
                return;
            }
            // Posted when the weak-pattern check in addDigit rejects the first entry of a new PIN.
            case 9: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    Fragment fragment = (PinCodeFragment) view;
                    if (fragment.getActivity() != null) {
                        DialogHelper.showInfo((AppCompatActivity) fragment.getActivity(), ResourceStrings.getString(fragment.getContext(), ResourceIds.pinCheckIsFailed));
                    }
                }
                return;
            }
            // Posted when an entry is complete. While a PIN is being created, the matching PIN
            // goes to createPin and nothing is cleared here. For a login, the dots and the
            // presenter's buffer are cleared before submitPin, so the next attempt starts from an
            // empty row.
            case 10: {
                PinEntryController owner = this.owner;
                BaseFragment view = owner.view;
                if (view != null) {
                    // Copied into an immutable String first, so clearing the buffer below cannot
                    // change the value that is submitted.
                    String pin = owner.pinBuffer.toString();
                    boolean confirming = owner.confirming;
                    PinCodeFragment fragment = (PinCodeFragment) view;
                    PinCodeListener listener = fragment.listener;
                    if (listener != null) {
                        if (confirming) {
                            listener.createPin(pin, confirming);
                        } else {
                            fragment.resetPinDots();
                            fragment.presenter.pinBuffer.setLength(0);
                            fragment.listener.submitPin(pin, confirming, false);
                        }
                    }
                }
                return;
            }
            // Posted by onPinRequired. It opens ConfirmPCTransactionActivity from the fragment;
            // unlike most branches, it has no context check.
            case 11: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    Fragment fragment = (PinCodeFragment) view;
                    fragment.startActivity(new Intent(fragment.getContext(), ConfirmPCTransactionActivity.class));
                }
                return;
            }
            // Calls close on the fragment's listener.
            case 12: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    ((PinCodeFragment) view).listener.close();
                }
                return;
            }
            // Posted by onInitLoaded. It does the same session and cookie teardown as mode 1, then
            // opens AtmsOfficesActivity.
            case 13: {
                PinEntryController owner = this.owner;
                if (owner.view != null) {
                    owner.client.session = null;
                }
                ((InMemoryCookieJar) owner.httpClient.cookieJar()).removeSessionCookies(DeviceIdProvider.buildRequestUrl(owner.serverPrefs));
                Fragment fragment = (PinCodeFragment) owner.view;
                if (fragment != null && fragment.getContext() != null) {
                    Intent intent = new Intent();
                    intent.setClass(fragment.getContext(), AtmsOfficesActivity.class);
                    fragment.startActivity(intent);
                }
                return;
            }
            // Shows a dialog saying the PIN length changed and the PIN will be reset. Its result
            // listener is a ChevronScrollListener, whose onDialogResult calls resetPin on the
            // fragment's listener.
            case 14: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    PinCodeFragment fragment = (PinCodeFragment) view;
                    DialogHelper.showInfoDialog((AppCompatActivity) fragment.getActivity(), ResourceStrings.getString(fragment.getContext(), ResourceIds.pinLengthChangedPinWillBeReset),
                            null, new ChevronScrollListener(fragment), false);
                }
                return;
            }
            // Posted by onCancel. It opens the keys migration list. requireContext throws
            // IllegalStateException when the fragment is not attached to a host.
            case 15: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    FormUtils.openKeysMigrationList(((PinCodeFragment) view).requireContext());
                }
                return;
            }
            // Makes the fingerprint button visible. If the fragment holds an authenticator, it
            // starts authentication through the fragment's presenter; without one the button is
            // shown but no scan begins.
            case 16: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    PinCodeFragment fragment = (PinCodeFragment) view;
                    ((ImageButton) fragment.binding.imageButton).setVisibility(View.VISIBLE);
                    FingerprintAuthenticator authenticator = fragment.fingerprintAuthenticator;
                    if (authenticator != null) {
                        fragment.presenter.startFingerprintAuth(authenticator);
                    }
                }
                return;
            }
            // Hides the fingerprint button with INVISIBLE, so it keeps its layout space, and makes
            // it unclickable. Mode 17 from onFingerprintCancel reaches this branch.
            default: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    PinCodeFragment fragment = (PinCodeFragment) view;
                    ((ImageButton) fragment.binding.imageButton).setVisibility(View.INVISIBLE);
                    ((ImageButton) fragment.binding.imageButton).setClickable(false);
                }
                return;
            }
        }
    }
}
