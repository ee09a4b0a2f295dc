/*
 * Two load states: LOADING while a list request is running, READY otherwise.
 */
package app.ui.screens;

public enum LoadState2 {LOADING, READY}
