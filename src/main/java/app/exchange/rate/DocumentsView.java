package app.exchange.rate;

/**
 * The exchange-rates screen as its presenter sees it; the presenter holds it while the screen is
 * shown and drops it when the screen goes away.
 */
public interface DocumentsView {
}
