/*
 * Callbacks that a document view raises for action, download and link clicks.
 */
package app.petition.view;

public interface DocumentActionCallbacks {
    void onActionClick();

    void onDownloadClick(String offerId);

    void openUrlClick(String href);
}
