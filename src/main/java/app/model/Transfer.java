/*
 * Plain data holder for one transfer: text fields plus four ResultStatus slots, with no logic, so
 * callers set and read fields directly.
 */
package app.model;

public final class Transfer {

    public String number;

    public String date;

    /**
     * Kept as text, so this class does no parsing or checking.
     */
    public String amount;

    public String currency;

    public String purpose;

    /**
     * Four separate status slots, each holding a ResultStatus.
     */
    public ResultStatus primaryStatus;

    public ResultStatus secondaryStatus;

    public ResultStatus tertiaryStatus;

    public ResultStatus finalStatus;

    public String comment;
}
