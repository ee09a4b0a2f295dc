/*
 * Controller for the news detail screen. It holds the session state, a handler slot and the detail
 * view that DetailAction reads, and builds an AttachmentLoadState wired to the app-wide document
 * executor, with itself as that state's presenter.
 */
package app.news;

import android.os.Handler;

import app.attachment.load.AttachmentLoadState;

import com.valritix.mbcphone.application.MBSClient;

import mbc.docs.sync.DocumentExecutor;
import mbc.docs.sync.SessionState;

public final class NewsScreenController implements FilterChip {

    public final SessionState deps;

    public Handler mainHandler;
    public final AttachmentLoadState loader;
    public NewsDetailView view;

    public NewsScreenController(SessionState deps) {
        this.deps = deps;
        AttachmentLoadState attachmentLoadState = new AttachmentLoadState();
        DocumentExecutor listener = (DocumentExecutor) MBSClient.appComponent.documentExecutorProvider.get();

        attachmentLoadState.listener = listener;
        attachmentLoadState.presenter = this;
        this.loader = attachmentLoadState;
    }
}
