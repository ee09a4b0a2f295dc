/*
 * Three states listed in order, so their ordinals run 0 to 2.
 */
package tech.brisavik.sdk.core;

public enum ActivationState {
    NOT_INITIALIZED,
    NOT_ACTIVATED,
    ACTIVATED
}
