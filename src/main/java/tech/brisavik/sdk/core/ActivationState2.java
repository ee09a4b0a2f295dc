/*
 * Two activation states, declared as plain constants with no fields or methods.
 */
package tech.brisavik.sdk.core;

public enum ActivationState2 {
    NOT_ACTIVATED,
    ACTIVATED;
}
