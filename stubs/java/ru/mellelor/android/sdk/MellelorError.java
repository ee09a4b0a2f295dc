package ru.mellelor.android.sdk;

/**
 * Stand-in for the chat SDK's ru.mellelor.android.sdk.MellelorError, which no registry serves: a
 * fatal error of the chat session with the server's own error text.
 */
public interface MellelorError {

    FatalErrorHandler.FatalErrorType getErrorType();

    String getErrorString();
}
