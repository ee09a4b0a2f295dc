package ru.mellelor.android.sdk;

/**
 * Stand-in for the chat SDK's ru.mellelor.android.sdk.Department, which no registry serves: a bank
 * department a visitor can start a chat with.
 */
public interface Department {

    String getKey();

    String getName();
}
