package app.elbetor;

/**
 * Статус операции проверки данных для действий, подтверждаемых оффлайн способом
 */
public enum OfflineActionState {
    EMPTY,
    CHECK,
    SUCCESS,
    FAILED,
    CANCEL
}
