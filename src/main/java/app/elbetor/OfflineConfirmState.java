package app.elbetor;

/**
 * Статус операции проверки данных для действий, подтверждаемых оффлайн способом
 */
public enum OfflineConfirmState {
    EMPTY,
    START,
    CHECKING,
    CHECK_DONE,
    SUCCESS,
    FAILED,
    CANCEL
}
