package app.ui.list;

/** Owner of a credit offer list: the offer cards hand their calculate and details clicks to it. */
public interface OffersCallback {
}
