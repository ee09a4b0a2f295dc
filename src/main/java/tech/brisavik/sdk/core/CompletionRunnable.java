/*
 * The run method only calls getClass() on the stored ResultCallback, whatever the mode. Running it
 * throws NullPointerException when the target is null; otherwise it returns with no other effect.
 */
package tech.brisavik.sdk.core;

import rennetia.error.ResultCallback;

public final class CompletionRunnable implements Runnable {
    public final int mode;
    public final ResultCallback target;

    /**
     * The ThreadTagHolder argument is not stored.
     */
    public CompletionRunnable(ResultCallback target, ThreadTagHolder holder, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                this.target.getClass();
                break;
            case 1:
                this.target.getClass();
                break;
            case 2:
                this.target.getClass();
                break;
            case 3:
                this.target.getClass();
                break;
            default:
                this.target.getClass();
                break;
        }
    }
}
