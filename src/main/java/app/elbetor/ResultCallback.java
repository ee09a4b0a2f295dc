package app.elbetor;

/**
 * Интерфейс для обработки результата
 * Используется с {@link FingerprintLoginHandler}
 */
public interface ResultCallback {
    /**
     * Also carries the encrypted key on success, not only error text.
     */
    void onError(String text);

    void onCancelled();
}
