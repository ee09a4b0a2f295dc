package app.signing.flow;

/**
 * Confirmation stages, from choosing a profile to starting and checking.
 */
public enum ConfirmStep {
    /**
     * Показан диалог выбора профиля подписи.
     */
    PROFILES_LIST,
    /**
     * Показан диалог начала подписи/отправки.
     */
    START,
    CHECK
}
