/*
 * Callback for a document request. parseDocument turns the XML reply into a
 * PribeDexInfoDocumentResponse with Simple XML, and onError and onDocument report the outcome to
 * the presenter held in the shared DocumentState. Both outcome paths clear the presenter's
 * pendingSubmit flag and post a LoaderToggleRunnable to its handler. The error path then posts the
 * error text, and the success path posts the "become client" URL read from the Auth settings. When
 * no presenter is attached, both outcome callbacks do nothing.
 */
package app.document;

import android.os.Handler;
import android.text.TextUtils;

import pribedex.PribeDexPresenter;
import pribedex.LinkOpenRunnable;
import pribedex.LoaderToggleRunnable;

import app.model.ConfigKey;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.PribeDexInfoDocumentResponse;

import mbc.docs.sync.DocumentCallback;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public final class DocumentResponseHandler implements DocumentCallback
{

    /**
     * Shared state whose callback is read each time a result arrives, so the presenter can be
     * attached or cleared after this handler is built.
     */
    public final DocumentState holder;

    public DocumentResponseHandler(DocumentState holder)
    {
        this.holder = holder;
    }

    @Override
    public final BaseDocument parseDocument(String xml)
    {
        BaseDocument response;
        try {
            // AnnotationStrategy makes Simple XML honour the @Convert converters declared on the
            // model classes.
            Serializer serializer = new Persister(new AnnotationStrategy());
            response = serializer.read(PribeDexInfoDocumentResponse.class, xml);
        } catch (Exception e) {
            // Any parse failure yields null instead of propagating.
            response = null;
        }

        return response;
    }

    @Override
    public final void onError(DocumentError error)
    {
        PribeDexPresenter presenter = holder.callback;
        if (presenter != null) {
            // The error text is read before anything is posted; error.message must not be null.
            String text = error.message.text;
            presenter.pendingSubmit = false;
            Handler handler = presenter.handler;
            if (handler != null) {
                // Posting through the presenter's handler runs the loader change on that handler's
                // thread; with no handler, the step is skipped.
                handler.post(new LoaderToggleRunnable(presenter, 0));
            }
            Handler textHandler = presenter.handler;
            if (textHandler != null) {
                textHandler.post(new LinkOpenRunnable(presenter, text, 0));
            }
        }

    }

    @Override
    public final void onDocument(BaseDocument document)
    {
        PribeDexPresenter presenter = holder.callback;
        if (presenter != null) {
            presenter.pendingSubmit = false;
            Handler handler = presenter.handler;
            if (handler != null) {
                handler.post(new LoaderToggleRunnable(presenter, 0));
            }
            // If the URL is missing or empty, the only visible effect is the loader change posted
            // above.
            String url = MBSClient.instance.sessionManager.getSettings().getSetting("Auth", ConfigKey.AUTH_BECOME_CLIENT_BUTTON_URL.toString());
            if (!TextUtils.isEmpty(url)) {
                Handler linkHandler = presenter.handler;
                if (linkHandler != null) {
                    // The same runnable type as the error path, but with the URL and 1 where the
                    // error path passes the text and 0.
                    linkHandler.post(new LinkOpenRunnable(presenter, url, 1));
                }
            }
        }

    }

}
