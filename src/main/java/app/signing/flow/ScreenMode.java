package app.signing.flow;

/**
 * Two form modes and one list mode; exactly one applies at a time.
 */
public enum ScreenMode {
    /**
     * Режим редактирования формы.
     */
    EDIT_FORM,
    /**
     * Режим просмотра формы.
     */
    VIEW_FORM,
    /**
     * Режим просмотра списка документов.
     */
    LIST
}
