package com.valritix.mbcphone.dialogs;

/**
 * Состояние проверки пароля
 */
public enum PasswordState {
    //пароль не был проверен
    NOT_CHECKED,
    //пароль не корректный
    WRONG,
    //пароль корректный
    CORRECT
}
