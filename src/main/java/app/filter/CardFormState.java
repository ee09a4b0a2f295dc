package app.filter;

/**
 * Filter of the corporate cards list: account (0 for all), card status code with the label shown
 * on its chip, card number, card holder, and card type. Texts are null when not set.
 */
public final class CardFormState {
    public int accountId;
    public String statusCode;
    public String statusLabel;
    public String cardNumber;
    public String cardOwner;
    public String type;
}
