// Stand-in for the bank's server (test scope): the currency operation requests.
package bankserver;

import java.math.BigDecimal;

/**
 * The currency requests, answered from the {@link CurrencyState} of the server and the user's
 * accounts in {@link BankState}: the conversion deal types with the accounts each may debit and
 * credit (dictionary/occdealtype/getdict, ExchangeDealHandler2) and the bank's rate for a deal with
 * the amount in the other currency (dictionary/checkdata/rate, ExchangeDealHandler). The
 * conversions (OnlineCurConv) and currency transfers (CurTransfer) are documents of the
 * {@link DocumentRoutes} store.
 */
public final class CurrencyRoutes {

    private CurrencyRoutes() {
    }

    public static void register(BankServer server) {
        CurrencyState currency = CurrencyState.register(server);
        BankState state = server.state;
        server.route("dictionary", "occdealtype", "getdict", "1.0", (request, reply) -> dealTypes(state, currency, request, reply));
        server.route("dictionary", "checkdata", "rate", "1.0", (request, reply) -> rate(state, currency, request, reply));
        server.route("checkArrest", "onlineCurConv", "", "1.0", (request, reply) -> arrests(state, currency, request, reply));
    }

    /**
     * ExchangeAccountsHandler: {@code <accounts>} with an {@code <accountInfo accId account
     * isoCode balance>} per account the conversion may use; the balance is what the account's
     * restrictions leave free.
     */
    private static void arrests(BankState state, CurrencyState currency, BankRequest request, Xml reply) {
        Xml accounts = new Xml("accounts");
        for (BankState.Account account : SignInRoutes.signedIn(state, request).user.accounts) {
            if (currency.rates.containsKey(account.currency)) {
                BigDecimal free = account.restricted == null ? account.balance : account.balance.subtract(account.restricted);
                accounts.add(new Xml("accountInfo").attr("accId", account.id).attr("account", account.number)
                        .attr("isoCode", account.currency).attr("balance", free.toPlainString()));
            }
        }
        reply.add(accounts);
    }

    /**
     * {@code <p g=customer/>} to one {@code <d id name ratetypeint>} per deal type, with
     * {@code <accounts>} holding a {@code debetAccount} and a {@code creditAccount} for each account
     * of the customer in a currency the bank trades.
     */
    private static void dealTypes(BankState state, CurrencyState currency, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        String customer = request.param("g");
        for (CurrencyState.DealType type : currency.dealTypes.values()) {
            Xml accounts = new Xml("accounts");
            for (String side : new String[] {"debetAccount", "creditAccount"}) {
                for (BankState.Account account : user.accounts) {
                    if ((customer == null || customer.isEmpty() || customer.equals(account.customerId))
                            && currency.rates.containsKey(account.currency)) {
                        accounts.add(new Xml(side).attr("id", account.id).attr("acc", account.number)
                                .attr("bic", state.bic).attr("branchId", account.branchId)
                                .attr("rest", account.balance.toPlainString()).attr("isoCode", account.currency));
                    }
                }
            }
            reply.add(new Xml("d").attr("id", type.id).attr("name", type.name).attr("rateTypeInt", "0")
                    .attr("rateTypeName", "Bank rate").attr("allCurPairs", "1")
                    .attr("allowExternalPayment", type.externalPayment ? "1" : "0").add(accounts));
        }
    }

    /**
     * DocumentRequestTask.buildExchangeDealDocument: {@code <p g=customer b=branch d=deal type
     * da=debit account ca=credit account ds=debit amount cs=credit amount fromDebit/>}; the amount
     * is the one on the side the user typed ({@code fromDebit} 1 the debit side, 0 the credit side).
     * A credit to another bank ({@code ab} 1, PayerType OTHER) names no account of the user: the deal
     * type must pay out to other banks, and pays in roubles, as the app's "Transfer to another bank" row.
     * The reply's {@code currentRate} gives both currencies' rates in roubles and, when the side
     * named by {@code fromDebit} has an amount, both amounts.
     */
    private static void rate(BankState state, CurrencyState currency, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        String sold = account(user, request.param("da")).currency;
        String bought = "1".equals(request.param("ab")) ? external(currency, request.param("d")) : account(user, request.param("ca")).currency;
        boolean fromDebit = "1".equals(request.param("fromDebit"));
        // the app formats the amount with grouping spaces
        String typed = request.param(fromDebit ? "ds" : "cs").replaceAll("[\\s\u00a0]", "");
        BigDecimal amount = typed.isEmpty() ? null : new BigDecimal(String.valueOf(DocumentStore.parse(typed)));
        BigDecimal debit = amount == null || fromDebit ? amount : currency.convert(amount, bought, sold);
        BigDecimal credit = amount == null || !fromDebit ? amount : currency.convert(amount, sold, bought);
        reply.add(new Xml("currentRate").attr("rateDeditISO", sold).attr("rateCreditISO", bought)
                .attr("rateDedit", currency.rate(sold).toPlainString()).attr("rateCredit", currency.rate(bought).toPlainString())
                .attr("amountDebit", debit == null ? null : debit.toPlainString()).attr("amountCredit", credit == null ? null : credit.toPlainString())
                .attr("currFirst", sold).attr("currSecond", bought).attr("rateSource", "Bank").attr("instrument", sold + "/" + bought)
                .attr("tenor", "TOD").attr("hashForm", Integer.toHexString((sold + bought + debit).hashCode())));
    }

    /** The currency a deal of this type pays out to another bank in; a type that may not is a fault. */
    private static String external(CurrencyState currency, String dealType) {
        CurrencyState.DealType type = currency.dealTypes.get(dealType);
        if (type == null || !type.externalPayment) {
            throw new BankServer.Fault("R406", 1, "The deal pays out to no other bank");
        }
        return "RUR";
    }

    /** The user's account with this id; another is a fault. */
    private static BankState.Account account(BankState.User user, String id) {
        for (BankState.Account account : user.accounts) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        throw new BankServer.Fault("R405", 1, "No such account: " + id);
    }
}
