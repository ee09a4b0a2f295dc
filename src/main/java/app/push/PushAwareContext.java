package app.push;

/** A screen that takes a confirmation code from a push message itself instead of showing the push. */
public interface PushAwareContext {

    /** Whether the screen is now waiting for a code sent by SMS or push. */
    boolean isSmsCodeType();

    /** Enters the code from the push. */
    void setPinCode(String code);

    /** When the screen was created; pushes older than that are not for it. */
    long getStartTime();
}
