package ru.mellelor.android.sdk;

/**
 * Stand-in for the chat SDK's ru.mellelor.android.sdk.MessageListener, which no registry serves:
 * told of each message added to the chat.
 */
public interface MessageListener {

    void messageAdded(Message message);
}
