package app.model;

/**
 * state is a raw int code.
 */
public final class Receipt {
    public String number;
    public String date;
    public String sum;
    public String currency;
    public String description;
    public int state;
}
