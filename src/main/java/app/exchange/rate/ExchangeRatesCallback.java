package app.exchange.rate;

import android.os.Handler;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.ExchangeRatesDocumentResponse;

import app.auth.AppServices;
import app.tasks.DispatchRunnable;
import mbc.docs.sync.DocumentCallback;

/**
 * Answer to the exchange rates request: ends the presenter's loading and hands the rates, or the
 * error text, to the screen on the presenter's main-thread handler (none while the screen is
 * paused; the screen asks again when it resumes).
 */
public final class ExchangeRatesCallback implements DocumentCallback {
    /** The presenter's services; state holds the presenter. */
    public final AppServices services;

    public ExchangeRatesCallback(AppServices services) {
        this.services = services;
    }

    @Override
    public BaseDocument parseDocument(String xml) {
        try {
            return DocumentUtils.stringToXml(xml, ExchangeRatesDocumentResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDocument(BaseDocument document) {
        ExchangeRatesPresenter presenter = (ExchangeRatesPresenter) services.state;
        presenter.loading = false;
        Handler handler = (Handler) presenter.handler;
        if (handler != null) {
            handler.post(new DispatchRunnable(11, presenter, document));
        }
    }

    @Override
    public void onError(DocumentError error) {
        ExchangeRatesPresenter presenter = (ExchangeRatesPresenter) services.state;
        presenter.loading = false;
        Handler handler = (Handler) presenter.handler;
        if (handler != null) {
            String text = error != null && error.message != null ? error.message.text : null;
            handler.post(new DispatchRunnable(10, presenter, text));
        }
    }
}
