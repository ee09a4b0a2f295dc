/*
 * Plain holder for a bank's name, BIC, city and account strings.
 */
package app.model;

public final class BankDetails {

    public String bankName;

    public String bankBic;

    public String bankCity;

    public String bankAccount;
}
