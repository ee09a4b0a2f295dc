// Stand-in for the bank's server (test scope): credits, the bank's offers and the customer's contracts.
package bankserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bank's credit products: the filter options made from its offers (filter/credits/get,
 * ResponseParser 1), the offers (offers/credits/headers, CreditOfferHandler), the customer's
 * applications and the terms the bank offers on them (CreditTerms, accepted by ACCEPTSIGN),
 * documents of the store, and the contracts (deals/credits/headers, CreditDealParser 0) and the calculation of a credit
 * (calc/credits/get, PaymentDataHandler 2), the bank's requests for changes (bankrequest/credits/get): the annuity payment and the overpayment for the
 * amount and term asked, at the offer's rate; an offer's rate scale as a file (file/credits/ratescales); the ways to
 * sign the terms' documentation (dictionary/contractsign); the bank's directory of legal forms (dictionary/opf). Tests read and change them through {@link #of}.
 */
public final class CreditRoutes {

    /** A credit the bank offers, in one currency, from an amount to an amount, for 1 to {@code maxMonths} months. */
    public static final class Offer {
        public final String id;
        public final String name;
        public final String description;
        public final String currency;
        public final double minAmount;
        public final double maxAmount;
        public final int maxMonths;
        public final double rate;
        /** Whether the borrower may ask for an individual rate ({@code indRate}). */
        public boolean individualRate;

        public Offer(String id, String name, String description, String currency, double minAmount, double maxAmount, int maxMonths, double rate) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.currency = currency;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
            this.maxMonths = maxMonths;
            this.rate = rate;
        }
    }

    private static final Map<BankServer, CreditRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<Offer> offers = new ArrayList<>();
    /** The customer's credit contracts, each its fields by name (ClientProductName, DocumentNumber, Status, ...). */
    public final List<Map<String, String>> contracts = new ArrayList<>();

    /** The bank's requests for changes to the customer's applications, by the application's BankInquiryId: per field, what to correct. */
    public final Map<String, Map<String, String>> changeRequests = new LinkedHashMap<>();

    /** The documents the offers ask about another credit organisation of the customer (attachments type 3), name by block id. */
    public final Map<String, String> otherBankDocs = new LinkedHashMap<>();
    /** The files the applications sent in their documents blocks ({@code <attachments><attachment><files><file name>base64}), bytes by name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /**
     * What the offers ask the borrower to choose in the calculator, id to name: the ways to repay; the goals, legal forms,
     * provisions and proceeds (id to the lower bound of the proceeds, in the offer's currency) only where a test puts them.
     */
    public final Map<String, String> repayments = new LinkedHashMap<>();
    public final Map<String, String> goals = new LinkedHashMap<>();
    public final Map<String, String> legalForms = new LinkedHashMap<>();
    public final Map<String, String> provisions = new LinkedHashMap<>();
    public final Map<String, String> proceeds = new LinkedHashMap<>();
    /** The lists of these (goals, opf, provision, proceeds) the borrower chooses from in the application rather than in the calculator. */
    public final java.util.Set<String> inApplication = new java.util.HashSet<>();
    /**
     * How the customer may sign the documentation of the bank's terms, by the app's ContractSign type
     * ("1" electronic signature, "2" at a branch, "3" by courier), to the original documents it asks for ("" none).
     */
    public final Map<String, String> signMethods = new LinkedHashMap<>();
    /** The bank's directory of legal forms, which an offer with no list of its own asks from: id to the short and the full name. */
    public final Map<String, String[]> opf = new LinkedHashMap<>();

    private CreditRoutes() {
        offers.add(new Offer("51", "Working capital credit", "For the purchase of goods and raw materials", "RUR", 500000, 30000000, 36, 12.0));
        offers.get(0).individualRate = true;
        contracts.add(fields("ClientProductName", "Working capital credit", "DocumentNumber", "CR-7", "DocumentDate", 1764547200000L,
                "Status", "56", "CurrencyIsoCode", "RUB", "Amount", "2000000",
                "Debt", "1500000", "Rate", "12", "Period", "24",
                "PeriodUnit", "2", "DateFrom", 1764547200000L, "DateTo", 1827619200000L,
                "Repayment", "Equal monthly payments", "Periodicity", "1"));
        repayments.put("1", "Equal monthly payments");
        repayments.put("2", "At the end of the term");
        signMethods.put("1", "Originals of the charter by post");
        signMethods.put("2", "");
        signMethods.put("3", "");
        opf.put("12300", new String[] {"LLC", "Limited liability company"});
        opf.put("12267", new String[] {"JSC", "Non-public joint-stock company"});
    }

    static void register(BankServer server) {
        CreditRoutes credits = new CreditRoutes();
        ALL.put(server, credits);
        // The kinds of account a credit application may name (IssueCreditPetitionFieldsListener offers only these).
        server.state.setting("credits", "creditApplicationAccountTypesNames", "р/с");
        // The contract's debt is written off the customer's first account.
        credits.contracts.get(0).put("WithdrawalAccount", server.state.user().accounts.get(0).number);
        // The terms the bank offers on the customer's application 3: a document of the store, status 60 until accepted.
        DocumentStore.Document offered = DocumentRoutes.of(server).store.create("CreditTerms");
        offered.fields.putAll(fields("ProductName", "Working capital credit",
                "ApplicationNumber", "3", "ApplicationDate", 1764547200000L, "CurrencyIsoCode", "RUB",
                "Amount", "1000000", "Rate", "11.5", "Period", "12",
                "PeriodUnit", "2", "Periodicity", "Monthly", "RepaymentName", "Equal monthly payments",
                "GoalName", "Purchase of goods", "ProvisionName", "Guarantee", "ProductType", "1",
                "ReceivingDate", 1767139200000L, "Account", server.state.user().accounts.get(0).number));
        offered.fields.put("AgreementFile", "agreement");
        offered.number = "1";
        offered.status = 60;
        offered.date = 1764547200000L;
        DocumentRoutes.route(server, "filter", "credits", "get", (request, reply) -> credits.filter(reply));
        DocumentRoutes.route(server, "offers", "credits", "headers", (request, reply) -> credits.offers(request, reply));
        DocumentRoutes.route(server, "offers", "credits", "get", (request, reply) -> reply.add(credits.offer(credits.find(request.param("id")))));
        DocumentRoutes.route(server, "deals", "credits", "headers", (request, reply) -> {
            // The customer's credit applications (documents of the store) come before the contracts.
            // and the terms the bank offers on them (the store's CreditTerms)
            List<DocumentStore.Document> documents = new ArrayList<>(DocumentRoutes.of(server).store.list("CreditApplication", false));
            documents.addAll(DocumentRoutes.of(server).store.list("CreditTerms", false));
            for (DocumentStore.Document application : documents) {
                Xml row = new Xml("d").attr("t", application.type).add(new Xml("f").attr("n", "BankRecordID").attr("v", application.id))
                        .add(new Xml("f").attr("n", "Status").attr("v", application.status))
                        .add(new Xml("f").attr("n", "DocumentNumber").attr("v", application.number))
                        .add(new Xml("f").attr("n", "DocumentDate").attr("v", application.date));
                application.fields.forEach((name, value) -> row.add(new Xml("f").attr("n", name).attr("v", value)));
                reply.add(row);
            }
            credits.contracts.forEach(contract -> reply.add(row(contract)));
            reply.add(new Xml("ds").attr("l", "1"));
        });
        // The terms with the bank's documentation to sign: their fields and <attachments type=1><attachment><file id name/> (CreditTermsHandler)
        DocumentRoutes.route(server, "document", "CreditTerms", "get", (request, reply) -> {
            DocumentStore.Document terms = credits.terms(server, request.param("i"));
            reply.add(DocumentRoutes.document(terms)).add(new Xml("attachments").attr("type", "1")
                    .add(new Xml("attachment").attr("id", "1").attr("name", "Credit documentation").attr("hint", "")
                            .add(new Xml("file").attr("id", terms.field("AgreementFile")).attr("name", "Credit agreement").attr("comment", ""))));
        });
        // The ways to sign the terms' documentation, <p i=terms/>: <r type docs/> (DictionaryXmlHandler 1)
        DocumentRoutes.route(server, "dictionary", "contractsign", "getdict", (request, reply) -> {
            credits.terms(server, request.param("i"));
            credits.signMethods.forEach((type, docs) -> reply.add(new Xml("r").attr("type", type).attr("docs", docs)));
        });
        // The bank's directory of legal forms: <r id shortName fullName/> (DictionaryXmlHandler 15)
        DocumentRoutes.route(server, "dictionary", "opf", "getdict", (request, reply) -> credits.opf.forEach((id, names) ->
                reply.add(new Xml("r").attr("id", id).attr("shortName", names[0]).attr("fullName", names[1]))));
        // <p a=terms c=file/>: the agreement made from the terms, <a type fileName>base64</a> (ElementAttributeHandler 2)
        DocumentRoutes.route(server, "document", "CreditTerms", "attachment", (request, reply) -> reply.add(credits.agreement(
                credits.terms(server, request.param("a")), request.param("c"))));
        // The bank's request for changes to an application, <p id=BankInquiryId g/>: <f n toCorrect correctComment/> per field (CreditPetitionChangeHandler).
        DocumentRoutes.route(server, "bankrequest", "credits", "get", (request, reply) -> java.util.Optional.ofNullable(credits.changeRequests.get(request.param("id")))
                .orElseThrow(() -> new BankServer.Fault("A007", 1, "Unknown bank request"))
                .forEach((field, comment) -> reply.add(new Xml("f").attr("n", field).attr("toCorrect", "1").attr("correctComment", comment))));
        // An application's put keeps the files of its documents blocks, then saves as any document.
        BankServer.Handler put = server.routes().stream().filter(r -> r.t.equals("document") && r.n.equals("CreditApplication") && r.c.equals("put")).findFirst().get().handler;
        server.route("document", "CreditApplication", "put", "1.0", (request, reply) -> {
            org.w3c.dom.NodeList sent = request.root.getElementsByTagName("file");
            for (int i = 0; i < sent.getLength(); i++) {
                org.w3c.dom.Element file = (org.w3c.dom.Element) sent.item(i);
                credits.files.put(file.getAttribute("name"), Base64.getMimeDecoder().decode(file.getTextContent()));
            }
            put.handle(request, reply);
        });
        DocumentRoutes.route(server, "calc", "credits", "get", (request, reply) -> credits.calculate(request, reply));
        DocumentRoutes.route(server, "file", "credits", "ratescales", (request, reply) -> reply.add(credits.rateScales(request)));
    }

    /** The fields of a seeded record, given as name, value, name, value, ... */
    static Map<String, String> fields(Object... namesAndValues) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
        }
        return fields;
    }

    /** A record of a list reply, {@code <d><f n v/>...</d>}. */
    static Xml row(Map<String, String> fields) {
        Xml row = new Xml("d");
        fields.forEach((name, value) -> row.add(new Xml("f").attr("n", name).attr("v", value)));
        return row;
    }

    /** The credits of this server. */
    public static CreditRoutes of(BankServer server) {
        return ALL.get(server);
    }

    /** {@code <params indRate/><scales><r currencyIsoCode minAmount maxAmount minMonths maxMonths/></scales>}. */
    private void filter(Xml reply) {
        reply.add(new Xml("params").attr("indRate", offers.stream().anyMatch(offer -> offer.individualRate) ? "1" : "0"));
        Xml scales = new Xml("scales");
        for (Offer offer : offers) {
            scales.add(new Xml("r").attr("currencyIsoCode", offer.currency).attr("minAmount", offer.minAmount)
                    .attr("maxAmount", offer.maxAmount).attr("minMonths", 1).attr("maxMonths", offer.maxMonths));
        }
        reply.add(scales);
    }

    /** {@code <p><f iso/></p>}: the offers in that currency, each with its rate scale in months (unit 2). */
    private void offers(BankRequest request, Xml reply) {
        org.w3c.dom.Element filter = (org.w3c.dom.Element) request.child("p").getElementsByTagName("f").item(0);
        String currency = filter == null ? "" : filter.getAttribute("iso");
        for (Offer offer : offers) {
            if (currency.isEmpty() || currency.equals(offer.currency)) {
                reply.add(offer(offer));
            }
        }
        reply.add(new Xml("ds").attr("l", "1"));
    }

    /** One {@code <offer productId productType productName productDesc calcAv indRate><rateScale .../></offer>}, its rate scale in months (unit 2). */
    private Xml offer(Offer offer) {
        Xml docs = new Xml("attachments");
        otherBankDocs.forEach((id, name) -> docs.add(new Xml("attachment").attr("id", id).attr("name", name).attr("type", "3").attr("req", "1")));
        return new Xml("offer").attr("productId", offer.id).attr("productType", offer.name)
                .attr("productName", offer.name).attr("productDesc", offer.description).attr("calcAv", "1")
                .attr("indRate", offer.individualRate ? "1" : "0")
                // the bank asks the borrower about its accounts and credits in other credit organisations
                .attr("otherKo", "1")
                .add(new Xml("rateScale").attr("currencyIsoCode", offer.currency).attr("minAmount", offer.minAmount)
                        .attr("maxAmount", offer.maxAmount).attr("minMonths", 1).attr("maxMonths", offer.maxMonths)
                        .attr("minPeriod", 1).attr("maxPeriod", offer.maxMonths).attr("periodUnit", "2")
                        .attr("minRate", offer.rate).attr("maxRate", offer.rate))
                .add(choices("repayment", "r", repayments)).add(choices("goals", "g", goals)).add(choices("opf", "o", legalForms))
                .add(choices("provision", "s", provisions)).add(proceeds(offer))
                .add(docs);
    }

    /** {@code <section applyInCalc><row id name/>...</section>}: with any rows, the calculator (or the application) asks the borrower to choose one. */
    private Xml choices(String section, String row, Map<String, String> items) {
        Xml choices = new Xml(section).attr("applyInCalc", items.isEmpty() || inApplication.contains(section) ? "0" : "1");
        items.forEach((id, name) -> choices.add(new Xml(row).attr("id", id).attr("name", name)));
        return choices;
    }

    /** {@code <proceeds applyInCalc><p id from unit/>...</proceeds>}: the borrower's proceeds, from an amount in the offer's currency. */
    private Xml proceeds(Offer offer) {
        Xml choices = new Xml("proceeds").attr("applyInCalc", proceeds.isEmpty() || inApplication.contains("proceeds") ? "0" : "1");
        proceeds.forEach((id, from) -> choices.add(new Xml("p").attr("id", id).attr("from", from).attr("unit", offer.currency)));
        return choices;
    }

    /**
     * {@code <p id iso/>}: the offer's rate scale in that currency as a table,
     * {@code <a type fileName>base64</a>} (ElementAttributeHandler 2).
     */
    private Xml rateScales(BankRequest request) {
        Offer offer = find(request.param("id"));
        if (!offer.currency.equals(request.param("iso"))) {
            throw new BankServer.Fault("A005", 1, "No rate scale in this currency");
        }
        String table = "Product;Currency;Amount from;Amount to;Months from;Months to;Rate\n"
                + String.format(Locale.ROOT, "%s;%s;%.2f;%.2f;1;%d;%.2f\n", offer.name, offer.currency, offer.minAmount, offer.maxAmount, offer.maxMonths, offer.rate);
        return new Xml("a").attr("type", "csv").attr("fileName", "ratescales_" + offer.id + ".csv")
                .text(Base64.getEncoder().encodeToString(table.getBytes(StandardCharsets.UTF_8)));
    }

    private DocumentStore.Document terms(BankServer server, String id) {
        DocumentStore.Document terms = DocumentRoutes.of(server).store.find("CreditTerms", id);
        if (terms == null) {
            throw new BankServer.Fault("A007", 1, "Unknown credit terms");
        }
        return terms;
    }

    /** The credit agreement of the terms as a text file. */
    private Xml agreement(DocumentStore.Document terms, String file) {
        if (!terms.field("AgreementFile").equals(file)) {
            throw new BankServer.Fault("A007", 1, "No such file");
        }
        String text = String.format(Locale.ROOT, "Credit agreement on application %s\n%s, %s %s, %s%% for %s months, %s\n",
                terms.field("ApplicationNumber"), terms.field("ProductName"), terms.field("Amount"), terms.field("CurrencyIsoCode"),
                terms.field("Rate"), terms.field("Period"), terms.field("RepaymentName"));
        return new Xml("a").attr("type", "txt").attr("fileName", "agreement_" + terms.number + ".txt")
                .text(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    private Offer find(String id) {
        return offers.stream().filter(each -> each.id.equals(id)).findFirst()
                .orElseThrow(() -> new BankServer.Fault("A006", 1, "Unknown credit product"));
    }

    /**
     * {@code <p productId currencyIsoCode amount period periodUnit rate/>}: the monthly annuity payment
     * and the overpayment over the term, {@code <r calculatedRate monthlyPayment overpayment/>}, at the
     * offer's rate or at the individual rate asked where the offer allows one.
     */
    private void calculate(BankRequest request, Xml reply) {
        Offer offer = find(request.param("productId"));
        double amount = Double.parseDouble(request.param("amount"));
        int period = Integer.parseInt(request.param("period"));
        // the period in months: unit 1 days, 2 months, 3 years
        int months = "3".equals(request.param("periodUnit")) ? period * 12 : "1".equals(request.param("periodUnit")) ? Math.max(1, period / 30) : period;
        if (amount < offer.minAmount || amount > offer.maxAmount || months < 1 || months > offer.maxMonths) {
            throw new BankServer.Fault("A005", 1, "No rate for this amount and term");
        }
        String asked = request.param("rate");
        double rate = offer.individualRate && asked != null && !asked.isEmpty() && Double.parseDouble(asked) > 0 ? Double.parseDouble(asked) : offer.rate;
        double monthly = rate / 12 / 100;
        double payment = Math.round(amount * monthly / (1 - Math.pow(1 + monthly, -months)) * 100) / 100.0;
        reply.add(new Xml("r").attr("calculatedRate", rate)
                .attr("monthlyPayment", String.format(Locale.ROOT, "%.2f", payment))
                .attr("overpayment", String.format(Locale.ROOT, "%.2f", payment * months - amount)));
    }
}
