/*
 * Section load state: LOADING is set while a worker runs, READY once its reply or failure arrives.
 */
package app.ui.screens;

public enum LoadState {
    EMPTY, LOADING, READY;
}
