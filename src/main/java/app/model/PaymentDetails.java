/*
 * Plain holder for payment strings: account, name, bik, corrAccount and inn.
 */
package app.model;

public final class PaymentDetails {

    public String account;
    public String name;
    public String bik;
    public String corrAccount;
    public String inn;
}
