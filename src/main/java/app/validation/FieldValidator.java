/*
 * Sets a field's error in stages and keeps only the first one found. Searchable fields are first
 * checked for a missing, blank, non-positive amount or too-short value. Next comes the max-length
 * check. If neither finds anything, a PayerAccount RangeField whose account is blocked for the
 * current customer gets a configured error. The result lands in baseField.validator, where null
 * means no error. Before that field is overwritten, the custom-text flag of the previous error is
 * carried into the new one.
 */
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

public final class FieldValidator implements Validator {
    public static final String MAX_LENGTH_TEMPLATE = ResourceStrings.getString(MBSClient.instance, ResourceIds.fieldValidationErrorMaxLengthExceededTmpl);
    public static final String REQUIRED_LENGTH_TEMPLATE = ResourceStrings.getString(MBSClient.instance, ResourceIds.fieldValidationErrorRequiredLengthTmpl);
    public static final String REQUIRED_MESSAGE = ResourceStrings.getString(MBSClient.instance, ResourceIds.fieldValidationErrorIsRequired);
    public static final Pattern BLANK_PATTERN = Pattern.compile("^\\s*$");
    /**
     * Only the value 1 selects the PAY_MY settings on screen mode 1. The default -999, or any
     * other value, selects PAY_ORDER.
     */
    public int paymentMode = -999;

    @Override
    public void validate(BaseField baseField) {
        RequestQueue requestQueue;
        RequestQueue accountError = null;
        boolean tooShort;
        String message;
        if (baseField.searchable) {
            FormatType formatType = baseField.layoutParams;
            String value = baseField.defaultValue;
            int requiredLength = baseField.rowCount;
            Tooltip tooltip = baseField.tooltip;
            // A value counts as too short only when a positive required length is set and the
            // value is non-empty but shorter. For example, rowCount 5 with "123" is too short,
            // while an empty value is caught as missing instead.
            if (requiredLength <= 0 || TextUtils.isEmpty(value) || value.length() >= requiredLength) {
                tooShort = false;
            } else {
                tooShort = true;
            }
            // For AMOUNT fields, an unparsable value becomes 0.0, so it fails the same way zero or
            // a negative number does.
            if ((formatType == FormatType.AMOUNT && Double.compare(FormUtils.parseDoubleOrDefault(value, 0.0d), 0.0d) <= 0) || TextUtils.isEmpty(value) || BLANK_PATTERN.matcher(value).matches() || tooShort) {
                // A non-empty tooltip requiredError overrides both built-in messages.
                if (tooltip == null || TextUtils.isEmpty(tooltip.requiredError)) {
                    if (tooShort) {
                        Object[] objArr = {Integer.valueOf(requiredLength)};
                        // For example, requiredLength 5 fills the template's placeholder with 5.
                        message = String.format(REQUIRED_LENGTH_TEMPLATE, objArr);
                    } else {
                        message = REQUIRED_MESSAGE;
                    }
                } else {
                    message = tooltip.requiredError;
                }
                requestQueue = new RequestQueue(message, ErrorLevel.ERROR);
            } else {
                requestQueue = null;
            }
        } else {
            requestQueue = null;
        }
        // Max length is only checked when no required error was found. For example, maxLength 10
        // with a 12-character value produces the error.
        if (requestQueue == null) {
            int maxLength = baseField.maxLength;
            if (maxLength > 0) {
                String value = baseField.defaultValue;
                Tooltip tooltip = baseField.tooltip;
                if (TextUtils.isEmpty(value) || value.length() <= maxLength) {
                    requestQueue = null;
                } else {
                    String maxLengthMessage;
                    if (tooltip == null || TextUtils.isEmpty(tooltip.maxLengthError)) {
                        maxLengthMessage = String.format(MAX_LENGTH_TEMPLATE, new Object[]{Integer.valueOf(maxLength)});
                    } else {
                        maxLengthMessage = tooltip.maxLengthError;
                    }
                    requestQueue = new RequestQueue(maxLengthMessage, ErrorLevel.ERROR);
                }
            }
        }
        // This must run before the assignment at the end, because it reads the field's previous
        // error.
        if (requestQueue != null) {
            ErrorSource errorSource = baseField.validator;
            if (errorSource != null) {
                requestQueue.paused = errorSource.getCustomText();
            }
        }
        if (requestQueue == null) {
            // Payer accounts flagged for the current customer get the configured payment order error
            if ("PayerAccount".equals(baseField.name) && (baseField instanceof RangeField)) {
                BankData bankData = MBSClient.instance.pushController.bankData;
                String currentCustomerId = AccountUtils.getCurrentCustomerId();
                String accountNumber = baseField.defaultValue;
                if (!TextUtils.isEmpty(accountNumber) && bankData.findAccountInCustomer(accountNumber, currentCustomerId).isBlocked) {
                    FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
                    int screenMode = MBSClient.instance.pushController.screenState.mode;
                    String errorText;
                    ConfigKey typeKey;
                    String errorType;
                    // Screen mode 1 picks the PAY_MY or PAY_ORDER keys by paymentMode, mode 0
                    // picks the CC keys, and any other mode produces no error.
                    if (screenMode == 1) {
                        if (this.paymentMode == 1) {
                            errorText = settings.getSetting("PaymentOrder", ConfigKey.PAYMENT_ORDER_ERROR_TEXT_PAY_MY.toString());
                            typeKey = ConfigKey.PAYMENT_ORDER_ERROR_TYPE_PAY_MY;
                        } else {
                            errorText = settings.getSetting("PaymentOrder", ConfigKey.PAYMENT_ORDER_ERROR_TEXT_PAY_ORDER.toString());
                            typeKey = ConfigKey.PAYMENT_ORDER_ERROR_TYPE_PAY_ORDER;
                        }
                        errorType = settings.getSetting("PaymentOrder", typeKey.toString());
                    } else if (screenMode != 0) {
                        errorType = null;
                        errorText = null;
                    } else {
                        errorText = settings.getSetting("PaymentOrder", ConfigKey.PAYMENT_ORDER_ERROR_TEXT_PAY_ORDER_CC.toString());
                        typeKey = ConfigKey.PAYMENT_ORDER_ERROR_TYPE_PAY_ORDER_CC;
                        errorType = settings.getSetting("PaymentOrder", typeKey.toString());
                    }
                    // An error appears only when error text is configured. Its severity comes from
                    // ServerErrorType.get, which throws IllegalArgumentException for a type string
                    // matching no known name.
                    if (!TextUtils.isEmpty(errorText)) {
                        ServerErrorType serverErrorType = ServerErrorType.get(errorType);
                        accountError = new RequestQueue(errorText, serverErrorType.getErrorLevel());
                    }
                }
            }
            // Stays null unless a blocked account produced a configured error, so valid fields end
            // with no error.
            requestQueue = accountError;
        }
        // Always overwrites the field's error, so a field that passes every check has a stale
        // error cleared.
        baseField.validator = requestQueue;
    }
}
