/*
 * Runs the PIN-entry screen: onCreateView inflates the layout, checks that every required child
 * view exists, wraps them in a ToolbarScreenBinding, themes the keypad and wires nearly every
 * control's clicks back to this fragment. Digit clicks go to the injected PinEntryController
 * through addDigit. Backspace edits the controller's pin and confirmation buffers directly and
 * posts dot updates through the controller's handler. The controller holds this fragment and a
 * main-thread Handler only between onResume and onPause; every post is null-checked, so updates
 * are dropped while the fragment is paused. The presenter must be injected in onAttach, before
 * onCreate dereferences it.
 */
package app.pincode;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import app.util.AppViewUtils;

import app.util.ThemeUtils;

import views.ViewFinder;
import app.ui.binding.ToolbarScreenBinding;
import app.ui.binding.MainMenuBinding;

import app.config.PinCodeListener;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;
import com.valritix.mbcphone.view.styled.StyledAppCompatButton;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;

import java.util.Arrays;

import mbc.docs.sync.SessionState;
import mbc.docs.sync.PinPrefs;

import app.resources.ResourceIds;
import app.resources.ColorRes;
import app.resources.ViewIds;
import app.resources.LayoutIds;

import app.model.ConfigKey;

import app.attachment.upload.ResourceStrings;

import app.parse.FragmentStringUtils;

import app.settings2.ButtonVisibilityTask;

import app.auth.ui.MultiClickListener;

import biometric.FingerprintPromptParams;
import app.network.DeviceIdProvider;

import app.graphics.DrawableTint;

import navigation.ProductNavigator;

import app.format.DateFormatter;

import app.util.FormUtils;

public class PinCodeFragment extends Fragment implements BaseFragment, View.OnClickListener {

    public static final String TAG = DateFormatter.buildTag(PinCodeFragment.class, new StringBuilder(), "_TAG");
    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String SET_PIN_CODE = "SET_PIN_CODE";
    private static final String STATE = "STATE";
    /**
     * Set by FormUtils.injectFragment during onAttach. Its view and handler fields point at this
     * fragment only while it is resumed.
     */
    public PinEntryController presenter;
    /**
     * Host activity cast in onAttach and cleared in onDetach; the menu and link clicks in onClick
     * call through it.
     */
    public PinCodeListener listener;
    public ToolbarScreenBinding binding;
    /**
     * Built at the end of onCreateView with the activity and localized prompt texts. It is handed
     * to the presenter when the fingerprint button is clicked.
     */
    public FingerprintAuthenticator fingerprintAuthenticator;
    /**
     * True for the create-PIN flow. The toolbar then shows an up arrow, and onCreateView hides the
     * fingerprint button, the forgot-code label, the arrow container and the secondary menu.
     */
    public boolean setPinCode;
    /**
     * Only the value 2 is tested. It selects the primary, form and top-panel colours; every other
     * value uses the auth-page and pin-keyboard colours.
     */
    public int state;

    /**
     * Stores both values in the argument Bundle rather than in fields, so the fragment framework
     * restores them when it recreates the fragment.
     */
    public static PinCodeFragment newInstance(int state, boolean setPinCode) {
        PinCodeFragment fragment = new PinCodeFragment();
        Bundle args = new Bundle();
        args.putBoolean(SET_PIN_CODE, setPinCode);
        args.putInt(STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the listener on each child of container, not on container itself, and recurses into
     * child ViewGroups before setting the group's own listener. exc must be sorted because
     * binarySearch is used; a negative result means the id is not excluded. Only the top level is
     * filtered, since the recursive call passes no ids. An excluded ViewGroup's whole subtree is
     * skipped. With no ids, binarySearch on the empty array returns -1, so every child is covered.
     */
    public static void setTouchListenerExcept(ViewGroup container, ScrollTouchListener listener, int... exc) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (Arrays.binarySearch(exc, v.getId()) <= -1) {
                if (v instanceof ViewGroup) {
                    setTouchListenerExcept((ViewGroup) v, listener);
                }
                v.setOnTouchListener(listener);
            }
        }
    }

    @Override
    public void onAttach(Context context) {

        // Injection must happen here, before super.onAttach and before onCreate, because onCreate
        // writes presenter.confirming.
        FormUtils.injectFragment(this);
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement PinCodeListener.
        listener = (PinCodeListener) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, setPinCode keeps false and state keeps 0, so the screen behaves as a
        // plain PIN entry.
        if (getArguments() != null) {
            setPinCode = getArguments().getBoolean(SET_PIN_CODE, false);
            state = getArguments().getInt(STATE, 0);
        }
        // presenter must already be set by FormUtils.injectFragment in onAttach. The confirming
        // flag follows setPinCode, which defaults to false without arguments.
        presenter.confirming = setPinCode;
        // Required for the toolbar's home (up) click to reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be a CoordinatorLayout, because it is cast to one further down.
        View view = inflater.inflate(LayoutIds.fragment_pin_code, container, false);
        // Holds the id of the most recent lookup, so after a break out of the block the error
        // message names the view that was missing.
        int id;
        // Leaving this block means a required child view is missing; it is reported after the block
        requiredViews:
        {
            id = ViewIds.action_label;
            StyledAppCompatTextView actionLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (actionLabel == null) {
                break requiredViews;
            }
            id = ViewIds.arrow;
            ChevronArrowView arrow = (ChevronArrowView) ViewFinder.findChildViewById(view, id);
            if (arrow == null) {
                break requiredViews;
            }
            id = ViewIds.arrow_container;
            FrameLayout arrowContainer = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (arrowContainer == null) {
                break requiredViews;
            }
            id = ViewIds.auth_primary_controls_container;
            LinearLayout primaryControls = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (primaryControls == null) {
                break requiredViews;
            }
            id = ViewIds.auth_secondary_controls_container;
            View secondaryControlsView = ViewFinder.findChildViewById(view, id);
            if (secondaryControlsView == null) {
                break requiredViews;
            }
            // The secondary container is an included layout, bound separately; its buttons and
            // labels are wired further down.
            MainMenuBinding secondaryControls = MainMenuBinding.bind(secondaryControlsView);
            id = ViewIds.content_container;
            StyledConstraintLayout contentContainer = (StyledConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (contentContainer == null) {
                break requiredViews;
            }
            id = ViewIds.finger_print;
            ImageButton fingerPrint = (ImageButton) ViewFinder.findChildViewById(view, id);
            if (fingerPrint == null) {
                break requiredViews;
            }
            id = ViewIds.key_back;
            ImageButton keyBack = (ImageButton) ViewFinder.findChildViewById(view, id);
            if (keyBack == null) {
                break requiredViews;
            }
            id = ViewIds.label_forgot_code;
            StyledAppCompatTextView forgotCodeLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (forgotCodeLabel == null) {
                break requiredViews;
            }
            id = ViewIds.number_0;
            StyledAppCompatTextView number0 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (number0 == null) {
                break requiredViews;
            }
            id = ViewIds.number_1;
            StyledAppCompatTextView number1 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (number1 == null) {
                break requiredViews;
            }
            id = ViewIds.number_2;
            StyledAppCompatTextView number2 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (number2 == null) {
                break requiredViews;
            }
            id = ViewIds.number_3;
            StyledAppCompatTextView number3 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (number3 == null) {
                break requiredViews;
            }
            id = ViewIds.number_4;
            StyledAppCompatTextView number4 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (number4 == null) {
                break requiredViews;
            }
            id = ViewIds.number_5;
            StyledAppCompatTextView number5 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (number5 == null) {
                break requiredViews;
            }
            id = ViewIds.number_6;
            StyledAppCompatTextView number6 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (number6 == null) {
                break requiredViews;
            }
            id = ViewIds.number_7;
            StyledAppCompatTextView number7 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (number7 == null) {
                break requiredViews;
            }
            id = ViewIds.number_8;
            StyledAppCompatTextView number8 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (number8 == null) {
                break requiredViews;
            }
            id = ViewIds.number_9;
            StyledAppCompatTextView number9 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (number9 == null) {
                break requiredViews;
            }
            id = ViewIds.pin_dots_container;
            LinearLayout pinDots = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (pinDots == null) {
                break requiredViews;
            }
            id = ViewIds.pin_keyboard;
            StyledConstraintLayout pinKeyboard = (StyledConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (pinKeyboard == null) {
                break requiredViews;
            }
            id = ViewIds.scroll_view;
            AutoNestedScrollView scrollView = (AutoNestedScrollView) ViewFinder.findChildViewById(view, id);
            if (scrollView == null) {
                break requiredViews;
            }
            id = ViewIds.title;
            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (title == null) {
                break requiredViews;
            }
            id = ViewIds.toolbar;
            Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(view, id);
            if (toolbar == null) {
                break requiredViews;
            }
            id = ViewIds.toolbar_container;
            RelativeLayout toolbarContainer = (RelativeLayout) ViewFinder.findChildViewById(view, id);
            if (toolbarContainer == null) {
                break requiredViews;
            }
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
            // The binding exposes the views under generic names such as textView, linearLayout and
            // imageButton. The rest of the class addresses them only through those names.
            binding = new ToolbarScreenBinding(coordinatorLayout, actionLabel, arrow, arrowContainer,
                    primaryControls, secondaryControls, contentContainer, fingerPrint, keyBack,
                    forgotCodeLabel, number0, number1, number2, number3,
                    number4, number5, number6, number7, number8,
                    number9, pinDots, pinKeyboard, scrollView,
                    title, toolbar, toolbarContainer);

            ViewGroup.LayoutParams params = primaryControls.getLayoutParams();
            // Fixes the height to the display height in pixels, whatever the content needs.
            params.height = getActivity().getResources().getDisplayMetrics().heightPixels;
            binding.linearLayout.setLayoutParams(params);

            ((AppCompatActivity) getActivity()).setSupportActionBar((Toolbar) binding.toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(setPinCode);

            if (getContext() != null) {
                // Colour for binding.textView. When state is 2 it resolves the primary text colour
                // key; otherwise it resolves the auth-page text key. Each call also passes a
                // colour resource as its second choice.
                int color = state == 2 ? ThemeUtils.resolveColor(getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color)
                        : ThemeUtils.resolveColor(getContext(), ResourceIds.key_authPageTextColor, ColorRes.auth_page_text_color);
                binding.textView.setTextColor(color);
            }

            // Ten key views that all receive the same font, text colour, click listener and ripple
            // background in the loop below.
            TextView[] controls = new TextView[]{
                    binding.textView3, binding.textView4, binding.textView5,
                    binding.textView6, (StyledAppCompatTextView) binding.textView7, (StyledAppCompatTextView) binding.textView8,
                    (StyledAppCompatTextView) binding.textView9, (StyledAppCompatTextView) binding.textView10,
                    (StyledAppCompatTextView) binding.textView11, (StyledAppCompatTextView) binding.textView12
            };

            // Stays 0 when there is no context, in which case the keys are left unstyled but
            // clicks are still wired below.
            int color = 0;
            if (getContext() != null) {
                color = state == 2 ? ThemeUtils.resolveColor(getContext(), ResourceIds.key_formBgColor, ColorRes.main_background_color)
                        : ThemeUtils.resolveColor(getContext(), ResourceIds.key_pinPageKeyboardTextColor, ColorRes.pin_page_keyboard_text_color);
                // When state is 2, secondary keys use the light secondary text colour. Otherwise
                // they use the keyboard text colour at half alpha.
                int secondaryColor = state == 2 ? ThemeUtils.resolveColor(getContext(), ResourceIds.key_secondaryTextLightColor, ColorRes.secondary_text_light_color)
                        : ThemeUtils.applyAlpha(0.5f, color);
                // Loaded once per view creation and shared by all ten keys.
                Typeface roboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_light.ttf");
                for (TextView control : controls) {
                    control.setTypeface(roboto);
                    control.setTextColor(color);
                    control.setOnClickListener(this);
                    int[] states = ThemeUtils.colorKeys;
                    // The oval mask limits each key's ripple to a circle. Passing null content
                    // gives the key no background of its own apart from the ripple.
                    GradientDrawable maskDrawable = new GradientDrawable();
                    maskDrawable.setShape(GradientDrawable.OVAL);
                    maskDrawable.setColor(secondaryColor);
                    ColorStateList rippleColor = ColorStateList.valueOf(ThemeUtils.shadeColor(0.8f, color));
                    control.setBackground(new RippleDrawable(rippleColor, maskDrawable, null));
                }

                ((ImageButton) binding.imageButton).setImageTintList(ColorStateList.valueOf(state == 2 ? secondaryColor : color));
                ((ImageButton) binding.imageButton2).setImageTintList(ColorStateList.valueOf(state == 2 ? secondaryColor : color));
            }
            ((ImageButton) binding.imageButton2).setOnClickListener(this);
            ((ImageButton) binding.imageButton).setOnClickListener(this);
            // Create-PIN flow: the fingerprint button is removed from the layout, while the label
            // and arrow container become INVISIBLE and still keep their space.
            if (setPinCode) {
                ((ImageButton) binding.imageButton).setVisibility(View.GONE);
                binding.textView2.setVisibility(View.INVISIBLE);
                ((FrameLayout) binding.frameLayout).setVisibility(View.INVISIBLE);
                ((MainMenuBinding) binding.includedBinding).getConstraintRoot().setVisibility(View.GONE);
            }

            // Colour key for the back icon and the textView13 colour, which are applied only in
            // the create-PIN flow below.
            int color_key = ColorRes.auth_page_text_color;
            // When state is 2, the scroll view gets the top-panel colour and the content
            // container's background is tinted with the form colour. Otherwise the content
            // container loses its background.
            if (state == 2) {
                color_key = ColorRes.actionbar_text_color;
                ((AutoNestedScrollView) binding.scrollView).setBackgroundColor(ThemeUtils.resolveColor(getContext(), ResourceIds.key_topPanelBgColor, ColorRes.actionbar_background_color));
                DrawableTint.tint(((StyledConstraintLayout) binding.constraintLayout).getBackground(), ThemeUtils.resolveColor(getContext(), ResourceIds.key_formBgColor, ColorRes.main_background_color));
            } else {
                ((StyledConstraintLayout) binding.constraintLayout).setBackground(null);
            }
            if (setPinCode) {
                ThemeUtils.applyBackIcon(((AppCompatActivity) getActivity()), color_key);
                color = ThemeUtils.getTextColor(getContext(), color_key);
                ((StyledAppCompatTextView) binding.textView13).setTextColor(color);
            }

            binding.textView2.setOnClickListener(new MultiClickListener(9, this));
            ((StyledAppCompatButton) ((MainMenuBinding) binding.includedBinding).newsButton).setOnClickListener(this);
            ((StyledAppCompatButton) ((MainMenuBinding) binding.includedBinding).mapButton).setOnClickListener(this);
            ((StyledAppCompatButton) ((MainMenuBinding) binding.includedBinding).ratesButton).setOnClickListener(this);
            ((StyledAppCompatButton) ((MainMenuBinding) binding.includedBinding).nextButton).setOnClickListener(this);

            ((StyledAppCompatTextView) ((MainMenuBinding) binding.includedBinding).scanQrLabel).setOnClickListener(this);
            ((MainMenuBinding) binding.includedBinding).aboutLabel.setOnClickListener(this);
            ((StyledAppCompatTextView) ((MainMenuBinding) binding.includedBinding).pcKeysLabel).setOnClickListener(this);
            ((Group) ((MainMenuBinding) binding.includedBinding).controlsGroup).setVisibility(View.GONE);

            // The pin container itself gets a listener built with 1. Its descendants, except the
            // arrow container's subtree, and the secondary menu's descendants share one listener
            // built with 0.
            ScrollTouchListener keyboardTouchListener = new ScrollTouchListener(this, 0);
            binding.linearLayout.setOnTouchListener(new ScrollTouchListener(this, 1));
            int[] viewsToExclude = new int[]{
                    ViewIds.arrow_container
            };
            // binarySearch in setTouchListenerExcept gives correct results only on a sorted array,
            // so any ids added here keep working.
            Arrays.sort(viewsToExclude);
            setTouchListenerExcept(binding.linearLayout, keyboardTouchListener, viewsToExclude);
            // Passes no ids, so every descendant of the menu root gets the keyboard listener, but
            // the root itself does not.
            setTouchListenerExcept(((MainMenuBinding) binding.includedBinding).getConstraintRoot(), keyboardTouchListener);

            ((FrameLayout) binding.frameLayout).setOnClickListener(this);
            ((AutoNestedScrollView) binding.scrollView).setOnScrollChangeListener(new ChevronScrollListener(this));

            // The prompt strings are resolved now, with this fragment's context, and the
            // authenticator is rebuilt on each view creation.
            FingerprintPromptParams promptParams = new FingerprintPromptParams();
            promptParams.title = ResourceStrings.getString(getContext(), ResourceIds.touchId);
            promptParams.description = ResourceStrings.getString(getContext(), ResourceIds.useTouchForAuth);
            promptParams.negativeText = ResourceStrings.getString(getContext(), ResourceIds.cancel);
            fingerprintAuthenticator = new FingerprintAuthenticator(getActivity(), promptParams);

            return (CoordinatorLayout) binding.coordinatorLayout;
        }
        // Reached only by a break. id still holds the last id tried, so the resource name
        // identifies the missing child, e.g. the pin keyboard when that lookup returned null.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * Sets every dot in the pin-dot container to image level 0. Each child must be an ImageView,
     * or the cast throws.
     */
    public final void resetPinDots() {
        if (binding.linearLayout2.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < binding.linearLayout2.getChildCount(); i++) {
            ImageView child = (ImageView) binding.linearLayout2.getChildAt(i);
            child.setImageLevel(0);
        }
    }

    /**
     * Sets level 1 on the first count dots and 0 on the rest. For example, six dots with count 2
     * give levels 1,1,0,0,0,0. A count of 0 or less clears all dots, and a count above the child
     * count fills all of them.
     */
    public final void showPinDots(int count) {
        if (binding.linearLayout2.getChildCount() == 0) {
            return;
        }

        for (int i = 0; i < binding.linearLayout2.getChildCount(); i++) {
            ImageView child = (ImageView) binding.linearLayout2.getChildAt(i);
            child.setImageLevel(i < count ? 1 : 0);
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Each key passes its digit to the presenter as a
        // one-character string.
        int id = view.getId();
        if (id == ViewIds.number_0) {
            presenter.addDigit("0");
        } else if (id == ViewIds.number_1) {
            presenter.addDigit("1");
        } else if (id == ViewIds.number_2) {
            presenter.addDigit("2");
        } else if (id == ViewIds.number_3) {
            presenter.addDigit("3");
        } else if (id == ViewIds.number_4) {
            presenter.addDigit("4");
        } else if (id == ViewIds.number_5) {
            presenter.addDigit("5");
        } else if (id == ViewIds.number_6) {
            presenter.addDigit("6");
        } else if (id == ViewIds.number_7) {
            presenter.addDigit("7");
        } else if (id == ViewIds.number_8) {
            presenter.addDigit("8");
        } else if (id == ViewIds.number_9) {
            presenter.addDigit("9");
        } else if (id == ViewIds.key_back) {
            // Backspace. In the confirming flow the confirmation buffer is edited only while the
            // first PIN is complete. For example, with pinLength 4, pin "1234" and confirmation
            // "56", the confirmation becomes "5", one dot shows and the repeat hint appears. With
            // an empty confirmation, "1234" becomes "123", three dots show and the stored hint
            // returns. A partial PIN together with a non-empty confirmation changes nothing.
            PinEntryController controller = presenter;
            boolean confirming = controller.confirming;
            SessionState session = controller.client;
            StringBuilder enteredPin = controller.pinBuffer;
            if (confirming) {
                StringBuilder confirmationPin = controller.confirmBuffer;
                if (confirmationPin.length() > 0 && enteredPin.length() == controller.pinLength) {
                    confirmationPin.deleteCharAt(confirmationPin.length() - 1);
                    if (controller.handler != null) {
                        controller.handler.post(new PinDotRunnable(controller, confirmationPin.length(), 1));
                    }
                    String hint = ResourceStrings.getString(session.context, ResourceIds.repeatPinCode);
                    controller.showMessage(hint);
                } else if (confirmationPin.length() == 0 && enteredPin.length() > 0) {
                    String hint = controller.hint;
                    controller.showMessage(hint);
                    enteredPin.deleteCharAt(enteredPin.length() - 1);
                    if (controller.handler != null) {
                        controller.handler.post(new PinDotRunnable(controller, enteredPin.length(), 1));
                    }
                }
            } else if (enteredPin.length() > 0) {
                String hint = controller.hint;
                controller.showMessage(hint);
                enteredPin.deleteCharAt(enteredPin.length() - 1);
                if (controller.handler != null) {
                    controller.handler.post(new PinDotRunnable(controller, enteredPin.length(), 1));
                }
            }

            // Runs after every backspace, including one that deleted nothing. With an active
            // session, a stored non-empty PIN and the touch flag set, it posts action 0 while
            // digits remain. Once the buffer is empty it asks the controller for fingerprint
            // again.
            if (session.isSessionActive) {
                PinPrefs pinPrefs = controller.pinEngine;
                String pinCode = pinPrefs.getPin();
                if (!TextUtils.isEmpty(pinCode) && pinPrefs.isTouchUsed()) {
                    if (enteredPin.length() > 0) {
                        Handler handler = controller.handler;
                        if (handler != null) {
                            handler.post(new PinActionRunnable(controller, 0));
                        }
                    } else {
                        controller.requestFingerprint();
                    }
                }
            }
        } else if (id == ViewIds.newsBtn) {
            // The menu entries hand the presenter to the host activity, which performs the
            // navigation.
            listener.openNews(presenter);
        } else if (id == ViewIds.mapBtn) {
            listener.openMap(presenter);
        } else if (id == ViewIds.ratesBtn) {
            listener.openRates(presenter);
        } else if (id == ViewIds.chatBtn) {
            listener.openChat(presenter);
        } else if (id == ViewIds.finger_print) {
            presenter.startFingerprintAuth(fingerprintAuthenticator);
        } else if (id == ViewIds.arrow_container) {
            // Toggles the scroll position: at the bottom it scrolls to the top, otherwise to the
            // bottom. The chevron is then set from the old position, so it matches the new
            // direction.
            boolean atBottom = ((AutoNestedScrollView) binding.scrollView).isAtBottom();
            ((AutoNestedScrollView) binding.scrollView).fullScroll(atBottom ? View.FOCUS_UP : View.FOCUS_DOWN);
            ((ChevronArrowView) binding.chevronArrow).setUp(atBottom);
        } else if (id == ViewIds.label_scan_pc_qr_code) {
            listener.scanPcQr(presenter);
        } else if (id == ViewIds.label_about_app) {
            listener.openAbout(presenter);
        } else if (id == ViewIds.label_pc_keys_import) {
            listener.importPcKeys(presenter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only reachable when setPinCode enabled the up arrow. It empties the whole preferences
        // store behind pinEngine, not just the PIN, before posting action 12.
        if (item.getItemId() == android.R.id.home) {
            PinEntryController controller = presenter;
            ((SharedPreferences) controller.pinEngine.preferences).edit().clear().apply();
            Handler handler = controller.handler;
            if (handler != null) {
                handler.post(new PinActionRunnable(controller, 12));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause. From here until onResume, every null-checked post in this
        // class and in the key handling is skipped.
        presenter.handler = null;
        presenter.view = null;
        super.onPause();

    }

    @Override
    public void onResume() {

        // Reattaches the view and a fresh main-looper Handler before any post below, because each
        // post needs a non-null handler.
        PinEntryController controller = presenter;
        controller.view = this;
        controller.handler = new Handler(Looper.getMainLooper());

        PinPrefs pinPrefs = controller.pinEngine;
        // Reads the PIN length saved by the previous resume, then saves the current one. If they
        // differ, for example 4 before and 6 now, only action 14 is posted and the hint and
        // visibility setup is skipped. On the first run the default equals pinLength, so the
        // normal path runs.
        int previousPinLength = ((SharedPreferences) pinPrefs.preferences).getInt("PREVIOUS_PIN_CODE_LENGTH", controller.pinLength);
        ((SharedPreferences) pinPrefs.preferences).edit().putInt("PREVIOUS_PIN_CODE_LENGTH", controller.pinLength).apply();
        if (controller.pinLength != previousPinLength) {
            Handler handler = controller.handler;
            if (handler != null) {
                handler.post(new PinActionRunnable(controller, 14));
            }
        } else {

            Handler handler = controller.handler;
            if (handler != null) {
                handler.post(new PinActionRunnable(controller, 5));
            }
            String pinLabel;
            boolean isAuthenticated = false;
            SessionState session = controller.client;
            // Fingerprint is considered only when both PIN and touch are enabled. The session is
            // active only if the device can use biometrics, and without biometrics the stored PIN
            // is cleared.
            if (controller.pinCodeEnabled && controller.touchIdEnabled) {
                session.isSessionActive = AppViewUtils.canUseBiometrics(session.context);
                if (!session.isSessionActive) {
                    pinPrefs.clearPin();
                }
                Object pinKey = null;

                // Without biometrics, or without the key named "pin_code_key", pinKey stays null
                // and the touch flag is switched off below.
                if (AppViewUtils.canUseBiometrics(session.context) && AppViewUtils.ensureBiometricKey("pin_code_key")) {
                    pinKey = AppViewUtils.initEncryptCipher("pin_code_key", null);
                }

                if (pinKey == null) {
                    pinPrefs.setTouchUsed(false);
                } else if (pinPrefs.getPin() != null && pinPrefs.isTouchUsed()) {
                    isAuthenticated = true;
                    if (controller.pinBuffer.length() > 0) {
                        Handler pinHandler = controller.handler;
                        if (pinHandler != null) {
                            pinHandler.post(new PinActionRunnable(controller, 0));
                        }
                    } else {
                        controller.requestFingerprint();
                    }
                }
            } else {
                session.isSessionActive = false;
            }

            // Choosing a new PIN: shows the create label, posts action 17 and formats the hint
            // with pinLength.
            if (controller.confirming) {
                pinLabel = ResourceStrings.getString(session.context, ResourceIds.createPinCode);
                Handler labelHandler = controller.handler;
                if (labelHandler != null) {
                    labelHandler.post(new PinActionRunnable(controller, 17));
                }
                controller.hint = ResourceStrings.getFormattedString(session.context, ResourceIds.createPinToEnterAppTmpl, controller.pinLength);
            } else {
                pinLabel = ResourceStrings.getString(session.context, ResourceIds.enter);
                Context context;
                int resId;
                if (isAuthenticated) {
                    // Action 16 is posted only when the controller's cancelled flag is false. The
                    // fingerprint-aware hint is set either way.
                    if (!controller.cancelled) {
                        Handler labelHandler = controller.handler;
                        if (labelHandler != null) {
                            labelHandler.post(new PinActionRunnable(controller, 16));
                        }
                    }
                    context = session.context;
                    resId = ResourceIds.enterPinOrUseFingerprintToEnterApp;
                } else {
                    Handler labelHandler = controller.handler;
                    if (labelHandler != null) {
                        labelHandler.post(new PinActionRunnable(controller, 17));
                    }
                    context = session.context;
                    resId = ResourceIds.enterPinToEnterApp;
                }
                controller.hint = ResourceStrings.getString(context, resId);
            }

            if (controller.handler != null) {
                controller.handler.post(new TextUpdateRunnable(controller, pinLabel, 0));
            }

            // Shown directly, not through the handler, so the hint appears even if the handler is
            // missing.
            controller.showMessage(controller.hint);
            FunctionalitySettings cfg = MBSClient.instance.sessionManager.getSettings();
            // The first flag is true only when the service URL for this session is non-empty. The
            // map and currency flags are true only when their settings under "NoCategory" equal
            // "1".
            boolean hasDeviceId = !TextUtils.isEmpty(DeviceIdProvider.getServiceUrl(session));
            boolean chatEnabled = ProductNavigator.isChatEnabled() && ProductNavigator.isChatUnrestricted();
            boolean showMap = FragmentStringUtils.settingEquals(ConfigKey.AUTH_MAP_SHOW, cfg, "NoCategory", "1");
            boolean showCurrency = FragmentStringUtils.settingEquals(ConfigKey.AUTH_CURRENCY_SHOW, cfg, "NoCategory", "1");
            if (controller.handler != null) {
                controller.handler.post(new ButtonVisibilityTask(controller, hasDeviceId, showMap, chatEnabled, showCurrency, 1));
            }

            // Drives VisibilityRunnable 0. VisibilityRunnable 1 additionally requires the payment
            // holder to have keys; isAuthenticated is reused for that combined value.
            boolean isEnabled = (MBSClient.instance.appFacade.isAuthorized()
                    && (MBSClient.instance.sessionService.isElbeTorEnabled() || MBSClient.instance.sessionService.isMobileElbeTorEnabled()));
            if (controller.handler != null) {
                controller.handler.post(new VisibilityRunnable(controller, isEnabled, 0));
            }

            isAuthenticated = isEnabled && MBSClient.instance.paymentHolder.hasKeys();
            if (controller.handler != null) {
                controller.handler.post(new VisibilityRunnable(controller, isAuthenticated, 1));
            }
        }

        // Called last, after the controller has been reattached and every update for this resume
        // has been queued.
        super.onResume();
    }

    @Override
    public void onDetach() {
        // Releases this fragment's toolbar as the activity's support action bar, so the activity
        // no longer holds it.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(null);
        }
        super.onDetach();
        // Cleared after super.onDetach. Any click that arrives later and reaches a listener call
        // would throw.
        listener = null;
    }

}
