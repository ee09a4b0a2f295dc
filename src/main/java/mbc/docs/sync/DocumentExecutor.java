/*
 * Queues documents for sending on a thread pool, holding back auth documents while no session id
 * is set.
 */
package mbc.docs.sync;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import java.util.concurrent.ExecutorService;

public final class DocumentExecutor {
    public ExecutorService executor;

    /**
     * Every document that is not a BaseAuthDocument is sent, null included. An auth document is
     * dropped, with no callback at all, while the client's session id is null. The executor field
     * must be set first, as DocumentExecutorFactory does.
     */
    public void send(BaseDocument document, DocumentCallback callback) {
        if(!(document instanceof BaseAuthDocument) || MBSClient.instance.service.sessionState.sessionId != null) {
            DocumentSendTask task = new DocumentSendTask(document, callback);
            this.executor.submit(task);
        }

    }
}
