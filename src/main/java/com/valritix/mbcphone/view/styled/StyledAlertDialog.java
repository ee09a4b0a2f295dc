/*
 * Wraps AppCompat's AlertDialog so that the title, message and button text take colors derived
 * from the theme. The Builder works out three color values once, in its constructor, and keeps
 * them in final fields, either from the context theme or from a style's attributes. The text
 * setters wrap their text in a ForegroundColorSpan through colorText. The button views are
 * recolored later: create registers the Builder as the dialog's show listener, and onShow styles
 * each button once the views exist.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.util.ThemeUtils;

import com.google.android.material.button.MaterialButton;

import app.ui.resources.StyleableIds;
import app.resources.ResourceIds;

public class StyledAlertDialog extends AlertDialog {

    /**
     * Theme id 0 lets AlertDialog resolve its dialog theme from the context.
     */
    public StyledAlertDialog(Context context) {
        super(context, 0);
    }

    public StyledAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the default theme, then applies cancelability and the cancel listener after
     * construction.
     */
    public StyledAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, 0);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * Implements OnShowListener so that the same instance that built the dialog can restyle its
     * buttons when the dialog is shown.
     */
    public static class Builder extends AlertDialog.Builder implements DialogInterface.OnShowListener {

        /**
         * Color value, not a resource id, used for the button text spans and, in onShow, for the
         * button views.
         */
        public final int buttonColor;

        /**
         * Color value used for the title span.
         */
        public final int titleColor;

        /**
         * Color value used for the message span that setColoredMessage applies.
         */
        public final int messageColor;

        /**
         * Derives all three colors from the context theme. Title and buttons fall back to the
         * theme's colorAccent resource and the message falls back to black; each default goes with
         * its key to ThemeUtils.resolveColor.
         */
        public Builder(Context context) {
            super(context);
            titleColor = ThemeUtils.resolveColor( getContext(),
                ResourceIds.key_dialogTitleTextColor,
                resolveAccentColorId( getContext() )
            );
            buttonColor = ThemeUtils.resolveColor( getContext(),
                ResourceIds.key_dialogButtonTextColor,
                resolveAccentColorId( getContext() )
            );
            messageColor = ThemeUtils.resolveColor( getContext(),
                ResourceIds.key_dialogMessageTextColor,
                android.R.color.black
            );
        }

        /**
         * Takes ready color values as given, with no theme lookup; themeID is only passed to the
         * superclass.
         */
        public Builder(Context context, int themeID, int titleColor, int buttonColor, int messageColor) {
            super(context, themeID);
            this.titleColor = titleColor;
            this.buttonColor = buttonColor;
            this.messageColor = messageColor;
        }

        /**
         * Reads colors from the style themeID rather than the context theme. Each color falls back
         * to the same default as the one-argument constructor whenever the style leaves that
         * attribute unset, which shows up as resource id 0.
         */
        public Builder(Context context, int themeID) {
            super(context, themeID);

            final TypedArray dialogTypedArray = getContext().obtainStyledAttributes(
                themeID, StyleableIds.StyledAlertDialog );

            final int messageColorId = dialogTypedArray.getResourceId(
                StyleableIds.StyledAlertDialog_android_textColorPrimary, 0 );
            // Example: a style without textColorPrimary gives id 0, so the message default becomes
            // android.R.color.black.
            final int messageColorIdOrDefault = messageColorId != 0 ? messageColorId : android.R.color.black;
            messageColor = ThemeUtils.resolveColor(
                getContext(),
                ResourceIds.key_dialogMessageTextColor,
                messageColorIdOrDefault
            );

            final int buttonColorId = dialogTypedArray.getResourceId(
                StyleableIds.StyledAlertDialog_colorAccent, 0 );
            final int buttonColorIdOrDefault = buttonColorId != 0
                ? buttonColorId
                : resolveAccentColorId( getContext() );
            buttonColor = ThemeUtils.resolveColor(
                getContext(),
                ResourceIds.key_dialogButtonTextColor,
                buttonColorIdOrDefault
            );

            // Must be read before the recycle below, because the TypedArray can't be used once it
            // is recycled.
            final int titleTextStyleId = dialogTypedArray.getResourceId(
                StyleableIds.StyledAlertDialog_android_windowTitleStyle, 0 );

            dialogTypedArray.recycle();

            final int titleColorId;
            // With no windowTitleStyle, the title falls straight back to the accent color id.
            if ( titleTextStyleId != 0 ) {
                // A second array is read from the title style itself, using the same styleable to
                // reach its android:textColor entry.
                final TypedArray titleTypedArray = getContext().obtainStyledAttributes(
                    titleTextStyleId, StyleableIds.StyledAlertDialog );
                // назначить стандартный цвет
                final int tempTitleColorId = titleTypedArray.getResourceId(
                    StyleableIds.StyledAlertDialog_android_textColor, 0 );
                titleColorId = tempTitleColorId != 0
                    ? tempTitleColorId
                    : resolveAccentColorId( getContext() );
                titleTypedArray.recycle();
            } else {
                titleColorId = resolveAccentColorId( getContext() );
            }
            titleColor = ThemeUtils.resolveColor( getContext(),
                ResourceIds.key_dialogTitleTextColor,
                titleColorId
            );
        }

        // buttons are colored once the dialog is shown
        @Override
        public final AlertDialog create() {
            final AlertDialog alertDialog = super.create();
            // The dialog's buttons only exist after it is shown, so styling waits for onShow. A
            // later setOnShowListener call on the returned dialog replaces this listener, and the
            // buttons then keep their default colors.
            alertDialog.setOnShowListener( this );
            return alertDialog;
        }

        @Override
        public final AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // The cast means text must be a String or null. For null, colorText returns null and
            // the superclass receives null.
            return super.setNegativeButton( colorText( buttonColor, (String) text ), listener );
        }

        @Override
        public final AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return super.setPositiveButton( colorText( buttonColor, (String) text ), listener );
        }

        @Override
        public final AlertDialog.Builder setTitle(CharSequence title) {
            // Uses the same String-or-null cast as the button setters, with the title color.
            super.setTitle( colorText( titleColor, (String) title ) );
            return this;
        }

        /**
         * Sets the text to buttonColor. A MaterialButton also gets a ripple of
         * ThemeUtils.shadeColor(0.2f, buttonColor), so the press feedback follows the text color.
         */
        public final void styleButton(Button button) {
            button.setTextColor( buttonColor );
            if ( button instanceof MaterialButton ) {
                final MaterialButton materialButton = (MaterialButton) button;
                final ColorStateList backgroundTintList = ColorStateList.valueOf(
                    ThemeUtils.shadeColor(0.2f, buttonColor ) );
                materialButton.setRippleColor( backgroundTintList );
            }
        }

        /**
         * Sets the message in the message color. The body must be a String or null.
         */
        public final AlertDialog.Builder setColoredMessage(CharSequence body) {
            setMessage( colorText( messageColor, (String) body ) );
            return this;
        }

        @Override
        public final void onShow(DialogInterface dialog) {
            // The cast holds because create attaches this listener to the AppCompat AlertDialog it
            // returns.
            final AlertDialog alertDialog = (AlertDialog) dialog;
            // All three button slots are styled, whether or not the Builder set them.
            styleButton( alertDialog.getButton( DialogInterface.BUTTON_POSITIVE ) );
            styleButton( alertDialog.getButton( DialogInterface.BUTTON_NEGATIVE ) );
            styleButton( alertDialog.getButton( DialogInterface.BUTTON_NEUTRAL ) );
        }

    }

    /**
     * Returns the resource id behind the theme's colorAccent, not a color value, so it can serve
     * as the default-id argument of ThemeUtils.resolveColor.
     */
    public static int resolveAccentColorId(Context context) {
        final TypedValue accent = new TypedValue();
        context.getTheme()
            .resolveAttribute( android.R.attr.colorAccent, accent, true );
        return accent.resourceId;
    }

    /**
     * Returns null for null input, so an absent title or message passes through as null. Otherwise
     * one span covers the whole string; for example, "OK" gets a single span over indexes 0 to 2.
     */
    public static SpannableStringBuilder colorText(int color, String title) {
        if (title == null) {
            return null;
        }
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder( title );
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps any text inserted later at either edge outside the
        // colored span.
        ssbuilder.setSpan(fcs, 0, title.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return ssbuilder;
    }

}
