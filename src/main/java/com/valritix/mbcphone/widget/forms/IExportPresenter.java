/*
 * Callbacks that report export results and attachment download results.
 */
package com.valritix.mbcphone.widget.forms;

import java.io.File;

public interface IExportPresenter {
    void onExportDone();

    void onExportFailed();

    void onFileDownloaded(File file);

    void onFileDownloadFailed();
}
