package app.validation;

import android.text.TextUtils;

import app.attachment.upload.ResourceStrings;
import app.model.FormatType;
import app.network.RequestQueue;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import java.util.regex.Pattern;

public final class EmailValidator implements Validator {
    /**
     * Resolved once at class load from MBSClient.instance, so the application instance must exist
     * before this class is first used.
     */
    public static final String EMAIL_ERROR_MESSAGE = ResourceStrings.getString(MBSClient.instance, ResourceIds.emailValidationError);
    public static final Pattern EMAIL_PATTERN = Pattern.compile(".+@.+\\..+");

    @Override
    public void validate(BaseField baseField) {
        if (baseField.layoutParams == FormatType.EMAIL) {
            String str = baseField.defaultValue;
            if (!TextUtils.isEmpty(str) && EMAIL_PATTERN.matcher(str).matches()) {
                baseField.validator = null;
                return;
            }
            ErrorLevel errorLevel = ErrorLevel.ERROR;
            baseField.validator = new RequestQueue(EMAIL_ERROR_MESSAGE, errorLevel);
        }
    }
}
