package app.ui.list;

/** Owner of an investment offer list: the offer cards hand their "open petition" clicks to it. */
public interface InvestmentOffersListener {
}
