/*
 * Shows values in a text view formatted by a FormatType: account numbers, dates, month-year,
 * amounts or plain strings. The XML constructor reads the type from the app-namespace dataType
 * attribute and shows a placeholder for it. The setTextMasked overloads format a string, a
 * millisecond or long value, or a double by that type. The other constructors leave dataType to be
 * set through setDataType before any setTextMasked call.
 */
package com.valritix.mbcphone.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DateUtils;
import app.model.FormatType;
import app.resources.ResourceIds;
import app.util.FormUtils;

public class TextViewMasked extends StyledAppCompatTextView {

    public FormatType dataType;
    public FormatType getDataType() {
        return dataType;
    }
    public void setDataType(FormatType dataType) {
        this.dataType = dataType;
    }

    public TextViewMasked(Context context) {
        super(context);
    }

    public TextViewMasked(Context context, AttributeSet attrs) {
        super(context, attrs);
        final String dataTypeAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "dataType");
        final FormatType dataType = FormatType.getFormatTypeByName(dataTypeAttr);
        this.dataType = dataType;
        String defText = null;
        switch (dataType) {
            case ACCOUNT: defText = "_____ ___ _ ___________"; break;
            case DATE: defText = "--.--.----"; break;
            case DATE_MM_YYYY: defText = "--.----"; break;
            case AMOUNT: defText = AmountFormat.DECIMAL_MARK_TEXT; break;
            case STRING: defText = context.getString(ResourceIds.noDataDash); break;
        }
        // Placeholders show the empty shape of each type until a value arrives; types without a
        // case keep the XML text.
        if (defText != null) {
            setText(defText);
        }
    }

    public TextViewMasked(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextMasked(String str) {
        final String maskedStr;
        switch (dataType) {
            case ACCOUNT: maskedStr = AccountUtils.formatAccountNumber(str); break;
            case AMOUNT: {
                // Text that fails to parse becomes 0, so an unreadable amount shows as a formatted
                // zero.
                double d = FormUtils.parseLocalizedDouble(str, 0d);
                maskedStr = AmountFormat.formatAmount(d, null, -1, -1); break;
            }
            default: maskedStr = str;
        }
        setText(maskedStr);
    }

    public void setTextMasked(Long milliseconds) {
        final String maskedStr;
        switch (dataType) {
            case DATE: maskedStr = DateUtils.formatDateOrDash(milliseconds); break;
            case DATE_MM_YYYY: {
                // Null shows the same month-year placeholder the XML constructor uses.
                maskedStr = milliseconds == null ? "--.----" : DateUtils.formatWithServerOffset(milliseconds, "MM.yyyy"); break;
            }
            case AMOUNT: {
                maskedStr = AmountFormat.formatAmount(milliseconds.longValue(), null, -1, -1); break;
            }
            // Types this overload does not format leave the current text unchanged.
            default: return;
        }
        setText(maskedStr);
    }

    public void setTextMasked(double d) {
        final String maskedStr;
        // Only AMOUNT is formatted; any other type keeps the current text.
        if (dataType == FormatType.AMOUNT) {
            maskedStr = AmountFormat.formatAmount(d, null, -1, -1);
        } else {
            return;
        }
        setText(maskedStr);
    }

}
