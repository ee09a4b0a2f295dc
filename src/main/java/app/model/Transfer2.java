/*
 * Mutable transfer record; every field is text except the signed flag.
 */
package app.model;

public final class Transfer2 {
    public String number;
    public String date;
    public String sum;
    public String payer;
    public String receiver;
    public String purpose;
    public boolean signed;

    public Transfer2() {}
}
