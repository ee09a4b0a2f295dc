package tech.brisavik.sdk.core;

import rennetia.error.RenneTiaError;

/**
 * Single-method callback for a RenneTiaError result.
 */
public interface ResultCallback {
    void onResult(RenneTiaError error);
}
