/*
 * Callback for a download tap, given a file id and original name.
 */
package app.petition.view;

public interface DownloadListener3 {
    void onDownloadClick(String fileId, String originalFileName);
}
