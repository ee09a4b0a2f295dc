/*
 * Extends OperationState with a mutable Credentials reference, which is null until assigned.
 */
package tech.brisavik.sdk.core;

public final class SessionConfig extends OperationState {

    public Credentials credentials;

}
