package tech.brisavik.sdk.core;

import rennetia.error.RenneTiaError;

/**
 * Listener of the host's lookup of the client for a key's API version: the client to use, or the
 * error that stopped the lookup.
 */
public interface ResultListener2 {
    void onResult(RenneTiaError error);
    void onError(PaymentApiClient client);
}
