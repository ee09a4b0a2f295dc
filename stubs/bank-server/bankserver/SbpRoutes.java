// Stand-in for the bank's server (test scope): the SBP (faster payments) requests.
package bankserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The SBP requests, answered from the {@link SbpState} of the server and the user's customers in
 * {@link BankState}: the connection check (sbp/checkConnection, ScenarioXmlHandler mode 1) and the
 * operations feed by day (dictionary/statementdocsbyday/sbp, OperationHandler) with the details of
 * one (document/statementdocsbp/get, PaymentDataHandler 8), and their analytics: the turnovers by
 * day (dictionary/statementgraph40/sbp) and the money in or out by counterparty
 * (dictionary/sbp/analytic). The QR codes are SystemFastPayQR documents (CreateQRCodePetition) of the
 * {@link DocumentRoutes} store, listed by dictionary/sfpqr/getdict (DocumentListParser 1), one read
 * by dictionary/sfpqr/get and renamed by dictionary/rename/qr; the B2B ones (SystemFastPayB2BQR) are
 * registered with SBP when the bank is given them. A refund (SystemFastPayBack) gets its
 * receiver's name by get/pam/sfp; a B2B payment (SystemFastB2BPay) is made from a B2B QR code's link
 * by search/link SystemFastB2BPay/getb2b, its commission computed by value/commission/get. A new C2B
 * code gets its sale point by gettsp/tsp, a transfer to a person its income type code by
 * dictionary/incometype/getdict. A connection application (FastPaymentSystemStatement)
 * signed with the code is taken by the bank ({@link #ACCEPTED}), and sbp/fastConnection then
 * connects its customer.
 */
public final class SbpRoutes {

    private static final long DAY = 24 * 3600_000L;

    private SbpRoutes() {
    }

    public static void register(BankServer server) {
        SbpState sbp = SbpState.register(server);
        BankState state = server.state;
        // The bank's answer to a B2B payment link when the customer may not pay B2B by SBP.
        state.setting("payQR", "errorServiceB2B", "B2B payments by SBP are not available to your organisation");
        DocumentRoutes documents = DocumentRoutes.of(server);
        server.route("checkConnection", "sbp", "", "1.0", (request, reply) -> checkConnection(state, sbp, documents.store, request, reply));
        server.route("dictionary", "statementdocsbyday", "sbp", "1.0", (request, reply) -> operations(state, sbp, request, reply));
        server.route("document", "statementdocsbp", "get", "1.0", (request, reply) -> operation(state, sbp, documents.store, request, reply));
        server.route("dictionary", "sfpqr", "getdict", "1.0", (request, reply) -> qrCodes(state, documents.store, request, reply));
        server.route("dictionary", "sfpqr", "get", "1.0", (request, reply) -> qrCode(state, documents.store, request, reply));
        server.route("sbp", "alldocs", "headers", "1.0", (request, reply) -> sbpDocuments(state, documents.store, request, reply));
        server.route("dictionary", "rename", "qr", "1.0", (request, reply) -> renameQrCode(state, documents.store, request, reply));
        server.route("dictionary", "qr", "attachment", "1.0", (request, reply) -> qrImage(state, documents.store, request, reply));
        server.route("dictionary", "sbp", "analytic", "1.0", (request, reply) -> analytic(state, sbp, request, reply));
        server.route("dictionary", "statementgraph40", "sbp", "1.0", (request, reply) -> graph(state, sbp, request, reply));
        documents.type("FastPaymentSystemStatement");
        documents.type("SystemFastPayBack");
        // the bank keeps no field tooltips for SBP payments and QR codes (TooltipXmlHandler reads none)
        DocumentRoutes.route(server, "document", "SystemFastPayBack", "tooltip", (request, reply) -> { });
        DocumentRoutes.route(server, "document", "SystemFastPay", "tooltip", (request, reply) -> { });
        DocumentRoutes.route(server, "document", "SystemFastPayB2BQR", "tooltip", (request, reply) -> { });
        DocumentRoutes.route(server, "document", "SystemFastPayQR", "tooltip", (request, reply) -> { });
        DocumentRoutes.route(server, "document", "SystemFastB2BPay", "tooltip", (request, reply) -> { });
        server.route("gettsp", "tsp", "", "1.0", (request, reply) -> salePoint(server, request, reply));
        DocumentRoutes.route(server, "dictionary", "bankssbp", "getdict", (request, reply) -> banks(sbp, request, reply));
        // DictionaryXmlHandler(14): the income type codes, {@code <r s=code d=meaning/>...}
        DocumentRoutes.route(server, "dictionary", "incometype", "getdict",
                (request, reply) -> sbp.incomeTypes.forEach((code, meaning) -> reply.add(new Xml("r").attr("s", code).attr("d", meaning))));
        server.route("dictionary", "tsp", "getdict", "1.0", (request, reply) -> salePoints(server, request, reply));
        server.route("get", "pam", "sfp", "1.0", (request, reply) -> pam(state, sbp, documents.store, request, reply));
        server.route("search", "SystemFastB2BPay", "getb2b", "1.0", (request, reply) -> b2bSearch(state, documents.store, request, reply));
        server.route("link", "SystemFastB2BPay", "getb2b", "1.0", (request, reply) -> b2bLink(state, sbp, documents.store, request, reply));
        server.route("value", "commission", "get", "1.0", (request, reply) -> commission(state, sbp, documents.store, request, reply));
        // the bank registers with SBP each B2B QR code of its customers that it is given
        BankServer.Handler putB2BQr = handler(server, "document", "SystemFastPayB2BQR", "put");
        server.route("document", "SystemFastPayB2BQR", "put", "1.0", (request, reply) -> {
            putB2BQr.handle(request, reply);
            registerB2BQrCodes(sbp, documents.store);
        });
        server.route("doc", "fastPaymentStatement", "", "1.0", (request, reply) -> statementData(state, sbp, request, reply));
        server.route("fastConnection", "sbp", "", "1.0", (request, reply) -> fastConnection(state, sbp, documents.store, request, reply));
        // a connection application signed with the code goes to the bank's SBP connection at once (ACCEPTED)
        DocumentRoutes.Action checkCode = documents.actions.get("CHECKCODE");
        documents.actions.put("CHECKCODE", (document, request, reply) -> {
            checkCode.apply(document, request, reply);
            if ("FastPaymentSystemStatement".equals(document.type) && document.status == SignRoutes.SIGNED) {
                documents.store.setStatus(document, ACCEPTED, "SBP connection");
            }
        });
    }

    /**
     * DictionaryHandler(9): {@code <p d=search p=page/>} to the SBP member banks whose name holds the
     * search, {@code <ds l="1"/><r idmemsbp namemem nameint bic/>...}.
     */
    private static void banks(SbpState sbp, BankRequest request, Xml reply) {
        String search = request.param("d") == null ? "" : request.param("d").toLowerCase(Locale.ROOT);
        reply.add(new Xml("ds").attr("l", "1"));
        sbp.banks.forEach((member, bank) -> {
            if (bank[0].toLowerCase(Locale.ROOT).contains(search)) {
                reply.add(new Xml("r").attr("idmemsbp", member).attr("namemem", bank[0]).attr("nameint", bank[0]).attr("bic", bank[1]));
            }
        });
    }

    /**
     * {@code <p g=customer/>} to the customer's sale points, its markets registered in SBP (a TSP
     * id): {@code <ds l="1"/><r idtsp nametsp usermerch add mcc/>} (DictionaryHandler 8, "TSP").
     */
    private static void salePoints(BankServer server, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(server.state, request);
        reply.add(new Xml("ds").attr("l", "1"));
        for (MarketRoutes.Market market : MarketRoutes.of(server).markets) {
            if (market.customerId.equals(request.param("g")) && !market.tspId.isEmpty()) {
                reply.add(new Xml("r").attr("idtsp", market.tspId).attr("nametsp", market.name).attr("usermerch", market.name)
                        .attr("add", market.address).attr("mcc", market.mccCode));
            }
        }
    }

    /**
     * PaymentDataHandler(10), the sale point a new C2B QR code is for: {@code <p tspId/>} to that
     * sale point of the user's customers (its market's TSP id), {@code <tspInfo sbpTspId tspName
     * regTspName/>}; none named (a code made from the SBP documents), no {@code tspInfo}; {@code <E>}
     * for one that the user's customers do not have.
     */
    private static void salePoint(BankServer server, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(server.state, request).user;
        String tsp = request.param("tspId");
        if (tsp == null || tsp.isEmpty()) {
            return;
        }
        for (MarketRoutes.Market market : MarketRoutes.of(server).markets) {
            if (market.tspId.equals(tsp) && user.customers.stream().anyMatch(c -> c.id.equals(market.customerId))) {
                reply.add(new Xml("tspInfo").attr("sbpTspId", market.sbpTspId).attr("tspName", market.name)
                        .attr("regTspName", market.name));
                return;
            }
        }
        throw new BankServer.Fault("D404", 1, "Sale point not found");
    }

    private static BankServer.Handler handler(BankServer server, String t, String n, String c) {
        for (BankServer.Route route : server.routes()) {
            if (route.t.equals(t) && route.n.equals(n) && route.c.equals(c)) {
                return route.handler;
            }
        }
        throw new IllegalStateException("No route " + t + "/" + n + "/" + c);
    }

    /**
     * Gives each B2B QR code the bank holds (saved or further) and SBP has not yet registered its
     * SBP id ({@code QrcId}), its payment link ({@code Payload}) and when it was made.
     */
    private static void registerB2BQrCodes(SbpState sbp, DocumentStore store) {
        for (DocumentStore.Document code : store.list("SystemFastPayB2BQR", false)) {
            if (code.status != 0 && code.field("QrcId").isEmpty()) {
                String id = String.format(Locale.ROOT, "BD1%07dB2B", ++sbp.qrCodesRegistered);
                code.fields.put("QrcId", id);
                code.fields.put("Payload", "https://qr.nspk.ru/" + id);
                code.fields.put("DateTimeQRCreate", String.valueOf(System.currentTimeMillis()));
            }
        }
    }

    /**
     * SbpRequestTask 207: {@code <commission idDoc docSum .../>} to the bank's commission on that B2B
     * payment of the user's customer, a share of the sum with a minimum: {@code <commission
     * commissionAmount/>} (BundleXmlHandler 0); {@code <E>} for a payment the customer does not hold.
     */
    private static void commission(BankState state, SbpState sbp, DocumentStore store, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        org.w3c.dom.Element asked = request.child("commission");
        DocumentStore.Document payment = asked == null ? null : store.find("SystemFastB2BPay", asked.getAttribute("idDoc"));
        String customer = payment == null ? "" : payment.field("CustomerBankRecordID");
        if (user.customers.stream().noneMatch(c -> c.id.equals(customer))) {
            throw new BankServer.Fault("D404", 1, "Payment not found");
        }
        double sum = DocumentStore.parse(asked.getAttribute("docSum").replace(" ", ""));
        double commission = Math.max(Math.round(sum * sbp.b2bCommissionRate * 100) / 100.0, sbp.b2bCommissionMin);
        reply.add(new Xml("commission").attr("commissionAmount", amount(commission)));
    }

    /** A signed connection application the bank has taken to connect its customer (SbpConnectionCheckController waits on it). */
    public static final int ACCEPTED = 43;

    /**
     * PaymentDataHandler(7): {@code <p docId/>}, a connection application of the user's customer that
     * the bank has taken ({@link #ACCEPTED}), connects the customer to SBP: {@code <sbpConnect
     * sbpConnection="1" successText/>}. An application not yet taken gets no {@code sbpConnect} (the
     * app tells that the bank does not answer yet).
     */
    private static void fastConnection(BankState state, SbpState sbp, DocumentStore store, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        DocumentStore.Document statement = store.find("FastPaymentSystemStatement", request.param("docId"));
        String customer = statement == null ? "" : statement.field("CustomerBankRecordID");
        if (user.customers.stream().noneMatch(c -> c.id.equals(customer))) {
            throw new BankServer.Fault("D404", 1, "Application not found");
        }
        if (statement.status == ACCEPTED) {
            sbp.connected.add(customer);
            reply.add(new Xml("sbpConnect").attr("sbpConnection", "1").attr("successText", "The organisation is connected to SBP"));
        }
    }

    /**
     * {@code <p orgId=customer/>} to {@code <sbpInfo sbp="1"/>} when the customer is connected. A
     * customer that is not has either sent its connection application (a FastPaymentSystemStatement
     * of the document store): {@code <sbpInfo sbpText docId/>}, a notice with the application to
     * open; or not yet: the bank's offer of a fast connection, {@code <sbpInfo title descriptionText
     * agreementText/>}, which the app shows as the fast connection screen.
     */
    private static void checkConnection(BankState state, SbpState sbp, DocumentStore store, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        String customer = request.param("orgId");
        boolean own = user.customers.stream().anyMatch(c -> c.id.equals(customer));
        if (!own) {
            throw new BankServer.Fault("D404", 1, "Unknown organisation");
        }
        if (sbp.connected.contains(customer)) {
            reply.add(new Xml("sbpInfo").attr("sbp", "1"));
            return;
        }
        for (DocumentStore.Document statement : store.list("FastPaymentSystemStatement", false)) {
            if (customer.equals(statement.field("CustomerBankRecordID"))) {
                reply.add(new Xml("sbpInfo").attr("sbp", "0").attr("docId", statement.id)
                        .attr("sbpText", "The application to connect the organisation to SBP is in process"));
                return;
            }
        }
        reply.add(new Xml("sbpInfo").attr("sbp", "0").attr("title", "Connect to SBP")
                .attr("descriptionText", "Accept payments by QR code through the faster payments system")
                .attr("agreementText", sbp.agreementLink));
    }

    /**
     * PaymentDataHandler(5), the data a new connection application starts from: {@code <p orgId
     * marketId isFillMarketDetails/>} to the user as the contact person ({@code userData}), the
     * customer's rouble settlement accounts the connection may use, the first one the default
     * ({@code account accountId default}), and the bank's terms ({@code commonData}).
     */
    private static void statementData(BankState state, SbpState sbp, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        String customer = request.param("orgId");
        reply.add(new Xml("userData").attr("nameOfficials", user.fullName).attr("phoneOfficials", user.phone)
                .attr("emailOfficials", user.email));
        boolean first = true;
        for (BankState.Account account : user.accounts) {
            if (account.customerId.equals(customer) && "р/с".equals(account.kind)
                    && ("RUR".equals(account.currency) || "RUB".equals(account.currency))) {
                reply.add(new Xml("account").attr("accountId", account.id).attr("default", first ? "1" : "0"));
                first = false;
            }
        }
        reply.add(new Xml("commonData").attr("informationText", "The application connects the organisation to SBP")
                .attr("termsLink", sbp.agreementLink));
    }

    /**
     * BundleXmlHandler(2): {@code <p g=customer id=document t/>} ({@code t} 2 a refund, 1 a transfer)
     * to the saved payment's receiver as SBP knows it by phone, {@code <f fio pam inn diffResult/>};
     * diffResult 0 when the payment names no one else, 2 when its receiver's name differs (to be
     * confirmed). {@code <E>} for a phone SBP does not know.
     */
    private static void pam(BankState state, SbpState sbp, DocumentStore store, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        String type = "2".equals(request.param("t")) ? "SystemFastPayBack" : "SystemFastPay";
        for (DocumentStore.Document payment : store.list(type, false)) {
            if (payment.id.equals(request.param("id")) && payment.field("CustomerBankRecordID").equals(request.param("g"))) {
                // by the phone's digits: one picked from the contacts comes as +7...
                SbpState.Person person = sbp.people.get(payment.field("ReceiverID").replaceAll("\\D", ""));
                if (person == null) {
                    throw new BankServer.Fault("D404", 1, "The receiver is not found in SBP");
                }
                String surname = payment.field("ReceiverSurname");
                boolean same = surname.isEmpty() || surname.equalsIgnoreCase(person.surname);
                reply.add(new Xml("f").attr("fio", person.surname + " " + person.name + " " + person.middleName)
                        .attr("pam", person.pam()).attr("inn", person.inn).attr("diffResult", same ? 0 : 2));
                return;
            }
        }
        throw new BankServer.Fault("D404", 1, "Payment not found");
    }

    /**
     * BundleXmlHandler(1): {@code <b qrurl/>} to {@code <f i=payment/><s v="1"/>} when one of the
     * user's customers already has a B2B payment by that link, else {@code <s v="0"/>}.
     */
    private static void b2bSearch(BankState state, DocumentStore store, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        String url = request.child("b") == null ? "" : request.child("b").getAttribute("qrurl");
        for (DocumentStore.Document payment : store.list("SystemFastB2BPay", false)) {
            String payer = payment.field("CustomerBankRecordID");
            if (url.equals(payment.field("Payload")) && user.customers.stream().anyMatch(c -> c.id.equals(payer))) {
                reply.add(new Xml("f").attr("i", payment.id));
                reply.add(new Xml("s").attr("v", "1"));
                return;
            }
        }
        reply.add(new Xml("s").attr("v", "0"));
    }

    /**
     * ResponseParser(5): {@code <b orgId signlink qrurl docId/>}, a B2B QR code's link, to a new
     * SystemFastB2BPay of customer orgId to the code's owner, filled from the code (amount, VAT, purpose,
     * sale point) and from SBP (the owner's name and INN, its bank): {@code <f i n s/>}. The
     * payment waits for the payer's confirmation (75). {@code <E>} for a link no code has.
     */
    private static void b2bLink(BankState state, SbpState sbp, DocumentStore store, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        org.w3c.dom.Element b = request.child("b");
        String url = b == null ? "" : b.getAttribute("qrurl");
        String payer = b == null ? "" : b.getAttribute("orgId");
        if (user.customers.stream().noneMatch(c -> c.id.equals(payer))) {
            throw new BankServer.Fault("D404", 1, "Unknown organisation");
        }
        for (DocumentStore.Document code : store.list("SystemFastPayB2BQR", false)) {
            BankState.Customer owner = sbp.organisations.get(code.field("CustomerBankRecordID"));
            if (url.equals(code.field("Payload")) && owner != null) {
                BankState.Branch bank = user.branches.get(0);
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put("CustomerBankRecordID", payer);
                fields.put("ReceiverOrgName", owner.name);
                fields.put("ReceiverINN", owner.inn);
                fields.put("ReceiverSbpBankName", bank.name);
                fields.put("ReceiverSbpBankBIC", bank.bic);
                fields.put("Amount", code.field("Amount"));
                // the amount comes from the code if it names one (IsResponseAmount), else the payer names it; its VAT rate comes too
                fields.put("IsResponseAmount", DocumentStore.parse(code.field("Amount")) == 0 ? "0" : "1");
                fields.put("NDSsign", code.field("NDS"));
                fields.put("NDSPercent", code.field("NDSPercent"));
                fields.put("CurrCode", "RUB");
                fields.put("Ground", code.field("QrcPose"));
                fields.put("MerchantId", code.field("MerchantId"));
                fields.put("MerchantRegName", code.field("MerchantRegName"));
                fields.put("QRcid", code.field("QrcId"));
                fields.put("QRtype", code.field("QrcType"));
                fields.put("Payload", url);
                DocumentStore.Document payment = store.create("SystemFastB2BPay");
                store.store(payment, fields, 75, "SBP data received");
                reply.add(new Xml("f").attr("i", payment.id).attr("n", payment.number).attr("s", payment.status));
                return;
            }
        }
        throw new BankServer.Fault("D404", 1, "The link is not an SBP QR code");
    }

    /**
     * {@code <p g=customer idoper a b .../>} to the customer's operations (one with {@code idoper}
     * alone), amounts between {@code a} and {@code b}, at the sale point {@code idtsp} if given: {@code <DS l="1"/>} and per day
     * {@code <M n=day c=in d=out>} of {@code <D s m p iso d t c a operid/>}.
     */
    private static void operations(BankState state, SbpState sbp, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        String customer = request.param("g");
        String id = request.param("idoper");
        String min = request.param("a");
        String max = request.param("b");
        String tsp = request.param("idtsp");
        reply.add(new Xml("DS").attr("l", "1"));
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, List<SbpState.Operation>> days = new LinkedHashMap<>();
        for (SbpState.Operation operation : sbp.operations) {
            if (operation.customerId.equals(customer) && (id == null || id.isEmpty() || id.equals(operation.id))
                    && (min == null || min.isEmpty() || operation.amount >= DocumentStore.parse(min))
                    && (max == null || max.isEmpty() || operation.amount <= DocumentStore.parse(max))
                    && (tsp == null || tsp.isEmpty() || tsp.equals(operation.tspId))) {
                days.computeIfAbsent(format.format(operation.date), d -> new ArrayList<>()).add(operation);
            }
        }
        days.forEach((name, operations) -> {
            double in = 0;
            double out = 0;
            for (SbpState.Operation operation : operations) {
                in += operation.incoming() ? operation.amount : 0;
                out += operation.incoming() ? 0 : operation.amount;
            }
            Xml day = new Xml("M").attr("n", name).attr("c", amount(in)).attr("d", amount(out));
            for (SbpState.Operation operation : operations) {
                day.add(row(operation));
            }
            reply.add(day);
        });
    }

    /**
     * {@code <p g=customer idoper/>} to the operation's {@code <D/>} with what may still be refunded
     * ({@code pbms}), or {@code <E>} for an unknown one.
     */
    private static void operation(BankState state, SbpState sbp, DocumentStore store, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        for (SbpState.Operation operation : sbp.operations) {
            if (operation.id.equals(request.param("idoper")) && operation.customerId.equals(request.param("g"))) {
                reply.add(row(operation).attr("pbms", amount(refundable(operation, store))));
                return;
            }
        }
        throw new BankServer.Fault("D404", 1, "Operation not found");
    }

    /**
     * {@code <p g=customer><qrType qr/>...</p>} to {@code <DS l="1"/><M n=""><D><f n v/>...</D>...</M>}:
     * the customer's QR codes of those types ({@code QrcType}: C2B 01/02, B2B 03/04), newest first.
     */
    private static void qrCodes(BankState state, DocumentStore store, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        List<String> types = new ArrayList<>();
        for (org.w3c.dom.Element type : children(request.child("p"), "qrType")) {
            types.add(type.getAttribute("qr"));
        }
        // a sale point's codes only (its SBP id, the code's MerchantId) where the filter names one
        List<org.w3c.dom.Element> filter = children(request.child("p"), "f");
        String tsp = filter.isEmpty() ? "" : filter.get(0).getAttribute("idtsp");
        reply.add(new Xml("DS").attr("l", "1"));
        Xml all = new Xml("M").attr("n", "");
        List<DocumentStore.Document> codes = store.list("SystemFastPayQR", false);
        codes.addAll(store.list("SystemFastPayB2BQR", false));
        for (DocumentStore.Document document : codes) {
            if (document.field("CustomerBankRecordID").equals(request.param("g"))
                    && (types.isEmpty() || types.contains(document.field("QrcType")))
                    && (tsp.isEmpty() || tsp.equals(document.field("MerchantId")))) {
                all.add(DocumentRoutes.document(document));
            }
        }
        reply.add(all);
    }

    /**
     * {@code <p g=customer p=page><qrType qr/>...<t n=type><a s=status/>...</t>...</p>} to
     * {@code <ds l/><M n=day><D .../>...</M>...} (SbpRequestTask.fetchSbpDocuments,
     * DocumentParseHandler 2): the customer's SBP documents of those types (QR codes of those
     * {@code QrcType}s only) and statuses (none named: all but archived), newest first, by day.
     */
    private static void sbpDocuments(BankState state, DocumentStore store, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        org.w3c.dom.Element p = request.child("p");
        List<String> qrTypes = new ArrayList<>();
        for (org.w3c.dom.Element type : children(p, "qrType")) {
            qrTypes.add(type.getAttribute("qr"));
        }
        List<DocumentStore.Document> found = new ArrayList<>();
        for (org.w3c.dom.Element t : children(p, "t")) {
            List<String> statuses = new ArrayList<>();
            for (org.w3c.dom.Element a : children(t, "a")) {
                statuses.add(a.getAttribute("s"));
            }
            boolean qr = t.getAttribute("n").endsWith("QR");
            for (DocumentStore.Document document : store.list(t.getAttribute("n"), false)) {
                if (document.field("CustomerBankRecordID").equals(request.param("g"))
                        && (statuses.isEmpty() ? document.status != DocumentStore.ARCHIVED : statuses.contains(String.valueOf(document.status)))
                        && (!qr || qrTypes.contains(document.field("QrcType")))) {
                    found.add(document);
                }
            }
        }
        LetterRoutes.pageByDay(found, p, reply);
    }

    /**
     * {@code <p g=customer i=code/>} to that QR code, a lone {@code <D>}, or {@code <E>} for one
     * the customer does not hold (RequestTask.getQrPetition, the QR code's view).
     */
    private static void qrCode(BankState state, DocumentStore store, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        for (DocumentStore.Document document : store.list("SystemFastPayQR", false)) {
            if (document.id.equals(request.param("i")) && document.field("CustomerBankRecordID").equals(request.param("g"))) {
                reply.add(DocumentRoutes.document(document));
                return;
            }
        }
        throw new BankServer.Fault("D404", 1, "QR code not found");
    }

    /**
     * {@code <p g=customer i=code n=name/>}: the code's new name ({@code QrcName}), answered as
     * {@code <s v=name/>} (StringValueHandler); {@code <E>} for a code the customer does not hold.
     */
    private static void renameQrCode(BankState state, DocumentStore store, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        String name = request.param("n");
        if (name == null || name.trim().isEmpty()) {
            throw new BankServer.Fault("D400", 1, "Name is empty");
        }
        for (DocumentStore.Document document : store.list("SystemFastPayQR", false)) {
            if (document.id.equals(request.param("i")) && document.field("CustomerBankRecordID").equals(request.param("g"))) {
                document.fields.put("QrcName", name);
                reply.add(new Xml("s").attr("v", name));
                return;
            }
        }
        throw new BankServer.Fault("D404", 1, "QR code not found");
    }

    /**
     * ElementAttributeHandler(2): {@code <p g=customer a=code/>} to the picture of that QR code (its
     * payload drawn as a QR code), {@code <a type="1" fileName>base64 PNG</a>}; {@code <E>} for a
     * code the customer does not hold.
     */
    private static void qrImage(BankState state, DocumentStore store, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        for (DocumentStore.Document document : store.list("SystemFastPayQR", false)) {
            if (document.id.equals(request.param("a")) && document.field("CustomerBankRecordID").equals(request.param("g"))) {
                reply.add(new Xml("a").attr("type", "1").attr("fileName", document.field("QrcName") + ".png")
                        .text(java.util.Base64.getEncoder().encodeToString(png(document.field("Payload")))));
                return;
            }
        }
        throw new BankServer.Fault("D404", 1, "QR code not found");
    }

    /** The text drawn as a QR code, a PNG picture. */
    private static byte[] png(String text) {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<org.w3c.dom.Element> children(org.w3c.dom.Element parent, String name) {
        List<org.w3c.dom.Element> found = new ArrayList<>();
        for (org.w3c.dom.Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof org.w3c.dom.Element && name.equals(((org.w3c.dom.Element) node).getTagName())) {
                found.add((org.w3c.dom.Element) node);
            }
        }
        return found;
    }

    /**
     * AccountsXmlHandler: {@code <p g s e t a b/>} ({@code t} 1 money in, 0 money out) to
     * {@code <d n=counterparty o=count s=sum/>} per counterparty's phone.
     */
    private static void analytic(BankState state, SbpState sbp, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        boolean in = "1".equals(request.param("t"));
        Map<String, double[]> byPhone = new LinkedHashMap<>();
        for (SbpState.Operation operation : period(sbp, request)) {
            String min = request.param("a");
            String max = request.param("b");
            if (operation.incoming() == in && (min == null || min.isEmpty() || operation.amount >= DocumentStore.parse(min))
                    && (max == null || max.isEmpty() || operation.amount <= DocumentStore.parse(max))) {
                double[] sum = byPhone.computeIfAbsent(operation.phone, key -> new double[2]);
                sum[0]++;
                sum[1] += operation.amount;
            }
        }
        byPhone.forEach((phone, sum) -> reply.add(new Xml("d").attr("n", phone).attr("o", (int) sum[0]).attr("s", amount(sum[1]))));
    }

    /** MultiModeXmlHandler: {@code <p g s e/>} to {@code <DS><d t=day c=out d=in/>...</DS>}. */
    private static void graph(BankState state, SbpState sbp, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        Map<Long, double[]> byDay = new LinkedHashMap<>();
        for (SbpState.Operation operation : period(sbp, request)) {
            double[] sum = byDay.computeIfAbsent(operation.date - Math.floorMod(operation.date, DAY), key -> new double[2]);
            sum[operation.incoming() ? 1 : 0] += operation.amount;
        }
        Xml days = new Xml("DS");
        byDay.forEach((day, sum) -> days.add(new Xml("d").attr("t", day).attr("c", amount(sum[0])).attr("d", amount(sum[1]))));
        reply.add(days);
    }

    /** The operations of customer {@code g} from day {@code s} through day {@code e} (times in ms; empty: open). */
    private static List<SbpState.Operation> period(SbpState sbp, BankRequest request) {
        String s = request.param("s");
        String e = request.param("e");
        long from = s == null || s.isEmpty() ? 0 : Long.parseLong(s);
        long to = e == null || e.isEmpty() ? Long.MAX_VALUE : Long.parseLong(e) + DAY;
        List<SbpState.Operation> found = new ArrayList<>();
        for (SbpState.Operation operation : sbp.operations) {
            if (operation.customerId.equals(request.param("g")) && operation.date >= from && operation.date < to) {
                found.add(0, operation);
            }
        }
        return found;
    }

    /**
     * An operation as OperationHandler and PaymentDataHandler read it; the counterparty's SBP bank
     * goes in vatcalculationrule (name), mcctsp (BIC) and qrtype (member id), its state in st (RCVD, executed).
     */
    private static Xml row(SbpState.Operation operation) {
        return new Xml("D").attr("s", operation.id).attr("operid", operation.id).attr("m", operation.kind)
                .attr("p", amount(operation.amount)).attr("iso", "RUB").attr("d", operation.purpose)
                .attr("t", operation.date).attr("c", operation.phone).attr("a", operation.account).attr("st", "RCVD")
                .attr("vatcalculationrule", operation.bankName).attr("mcctsp", operation.bankBic).attr("qrtype", operation.bankMemberId);
    }

    /** A payment in less the refunds of it in the store (SystemFastPayBack with its RefOperationID); nothing for others. */
    private static double refundable(SbpState.Operation operation, DocumentStore store) {
        if (!"1".equals(operation.kind)) {
            return 0;
        }
        double rest = operation.amount;
        for (DocumentStore.Document refund : store.list("SystemFastPayBack", false)) {
            rest -= operation.id.equals(refund.field("RefOperationID")) ? refund.amount() : 0;
        }
        return Math.max(rest, 0);
    }

    private static String amount(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
