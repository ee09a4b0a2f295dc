// Stand-in for the bank's server (test scope): the requests of the account screens.
package bankserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Account rename, statements (SbpRequestTask.fetchStatements, StatementXmlHandler mode 2), turnover
 * analytics and graph (StatementTask: AccountsXmlHandler, MultiModeXmlHandler), e-mail and the
 * statement exports (BankRequestTask.sendEmail, exportDocument: ParamSaxHandler 0), statement
 * distribution rules (ReferenceHandler), seizures and filings (StructureXmlHandler2 modes 1 and
 * 0). Each reply has the shape the named parser reads; the data is {@link AccountState} and the
 * accounts of {@link BankState}.
 */
public final class AccountRoutes {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Statement rows a page holds; the app asks for the next page while DS@l is not "1". */
    static final int PAGE = 20;
    private static final Map<BankState, AccountState> STATES = new WeakHashMap<>();

    private AccountRoutes() {
    }

    /** The accounts group's data of a server, by the server's state (as a test's prepare step has it). */
    public static AccountState state(BankState state) {
        synchronized (STATES) {
            return STATES.get(state);
        }
    }

    static void register(BankServer server) {
        AccountState accounts = new AccountState();
        synchronized (STATES) {
            STATES.put(server.state, accounts);
        }
        seed(server.state, accounts);
        server.route("dictionary", "rename", "account", "1.0", (request, reply) -> rename(server, request, reply));
        server.route("dictionary", "statementdocs", "all", "1.0", (request, reply) -> statement(server, accounts, request, reply));
        server.route("dictionary", "statementdocsbyday", "all", "1.0", (request, reply) -> statement(server, accounts, request, reply));
        server.route("dictionary", "statement", "analytic", "1.0", (request, reply) -> analytic(server, accounts, request, reply));
        server.route("dictionary", "statementgraph40", "all", "1.0", (request, reply) -> graph(server, accounts, request, reply));
        server.route("email", "send", "", "1.0", (request, reply) -> mail(server, accounts, request, reply));
        server.route("dictionary", "statement", "print", "1.0", (request, reply) -> export(server, accounts, request, reply, false));
        server.route("dictionary", "statement", "download", "1.0", (request, reply) -> export(server, accounts, request, reply, true));
        server.route("dictionary", "statementdoc", "print", "1.0", (request, reply) -> exportDocument(server, accounts, request, reply));
        server.route("dictionary", "StatementDistribution", "headers", "1.0", (request, reply) -> distributions(server, accounts, request, reply));
        server.route("dictionary", "StatementDistribution", "put", "1.0", (request, reply) -> saveDistribution(server, accounts, request, reply));
        server.route("dictionary", "StatementDistribution", "delete", "1.0", (request, reply) -> deleteDistribution(server, accounts, request, reply));
        server.route("dictionary", "accountseizure", "user", "1.0", (request, reply) -> rows(server, accounts.restrictions, request, reply));
        server.route("dictionary", "warningcard40", "user", "1.0", (request, reply) -> rows(server, accounts.filings, request, reply));
    }

    /** A few weeks of operations on each of the stand-in's accounts, and one seizure and one filing on the first. */
    private static void seed(BankState state, AccountState accounts) {
        String[][] contractors = {
            {"OOO Vektor", "40702810100000000011", "7705000011", "Payment for goods under contract 12"},
            {"AO Energosbyt", "40702810300000000022", "7706000022", "Electricity for November"},
            {"IP Petrov P.P.", "40802810500000000033", "770700003300", "Office cleaning services"},
        };
        long today = System.currentTimeMillis() / DAY * DAY;
        int n = 0;
        for (BankState.Account account : state.user().accounts) {
            for (int i = 0; i < 6; i++, n++) {
                String[] c = contractors[i % contractors.length];
                boolean credit = i % 3 == 0;
                accounts.operations.add(new AccountState.Operation(accounts.newId(), account.number,
                        today - (45 - 8 * i) * DAY + 10 * 60 * 60 * 1000, credit, 1000 * (n % 5 + 1) + 250.5 * i,
                        String.valueOf(100 + n), c[0], c[1], c[2], state.bic, state.bankName, c[3]));
            }
        }
        BankState.Account first = state.user().accounts.get(0);
        Map<String, String> seizure = new LinkedHashMap<>();
        seizure.put("i", accounts.newId());
        seizure.put("o", first.customerId);
        seizure.put("a", first.number);
        seizure.put("dn", "77/2026-15");
        seizure.put("dd", String.valueOf(today - 10 * DAY));
        seizure.put("ad", String.valueOf(today - 9 * DAY));
        seizure.put("ron", "Tax inspectorate No. 5");
        seizure.put("sa", "25000.00");
        seizure.put("sic", first.currency);
        seizure.put("rt", "1");
        seizure.put("g", "Tax arrears");
        accounts.restrictions.add(seizure);
        // The account list (dictionary/account/user) tells how many restrictions hold how much.
        first.restrictions = 1;
        first.restricted = new java.math.BigDecimal(seizure.get("sa"));
        Map<String, String> filing = new LinkedHashMap<>();
        filing.put("i", accounts.newId());
        filing.put("o", first.customerId);
        filing.put("a", first.number);
        filing.put("dtn", "Collection order");
        filing.put("dts", "PAYMENT_ORDER");
        filing.put("t", "CARD2");
        filing.put("dn", "341");
        filing.put("dd", String.valueOf(today - 5 * DAY));
        filing.put("ds", "12000.00");
        filing.put("sr", "12000.00");
        filing.put("rn", "Federal Treasury");
        filing.put("ra", "40101810400000010001");
        filing.put("ri", "7710000001");
        filing.put("pp", "Collection order 341");
        filing.put("dc", first.currency);
        accounts.filings.add(filing);
    }

    private static void session(BankServer server, BankRequest request) {
        SignInRoutes.signedIn(server.state, request);
    }

    /** StringValueHandler: {@code <s v="1"/>}. Request {@code <p i=account id n=name/>}; the account keeps the name (account/user's clientName). */
    private static void rename(BankServer server, BankRequest request, Xml reply) {
        session(server, request);
        String name = request.param("n");
        if (name == null || name.trim().isEmpty()) {
            throw new BankServer.Fault("A001", 1, "Enter the account name");
        }
        for (BankState.Account account : server.state.user().accounts) {
            if (account.id.equals(request.param("i"))) {
                account.name = name.trim();
                reply.add(new Xml("s").attr("v", "1"));
                return;
            }
        }
        throw new BankServer.Fault("A002", 1, "Unknown account " + request.param("i"));
    }

    /**
     * StatementXmlHandler mode 2: {@code <DS l/>} (1 on the last page), {@code <S b l s e c d/>} (period,
     * opening and closing balance, money in and out) and per day, newest first, {@code <M n c d>} with
     * its {@code <D .../>} rows. Request {@code <p s e t a b g p ...><a a f/>...<c n/></p>}: the
     * period (UTC midnights in ms, the end day included), the kind (0 out, 1 in, else both), the
     * amount bounds, the purpose, the page and the accounts; {@code c@n} filters the contractor.
     */
    private static void statement(BankServer server, AccountState accounts, BankRequest request, Xml reply) {
        session(server, request);
        Map<String, String> p = request.params();
        long from = time(p.get("s"), 0);
        long to = time(p.get("e"), Long.MAX_VALUE - DAY) + DAY;
        List<AccountState.Operation> found = new ArrayList<>();
        double opening = 0;
        double closing = 0;
        double in = 0;
        double out = 0;
        for (String account : accountNumbers(request)) {
            double balance = balance(server.state, account);
            opening += balance - accounts.turnoverSince(account, from);
            closing += balance - accounts.turnoverSince(account, to);
            for (AccountState.Operation operation : accounts.operations(account, from, to)) {
                if (matches(operation, p.get("t"), p.get("a"), p.get("b"), p.get("g"), contractorFilter(request))) {
                    found.add(0, operation);
                    in += operation.credit ? operation.amount : 0;
                    out += operation.credit ? 0 : operation.amount;
                }
            }
        }
        int page = (int) time(p.get("p"), 0);
        int end = Math.min(found.size(), (page + 1) * PAGE);
        reply.add(new Xml("DS").attr("l", end == found.size() ? "1" : "0"));
        if (page == 0) {
            reply.add(new Xml("S").attr("b", from == 0 ? null : from).attr("l", p.get("e") == null || p.get("e").isEmpty() ? null : to - DAY)
                    .attr("s", amount(opening)).attr("e", amount(closing)).attr("c", amount(in)).attr("d", amount(out)));
        }
        Xml day = null;
        String dayName = null;
        for (AccountState.Operation operation : found.subList(Math.min(end, page * PAGE), end)) {
            String name = day(operation.date);
            if (!name.equals(dayName)) {
                dayName = name;
                day = new Xml("M").attr("n", name);
                reply.add(day);
            }
            day.add(row(operation));
        }
    }

    /** A statement row as StatementXmlHandler.parseStatementDoc reads it; vo="01" marks a payment order. */
    private static Xml row(AccountState.Operation operation) {
        return new Xml("D").attr("id", operation.id).attr("operid", operation.id).attr("n", operation.number)
                .attr("t", operation.date).attr("o", operation.credit ? "1" : "0").attr("b", amount(operation.amount))
                .attr("c", operation.contractor).attr("a", operation.contractorAccount).attr("i", operation.contractorInn)
                .attr("k", operation.bic).attr("e", operation.bankName).attr("d", operation.purpose).attr("vo", "01");
    }

    private static boolean matches(AccountState.Operation operation, String kind, String min, String max, String purpose,
            String contractor) {
        if ("0".equals(kind) && operation.credit || "1".equals(kind) && !operation.credit) {
            return false;
        }
        if (min != null && !min.isEmpty() && operation.amount < Double.parseDouble(min)
                || max != null && !max.isEmpty() && operation.amount > Double.parseDouble(max)) {
            return false;
        }
        return contains(operation.purpose, purpose) && contains(operation.contractor, contractor);
    }

    private static boolean contains(String text, String part) {
        return part == null || part.isEmpty() || text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /**
     * AccountsXmlHandler: one {@code <d n o s/>} per contractor (name, number of operations, sum),
     * for money in (kind 1) or out (kind 0). Request as the statement's, one account.
     */
    private static void analytic(BankServer server, AccountState accounts, BankRequest request, Xml reply) {
        session(server, request);
        Map<String, String> p = request.params();
        Map<String, double[]> byContractor = new LinkedHashMap<>();
        for (AccountState.Operation operation : periodOperations(accounts, request)) {
            if (matches(operation, p.get("t"), p.get("a"), p.get("b"), null, contractorFilter(request))) {
                double[] sum = byContractor.computeIfAbsent(operation.contractor, key -> new double[2]);
                sum[0]++;
                sum[1] += operation.amount;
            }
        }
        byContractor.forEach((name, sum) -> reply.add(new Xml("d").attr("n", name).attr("o", (int) sum[0]).attr("s", amount(sum[1]))));
    }

    /**
     * MultiModeXmlHandler (currency mode): {@code <DS><d t c d/>...</DS>}, per day its money out (c) and in (d):
     * the analytics list shows the sum of d with "+" and that of c with "-".
     */
    private static void graph(BankServer server, AccountState accounts, BankRequest request, Xml reply) {
        session(server, request);
        Map<Long, double[]> byDay = new LinkedHashMap<>();
        for (AccountState.Operation operation : periodOperations(accounts, request)) {
            double[] sum = byDay.computeIfAbsent(operation.date - Math.floorMod(operation.date, DAY), key -> new double[2]);
            sum[operation.credit ? 1 : 0] += operation.amount;
        }
        Xml days = new Xml("DS");
        byDay.forEach((day, sum) -> days.add(new Xml("d").attr("t", day).attr("c", amount(sum[0])).attr("d", amount(sum[1]))));
        reply.add(days);
    }

    private static List<AccountState.Operation> periodOperations(AccountState accounts, BankRequest request) {
        Map<String, String> p = request.params();
        List<AccountState.Operation> found = new ArrayList<>();
        for (String account : accountNumbers(request)) {
            found.addAll(accounts.operations(account, time(p.get("s"), 0), time(p.get("e"), Long.MAX_VALUE - DAY) + DAY));
        }
        return found;
    }

    /** StringValueHandler: {@code <s v="1"/>}. Request {@code <p e s t/>}: address, subject, text; the mail is kept. */
    private static void mail(BankServer server, AccountState accounts, BankRequest request, Xml reply) {
        session(server, request);
        Map<String, String> p = request.params();
        if (!valid(p.get("e"))) {
            throw new BankServer.Fault("A003", 1, "Wrong e-mail address");
        }
        accounts.mails.add(p);
        reply.add(new Xml("s").attr("v", "1"));
    }

    private static boolean valid(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /**
     * ParamSaxHandler 0: {@code <s v="1" [l=base64 f=type]/>}. Request {@code <a [e] s l p c/><p ...
     * as the statement's><a a f g/><c n/></p>}: the formats (1 for the chosen one) and, to send it
     * by mail, the address. A mailed statement is kept; a downloaded one comes back as a file.
     */
    private static void export(BankServer server, AccountState accounts, BankRequest request, Xml reply, boolean download) {
        session(server, request);
        Element formats = request.child("a");
        String type = formats == null ? null : format(formats);
        if (type == null) {
            throw new BankServer.Fault("A004", 1, "Choose the file format");
        }
        List<AccountState.Operation> found = periodOperations(accounts, request);
        Map<String, String> p = request.params();
        found.removeIf(operation -> !matches(operation, p.get("t"), p.get("a"), p.get("b"), p.get("g"), contractorFilter(request)));
        StringBuilder text = new StringBuilder("Statement " + String.join(", ", accountNumbers(request)) + "\n");
        for (AccountState.Operation operation : found) {
            text.append(line(operation));
        }
        Xml s = new Xml("s").attr("v", "1");
        if (download) {
            s.attr("l", Base64.getEncoder().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8))).attr("f", type);
        } else {
            if (!valid(formats.getAttribute("e"))) {
                throw new BankServer.Fault("A003", 1, "Wrong e-mail address");
            }
            Map<String, String> sent = new LinkedHashMap<>(p);
            sent.put("e", formats.getAttribute("e"));
            sent.put("f", type);
            sent.put("text", text.toString());
            accounts.exports.add(sent);
        }
        reply.add(s);
    }

    /** ParamSaxHandler 0: {@code <s v="1" l=base64 f=type/>}, the one operation {@code p@i} as a file. */
    private static void exportDocument(BankServer server, AccountState accounts, BankRequest request, Xml reply) {
        session(server, request);
        Element formats = request.child("a");
        String type = formats == null ? null : format(formats);
        for (AccountState.Operation operation : accounts.operations) {
            if (operation.id.equals(request.param("i")) && type != null) {
                String text = line(operation);
                reply.add(new Xml("s").attr("v", "1").attr("l", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8))).attr("f", type));
                return;
            }
        }
        throw new BankServer.Fault("A005", 1, "Unknown operation " + request.param("i"));
    }

    private static String format(Element formats) {
        String[][] types = {{"s", "xls"}, {"l", "xml"}, {"p", "pdf"}, {"c", "txt"}, {"w", "rtf"}};
        for (String[] type : types) {
            if ("1".equals(formats.getAttribute(type[0]))) {
                return type[1];
            }
        }
        return null;
    }

    private static String line(AccountState.Operation operation) {
        return day(operation.date) + "\t" + operation.number + "\t" + (operation.credit ? "+" : "-") + amount(operation.amount)
                + "\t" + operation.contractor + "\t" + operation.purpose + "\n";
    }

    /** ReferenceHandler: {@code <DS l="1"/>} and one {@code <a i g a p f e/>} per rule on the account {@code p@a}. */
    private static void distributions(BankServer server, AccountState accounts, BankRequest request, Xml reply) {
        session(server, request);
        reply.add(new Xml("DS").attr("l", "1"));
        for (Map.Entry<String, Map<String, String>> rule : accounts.distributions.entrySet()) {
            Map<String, String> f = rule.getValue();
            if (f.get("Account").equals(request.param("a"))) {
                reply.add(new Xml("a").attr("i", rule.getKey()).attr("g", f.get("CustomerBankRecordID")).attr("a", f.get("Account"))
                        .attr("p", f.get("ExportPeriodCode")).attr("f", f.get("ExportFormatCode")).attr("e", f.get("ExportEmail")));
            }
        }
    }

    /**
     * StringValueHandler: {@code <s v="1"/>}. Request {@code <RequestedAction v="SAVE"/>} and {@code <p n v/>} rows
     * (StatementDistribution.appendToXml); an empty BankRecordID makes a new rule.
     */
    private static void saveDistribution(BankServer server, AccountState accounts, BankRequest request, Xml reply) {
        session(server, request);
        Map<String, String> fields = new LinkedHashMap<>();
        for (Node node = request.root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "p".equals(((Element) node).getTagName())) {
                fields.put(((Element) node).getAttribute("n"), ((Element) node).getAttribute("v"));
            }
        }
        if (!valid(fields.get("ExportEmail"))) {
            throw new BankServer.Fault("A003", 1, "Wrong e-mail address");
        }
        String id = fields.remove("BankRecordID");
        if (id == null || id.isEmpty()) {
            id = accounts.newId();
        } else if (!accounts.distributions.containsKey(id)) {
            throw new BankServer.Fault("A006", 1, "Unknown rule " + id);
        }
        accounts.distributions.put(id, fields);
        reply.add(new Xml("s").attr("v", "1"));
    }

    /** StringValueHandler: {@code <s v="1"/>}. Request {@code <p a=rule id/>}. */
    private static void deleteDistribution(BankServer server, AccountState accounts, BankRequest request, Xml reply) {
        session(server, request);
        if (accounts.distributions.remove(request.param("a")) == null) {
            throw new BankServer.Fault("A006", 1, "Unknown rule " + request.param("a"));
        }
        reply.add(new Xml("s").attr("v", "1"));
    }

    /**
     * StructureXmlHandler2 modes 0 and 1: {@code <p l="1"/>} and one {@code <r .../>} per seizure or filing
     * on the account {@code p@a} (all accounts when it is empty), paged by {@code p@p}.
     */
    private static void rows(BankServer server, List<Map<String, String>> rows, BankRequest request, Xml reply) {
        session(server, request);
        String account = request.param("a");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (account == null || account.isEmpty() || account.equals(row.get("a"))) {
                found.add(row);
            }
        }
        int page = (int) time(request.param("p"), 0);
        int end = Math.min(found.size(), (page + 1) * PAGE);
        reply.add(new Xml("p").attr("l", end == found.size() ? "1" : "0"));
        for (Map<String, String> row : found.subList(Math.min(end, page * PAGE), end)) {
            Xml r = new Xml("r");
            row.forEach(r::attr);
            reply.add(r);
        }
    }

    /** The numbers of {@code <p><a a=number f=bic/>...</p>}. */
    private static List<String> accountNumbers(BankRequest request) {
        List<String> numbers = new ArrayList<>();
        Element p = request.child("p");
        for (Node node = p == null ? null : p.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "a".equals(((Element) node).getTagName())) {
                numbers.add(((Element) node).getAttribute("a"));
            }
        }
        return numbers;
    }

    private static String contractorFilter(BankRequest request) {
        Element p = request.child("p");
        for (Node node = p == null ? null : p.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "c".equals(((Element) node).getTagName())) {
                return ((Element) node).getAttribute("n");
            }
        }
        return null;
    }

    private static double balance(BankState state, String number) {
        for (BankState.Account account : state.user().accounts) {
            if (account.number.equals(number)) {
                return account.balance.doubleValue();
            }
        }
        return 0;
    }

    private static long time(String value, long fallback) {
        return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
    }

    private static String amount(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String day(long time) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }
}
