/*
 * Defers delivery of a ThreadTagHolder to a CancelListener. run passes value to processor.onEvent,
 * and each kind from 0 to 5, like any other value, makes that same call, so kind does not change
 * what the listener receives.
 */
package tech.brisavik.sdk.core;

import rennetia.error.CancelListener;

public final class DispatchTask2 implements Runnable {
    public final ThreadTagHolder value;
    public final int kind;
    public final CancelListener processor;

    public DispatchTask2(CancelListener processor, ThreadTagHolder value, int kind) {
        this.kind = kind;
        this.processor = processor;
        this.value = value;
    }

    @Override
    public void run() {
        // The constructor does not check for null, so a null processor only fails here, at run
        // time, with NullPointerException.
        int n = this.kind;
        ThreadTagHolder threadTagHolder = this.value;
        CancelListener cancelListener = this.processor;
        switch (n) {
            case 0: {
                cancelListener.onEvent(threadTagHolder);
                return;
            }
            case 1: {
                cancelListener.onEvent(threadTagHolder);
                return;
            }
            case 2: {
                cancelListener.onEvent(threadTagHolder);
                return;
            }
            case 3: {
                cancelListener.onEvent(threadTagHolder);
                return;
            }
            case 4: {
                cancelListener.onEvent(threadTagHolder);
                return;
            }
            case 5: {
                cancelListener.onEvent(threadTagHolder);
                return;
            }
            default: {
                cancelListener.onEvent(threadTagHolder);
                return;
            }
        }
    }
}
