package ru.mellelor.android.sdk;

/**
 * Stand-in for the chat SDK's ru.mellelor.android.sdk.MellelorSession, which no registry serves:
 * a chat session reduced to its message stream, which connects to no server.
 */
public final class MellelorSession {

    private final MessageStream stream;

    MellelorSession(MessageStream stream) {
        this.stream = stream;
    }

    public MessageStream getStream() {
        return stream;
    }
}
