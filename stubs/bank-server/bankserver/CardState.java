// Stand-in for the bank's server (test scope): the corporate cards of the user's accounts, kept in memory.
package bankserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * The corporate cards the bank issued on the user's accounts (found by the account's number), with
 * their operations and their spending limits. {@link CardRoutes} answers from it; a test reads and
 * changes it through {@link #of} under {@code synchronized (server.state)}.
 */
public final class CardState {

    /** One card: {@code <r>} of the CorpCard dictionary. */
    public static final class Card {
        public final String id;
        public final String accountId;
        public final String number;
        public final String ownerName;
        public final String embossedName;
        public final String ownerId;
        public String type = "Visa Business";
        /** The bank's status code (STATE_IN_USE, STATE_BLOCKED, ...) and its name. */
        public String status = "STATE_IN_USE";
        public String statusName = "Active";
        public long expiry;
        public boolean digital;
        /** The card's security code (CVC2/CVV2), shown only on its one-time page. */
        public String cvc = "000";
        public final List<Operation> operations = new ArrayList<>();
        public final List<Limit> limits = new ArrayList<>();

        public Card(String id, String accountId, String number, String ownerName, String embossedName, String ownerId) {
            this.id = id;
            this.accountId = accountId;
            this.number = number;
            this.ownerName = ownerName;
            this.embossedName = embossedName;
            this.ownerId = ownerId;
        }

        /** The number as the bank shows it: first six and last four digits. */
        public String masked() {
            return number.substring(0, 6) + "******" + number.substring(number.length() - 4);
        }
    }

    /** One operation on a card (a purchase is negative). */
    public static final class Operation {
        public final String id;
        public final long date;
        public final BigDecimal amount;
        public final String description;
        public final String place;

        public Operation(String id, long date, BigDecimal amount, String description, String place) {
            this.id = id;
            this.date = date;
            this.amount = amount;
            this.description = description;
            this.place = place;
        }
    }

    /** A spending limit of a card: its type (per day, per month, ...) and amount. */
    public static final class Limit {
        public final String typeId;
        public final String typeName;
        public BigDecimal amount;

        public Limit(String typeId, String typeName, BigDecimal amount) {
            this.typeId = typeId;
            this.typeName = typeName;
            this.amount = amount;
        }
    }

    /** A reason the bank takes for a petition: the services (BLOCKING, UNBLOCKING, RERELEASE) it serves. */
    public static final class Reason {
        public final String id;
        public final String name;
        public final boolean other;
        public final List<String> services;

        public Reason(String id, String name, boolean other, String... services) {
            this.id = id;
            this.name = name;
            this.other = other;
            this.services = List.of(services);
        }
    }

    private static final Map<BankServer, CardState> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<Card> cards = new ArrayList<>();
    public final List<Reason> reasons = new ArrayList<>();
    /** The kinds of use abroad (name to whether it is selective: for a country and dates). */
    public final Map<String, Boolean> abroadTypes = new java.util.LinkedHashMap<>();
    /** The card types the bank issues (name to whether the card is digital). */
    public final Map<String, Boolean> cardTypes = new java.util.LinkedHashMap<>();
    /** The ways a reissued card comes to its holder (name to whether it needs an address). */
    public final Map<String, Boolean> deliveryTypes = new java.util.LinkedHashMap<>();
    /** The kinds of limit the bank sets on cards (type id to name). */
    public final Map<String, String> limitTypes = new java.util.LinkedHashMap<>();
    /** The countries a card may be used in: numeric, two- and three-letter ISO codes and the name. */
    public final List<String[]> countries = new ArrayList<>();
    /** The files sent with a new card's petition, by the petition's id. */
    public final Map<String, List<LetterRoutes.Attachment>> files = new java.util.LinkedHashMap<>();

    CardState() {
        reasons.add(new Reason("R1", "Card lost", false, "BLOCKING", "RERELEASE"));
        reasons.add(new Reason("R2", "Card found", false, "UNBLOCKING"));
        reasons.add(new Reason("R3", "Other reason", true, "BLOCKING", "UNBLOCKING", "RERELEASE"));
        abroadTypes.put("Everywhere abroad", false);
        abroadTypes.put("Selected countries", true);
        cardTypes.put("Visa Business", false);
        cardTypes.put("Mastercard Business", false);
        deliveryTypes.put("In the branch", false);
        deliveryTypes.put("Courier", true);
        limitTypes.put("1", "Per day");
        limitTypes.put("2", "Per month");
        limitTypes.put("3", "Per operation");
        countries.add(new String[] {"276", "DE", "DEU", "Germany"});
        countries.add(new String[] {"380", "IT", "ITA", "Italy"});
        countries.add(new String[] {"792", "TR", "TUR", "Turkey"});
        Card first = new Card("501", "301", "4276380012345678", "Ivanov Ivan Ivanovich", "IVAN IVANOV", "P-1");
        first.expiry = date(2028, 5, 31);
        first.cvc = "417";
        first.operations.add(new Operation("9001", daysAgo(5), new BigDecimal("-1250.00"), "Office supplies",
                "PAPER WORLD MOSCOW"));
        first.operations.add(new Operation("9002", daysAgo(2), new BigDecimal("-4800.50"), "Fuel",
                "FUEL STATION 12"));
        first.limits.add(new Limit("1", "Per day", new BigDecimal("50000")));
        first.limits.add(new Limit("2", "Per month", new BigDecimal("300000")));
        cards.add(first);
        Card second = new Card("502", "302", "5536910087654321", "Petrov Petr Petrovich", "PETR PETROV", "P-2");
        second.type = "Mastercard Business";
        second.status = "STATE_BLOCKED";
        second.statusName = "Blocked";
        second.expiry = date(2027, 9, 30);
        cards.add(second);
    }

    /** The one-time pages of a card's full number or CVC, by their token; each lives a minute. */
    private final Map<String, String> pages = new java.util.HashMap<>();
    private final Map<String, Long> pageExpiry = new java.util.HashMap<>();
    private com.sun.net.httpserver.HttpServer pageServer;

    /**
     * The link to a one-time page showing the card's full number or CVC, served on the stand-in's
     * host (127.0.0.1, a port of its own: the bank server's handler is the coordinator's); the
     * page is gone once fetched or after a minute, and its server stops when none is left.
     */
    synchronized String pageLink(Card card, boolean fullNumber) throws java.io.IOException {
        if (pageServer == null) {
            pageServer = com.sun.net.httpserver.HttpServer.create(
                    new java.net.InetSocketAddress(java.net.InetAddress.getByName("127.0.0.1"), 0), 0);
            pageServer.createContext("/card/", this::page);
            pageServer.start();
        }
        String token = java.util.UUID.randomUUID().toString();
        pages.put(token, "<html><body><p>" + card.masked() + "</p><p>" + (fullNumber ? card.number : card.cvc)
                + "</p><button onclick=\"window.postMessage('close', '*')\">Close</button></body></html>");
        pageExpiry.put(token, System.currentTimeMillis() + 60_000L);
        return "http://127.0.0.1:" + pageServer.getAddress().getPort() + "/card/" + token;
    }

    private void page(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String token = exchange.getRequestURI().getPath().substring("/card/".length());
        String page;
        synchronized (this) {
            Long expiry = pageExpiry.remove(token);
            page = pages.remove(token);
            page = expiry == null || expiry < System.currentTimeMillis() ? null : page;
            if (pages.isEmpty()) {
                com.sun.net.httpserver.HttpServer done = pageServer;
                pageServer = null;
                Thread stop = new Thread(() -> done.stop(1), "card-pages-stop");
                stop.setDaemon(true);
                stop.start();
            }
        }
        byte[] bytes = (page == null ? "<html><body>Link expired</body></html>" : page).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, bytes.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The card state of this server. */
    public static CardState of(BankServer server) {
        return ALL.get(server);
    }

    static CardState register(BankServer server) {
        CardState state = new CardState();
        ALL.put(server, state);
        return state;
    }

    public Card card(String id) {
        for (Card card : cards) {
            if (card.id.equals(id)) {
                return card;
            }
        }
        return null;
    }

    /** Operations are recent: they fall in the month the app asks for first. */
    static long daysAgo(int days) {
        return System.currentTimeMillis() - days * 86_400_000L;
    }

    static long date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0);
        return calendar.getTimeInMillis();
    }
}
