package app.ui.screens;

/**
 * Investments screen hosting the offer and deal lists: the offers list hands merged filter
 * options back to it.
 */
public interface InvestmentsView {
}
