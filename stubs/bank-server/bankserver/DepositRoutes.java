// Stand-in for the bank's server (test scope): deposits and minimum balances (NSO), offers and deals.
package bankserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * The bank's deposit and NSO products: its offers with their rate scales (offers/investments and
 * offers/minBalance headers, InvestmentOffersXmlHandler), the filter options made from them
 * (filter/.../get, InvestmentsFilterHandler), the customer's deals (deals/investmentsMinBalance/
 * headers, CreditDealParser 1) and the income of a placement (calc/.../get, PaymentDataHandler 3),
 * computed from the scale that fits its currency, amount and term; an offer's scales as a file
 * (file/.../ratescales). Tests read and change them
 * through {@link #of}.
 */
public final class DepositRoutes {

    /** One rate of an offer: for a currency, an amount and a term in days (no maximum when null). */
    public static final class Scale {
        public final String id;
        public final String currency;
        public final double minAmount;
        public final double maxAmount;
        public final int minDays;
        public final Integer maxDays;
        public final double rate;
        /** Whether the interest is added to the deposit (capitalization); off unless a test turns it on. */
        public boolean capitalization;

        public Scale(String id, String currency, double minAmount, double maxAmount, int minDays, Integer maxDays, double rate) {
            this.id = id;
            this.currency = currency;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
            this.minDays = minDays;
            this.maxDays = maxDays;
            this.rate = rate;
        }
    }

    /** A product the bank offers: its type is the petition's (NewDepositPetition or MinBalance). */
    public static final class Offer {
        public final String id;
        public final String type;
        public final String name;
        public final String description;
        public final List<Scale> scales = new ArrayList<>();
        /** Whether the petition may carry the customer's comment and contact person ("1" or "0"). */
        public String commentByClient = "1";
        public String contactPersonAllowed = "1";
        /** The bank's agreement: its kind (FILE, URL or TEXT), its terms as the petition shows them, its content. */
        public String agreementType;
        public String agreementTerms;
        public String agreementContent;

        public Offer(String id, String type, String name, String description) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.description = description;
        }
    }

    private static final Map<BankServer, DepositRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<Offer> offers = new ArrayList<>();
    /** The customer's deals, each its fields by name (ProductType, ProductName, Status, ...). */
    public final List<Map<String, String>> deals = new ArrayList<>();

    private DepositRoutes() {
        // Offered in the bank's rouble code, that of its accounts (RUR): the petitions offer the accounts in the offer's currency.
        Offer deposit = new Offer("31", "NewDepositPetition", "Deposit Standard", "Interest paid at the end of the term");
        deposit.scales.add(new Scale("311", "RUR", 100000, 10000000, 31, 180, 8.0));
        deposit.scales.add(new Scale("312", "RUR", 100000, 10000000, 181, 367, 9.5));
        deposit.agreementType = "URL";
        deposit.agreementTerms = "Deposit agreement";
        deposit.agreementContent = "https://bank.example/deposits/standard-agreement";
        offers.add(deposit);
        Offer nso = new Offer("41", "MinBalance", "Minimum balance", "Interest on the balance kept on the account");
        nso.scales.add(new Scale("411", "RUR", 500000, 50000000, 30, 90, 6.0));
        nso.agreementType = "TEXT";
        nso.agreementTerms = "Minimum balance agreement";
        nso.agreementContent = "The bank pays interest on the balance kept on the account for the whole term.";
        offers.add(nso);
        deals.add(CreditRoutes.fields("ProductType", "NewDepositPetition", "ProductName", "Deposit Standard", "Status", "53",
                "ContractNumber", "DEP-1", "ContractDate", 1764547200000L, "CurrCodeISO", "RUB",
                "Amount", "1000000", "CurrentBalance", "1000000", "InterestRate", "9.5",
                "PlacementPeriod", "367"));
    }

    static void register(BankServer server) {
        DepositRoutes deposits = new DepositRoutes();
        ALL.put(server, deposits);
        // The deal's money lies on the customer's first account.
        BankState.Account account = server.state.user().accounts.get(0);
        deposits.deals.get(0).put("Account", account.number);
        deposits.deals.get(0).put("CustomerBankRecordID", account.customerId);
        deposits.deals.get(0).put("BranchBankRecordID", account.branchId);
        // The bank's bounds of the calculator (DepositCalculatorFieldsListener caps the scales' by them).
        server.state.setting("investments", "filterMaxAmount", "100000000");
        server.state.setting("investments", "filterMaxPeriodDays", "3650");
        // The kinds of account an NSO may be kept on (IssueNsoPetitionFieldsListener offers only these).
        server.state.setting("investments", "minBalanceAllowedAccTypes", "р/с");
        DocumentRoutes.route(server, "deals", "investmentsMinBalance", "headers", (request, reply) -> deposits.deals(server, request, reply));
        DocumentRoutes.route(server, "deals", "investments", "rename", (request, reply) -> rename(server, request, reply));
        for (String module : new String[]{"investments", "minBalance"}) {
            String type = module.equals("minBalance") ? "MinBalance" : "NewDepositPetition";
            DocumentRoutes.route(server, "filter", module, "get", (request, reply) -> deposits.filter(type, reply));
            DocumentRoutes.route(server, "offers", module, "headers", (request, reply) -> deposits.offers(type, request, reply));
            DocumentRoutes.route(server, "calc", module, "get", (request, reply) -> deposits.calculate(request, reply));
            DocumentRoutes.route(server, "file", module, "ratescales", (request, reply) -> reply.add(deposits.rateScales(request)));
        }
    }

    /** The deposits of this server. */
    public static DepositRoutes of(BankServer server) {
        return ALL.get(server);
    }

    /** {@code <p type/>}: "1" deposits, "2" NSO, "" both; one page of {@code <d><f n v/>...</d>}. */
    private void deals(BankServer server, BankRequest request, Xml reply) {
        String type = request.param("type");
        // The customer's petitions (documents of the store) are listed as deals not yet in force.
        List<Map<String, String>> listed = new ArrayList<>();
        for (String petitionType : new String[]{"NewDepositPetition", "MinBalance"}) {
            for (DocumentStore.Document petition : DocumentRoutes.of(server).store.list(petitionType, false)) {
                Map<String, String> deal = new LinkedHashMap<>(petition.fields);
                deal.put("ProductType", petitionType);
                deal.put("Status", String.valueOf(petition.status));
                deal.put("PetitionStatus", String.valueOf(petition.status));
                deal.put("PetitionBankRecordId", petition.id);
                deal.put("PetitionNumber", petition.number);
                deal.put("PetitionDate", String.valueOf(petition.date));
                listed.add(deal);
            }
        }
        listed.addAll(deals);
        for (Map<String, String> deal : listed) {
            boolean deposit = "NewDepositPetition".equals(deal.get("ProductType"));
            if (type == null || type.isEmpty() || type.equals(deposit ? "1" : "2")) {
                reply.add(CreditRoutes.row(deal));
            }
        }
        reply.add(new Xml("ds").attr("l", "1"));
    }

    /** {@code <p i=petition n=name/>}: the petition's own name for the deal (ProductUserName), {@code <S v="1"/>}. */
    private static void rename(BankServer server, BankRequest request, Xml reply) {
        for (String type : new String[]{"NewDepositPetition", "MinBalance"}) {
            DocumentStore.Document petition = DocumentRoutes.of(server).store.find(type, request.param("i"));
            if (petition != null) {
                petition.fields.put("ProductUserName", request.param("n"));
                reply.add(new Xml("S").attr("v", "1"));
                return;
            }
        }
        throw new BankServer.Fault("D404", 1, "No such petition");
    }

    /** One option {@code <r isoCode minRate maxRate minDays maxDays minAmount maxAmount/>} per currency offered. */
    private void filter(String type, Xml reply) {
        Map<String, List<Scale>> byCurrency = new LinkedHashMap<>();
        for (Offer offer : offers) {
            for (Scale scale : offer.type.equals(type) ? offer.scales : List.<Scale>of()) {
                byCurrency.computeIfAbsent(scale.currency, currency -> new ArrayList<>()).add(scale);
            }
        }
        byCurrency.forEach((currency, scales) -> reply.add(new Xml("r").attr("isoCode", currency)
                .attr("minRate", scales.stream().mapToDouble(scale -> scale.rate).min().getAsDouble())
                .attr("maxRate", scales.stream().mapToDouble(scale -> scale.rate).max().getAsDouble())
                .attr("minDays", scales.stream().mapToInt(scale -> scale.minDays).min().getAsInt())
                .attr("maxDays", scales.stream().anyMatch(scale -> scale.maxDays == null) ? null
                        : scales.stream().mapToInt(scale -> scale.maxDays).max().getAsInt())
                .attr("minAmount", scales.stream().mapToDouble(scale -> scale.minAmount).min().getAsDouble())
                .attr("maxAmount", scales.stream().mapToDouble(scale -> scale.maxAmount).max().getAsDouble())
                .add(new Xml("p").attr("id", "1").attr("name", "At the end of the term"))));
    }

    /** {@code <p g><f iso .../></p>}: the offers of this type with a scale in the currency asked for. */
    private void offers(String type, BankRequest request, Xml reply) {
        org.w3c.dom.Element filter = request.child("p") == null ? null : (org.w3c.dom.Element) request.child("p").getElementsByTagName("f").item(0);
        String currency = filter == null ? "" : filter.getAttribute("iso");
        for (Offer offer : offers) {
            if (!offer.type.equals(type)) {
                continue;
            }
            Xml row = new Xml("offer").attr("id", offer.id).attr("productType", offer.type)
                    .attr("productName", offer.name).attr("productDesc", offer.description)
                    .attr("commentByClient", offer.commentByClient).attr("contactPersonAllowed", offer.contactPersonAllowed)
                    .attr("agreementType", offer.agreementType).attr("agreementTerms", offer.agreementTerms)
                    .attr("agreementContent", offer.agreementContent);
            for (Scale scale : offer.scales) {
                if (currency.isEmpty() || currency.equals(scale.currency)) {
                    row.add(new Xml("rateScale").attr("id", scale.id).attr("currencyISOCode", scale.currency)
                            .attr("capitalization", scale.capitalization ? "1" : "0")
                            .attr("paymentPeriodicityId", "1").attr("paymentPeriodicity", "At the end of the term")
                            .attr("minDays", scale.minDays).attr("maxDays", scale.maxDays)
                            .attr("minRate", scale.rate).attr("maxRate", scale.rate)
                            .attr("minAmount", scale.minAmount).attr("maxAmount", scale.maxAmount));
                }
            }
            reply.add(row);
        }
    }

    /** {@code <p a=offer iso/>}: the offer's scales in that currency as a file, {@code <a type fileName>base64</a>}. */
    private Xml rateScales(BankRequest request) {
        StringBuilder table = new StringBuilder("Product;Currency;Amount from;Amount to;Days from;Days to;Rate\n");
        for (Offer offer : offers) {
            for (Scale scale : offer.id.equals(request.param("a")) ? offer.scales : List.<Scale>of()) {
                if (scale.currency.equals(request.param("iso"))) {
                    table.append(String.format(Locale.ROOT, "%s;%s;%.2f;%.2f;%d;%s;%.2f\n", offer.name, scale.currency,
                            scale.minAmount, scale.maxAmount, scale.minDays, Objects.toString(scale.maxDays, ""), scale.rate));
                }
            }
        }
        if (table.indexOf("\n") == table.length() - 1) {
            throw new BankServer.Fault("A005", 1, "No rate scale in this currency");
        }
        return new Xml("a").attr("type", "csv").attr("fileName", "ratescales_" + request.param("a") + ".csv")
                .text(java.util.Base64.getEncoder().encodeToString(table.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /**
     * {@code <p productId iso amount startDate endDate capitalization/>} (dates in ms): the scale of the offer that
     * fits (with or without capitalization, where the petition names it), and the simple interest for the term, {@code <r calculatedRateScaleId calculatedRate calculatedProfit/>}.
     */
    private void calculate(BankRequest request, Xml reply) {
        double amount = Double.parseDouble(request.param("amount"));
        String end = request.param("endDate");
        // Without a return date the income is that of a year.
        long days = end == null || end.isEmpty() ? 365 : (Long.parseLong(end) - Long.parseLong(request.param("startDate"))) / 86_400_000L;
        String capitalization = request.param("capitalization") == null ? "" : request.param("capitalization");
        for (Offer offer : offers) {
            for (Scale scale : offer.id.equals(request.param("productId")) ? offer.scales : List.<Scale>of()) {
                if (scale.currency.equals(request.param("iso")) && amount >= scale.minAmount && amount <= scale.maxAmount
                        && days >= scale.minDays && (scale.maxDays == null || days <= scale.maxDays)
                        && (capitalization.isEmpty() || capitalization.equals(scale.capitalization ? "1" : "0"))) {
                    double profit = Math.round(amount * scale.rate / 100 * days / 365 * 100) / 100.0;
                    reply.add(new Xml("r").attr("calculatedRateScaleId", scale.id).attr("calculatedRate", scale.rate)
                            .attr("calculatedProfit", String.format(Locale.ROOT, "%.2f", profit)));
                    return;
                }
            }
        }
        throw new BankServer.Fault("A005", 1, "No rate for this amount and term");
    }
}
