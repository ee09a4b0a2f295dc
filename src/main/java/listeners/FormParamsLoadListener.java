package listeners;

import android.os.Bundle;

import app.model.ErrorData;
import app.model.StatusFlags;

/**
 * A form that loads its parameters from the bank before it is built: told the flags the bank
 * sent, the bank's refusal with its reason, or that the request itself failed.
 */
public interface FormParamsLoadListener {
    void onFormParamsLoadDone(Bundle args, StatusFlags flags);

    void onFormParamsLoadFailed(Bundle args, ErrorData error);

    void onFormParamsLoadError(Bundle args, String message, String code);
}
