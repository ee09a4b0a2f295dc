package app.filter;

/**
 * Filter of the currency transfer list: account id a (0 for all), status b (-1 for any),
 * receiver c, category d, period type e with its start f and end g, amount range h to i. Text
 * values are null when not set.
 */
public final class TransferFilterState {
    public int a;
    public int b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
}
