// Stand-in for the bank's server (test scope): the bank's exchange rates and currency deal types, kept in memory.
package bankserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bank's side of the currency operations: the roubles each currency costs (one rate for
 * buying and selling; the rouble under both of its letter codes) and the kinds of conversion deal
 * it offers. {@link CurrencyRoutes} answers from it; a test reads and changes it through {@link #of}.
 */
public final class CurrencyState {

    /** A kind of conversion deal (OccDealType): its id and name. */
    public static final class DealType {
        public final String id;
        public final String name;
        /** Whether the deal may credit an account at another bank (allowExternalPayment). */
        public boolean externalPayment;

        public DealType(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final Map<BankServer, CurrencyState> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** Roubles per unit, by letter and by numeric code. */
    public final Map<String, BigDecimal> rates = new LinkedHashMap<>();
    public final Map<String, DealType> dealTypes = new LinkedHashMap<>();

    CurrencyState() {
        rate("RUB", "643", "1");
        rate("RUR", "810", "1");
        rate("USD", "840", "92.50");
        rate("EUR", "978", "100.20");
        rate("CNY", "156", "12.70");
        dealTypes.put("1", new DealType("1", "Conversion at the bank's rate"));
    }

    public static CurrencyState of(BankServer server) {
        return ALL.get(server);
    }

    static CurrencyState register(BankServer server) {
        CurrencyState state = new CurrencyState();
        ALL.put(server, state);
        return state;
    }

    public void rate(String letters, String digits, String roubles) {
        rates.put(letters, new BigDecimal(roubles));
        rates.put(digits, new BigDecimal(roubles));
    }

    /** What {@code amount} of {@code from} buys of {@code to} at the bank's rates, to the kopeck. */
    public BigDecimal convert(BigDecimal amount, String from, String to) {
        return amount.multiply(rate(from)).divide(rate(to), 2, RoundingMode.HALF_UP);
    }

    /** Roubles per unit of the currency; a currency the bank does not trade is a fault. */
    public BigDecimal rate(String currency) {
        BigDecimal rate = rates.get(currency);
        if (rate == null) {
            throw new BankServer.Fault("R404", 1, "No rate for " + currency);
        }
        return rate;
    }
}
