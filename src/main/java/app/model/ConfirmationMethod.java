package app.model;

/**
 * Ways to confirm an action; NONE means no method.
 */
public enum ConfirmationMethod {
    SMS,            // подтверждение через SMS
    E_TOKEN,
    PAY_CONTROL,
    CHOOSE_PROFILE,
    NONE;           // Нет метода подтверждения
}
