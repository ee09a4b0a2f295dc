/*
 * Runnable whose run() always throws: throw null raises a NullPointerException whatever kind was
 * given, so the kind changes nothing.
 */
package tech.brisavik.sdk.core;

public final class FailingRunner implements Runnable {
    public final int kind;

    public FailingRunner(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                throw null;
            case 1:
                throw null;
            case 2:
                throw null;
            default:
                throw null;
        }
    }
}
