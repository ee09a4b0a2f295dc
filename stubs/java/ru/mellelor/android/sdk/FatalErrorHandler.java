package ru.mellelor.android.sdk;

/**
 * Stand-in for the chat SDK's ru.mellelor.android.sdk.FatalErrorHandler, which no registry serves:
 * told of errors that end the chat session.
 */
public interface FatalErrorHandler {

    void onError(MellelorError error);

    /** Why the chat server refused the session. */
    enum FatalErrorType {
        ACCOUNT_BLOCKED,
        VISITOR_BANNED
    }
}
