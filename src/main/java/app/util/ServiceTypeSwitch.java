package app.util;

import app.model.ServiceType;

/**
 * Case numbers of the service list's switches, by ServiceType ordinal: 1 currency conversion,
 * 2 counterparty check, 3 fast payments, 4 deposits, 5 credits, 6 additional accounts, 7 tariffs,
 * 8 references, 9 boxed products, 10 markets, 11 my deal. One-time services stay 0 and are never
 * listed.
 */
public final class ServiceTypeSwitch {
    public static final int[] cases = new int[ServiceType.values().length];

    static {
        cases[ServiceType.CUR_CONVERSION.ordinal()] = 1;
        cases[ServiceType.CHECK_COUNTERPART.ordinal()] = 2;
        cases[ServiceType.SBP.ordinal()] = 3;
        cases[ServiceType.DEPOSITS.ordinal()] = 4;
        cases[ServiceType.CREDITS.ordinal()] = 5;
        cases[ServiceType.ADDITIONAL_ACCOUNTS.ordinal()] = 6;
        cases[ServiceType.TARIFFS.ordinal()] = 7;
        cases[ServiceType.REFERENCES.ordinal()] = 8;
        cases[ServiceType.BOXED_PRODUCTS.ordinal()] = 9;
        cases[ServiceType.MARKETS.ordinal()] = 10;
        cases[ServiceType.MY_DEAL.ordinal()] = 11;
    }

    private ServiceTypeSwitch() {
    }
}
