/*
 * Holds a document session together with the executor used to send documents.
 */
package app.docs;

import mbc.docs.sync.DocumentExecutor;
import mbc.docs.sync.DocumentSession;

public final class DocumentContext {
    public DocumentSession session;
    public DocumentExecutor service;
}
