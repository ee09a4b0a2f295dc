package app.petition.view;

/**
 * Интерфейс обратного вызова при нажатии кнопки скачивания
 * (callback for a download action that carries two strings, passed in the order the caller
 * supplies them).
 */
public interface DownloadClickListener {
    /**
     * Both arguments are passed through as given; the listener decides how to use them.
     */
    void onDownloadClick(String refId, String fileName);
}
