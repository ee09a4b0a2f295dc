/*
 * Maps KeyEvent2 ordinals to switch case numbers: only PasswordIncorrect is set to 1, and the rest
 * stay 0.
 */
package tech.brisavik.sdk.core;

public abstract class PasswordResultSwitchMap {

    public static final int[] switchMap = new int[KeyEvent2.values().length];

    static {
        try {
            switchMap[KeyEvent2.PasswordIncorrect.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
    }
}
