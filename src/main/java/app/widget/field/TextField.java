/*
 * Displays a form field read-only as a label, a formatted value and an optional hint, choosing the
 * format from the field's layoutParams FormatType. refreshView first adjusts the label for the
 * header and bold styles, then formats defaultValue for that type through AmountFormat,
 * CurrencyUtils, DateUtils or Html, and finally sets the hint from alias. Clicks on the value are
 * forwarded to the field listener when a label is set.
 */
package app.widget.field;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.model.FormatType;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.FormUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import listeners.FieldsListener2;

public final class TextField extends FieldView2 implements View.OnClickListener {

    public TextView labelView;

    public TextView valueView;

    public TextView hintView;


    public TextField(Context context, BaseField field, FieldsListener2 fieldsListener) {
        super(context, field, fieldsListener);
    }


    @Override
    public int getLayoutID() {
        return LayoutIds.field_text;
    }

    @Override
    public void findViews() {
        this.labelView = (TextView) this.findViewById(ViewIds.fieldLabel);
        this.valueView = (TextView) this.findViewById(ViewIds.fieldValue);
        this.hintView = (TextView) this.findViewById(ViewIds.fieldHint);

        this.refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        FormatType layoutParams = this.formField.layoutParams;
        // BOLD_HEADER centers, capitalizes and bolds the label, while BOLD_TEXT hides the label so
        // only the value shows.
        if (layoutParams == FormatType.BOLD_HEADER) {
            this.labelView.setAllCaps(true);
            this.labelView.setGravity(Gravity.CENTER);

            int textSize = this.getResources().getDimensionPixelSize(DimenRes.small_text_size);
            this.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            this.labelView.setTypeface(this.labelView.getTypeface(), Typeface.BOLD);

        } else if (layoutParams == FormatType.BOLD_TEXT) {
            this.labelView.setVisibility(View.GONE);
        }

        this.labelView.setText(this.formField.code);

        switch (layoutParams) {
            case AMOUNT: {
                // When formatParsedAmount returns null, nothing is set, so the value view keeps
                // whatever text it already had.
                String formatted = AmountFormat.formatParsedAmount(this.formField.defaultValue);
                if (formatted != null) {
                    CurrencyUtils.setAmountWithCurrencyText(this.valueView, formatted, this.formField.iconName);
                }
                break;
            }

            case AMOUNT_HEADER: {
                String formatted = AmountFormat.formatParsedAmount(this.formField.defaultValue);

                int textSize = this.getResources().getDimensionPixelSize(DimenRes.extra_large_text_size);
                // The value is enlarged to extra_large_text_size even when no amount can be shown.
                this.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                if (formatted != null) {
                    // The formatted amount string is parsed back to a double for setAmountText.
                    double value = Double.parseDouble(formatted);
                    CurrencyUtils.setAmountText(this.valueView, value, null, this.formField.iconName);
                }
                break;
            }

            case DATE: {
                // A missing or unparsable timestamp becomes null, which is passed on to
                // formatDateOrDash.
                Long dateValue = FormUtils.parseLongOrDefault(this.formField.defaultValue, null);
                this.valueView.setText(DateUtils.formatDateOrDash(dateValue));
                break;
            }

            case DATE_MM_YYYY: {
                Long dateValue = FormUtils.parseLongOrDefault(this.formField.defaultValue, null);
                // A null timestamp shows the literal --.---- placeholder; otherwise the value is
                // formatted with the pattern MM.yyyy through the server-offset formatter.
                String formatted = dateValue == null ? "--.----"
                        : DateUtils.formatWithServerOffset(dateValue, "MM.yyyy");
                this.valueView.setText(formatted);
                break;
            }

            case DATE_TIME: {
                Long dateValue = FormUtils.parseLongOrDefault(this.formField.defaultValue, null);
                this.valueView.setText(DateUtils.formatDateTimeOrDash(dateValue));
                break;
            }

            case HTML: {
                // A value containing HTML tags is rendered as spanned text with clickable links,
                // and the link colors are applied when the view is a styled text view. A plain
                // value is shown as it is.
                if (CurrencyUtils.containsHtmlTag(this.formField.defaultValue)) {
                    this.valueView.setText(Html.fromHtml(this.formField.defaultValue));
                    this.valueView.setMovementMethod(LinkMovementMethod.getInstance());
                    this.valueView.setAutoLinkMask(Linkify.WEB_URLS);
                    if (this.valueView instanceof StyledAppCompatTextView) {
                        StyledAppCompatTextView textView = (StyledAppCompatTextView) this.valueView;
                        textView.setLinkColors(ResourceIds.key_linkColor, ColorRes.text_link, 0, 0);
                    }

                } else {
                    this.valueView.setText(this.formField.defaultValue);
                }
                break;
            }

            case BOLD_HEADER: {
                this.valueView.setGravity(Gravity.CENTER);

                int textSize = this.getResources().getDimensionPixelSize(DimenRes.medium_plus_text_size);
                this.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                this.valueView.setText(this.formField.defaultValue);
                break;
            }

            case BOLD_TEXT: {
                int textSize = this.getResources().getDimensionPixelSize(DimenRes.medium_plus_text_size);
                this.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                this.valueView.setText(this.formField.defaultValue);

                this.valueView.setTypeface(this.valueView.getTypeface(), Typeface.BOLD);
                break;
            }

            default: {
                this.valueView.setText(this.formField.defaultValue);
                break;
            }
        }

        // The hint line shows alias and is hidden when alias is null or empty.
        if (!TextUtils.isEmpty(this.formField.alias)) {
            this.hintView.setText(this.formField.alias);
            this.hintView.setVisibility(View.VISIBLE);

        } else {
            this.hintView.setVisibility(View.GONE);
        }

        this.valueView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        FieldsListener2 fieldsListener = this.fieldListener;
        if (fieldsListener == null) {
            return;
        }

        // Value clicks are forwarded only when a listener exists and label is non-empty. This view
        // never displays label; it only gates the click.
        if (TextUtils.isEmpty(this.formField.label)) {
            return;
        }

        int id = view.getId();

        if (id == ViewIds.fieldValue) {
            fieldsListener.onClick(this);
        }
    }

}
