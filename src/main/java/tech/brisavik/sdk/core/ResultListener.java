/*
 * Callback pair: onResult takes a ThreadTagHolder, and onError takes a RequestResult.
 */
package tech.brisavik.sdk.core;

import request.RequestResult;
public interface ResultListener {
    void onResult(ThreadTagHolder responseData);
    void onError(RequestResult errorData);
}
