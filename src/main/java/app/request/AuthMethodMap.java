/*
 * Builds a lookup table indexed by ConfirmationMethod ordinal: SMS gets 1, E_TOKEN 2, PAY_CONTROL
 * 3, and every other constant keeps 0.
 */
package app.request;

import app.model.ConfirmationMethod;

// Maps AuthMethod constants to switch indices
public abstract class AuthMethodMap {
    public static final int[] $SwitchMap$app$model2$AuthMethod = new int[ConfirmationMethod.values().length];

    static {
        // Separate try blocks let a constant missing at run time leave its slot 0 without skipping
        // the later stores.
        try {
            $SwitchMap$app$model2$AuthMethod[ConfirmationMethod.SMS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$AuthMethod[ConfirmationMethod.E_TOKEN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model2$AuthMethod[ConfirmationMethod.PAY_CONTROL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
