package app.signing.flow;

/**
 * Dialogs the flow can show. PROGRESS covers waiting, and the alert entries report an outcome
 * after an action has run.
 */
public enum DialogType {
    /**
     * Прогресс.
     */
    PROGRESS,
    CONTROLS_CONFIRM,
    HARD_CONTROLS_ALERT,
    GEOLOCATION,
    /**
     * Вызов диалога выбора типа подписи.
     */
    SELECT_SIGN_TYPE_DIALOG,
    /**
     * Выбор формата для пересылки.
     */
    SELECT_FORWARD_FORMAT_DIALOG,
    /**
     * Диалог с вводом ПК.
     */
    PC_KEY_ACCESS,
    ACTION_FIX,
    /**
     * Печать формы документа.
     */
    PRINT_FORM,
    /**
     * Возникновение диалога для открытия файла в другом приложении.
     */
    SHARE_FILE,

    /**
     * Возникновение диалога для ввода пользователем имени документа.
     */
    INPUT_NAME_DIALOG,
    /**
     * Возникновение диалога ошибок после подписи/отправки.
     */
    ACTION_FAILED_ALERT,
    /**
     * Возникновение диалога об успешном выполнении операции.
     */
    ACTION_DONE_ALERT,

    // СБП
    SBP_EDIT_PREVIEW,
    /**
     * Показан диалог запроса ПАМ Авторизации.
     */
    SBP_PAM_CONFIRM,
    /**
     * Показан диалог об ошибке запроса ПАМ Авторизации.
     */
    SBP_PAM_ERROR_ALERT,
    /**
     * Показан диалог об успешном исходящем переводе.
     */
    SBP_PAYMENT_DONE_ALERT,
    /**
     * Показан диалог с комиссией при исходящем переводе.
     */
    SBP_COMMISSION_CONFIRM
}
