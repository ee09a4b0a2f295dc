package app.validation;

import android.text.TextUtils;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FormatType;
import app.model.ScreenState;
import app.network.RequestQueue;
import app.resources.ResourceIds;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.Tooltip;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import java.util.regex.Pattern;

/**
 * Checks run in a fixed order: required, then max length, then the payer-account restriction. The
 * first error found is kept and replaces any earlier validator.
 */
public final class FieldValidator implements Validator {
    public static final String MAX_LENGTH_TEMPLATE = ResourceStrings.getString(MBSClient.instance, ResourceIds.fieldValidationErrorMaxLengthExceededTmpl);
    public static final String REQUIRED_LENGTH_TEMPLATE = ResourceStrings.getString(MBSClient.instance, ResourceIds.fieldValidationErrorRequiredLengthTmpl);
    public static final String REQUIRED_MESSAGE = ResourceStrings.getString(MBSClient.instance, ResourceIds.fieldValidationErrorIsRequired);
    public static final Pattern BLANK_PATTERN = Pattern.compile("^\\s*$");
    /**
     * -999 is the initial value. Only mode 1 selects the "pay my" settings.
     */
    public int paymentMode = -999;

    @Override
    public void validate(BaseField baseField) {
        RequestQueue requestQueue;
        RequestQueue accountError = null;
        boolean z;
        String str;
        if (baseField.searchable) {
            FormatType formatType = baseField.layoutParams;
            String str5 = baseField.defaultValue;
            int i = baseField.rowCount;
            Tooltip tooltip = baseField.tooltip;
            // The length shortfall applies only to non-empty text shorter than rowCount. With
            // rowCount 10, "12345" fails with the template filled with 10.
            if (i <= 0 || TextUtils.isEmpty(str5) || str5.length() >= i) {
                z = false;
            } else {
                z = true;
            }
            // AMOUNT fields need a value above zero. Unparsable text counts as 0 and so fails.
            if ((formatType == FormatType.AMOUNT && Double.compare(FormUtils.parseDoubleOrDefault(str5, 0.0d), 0.0d) <= 0) || TextUtils.isEmpty(str5) || BLANK_PATTERN.matcher(str5).matches() || z) {
                if (tooltip == null || TextUtils.isEmpty(tooltip.requiredError)) {
                    if (z) {
                        Object[] objArr = {Integer.valueOf(i)};
                        str = String.format(REQUIRED_LENGTH_TEMPLATE, objArr);
                    } else {
                        str = REQUIRED_MESSAGE;
                    }
                } else {
                    str = tooltip.requiredError;
                }
                requestQueue = new RequestQueue(str, ErrorLevel.ERROR);
            } else {
                requestQueue = null;
            }
        } else {
            requestQueue = null;
        }
        if (requestQueue == null) {
            int i2 = baseField.maxLength;
            if (i2 > 0) {
                String str6 = baseField.defaultValue;
                Tooltip tooltip2 = baseField.tooltip;
                if (TextUtils.isEmpty(str6) || str6.length() <= i2) {
                    requestQueue = null;
                } else {
                    String str2;
                    if (tooltip2 == null || TextUtils.isEmpty(tooltip2.maxLengthError)) {
                        str2 = String.format(MAX_LENGTH_TEMPLATE, new Object[]{Integer.valueOf(i2)});
                    } else {
                        str2 = tooltip2.maxLengthError;
                    }
                    requestQueue = new RequestQueue(str2, ErrorLevel.ERROR);
                }
            }
        }
        if (requestQueue != null) {
            ErrorSource errorSource = baseField.validator;
            if (errorSource != null) {
                // Carries the previous validator's custom-text flag over to the new error.
                requestQueue.paused = errorSource.getCustomText();
            }
        }
        if (requestQueue == null) {
            // Payer accounts flagged for the current customer get the configured payment order error
            if ("PayerAccount".equals(baseField.name) && (baseField instanceof RangeField)) {
                BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
                String currentCustomerId = AccountUtils.getCurrentCustomerId();
                String str7 = baseField.defaultValue;
                // findAccountInCustomer is expected to return an account here. A missing account
                // would fail on the field access.
                if (!TextUtils.isEmpty(str7) && bankData.findAccountInCustomer(str7, currentCustomerId).isBlocked) {
                    FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
                    int i3 = ((ScreenState) MBSClient.instance.pushController.screenState).mode;
                    String str8;
                    ConfigKey typeKey;
                    String str4;
                    if (i3 == 1) {
                        if (this.paymentMode == 1) {
                            str8 = settings.getSetting("PaymentOrder", ConfigKey.PAYMENT_ORDER_ERROR_TEXT_PAY_MY.toString());
                            typeKey = ConfigKey.PAYMENT_ORDER_ERROR_TYPE_PAY_MY;
                        } else {
                            str8 = settings.getSetting("PaymentOrder", ConfigKey.PAYMENT_ORDER_ERROR_TEXT_PAY_ORDER.toString());
                            typeKey = ConfigKey.PAYMENT_ORDER_ERROR_TYPE_PAY_ORDER;
                        }
                        str4 = settings.getSetting("PaymentOrder", typeKey.toString());
                    } else if (i3 != 0) {
                        str4 = null;
                        str8 = null;
                    } else {
                        str8 = settings.getSetting("PaymentOrder", ConfigKey.PAYMENT_ORDER_ERROR_TEXT_PAY_ORDER_CC.toString());
                        typeKey = ConfigKey.PAYMENT_ORDER_ERROR_TYPE_PAY_ORDER_CC;
                        str4 = settings.getSetting("PaymentOrder", typeKey.toString());
                    }
                    if (!TextUtils.isEmpty(str8)) {
                        // A configured text with a missing or unknown type key makes
                        // ServerErrorType.get throw.
                        ServerErrorType serverErrorType = ServerErrorType.get(str4);
                        accountError = new RequestQueue(str8, serverErrorType.getErrorLevel());
                    }
                }
            }
            requestQueue = accountError;
        }
        baseField.validator = requestQueue;
    }
}
