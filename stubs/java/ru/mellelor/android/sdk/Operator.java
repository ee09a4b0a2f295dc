package ru.mellelor.android.sdk;

/**
 * Stand-in for the chat SDK's ru.mellelor.android.sdk.Operator, which no registry serves: the bank
 * operator answering the chat.
 */
public interface Operator {

    Id getId();

    String getName();

    /** Identifies the operator to rate. */
    interface Id {
    }
}
