/*
 * Receives a batch of document errors as one array in one call.
 */
package app.config;

import com.valritix.mbcphone.screen.model.common.DocumentError;

public interface ErrorCallback {
    void onErrors(DocumentError[] errors);
}
