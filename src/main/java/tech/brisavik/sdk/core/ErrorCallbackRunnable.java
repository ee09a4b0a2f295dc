/*
 * Delivers a network error to a KeyTask later, for example when posted to another thread. The
 * constructor stores the callback and a mode, and run turns that mode into a RenneTiaError code
 * passed to onNetError.
 */
package tech.brisavik.sdk.core;

import app.keys.KeyTask;

import rennetia.error.RenneTiaError;

public final class ErrorCallbackRunnable implements Runnable {
    public final int mode;
    public final KeyTask callback;
    public ErrorCallbackRunnable(KeyTask callback, int code) {
        this.mode = code;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int selected = this.mode;
        KeyTask callback = this.callback;
        // Modes 0, 1 and 2 report codes 7, 3 and 4. Mode 3 only dereferences the callback and
        // reports nothing. Any other mode falls back to code 3, the same as mode 1.
        switch (selected) {
            case 0:
                callback.onNetError(new RenneTiaError(7));
                return;
            case 1:
                callback.onNetError(new RenneTiaError(3));
                return;
            case 2:
                callback.onNetError(new RenneTiaError(4));
                return;
            case 3:
                callback.getClass();
                return;
            default:
                callback.onNetError(new RenneTiaError(3));
                return;
        }
    }
}
