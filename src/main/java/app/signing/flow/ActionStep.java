package app.signing.flow;

/**
 * Steps of an action flow; each names the dialog or request currently in progress.
 */
public enum ActionStep {
    MAIN,
    CONTROLS_CONFIRM,
    FORCE,
    /**
     * Запрос данных о местоположении.
     */
    REQUEST_LOCATION,
    /**
     * Отображение диалога с данными для подписания.
     */
    DATA_FOR_SIGN,
    /**
     * Загрузка профилей подписи.
     */
    CRYPTO_PROFILES_REQUEST,
    /**
     * Показан диалог выбора профиля подписи.
     */
    SELECT_CRYPTO_PROFILE,
    /**
     * Показан диалог выбора формата для пересылки.
     */
    SELECT_FORWARD_FORMAT,
    /**
     * Показан диалог начала подписи/отправки.
     */
    CONFIRM_START,
    /**
     * Показан диалог ввода названия документа.
     */
    INPUT_NAME,

    // СБП
    SBP_CONTROLS,
    /**
     * Показывается диалог с комиссией.
     */
    SBP_COMMISSION_CONTROLS,
    OPEN_SBP_EDIT_PREVIEW,
}
