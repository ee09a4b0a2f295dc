package app.exchange.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.valritix.mbcphone.screen.model.docs.ExchangeRatesDocumentRequest;

import java.util.ArrayList;
import java.util.List;

import app.auth.AppServices;
import app.selection.RefreshListener;
import app.selection.SelectionMode;


import app.selection.SelectionController;

import mbc.docs.sync.DocumentExecutor;

import tech.brisavik.sdk.core.Transaction;

/**
 * Its fields are untyped, and each constructor and mode gives them different meanings, so every
 * method casts them to the types its own use case expects: in mode 0 it loads exchange rates for
 * the view in items, in mode 1 it is the selection of transactions to confirm (items holds the
 * selected ids, loading means select all, callback the selection bar).
 */
public final class ExchangeRatesPresenter implements SelectionMode {

    public Object items;
    public Object handler;
    public Object callback;
    public boolean loading;

    /**
     * In the rate-loading mode, callback holds the services object that owns this presenter, and
     * items starts out null.
     */
    public ExchangeRatesPresenter(int mode) {
        // mode 1 only collects runnables; any other mode loads exchange rates
        if (mode != 1) {
            AppServices services = new AppServices(9);
            callback = services;
            services.state = this;
            loading = false;
            return;
        }
        items = new ArrayList<>();
    }

    @Override
    public final void activate() {
        // Sets the flag before the refresh so the listener sees the new state.
        loading = true;
        RefreshListener listener = (RefreshListener) handler;
        if (listener != null) {
            listener.refresh();
        }
    }

    @Override
    public final void reset() {
        // The list is cleared before listeners are told, so they see a count of zero.
        loading = false;
        ((List) items).clear();
        RefreshListener listener = (RefreshListener) handler;
        if (listener != null) {
            listener.refresh();
        }
        SelectionController controller = (SelectionController) callback;
        if (controller != null) {
            controller.updateSelection(((List) items).size(), true);
        }
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final void setHighlighted(boolean enabled) {}

    public final void requestRates() {
        loading = true;
        final Handler handler = (Handler) this.handler;
        if (handler != null) {
            handler.post(new app.util.KindRunnable(15, this));
        }
        final AppServices services = (AppServices) callback;
        final ExchangeRatesDocumentRequest request = new ExchangeRatesDocumentRequest();
        ((DocumentExecutor) services.delegate).send(request, new ExchangeRatesCallback(services));
    }

    public final void addItem(Transaction item) {
        ((List) items).add(item.id);
        SelectionController controller = (SelectionController) callback;
        if (controller != null) {
            controller.updateSelection(((List) items).size(), true);
        }
    }

    public ExchangeRatesPresenter() {}
}
