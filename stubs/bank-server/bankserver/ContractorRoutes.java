// Stand-in for the bank's server (test scope): the customer's counterparties and their check.
package bankserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The counterparties directory: groups (one organisation, by INN and KPP) with their requisites
 * (account at a bank), kept per customer. {@code dictionary/contractors/getfilterpart} lists the
 * groups (DictionaryHandler 2), {@code getdict} the requisites (DictionaryHandler 1),
 * {@code getfull} one group with its requisites (MultiModeXmlHandler 2);
 * {@code dictionary/remotecorresp/add40} and {@code delete40} save and delete (IdMappingHandler,
 * StringValueHandler). {@code remotecorresp/check} answers the "traffic light" of an INN
 * (ElementAttributeHandler 0: 3 green for an INN whose check digits hold, 1 red for one whose
 * don't) and {@code remotecorresp/link} the address of its report (NameHandler 1).
 */
public final class ContractorRoutes {

    /** One organisation of the directory. */
    public static final class Group {
        public final String id;
        public final String customerId;
        public String name = "";
        public String inn = "";
        public String kpp = "";
        public String legalAddress = "";
        public final List<Requisite> requisites = new ArrayList<>();

        Group(String id, String customerId) {
            this.id = id;
            this.customerId = customerId;
        }
    }

    /** An account of a counterparty. */
    public static final class Requisite {
        public final String id;
        public String account = "";
        public String bic = "";
        public String bankName = "";
        public String corrAccount = "";
        public String email = "";
        public String phone = "";
        public boolean budget;

        Requisite(String id) {
            this.id = id;
        }
    }

    private static final Map<BankServer, ContractorRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<Group> groups = new ArrayList<>();
    private final BankServer server;
    private int nextId = 500;

    private ContractorRoutes(BankServer server) {
        this.server = server;
    }

    public static ContractorRoutes of(BankServer server) {
        return ALL.get(server);
    }

    static void register(BankServer server) {
        ContractorRoutes routes = new ContractorRoutes(server);
        ALL.put(server, routes);
        DocumentRoutes.route(server, "dictionary", "contractors", "getfilterpart", (request, reply) -> routes.groups(request, reply));
        DocumentRoutes.route(server, "dictionary", "contractors", "getdict", (request, reply) -> routes.requisites(request, reply));
        DocumentRoutes.route(server, "dictionary", "contractors", "getfull", (request, reply) -> routes.full(request, reply));
        DocumentRoutes.route(server, "dictionary", "remotecorresp", "add40", (request, reply) -> routes.save(request, reply));
        DocumentRoutes.route(server, "dictionary", "remotecorresp", "delete40", (request, reply) -> routes.delete(request, reply));
        DocumentRoutes.route(server, "dictionary", "remotecorresp", "check", (request, reply) -> check(request, reply));
        DocumentRoutes.route(server, "dictionary", "remotecorresp", "link", (request, reply) -> routes.link(request, reply));
    }

    /** Adds a group with one requisite, as a test's data. */
    public synchronized Group add(String customerId, String name, String inn, String kpp, String account, String bic) {
        Group group = new Group(String.valueOf(nextId++), customerId);
        group.name = name;
        group.inn = inn;
        group.kpp = kpp;
        Requisite requisite = new Requisite(String.valueOf(nextId++));
        requisite.account = account;
        requisite.bic = bic;
        group.requisites.add(requisite);
        groups.add(group);
        return group;
    }

    /** {@code <p p g d i k/>}: the customer's groups whose name contains d and whose INN and KPP start with i and k. */
    private void groups(BankRequest request, Xml reply) {
        reply.add(new Xml("p").attr("l", "1"));
        String search = value(request.param("d")).toLowerCase(Locale.ROOT);
        for (Group group : groups) {
            if (mine(group, request.param("g")) && group.name.toLowerCase(Locale.ROOT).contains(search)
                    && group.inn.startsWith(value(request.param("i"))) && group.kpp.startsWith(value(request.param("k")))) {
                reply.add(groupElement(group));
            }
        }
    }

    /** {@code <p p g d [bu]/>}: every requisite of the customer's groups as one {@code r}. */
    private void requisites(BankRequest request, Xml reply) {
        reply.add(new Xml("p").attr("l", "1"));
        String search = value(request.param("d")).toLowerCase(Locale.ROOT);
        for (Group group : groups) {
            if (mine(group, request.param("g")) && (group.name + " " + group.inn).toLowerCase(Locale.ROOT).contains(search)) {
                for (Requisite requisite : group.requisites) {
                    if (!"1".equals(request.param("bu")) || requisite.budget) {
                        reply.add(new Xml("r").attr("a", requisite.id).attr("c", group.name).attr("v", group.inn)
                                .attr("x", group.kpp).attr("s", requisite.account).attr("z", requisite.bic)
                                .attr("b", requisite.bankName).attr("j", requisite.corrAccount).attr("ja", group.legalAddress)
                                .attr("bu", requisite.budget ? "1" : "0").attr("email", requisite.email).attr("phone", requisite.phone));
                    }
                }
            }
        }
    }

    /** {@code <p g i k idReq acc b/>}: the group of that id (or INN and KPP) with its requisites. */
    private void full(BankRequest request, Xml reply) {
        for (Group group : groups) {
            if (mine(group, request.param("g")) && (group.id.equals(request.param("idReq"))
                    || value(request.param("idReq")).isEmpty() && group.inn.equals(request.param("i"))
                    && group.kpp.equals(value(request.param("k"))))) {
                reply.add(groupElement(group));
                Xml list = new Xml("requisites");
                for (Requisite requisite : group.requisites) {
                    list.add(new Xml("r").attr("a", requisite.id).attr("s", requisite.account).attr("f", requisite.bic)
                            .attr("g", requisite.bankName).attr("z", requisite.corrAccount).attr("email", requisite.email)
                            .attr("phone", requisite.phone).attr("bu", requisite.budget ? "1" : "0"));
                }
                reply.add(list);
                return;
            }
        }
        throw new BankServer.Fault("D404", 1, "No such counterparty");
    }

    /**
     * {@code <p c n k i j/>} and one {@code <a a b bn e p bu id tempId ca/>} per requisite: the group
     * of that INN and KPP takes the name and the requisites; new ones get ids, {@code <c tempId id/>}.
     */
    private void save(BankRequest request, Xml reply) {
        String customer = value(request.param("c"));
        String inn = value(request.param("i"));
        String kpp = value(request.param("k"));
        if (inn.isEmpty() || value(request.param("n")).isEmpty()) {
            throw new BankServer.Fault("D400", 1, "The counterparty needs a name and an INN");
        }
        Group group = null;
        for (Group candidate : groups) {
            if (candidate.customerId.equals(customer) && candidate.inn.equals(inn) && candidate.kpp.equals(kpp)) {
                group = candidate;
            }
        }
        if (group == null) {
            group = new Group(String.valueOf(nextId++), customer);
            group.inn = inn;
            group.kpp = kpp;
            groups.add(group);
        }
        group.name = request.param("n");
        group.legalAddress = value(request.param("j"));
        for (Element a : children(request.root, "a")) {
            Requisite requisite = null;
            for (Requisite candidate : group.requisites) {
                if (candidate.id.equals(a.getAttribute("id"))) {
                    requisite = candidate;
                }
            }
            if (requisite == null) {
                requisite = new Requisite(String.valueOf(nextId++));
                group.requisites.add(requisite);
                reply.add(new Xml("c").attr("tempId", a.getAttribute("tempId")).attr("id", requisite.id));
            }
            requisite.account = a.getAttribute("a");
            requisite.bic = a.getAttribute("b");
            requisite.bankName = a.getAttribute("bn");
            requisite.email = a.getAttribute("e");
            requisite.phone = a.getAttribute("p");
            requisite.corrAccount = a.getAttribute("ca");
            requisite.budget = "1".equals(a.getAttribute("bu"));
        }
        reply.add(new Xml("f").attr("r", "1"));
    }

    /** {@code <a id/>...}: those requisites go; a group left with none goes too. */
    private void delete(BankRequest request, Xml reply) {
        for (Element a : children(request.root, "a")) {
            for (Group group : groups) {
                group.requisites.removeIf(requisite -> requisite.id.equals(a.getAttribute("id")));
            }
        }
        groups.removeIf(group -> group.requisites.isEmpty());
        reply.add(new Xml("s").attr("v", "1"));
    }

    /** {@code <p i=INN/>} to {@code <r u p/>}: the colour follows the INN's check digits. */
    private static void check(BankRequest request, Xml reply) {
        String inn = value(request.param("i"));
        boolean valid = innValid(inn);
        reply.add(new Xml("r").attr("u", valid ? "3" : "1")
                .attr("p", valid ? "No risk factors found" : "The INN " + inn + " does not exist"));
    }

    /** {@code <p i=INN/>} to {@code <r l/>}: the report on this server. */
    private void link(BankRequest request, Xml reply) {
        reply.add(new Xml("r").attr("l", server.baseUrl() + "/report/" + value(request.param("i"))));
    }

    /** The check digits of a 10- or 12-digit INN. */
    static boolean innValid(String inn) {
        if (!inn.matches("\\d{10}|\\d{12}")) {
            return false;
        }
        int[] d = inn.chars().map(ch -> ch - '0').toArray();
        if (d.length == 10) {
            return digit(d, new int[] {2, 4, 10, 3, 5, 9, 4, 6, 8}) == d[9];
        }
        return digit(d, new int[] {7, 2, 4, 10, 3, 5, 9, 4, 6, 8}) == d[10]
                && digit(d, new int[] {3, 7, 2, 4, 10, 3, 5, 9, 4, 6, 8}) == d[11];
    }

    private static int digit(int[] d, int[] weights) {
        int sum = 0;
        for (int i = 0; i < weights.length; i++) {
            sum += d[i] * weights[i];
        }
        return sum % 11 % 10;
    }

    private static Xml groupElement(Group group) {
        return new Xml("m").attr("idReq", group.id).attr("b", group.name).attr("v", group.inn).attr("x", group.kpp)
                .attr("ja", group.legalAddress);
    }

    private static boolean mine(Group group, String customer) {
        return customer == null || customer.isEmpty() || group.customerId.equals(customer);
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(((Element) node).getTagName())) {
                found.add((Element) node);
            }
        }
        return found;
    }
}
