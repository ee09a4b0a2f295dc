/*
 * Request outcomes; PublicKeyRegistrar.onError handles Redirect like RequestSuccess.
 */
package tech.brisavik.sdk.core;

public enum ResponseStatus {
    RequestSuccess,
    RequestFail,

    TaskCancelled,
    Redirect,
}
