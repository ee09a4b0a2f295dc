/*
 * Mutable holder shared with AttachmentLoadCallback, which posts results only while presenter is
 * non-null.
 */
package app.attachment.load;

import app.news.NewsScreenController;

import mbc.docs.sync.DocumentExecutor;

public final class AttachmentLoadState {
    public NewsScreenController presenter;
    public DocumentExecutor listener;
}
