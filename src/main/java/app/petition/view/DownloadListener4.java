/*
 * Callback that receives a document ID and name on each download click.
 */
package app.petition.view;

public interface DownloadListener4 {
    void onDownloadClick(String docId, String name);
}
