/*
 * Static helpers that show, find and remove the app's dialogs, snackbars and toasts. Fragment
 * dialogs are tracked by tag. Before adding a new instance with a Bundle of arguments and a
 * listener field, a show method returns early if isDialogShowing is true, then clears leftovers
 * under the tag with removeFragmentByTag or removeAllFragmentsByTag. AlertDialog-based dialogs are
 * built with StyledAlertDialog.Builder and shown, mostly through showConfirmDialog, and then
 * centerDialogButtons reworks their button bar. The progress dialog under
 * ProgressDialogFragment.TAG is added by showTextDialog and removed by dismissDefaultDialog, so
 * those two must agree on the tag and on commit timing.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.AlertDialogFragment;
import com.valritix.mbcphone.dialogs.DelegatingTextWatcher;
import com.valritix.mbcphone.dialogs.FingerprintDialog;
import com.valritix.mbcphone.dialogs.MessageDialogFragment2;
import com.valritix.mbcphone.dialogs.PckeyPasswordDialog;
import com.valritix.mbcphone.dialogs.ProgressDialogFragment;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.accountdetails.ItemSelectListener;
import app.accountdetails.SimpleListDialogFragment;
import app.attachment.upload.ResourceStrings;
import app.callbacks.CallbackDispatcher;
import app.parse.FragmentStringUtils;
import app.handlers.DialogClickHandler;
import listeners.ConfirmDialogListener;
import dialog.DialogResultListener;
import app.model.FormatType;
import app.model.ScreenState;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.util.FormUtils;

import java.util.List;

/**
 * Abstract and holding only static members, so it is used without creating instances.
 */
public abstract class DialogHelper {

    /**
     * Works only on a dialog that has been created: getButton(-1) and getButton(-2) return the
     * positive and negative buttons, which exist only after creation, so every caller here runs it
     * after show(). The button bar is taken to be the parent of whichever button exists.
     */
    public static void centerDialogButtons(AlertDialog dialog) {
        View positiveButton = dialog.getButton(-1);
        View negativeButton = dialog.getButton(-2);

        View anchor = positiveButton != null ? positiveButton : negativeButton;
        ViewGroup parent = (ViewGroup) anchor.getParent();

        // hide middle padding
        android.view.View spacer = parent.getChildAt(1);
        // The view at index 1 is hidden only if it is a Space, so any other view in that slot
        // stays visible.
        if (spacer instanceof android.widget.Space) {
            spacer.setVisibility(android.view.View.GONE);
        }

        // With both buttons, equal weights of 0.5 give each half of the bar's free width. With one
        // button, weight 1 and CENTER gravity let it fill the bar and sit in its centre.
        if (positiveButton != null && negativeButton != null) {
            // 2 кнопки — делим пополам
            ((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).weight = 0.5f;
            ((LinearLayout.LayoutParams) negativeButton.getLayoutParams()).weight = 0.5f;
        } else {
            // 1 кнопка — по центру
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) anchor.getLayoutParams();
            params.gravity = android.view.Gravity.CENTER;
            params.weight = 1;
            // Reassigning the params requests a new layout pass, so the changed gravity and weight
            // take effect.
            anchor.setLayoutParams(params);
        }
    }

    public static void dismissDefaultDialog(AppCompatActivity activity) {
        // A progress dialog whose add is still pending (showTextDialog commits it later) is removed
        // too: a reply faster than that commit left it over the screen. Called while the manager
        // runs its transactions, the pending ones run after this anyway.
        try {
            activity.getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException executing) {
            // already executing transactions
        }
        // Removal loops until the tag is gone, so duplicates left by repeated adds are all
        // dropped.
        removeAllFragmentsByTag(activity, ProgressDialogFragment.TAG);
    }

    /**
     * True only when a fragment is registered under the tag and its dialog exists and is on
     * screen. A fragment that is added but whose dialog is not created yet, or is hidden, gives
     * false, which lets callers replace it. The cast requires that the tag only ever names a
     * DialogFragment.
     */
    public static boolean isDialogShowing(AppCompatActivity activity, String fragmentType) {
        Fragment fragmentByTag = activity.getSupportFragmentManager().findFragmentByTag(fragmentType);
        if (fragmentByTag != null) {
            DialogFragment dialogFragment = (DialogFragment) fragmentByTag;
            if (dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Because instanceof is false for null and for other types, any Context other than a
     * MainScreenActivity gives false, as does one whose navigator is not at the main screen.
     */
    public static boolean isMainScreenReady(Context context) {
        return context instanceof MainScreenActivity && ((MainScreenActivity) context).navigator.isAtMainScreen();
    }

    /**
     * Needs the main-screen check plus all three client conditions: initialized false, isPushReady
     * true and a non-zero screenState count. Evaluation stops at the first one that fails.
     */
    public static boolean isClientReady(Context context) {
        if (isMainScreenReady(context)) {
            return (!MBSClient.instance.initialized)
                    && MBSClient.instance.isPushReady()
                    && MBSClient.instance.pushController.screenState.count != 0;
        }
        return false;
    }

    /**
     * Removes at most one fragment under the tag. commitNow runs synchronously, so the removal is
     * done when the method returns, but it throws IllegalStateException once the activity has
     * saved its state.
     */
    public static void removeFragmentByTag(AppCompatActivity activity, String fragmentType) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentType);
        if (null != fragment) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            // commit immediately, without the back stack
            transaction.commitNow();
        }
    }

    /**
     * After each synchronous removal the tag is looked up again, so every fragment under it is
     * removed one at a time until none is found. Allowing state loss lets this run after state is
     * saved.
     */
    public static void removeAllFragmentsByTag(AppCompatActivity activity, String fragmentType) {
        Fragment fragment;
        while ((fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentType)) != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            // commit immediately, allowing state loss
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * Both buttons share one DialogClickHandler built from the listener and dialogData. Labels
     * come from labelButtonPositive and labelButtonNegative, or fall back to the yes and no
     * strings. dialogData must be non-null. The dialog is shown before the cancel flags and
     * centring are applied, and it is returned so callers can still change its buttons.
     */
    public static AlertDialog showConfirmDialog(StyledAlertDialog.Builder dialogBuilder,
                                                Bundle dialogData,
                                                final ConfirmDialogListener listener) {
        DialogClickHandler onClickListener = new DialogClickHandler(2, listener, dialogData);
        String positiveButtonLabel = dialogData.getString("labelButtonPositive",
                ResourceStrings.getString(dialogBuilder.getContext(), ResourceIds.yes));
        String negativeButtonLabel = dialogData.getString("labelButtonNegative",
                ResourceStrings.getString(dialogBuilder.getContext(), ResourceIds.no));
        dialogBuilder.setPositiveButton(positiveButtonLabel, onClickListener);
        dialogBuilder.setNegativeButton(negativeButtonLabel, onClickListener);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // Back presses and outside taps cannot close it, so only a button click ends it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        centerDialogButtons(dialog);
        return dialog;
    }

    public static void showAlertDialog(Context context,
                                       CharSequence alertMessage,
                                       Bundle additionalParams,
                                       DialogResultListener listener) {
        // A null or empty message shows nothing, and the listener is never called.
        if (TextUtils.isEmpty(alertMessage)) {
            return;
        }
        StyledAlertDialog.Builder dialogBuilder = new StyledAlertDialog.Builder(context, Styles.BasicAlertDialog);

        String title;
        // A "Title" key is used even when its value is null; only an absent key falls back to the
        // attention string.
        if (additionalParams != null && additionalParams.containsKey("Title")) {
            title = additionalParams.getString("Title");
        } else {
            title = ResourceStrings.getString(context, ResourceIds.attention);
        }

        dialogBuilder.setTitle(title);

        LayoutInflater inf = LayoutInflater.from(context);
        // Inflated without a parent because the builder attaches the view to the dialog.
        View dialogLayout = inf.inflate(LayoutIds.dialog_alert, null);
        TextView alertText = dialogLayout.findViewById(ViewIds.messageText);
        alertText.setText(alertMessage);

        dialogBuilder.setView(dialogLayout);

        String buttonTitle = ResourceStrings.getString(context, ResourceIds.dialogOK);

        // A single OK button whose handler receives additionalParams, which may be null here.
        dialogBuilder.setPositiveButton(buttonTitle, new DialogClickHandler(1, listener, additionalParams));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        centerDialogButtons(dialog);
    }


    public static void showSelectionDialog(AppCompatActivity activity,
                                           List listDataArg,
                                           String title,
                                           ItemSelectListener itemSelectListener,
                                           SimpleListDialogFragment dialogFragment,
                                           String dialogTag) {
        // Returns while a dialog under dialogTag is on screen. Otherwise a leftover fragment under
        // the tag is removed first, so the caller's instance ends up as the only one.
        if (isDialogShowing(activity, dialogTag)) {
            return;
        }

        removeFragmentByTag(activity, dialogTag);

        // With a null title no arguments are set, so the fragment keeps whatever arguments it
        // already had.
        if (null != title) {
            Bundle args = new Bundle();
            args.putString("Title", title);
            dialogFragment.setArguments(args);
        }

        // Items and listener are assigned directly on the fragment instead of going into its
        // arguments.
        dialogFragment.items = listDataArg;
        dialogFragment.listener = itemSelectListener;

        dialogFragment.show(activity.getSupportFragmentManager(), dialogTag);
    }

    public static void showMessageDialog(AppCompatActivity activity,
                                         CharSequence savedTextData,
                                         Bundle dialogParams,
                                         ConfirmDialogListener confirmListener) {
        String type = AlertDialogFragment.TAG;
        if (isDialogShowing(activity, type))
            return;
        // The arguments are a copy of dialogParams. "Text" is written after putAll, so a non-null
        // savedTextData overrides a "Text" already in dialogParams: with dialogParams {Text: "a"}
        // and savedTextData "b" the result is "b", and with null savedTextData it stays "a".
        Bundle arg = new Bundle();
        if (dialogParams != null) {
            arg.putAll(dialogParams);
        }
        if (savedTextData != null) {
            arg.putCharSequence("Text", savedTextData);
        }

        // Reached only when nothing under the tag is showing, so this clears an added but
        // invisible fragment before show adds the replacement.
        removeFragmentByTag(activity, type);
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setArguments(arg);
        dialogFragment.listener = confirmListener;
        dialogFragment.show(activity.getSupportFragmentManager(), type);
    }


    /**
     * Builds one amount field from the keys FieldName, Text (initial value) and CURRENCY_CODE
     * (icon name), lays it out through FormUtils with an AmountFormListener, pads it and shows it
     * through showConfirmDialog. dialogParams must be non-null, and a missing Title key gives a
     * null title.
     */
    public static void showAmountInputDialog(AppCompatActivity activity,
                                             Bundle dialogParams,
                                             ConfirmDialogListener confirmListener,
                                             final Double startValue) {
        StyledAlertDialog.Builder dialogBuilder = new StyledAlertDialog.Builder(activity, Styles.BasicAlertDialog);
        dialogBuilder.setTitle(dialogParams.getString("Title"));
        String positiveButtonLabel = dialogParams.getString("labelButtonPositive",
                ResourceStrings.getString(activity, ResourceIds.dialogOK));
        String negativeButtonLabel = dialogParams.getString("labelButtonNegative",
                ResourceStrings.getString(activity, ResourceIds.cancel));

        BaseField amountInputField = new BaseField();
        amountInputField.name = "AmountField";
        amountInputField.layoutParams = FormatType.AMOUNT;
        amountInputField.type = WidgetType.EDIT_TEXT;
        amountInputField.required = true;
        amountInputField.readOnly = true;
        amountInputField.enabled = true;
        amountInputField.hint = "no_matter_because_not_used";
        if (dialogParams.containsKey("FieldName")) {
            amountInputField.code = dialogParams.getString("FieldName");
        }
        if (dialogParams.containsKey("Text")) {
            String predefinedValue = dialogParams.getString("Text");
            amountInputField.defaultValue = predefinedValue;
        }
        if (dialogParams.containsKey("CURRENCY_CODE")) {
            amountInputField.iconName = dialogParams.getString("CURRENCY_CODE");
        }
        // The listener is created before the dialog exists, so its dialog and start amount are
        // only assigned after showConfirmDialog returns.
        final AmountFormListener amountChangeListener = new AmountFormListener(dialogParams);
        View inputEditorLayout = FormUtils.createFieldLayout(activity, amountInputField, amountChangeListener, null);

        FrameLayout container = new FrameLayout(activity);
        container.addView(inputEditorLayout);
        TypedValue typedValue = new TypedValue();
        // Padding is applied only when the theme resolves dialogPreferredPadding; otherwise the
        // container has none.
        if (activity.getTheme().resolveAttribute(android.R.attr.dialogPreferredPadding,
                typedValue, true)) {
            final int padding = TypedValue.complexToDimensionPixelOffset(
                    typedValue.data, activity.getResources().getDisplayMetrics());
            if (inputEditorLayout instanceof ViewGroup && ((ViewGroup) inputEditorLayout).getChildCount() > 0) {
                inputEditorLayout = ((ViewGroup) inputEditorLayout).getChildAt(0);
                // The first child's own side padding is subtracted so the total inset equals the
                // theme padding. With 24 px padding and a child left padding of 8 px, the
                // container gets 16 px, and the content still starts 24 px from the edge.
                container.setPadding(padding - inputEditorLayout.getPaddingLeft(), padding,
                        padding - inputEditorLayout.getPaddingRight(), padding);
            } else {
                container.setPadding(padding, padding, padding, padding);
            }
        }

        dialogBuilder.setView(container);
        // showConfirmDialog labels the buttons with yes and no defaults; they are relabelled below
        // with OK and Cancel defaults.
        AlertDialog dialog = showConfirmDialog(dialogBuilder, dialogParams, confirmListener);
        amountChangeListener.dialog = dialog;
        amountChangeListener.amount = startValue;

        // The positive button starts disabled and stays so until other code enables it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(positiveButtonLabel);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(negativeButtonLabel);
    }

    public static void showTextInputDialog(FragmentActivity activity,
                                           Bundle dialogParams,
                                           final ConfirmDialogListener confirmListener,
                                           final Integer maxLength) {
        StyledAlertDialog.Builder dialogBuilder = new StyledAlertDialog.Builder(activity, Styles.BasicAlertDialog);
        String title;
        if (dialogParams.containsKey("Title")) {
            title = dialogParams.getString("Title");
        } else {
            title = ResourceStrings.getString(activity, ResourceIds.attention);
        }
        dialogBuilder.setTitle(title);
        View dialogLayout = LayoutInflater.from(activity).inflate(LayoutIds.dialog_input_text, null);
        dialogBuilder.setView(dialogLayout);

        // The dialog is shown first because its buttons, used below, exist only after that.
        AlertDialog dialog = showConfirmDialog(dialogBuilder, dialogParams, confirmListener);
        dialogLayout = dialogLayout.findViewById(ViewIds.inputText);

        EditText inputText = (EditText) dialogLayout;
        // A null, zero or negative maxLength leaves the inflated field's filters alone. A positive
        // value replaces them with one LengthFilter, so 10 caps input at ten characters.
        if (maxLength != null && maxLength > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            inputText.setFilters(FilterArray);
        }

        // The button is disabled before the watcher is attached, and the watcher is attached
        // before the preset Text is set. That order sends setText through the watcher just like
        // typed input.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        inputText.addTextChangedListener(new DelegatingTextWatcher(dialogParams, dialog));
        if (dialogParams.containsKey("Hint")) {
            String hint = dialogParams.getString("Hint");
            inputText.setHint(hint);
        }
        if (dialogParams.containsKey("Text")) {
            String predefinedValue = dialogParams.getString("Text");
            inputText.setText(predefinedValue);
        }

        // Labels are resolved again because showConfirmDialog defaulted to yes and no. Here the
        // defaults are OK and Cancel; explicit labels in dialogParams give the same text in both
        // places.
        String positiveButtonLabel = dialogParams.getString("labelButtonPositive",
                ResourceStrings.getString(dialogBuilder.getContext(), ResourceIds.dialogOK));
        String negativeButtonLabel = dialogParams.getString("labelButtonNegative",
                ResourceStrings.getString(dialogBuilder.getContext(), ResourceIds.cancel));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(positiveButtonLabel);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(negativeButtonLabel);
    }

    /**
     * Uses a custom layout with its own action and optional buttons instead of AlertDialog
     * buttons. The dialog cannot be cancelled, so only those buttons close it.
     */
    public static void showActionDoneDialog(Context context,
                                            CharSequence title,
                                            CharSequence message,
                                            String actionButtonText,
                                            String optionalButtonText,
                                            Drawable icon,
                                            DialogResultListener listener,
                                            Bundle bundle) {

        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_action_done_layout, null);
        ImageView imageView = view.findViewById(ViewIds.icon_info);
        TextView titleTextView = view.findViewById(ViewIds.title);
        TextView messageTextView = view.findViewById(ViewIds.messageText);
        TextView actionButtonTextView = view.findViewById(ViewIds.action_button);
        TextView optionalButtonTextView = view.findViewById(ViewIds.optional_button);
        imageView.setImageDrawable(icon);
        titleTextView.setText(title);
        messageTextView.setText(message);
        // Without a movement method, links in the message text do not respond to taps.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        actionButtonTextView.setText(actionButtonText);
        optionalButtonTextView.setText(optionalButtonText);
        // Only a null optionalButtonText hides the second button; an empty string still shows it.
        if (optionalButtonText != null) {
            optionalButtonTextView.setVisibility(View.VISIBLE);
        } else {
            optionalButtonTextView.setVisibility(View.GONE);
        }
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(context, Styles.BasicAlertDialog);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.show();
        // Listeners are attached after show because each needs the dialog. The action button gets
        // index 0 and the caller's listener; the optional button gets index 1 and no listener.
        actionButtonTextView.setOnClickListener(new DialogButtonClickListener(dialog, listener, bundle, 0));
        optionalButtonTextView.setOnClickListener(new DialogButtonClickListener(dialog, null, bundle, 1));
    }

    public static void showResultDialog(final FragmentActivity context,
                                        String title,
                                        String text,
                                        String actionButtonText,
                                        boolean isSuccessDialog,
                                        final DialogResultListener listener,
                                        final Bundle bundle) {

        // The flag picks both the theme key and the fallback drawable, so success and error each
        // have their own icon. The dialog is shown without an optional button.
        int key = isSuccessDialog ? ResourceIds.key_operationDoneIcon : ResourceIds.key_operationErrorIcon;
        int defaultIcon = isSuccessDialog ? Drawables.ic_circle_check : Drawables.ic_circle_error;
        showActionDoneDialog(context, title, text, actionButtonText, null,
                ThemeUtils.loadDrawable(context, key, defaultIcon, false, false), listener, bundle);
    }


    public static void showFingerprintErrorDialog(AppCompatActivity context, String text, final CallbackDispatcher callbackDispatcher) {
        final String operationTitle = ResourceStrings.getString(context, ResourceIds.pcFingerprintErrorTitle);
        String buttonTitle = ResourceStrings.getString(context, ResourceIds.dialogOK);
        // The arguments hold the fingerprint error title, the given text, an OK button title and
        // HIDE_ICON set to true.
        Bundle bundle = FragmentStringUtils.bundleOfPairs("Title", operationTitle, "Text", text);
        bundle.putString("BUTTON_TITLE", buttonTitle);
        bundle.putBoolean("HIDE_ICON", true);
        String dialogType = FingerprintDialog.TAG;
        if (!isDialogShowing(context, dialogType)) {
            removeAllFragmentsByTag(context, dialogType);
            FingerprintDialog dialogFragment = new FingerprintDialog();
            dialogFragment.setArguments(bundle);
            dialogFragment.listener = callbackDispatcher;
            FragmentManager fragmentManager = context.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            // Adding through a transaction with commitAllowingStateLoss, rather than show(),
            // avoids an exception after the activity has saved its state. The add runs later, on
            // the manager's own schedule.
            fragmentTransaction.add(dialogFragment, dialogType);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public static void showKeyPasswordDialog(AppCompatActivity context, Bundle arguments, final ConfirmDialogListener callback) {
        // Follows the same check, clear and add sequence as the fingerprint dialog under a fixed
        // tag, and attaches the caller's arguments unchanged.
        String dialogType = "PCKeyPasswordDialog";
        if (isDialogShowing(context, dialogType)) {
            return;
        }

        removeAllFragmentsByTag(context, dialogType);

        PckeyPasswordDialog dialogFragment = new PckeyPasswordDialog();
        dialogFragment.setArguments(arguments);
        dialogFragment.listener = callback;
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        fragmentTransaction.add(dialogFragment, dialogType);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showDefaultTextDialog(AppCompatActivity context) {
        // No text, no cancel button, no listener and an asynchronous commit.
        showTextDialog(context, null, false, false, null);
    }

    /**
     * Shows the progress dialog. When addToBackStack is true, the add is committed immediately
     * with state loss allowed. Otherwise commitAllowingStateLoss() is used.
     */
    public static void showTextDialog(AppCompatActivity context, String text, boolean enableCancel, boolean addToBackStack, final DialogResultListener listener) {
        String dialogType = ProgressDialogFragment.TAG;
        // The early return keeps repeat calls from stacking progress dialogs. A fragment under the
        // tag that is not showing is removed before the new one is added.
        if (isDialogShowing(context, dialogType))
            return;

        removeAllFragmentsByTag(context, dialogType);

        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        // Title is always null, and Text may be null.
        Bundle args = FragmentStringUtils.bundleOfPairs("Title", null, "Text", text);
        args.putBoolean("SHOW_CANCEL_BUTTON", enableCancel);
        dialogFragment.setArguments(args);
        dialogFragment.listener = listener;
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        fragmentTransaction.add(dialogFragment, dialogType);
        // With the synchronous commit the fragment can be found by tag as soon as the call
        // returns. With the asynchronous one it stays queued, which dismissDefaultDialog handles
        // by flushing pending transactions before removing.
        if (addToBackStack) {
            // commit immediately, allowing state loss
            fragmentTransaction.commitNowAllowingStateLoss();
        } else {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public static void showTextDialogToBackStack(AppCompatActivity context) {
        // The same progress dialog as showDefaultTextDialog, but committed synchronously.
        showTextDialog(context, null, false, true, null);
    }

    public static void showSnackbar(AppCompatActivity activity, String text) {
        // Needs a view with id activityRoot in the activity's layout to anchor the snackbar.
        com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(activity.findViewById(ViewIds.activityRoot), text, 0);
        com.google.android.material.snackbar.Snackbar.SnackbarLayout snackbarView = (com.google.android.material.snackbar.Snackbar.SnackbarLayout) snackbar.getView();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) snackbarView.getLayoutParams();
        int margin = activity.getResources().getDimensionPixelSize(DimenRes.standard_horizontal_padding);
        int marginV = activity.getResources().getDimensionPixelSize(DimenRes.standard_vertical_padding);
        // Side margins use the standard horizontal padding and top and bottom margins the vertical
        // one, so the bar floats inset from the screen edges.
        params.setMargins(margin, marginV, margin, marginV);
        snackbarView.setLayoutParams(params);
        snackbarView.setBackground(activity.getDrawable(Drawables.rounded_top_bg));
        TextView snackbarText = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        // The colour is read from the theme key, with input_text_color as the fallback.
        snackbarText.setTextColor(ThemeUtils.resolveColor(activity, ResourceIds.key_inputTextColor, ColorRes.input_text_color));
        // Longer texts wrap up to five lines before being cut.
        snackbarText.setMaxLines(5);
        snackbar.show();
    }

    public static void showToast(Context context, String message) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showTooltip(AppCompatActivity context, String title, CharSequence text) {
        // Shown with show(), which commits normally, under a fixed tag and with no listener.
        String type = "TooltipDialog";
        if (isDialogShowing(context, type)) {
            return;
        }
        removeFragmentByTag(context, type);
        Bundle arg = new Bundle();
        arg.putString("Title", title);
        arg.putCharSequence("Text", text);
        MessageDialogFragment2 dialogFragment = new MessageDialogFragment2();
        dialogFragment.setArguments(arg);
        dialogFragment.show(context.getSupportFragmentManager(), type);
    }

    public static void showInfo(AppCompatActivity context, String text) {
        // No extra params, no listener and an asynchronous commit.
        showInfoDialog(context, text, null, null, false);
    }

    public static void showInfoDialog(AppCompatActivity context, String text, Bundle additionalParams, final DialogResultListener listener, boolean addToBackStack) {
        String type = MessageDialogFragment2.TAG;
        if (isDialogShowing(context, type)) {
            return;
        }
        Bundle arg = new Bundle();
        if (additionalParams != null) {
            arg.putAll(additionalParams);
        }
        // Written after putAll, so this text overrides any "Text" in additionalParams, even when
        // text is null.
        arg.putString("Text", text);
        removeAllFragmentsByTag(context, type);
        MessageDialogFragment2 dialogFragment = new MessageDialogFragment2();
        dialogFragment.setArguments(arg);
        dialogFragment.listener = listener;
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        // Added through a transaction like the progress dialog, with the same choice between a
        // synchronous and an asynchronous commit.
        fragmentTransaction.add(dialogFragment, type);
        if (addToBackStack) {
            // commit immediately, allowing state loss
            fragmentTransaction.commitNowAllowingStateLoss();
        } else {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public static void showInfoDialogWithListener(AppCompatActivity context, String text, DialogResultListener listener) {
        // The same as showInfo, but with a listener.
        showInfoDialog(context, text, null, listener, false);
    }
}
