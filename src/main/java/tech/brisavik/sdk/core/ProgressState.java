/*
 * Three progress stages for an operation, from not started to done.
 */
package tech.brisavik.sdk.core;

public enum ProgressState {
    NOT_STARTED, IN_PROGRESS, DONE
}
