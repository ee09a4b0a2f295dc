/*
 * A callback for a download tap that receives a metadata string and a title.
 */
package app.petition.view;

public interface DownloadListener {
    void onDownloadClick(String metaData, String title);
}
