/*
 * Callback that takes an attachment id and a file name when a download is clicked.
 */
package app.petition.view;

public interface DownloadClickListener2 {
    void onDownloadClick(String attGuid, String fileName);
}
