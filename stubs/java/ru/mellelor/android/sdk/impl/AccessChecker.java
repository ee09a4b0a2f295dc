package ru.mellelor.android.sdk.impl;

/**
 * Stand-in for the chat SDK's AccessChecker (ru.mellelor.android.sdk.impl), which no registry
 * serves: only the member the app implements. Checks, before a chat call, that the caller may
 * make it, and throws when it may not.
 */
public interface AccessChecker {
    void checkAccess();
}
