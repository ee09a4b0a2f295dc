/*
 * Callback for downloading one attachment, identified by document and attachment ID.
 */
package app.petition.view;

public interface DownloadListener2 {
    void onDownloadClick(String documentId, String attachmentId);
}
