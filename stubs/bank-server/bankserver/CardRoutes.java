// Stand-in for the bank's server (test scope): the corporate card requests.
package bankserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The corporate card requests, answered from the {@link CardState} of the server and the user's
 * accounts in {@link BankState}: the card list (dictionary/corpcard/getdict, DictionaryHandler 4),
 * (with its type's id as dictionary/cccardtype numbers them) a card's operations by day (dictionary/ccoperationsbyday/getdict, StatementXmlHandler 0), its
 * limits and the limit types (dictionary/cclimit, cccardlimittype; DictionaryXmlHandler 4, 5).
 * The card petitions are documents of the {@link DocumentRoutes} store; their dictionaries are the
 * reasons of a service (dictionary/ccreason, DictionaryXmlHandler 6) and the kinds of use abroad
 * (dictionary/ccusingabroadtype, 9), the delivery types (dictionary/ccdeliverytype, 3) and the card
 * types a new card may have (dictionary/cccardtype, 8); the countries a card may be used in
 * (dictionary/country, DictionaryHandler 5, searched by name or numeric code); the link of a
 * one-time page with a card's full number or CVC (dictionary/ccsensitivedatalink/getdict).
 */
public final class CardRoutes {

    private CardRoutes() {
    }

    public static void register(BankServer server) {
        CardState cards = CardState.register(server);
        BankState state = server.state;
        server.route("dictionary", "corpcard", "getdict", "1.0", (request, reply) -> cards(state, cards, request, reply));
        server.route("dictionary", "ccoperationsbyday", "getdict", "1.0",
                (request, reply) -> operations(state, cards, request, reply));
        server.route("dictionary", "cclimit", "getdict", "1.0", (request, reply) -> limits(state, cards, request, reply));
        server.route("dictionary", "cccardlimittype", "getdict", "1.0", (request, reply) -> limitTypes(state, cards, request, reply));
        server.route("dictionary", "ccreason", "getdict", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            for (CardState.Reason reason : cards.reasons) {
                if (reason.services.contains(request.param("dt"))) {
                    reply.add(new Xml("r").attr("i", reason.id).attr("sn", reason.name).attr("go", reason.other ? "1" : "0"));
                }
            }
        });
        server.route("dictionary", "ccusingabroadtype", "getdict", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            cards.abroadTypes.forEach((name, selective) -> reply.add(new Xml("r").attr("n", name).attr("naf", selective ? "1" : "0")));
        });
        server.route("dictionary", "cccardtype", "getdict", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            int id = 0;
            for (java.util.Map.Entry<String, Boolean> type : cards.cardTypes.entrySet()) {
                reply.add(new Xml("r").attr("i", "T" + ++id).attr("ai", "T" + id).attr("n", type.getKey()).attr("av", "1")
                        .attr("di", type.getValue() ? "1" : "0"));
            }
        });
        server.route("dictionary", "country", "getdict", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            String search = request.param("t") == null ? "" : request.param("t").toLowerCase(Locale.ROOT);
            reply.add(new Xml("p").attr("l", "1"));
            for (String[] country : cards.countries) {
                if (country[3].toLowerCase(Locale.ROOT).contains(search) || country[0].startsWith(search)) {
                    reply.add(new Xml("r").attr("i", country[0]).attr("c", country[0]).attr("c2", country[1])
                            .attr("c3", country[2]).attr("ns", country[3]));
                }
            }
        });
        BankServer.Handler put = null;
        for (BankServer.Route route : server.routes()) {
            put = route.t.equals("document") && route.n.equals("CorpCardNew") && route.c.equals("put") ? route.handler : put;
        }
        BankServer.Handler store = put;
        server.route("document", "CorpCardNew", "put", "1.0", (request, reply) -> {
            store.handle(request, reply);
            newCardFiles(server, cards, request);
        });
        server.route("dictionary", "ccsensitivedatalink", "getdict", "1.0", (request, reply) -> link(state, cards, request, reply));
        for (BankState.User user : state.users.values()) {
            for (CardState.Card card : cards.cards) {
                BankState.Account account = account(user, card.accountId);
                for (BankState.Customer customer : account == null ? new ArrayList<BankState.Customer>() : user.customers) {
                    if (customer.id.equals(account.customerId)) {
                        customer.persons.put(card.ownerId, card.ownerName);
                    }
                }
            }
        }
        server.route("dictionary", "ccdeliverytype", "getdict", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            int id = 0;
            for (java.util.Map.Entry<String, Boolean> type : cards.deliveryTypes.entrySet()) {
                reply.add(new Xml("r").attr("i", "D" + ++id).attr("sn", type.getKey()).attr("nca", type.getValue() ? "1" : "0"));
            }
        });
    }

    /**
     * DictionaryFetchTask "CorpCard": {@code <p p o cn chn><a a=accountNumber f/>...<s v=status/>...</p>}
     * to {@code <p l="1"/>} and one {@code <r .../>} per card of the accounts asked for (only the
     * user's), filtered by number, holder and status.
     */
    private static void cards(BankState state, CardState cards, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        Set<String> accounts = new HashSet<>();
        Set<String> statuses = new HashSet<>();
        for (Node node = request.child("p").getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "a".equals(node.getNodeName())) {
                accounts.add(((Element) node).getAttribute("a"));
            } else if (node instanceof Element && "s".equals(node.getNodeName())) {
                statuses.add(((Element) node).getAttribute("v"));
            }
        }
        String number = request.param("cn") == null ? "" : request.param("cn");
        String holder = request.param("chn") == null ? "" : request.param("chn").toLowerCase();
        reply.add(new Xml("p").attr("l", "1"));
        for (CardState.Card card : cards.cards) {
            BankState.Account account = account(user, card.accountId);
            if (account != null && accounts.contains(account.number) && card.number.contains(number)
                    && card.ownerName.toLowerCase().contains(holder) && (statuses.isEmpty() || statuses.contains(card.status))) {
                reply.add(card(card, account).attr("ti", "T" + (new ArrayList<>(cards.cardTypes.keySet()).indexOf(card.type) + 1)));
            }
        }
    }

    /**
     * RequestTask 19: {@code <p p=page i=card [b e]=dd.MM.yyyy [a c]=amounts/>} to {@code <ds l="1"/>}
     * and one {@code <m n=day in out>} per day with its {@code <r i ca oa cc ccc d od sd ona o/>} rows,
     * newest first.
     */
    private static void operations(BankState state, CardState cards, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        CardState.Card card = cards.card(request.param("i"));
        BankState.Account account = card == null ? null : account(user, card.accountId);
        if (account == null) {
            throw new BankServer.Fault("D404", 1, "No such card: " + request.param("i"));
        }
        long from = DocumentStore.day(request.param("b"));
        long to = DocumentStore.day(request.param("e"));
        double min = DocumentStore.parse(request.param("a"));
        double max = DocumentStore.parse(request.param("c"));
        reply.add(new Xml("ds").attr("l", "1"));
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        Xml day = null;
        String current = null;
        double in = 0;
        double out = 0;
        List<CardState.Operation> operations = new ArrayList<>(card.operations);
        operations.sort((a, b) -> Long.compare(b.date, a.date));
        for (CardState.Operation operation : operations) {
            double amount = operation.amount.doubleValue();
            if ((from != 0 && operation.date < from) || (to != 0 && operation.date >= to + 86_400_000L)
                    || (min != 0 && Math.abs(amount) < min) || (max != 0 && Math.abs(amount) > max)) {
                continue;
            }
            String date = format.format(new Date(operation.date));
            if (day == null || !date.equals(current)) {
                if (day != null) {
                    day.attr("in", in).attr("out", out);
                }
                day = new Xml("m").attr("n", date);
                current = date;
                reply.add(day);
                in = 0;
                out = 0;
            }
            in += Math.max(amount, 0);
            out += Math.max(-amount, 0);
            day.add(new Xml("r").attr("i", operation.id).attr("ca", operation.amount.toPlainString())
                    .attr("oa", operation.amount.toPlainString()).attr("cc", account.currency).attr("ccc", account.currency)
                    .attr("d", operation.description).attr("od", operation.date).attr("sd", operation.date)
                    .attr("ona", operation.place).attr("o", amount < 0 ? "D" : "C"));
        }
        if (day != null) {
            day.attr("in", in).attr("out", out);
        }
    }

    /** {@code <p i=card/>} to one {@code <r i ls lr lti ltn/>} per limit of the card (nothing spent yet). */
    private static void limits(BankState state, CardState cards, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        CardState.Card card = cards.card(request.param("i"));
        if (card == null) {
            throw new BankServer.Fault("D404", 1, "No such card: " + request.param("i"));
        }
        for (CardState.Limit limit : card.limits) {
            reply.add(new Xml("r").attr("i", card.id + "-" + limit.typeId).attr("ls", limit.amount.toPlainString())
                    .attr("lr", limit.amount.toPlainString()).attr("lti", limit.typeId).attr("ltn", limit.typeName));
        }
    }

    /** One {@code <r i n ti/>} per kind of limit the bank sets. */
    private static void limitTypes(BankState state, CardState cards, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        cards.limitTypes.forEach((id, name) -> reply.add(new Xml("r").attr("i", id).attr("n", name).attr("ti", id)));
    }

    /**
     * The files a new card's petition names ({@code <s j f=temporary id i=name/>}, uploaded by
     * filesUpload/attachment) are kept as the petition's, the last one the store made.
     */
    private static void newCardFiles(BankServer server, CardState cards, BankRequest request) {
        DocumentStore.Document petition = null;
        for (DocumentStore.Document document : DocumentRoutes.of(server).store.documents.values()) {
            petition = document.type.equals("CorpCardNew") ? document : petition;
        }
        List<LetterRoutes.Attachment> kept = new ArrayList<>();
        for (Node node = request.root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "s".equals(node.getNodeName())) {
                LetterRoutes.Attachment file = LetterRoutes.of(server).uploads.remove(((Element) node).getAttribute("f"));
                if (file != null) {
                    kept.add(file);
                }
            }
        }
        if (petition != null) {
            cards.files.put(petition.id, kept);
        }
    }

    static Xml card(CardState.Card card, BankState.Account account) {
        return new Xml("r").attr("i", card.id).attr("o", account.customerId).attr("b", account.branchId)
                .attr("a", account.number).attr("cn", card.masked()).attr("en", card.embossedName)
                .attr("chn", card.ownerName).attr("personid", card.ownerId).attr("t", card.type)
                .attr("cc", account.currencyCode).attr("ci", account.currency).attr("ba", account.balance.toPlainString())
                .attr("bh", "0").attr("s", card.statusName).attr("sn", card.status).attr("ed", card.expiry)
                .attr("digital", card.digital ? "1" : "0");
    }

    /**
     * BankRequestTask 30 (worker 185): {@code <p i=card t=CARD_FULL_NUMBER|CVC2_CVV2_CODE/>} to
     * {@code <s v=link/>}, the link of a one-time page with the card's full number or its CVC.
     */
    private static void link(BankState state, CardState cards, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        CardState.Card card = cards.card(request.param("i"));
        String mode = request.param("t");
        if (card == null || account(user, card.accountId) == null) {
            throw new BankServer.Fault("D404", 1, "No such card: " + request.param("i"));
        }
        if (!"CARD_FULL_NUMBER".equals(mode) && !"CVC2_CVV2_CODE".equals(mode)) {
            throw new BankServer.Fault(BankServer.BAD_REQUEST, 1, "Unknown mode: " + mode);
        }
        try {
            reply.add(new Xml("s").attr("v", cards.pageLink(card, "CARD_FULL_NUMBER".equals(mode))));
        } catch (java.io.IOException e) {
            throw new BankServer.Fault(BankServer.SERVER_ERROR, 1, e.toString());
        }
    }

    static BankState.Account account(BankState.User user, String id) {
        for (BankState.Account account : user.accounts) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }
}
