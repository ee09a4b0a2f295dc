package ru.mellelor.android.sdk;

import android.content.Context;

/**
 * Stand-in for the chat SDK's entry point ru.mellelor.android.sdk.Mellelor, which no registry
 * serves. The chat service is a server the project can't have, so the session built here connects
 * to nothing (see {@link MessageStream}).
 */
public final class Mellelor {

    private Mellelor() {
    }

    public static SessionBuilder newSessionBuilder() {
        return new SessionBuilder();
    }

    /** Push service through which the chat server would reach the device. */
    public enum PushSystem {
        FCM
    }

    /**
     * Takes the chat account, location, push and visitor settings of a session. They are meant for
     * the chat server, which is absent, so none is kept.
     */
    public static final class SessionBuilder {

        public SessionBuilder setContext(Context context) {
            return this;
        }

        public SessionBuilder setErrorHandler(FatalErrorHandler errorHandler) {
            return this;
        }

        public SessionBuilder setAccountName(String accountName) {
            return this;
        }

        public SessionBuilder setLocation(String location) {
            return this;
        }

        public SessionBuilder setPushSystem(PushSystem pushSystem) {
            return this;
        }

        public SessionBuilder setPushToken(String pushToken) {
            return this;
        }

        public SessionBuilder setVisitorFieldsJson(String visitorFieldsJson) {
            return this;
        }

        public MellelorSession build() {
            return new MellelorSession(new MessageStream());
        }
    }
}
