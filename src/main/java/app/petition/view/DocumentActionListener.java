/*
 * Callbacks for a calculate action and for downloading a document by ID.
 */
package app.petition.view;

public interface DocumentActionListener {
    void onCalculateClick();

    void onDownloadClick(String documentId);
}
