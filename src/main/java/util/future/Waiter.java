package util.future;

public final class Waiter {
    public static final Waiter SENTINEL;
    public volatile Thread thread;
    public volatile Waiter next;

    static {
        // SENTINEL holds no thread, since the int constructor skips registration.
        SENTINEL = new Waiter(0);
    }

    // creates a waiter without registering the current thread
    public Waiter(int ignored) {
    }

    public Waiter() {
        // Stores the creating thread through TaskUtils.ATOMIC_HELPER, so that helper must be set
        // first.
        TaskUtils.ATOMIC_HELPER.putThread(this, Thread.currentThread());
    }
}
