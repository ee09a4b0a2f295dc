package app.screens;

/**
 * One way to start a payment offered on the main page (QR payment, photo payment): the text
 * shown for it and the id of the payment screen it opens.
 */
public final class PaymentOption {

    public final String text;
    public final int id;

    public PaymentOption(String text, int id) {
        this.text = text;
        this.id = id;
    }

    @Override
    public String toString() {
        return text;
    }
}
