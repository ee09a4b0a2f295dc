/*
 * Holds the document executor taken from the app component's provider, plus a settable callback.
 */
package app.signing.documents;

import com.valritix.mbcphone.application.MBSClient;

import mbc.docs.sync.DocumentExecutor;

public final class DevicesRepository {
    public final DocumentExecutor repository = (DocumentExecutor) MBSClient.appComponent.documentExecutorProvider.get();
    public DocumentCallback listener;
}
