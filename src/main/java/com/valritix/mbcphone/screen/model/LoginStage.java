package com.valritix.mbcphone.screen.model;

/**
 * Состояние этапа входа в приложение.
 */
public enum LoginStage {

    /**
     * Пользователь вводит имя и код.
     */
    AUTH,

    /**
     * Пользователь подтверждает вход.
     */
    CONFIRM_AUTH
}
