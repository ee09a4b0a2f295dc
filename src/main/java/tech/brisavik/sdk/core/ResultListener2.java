package tech.brisavik.sdk.core;

import rennetia.error.RenneTiaError;

/**
 * Listener for a network result and for an actions-button event.
 */
public interface ResultListener2 {
    void onResult(RenneTiaError error);
    void onError(ActionsButtonClickListener actionsButtonClickListener);
}
