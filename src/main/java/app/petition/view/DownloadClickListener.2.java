package app.petition.view;

/**
 * Интерфейс обратного вызова при нажатии кнопки скачивания
 */

public interface DownloadClickListener {
    /**
     * Both arguments are passed through as given; the listener decides how to use them.
     */
    void onDownloadClick(String refId, String fileName);

}
