package app.signing.flow;

/**
 * Actions the flow can run; the SBP entries each fetch data first and then show info.
 */
public enum ActionType2 {
    PUT,
    LOCATION_CHECK,
    FORWARD,
    /**
     * Напечатать.
     */
    PRINT_FORM,
    /**
     * Согласовать.
     */
    CONFIRM_SIGN,
    CONFIRM_SEND,
    /**
     * Подписать.
     */
    SIGN,
    /**
     * Удалить подпись.
     */
    REMOVE_SIGN,
    REMOVE_ALL_SIGNS,
    /**
     * Проверить подпись.
     */
    VERIFY_SIGN,
    /**
     * Отправить.
     */
    SEND,
    /**
     * Сохранить с именем.
     */
    SAVE_WITH_NAME,

    SIMPLE,

    // СБП
    SBP_GET_PAM_AND_SHOW_INFO,
    SBP_REQUEST_DATA_AND_SHOW_INFO,
    /**
     * Запрос комиссии для перевода.
     */
    SBP_GET_COMMISSION_AND_SHOW_INFO,
    /**
     * Скачивание и отправка документа в другие приложения.
     */
    DOWNLOAD_AND_SHARE_FILE
}
