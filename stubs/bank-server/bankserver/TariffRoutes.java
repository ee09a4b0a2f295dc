// Stand-in for the bank's server (test scope): the bank's service packages (boxed products) and tariffs.
package bankserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bank's service packages (clientPack/shortInfo, info, fullInfo): the packages it offers, with their
 * limits, and the package each customer has connected; the tariffs it offers, in groups
 * (dictionary/tariffs/getdict, with the petitions to connect each from the document store; the tariff a
 * contract has is the contract's, in {@link BankState}). A test
 * reads and changes them through {@link #of}.
 */
public final class TariffRoutes {

    /** A service package the bank offers. */
    public static final class Package {
        public final String id;
        public final String name;
        public final String cost;
        public String shortDescription = "";
        public String description = "";
        public String color = "#1565C0";
        /** Its limits: name, unit and the most a month. */
        public final Map<String, Double> limits = new LinkedHashMap<>();
        public final Map<String, String> units = new LinkedHashMap<>();

        public Package(String id, String name, String cost) {
            this.id = id;
            this.name = name;
            this.cost = cost;
        }

        public Package limit(String name, String unit, double most) {
            limits.put(name, most);
            units.put(name, unit);
            return this;
        }
    }

    /** A tariff the bank offers, in a group of tariffs (a service type) of which a contract has one. */
    public static final class Tariff {
        public final String id;
        public final String groupId;
        public final String groupName;
        public final String name;
        public String description = "";
        /** The terms the customer agrees to by the connection petition ({@code conText}), or null: none. */
        public String terms;

        public Tariff(String id, String groupId, String groupName, String name) {
            this.id = id;
            this.groupId = groupId;
            this.groupName = groupName;
            this.name = name;
        }
    }

    private static final Map<BankServer, TariffRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<Package> packages = new ArrayList<>();
    public final List<Tariff> tariffs = new ArrayList<>();
    /** The package each customer has connected, by customer id, and what it has used of the limits. */
    public final Map<String, String> connected = new LinkedHashMap<>();
    public final Map<String, Map<String, Double>> used = new LinkedHashMap<>();

    private TariffRoutes() {
    }

    public static TariffRoutes of(BankServer server) {
        return ALL.get(server);
    }

    static void register(BankServer server) {
        TariffRoutes routes = new TariffRoutes();
        ALL.put(server, routes);
        Package start = new Package("P1", "Start", "490").limit("Payments", "pcs", 10).limit("Cash withdrawal", "RUB", 100000);
        start.shortDescription = "For a new business";
        start.description = "Ten payments a month and cash up to 100 000 RUB.";
        Package business = new Package("P2", "Business", "1990").limit("Payments", "pcs", 100).limit("Cash withdrawal", "RUB", 500000);
        business.shortDescription = "For a growing business";
        business.description = "A hundred payments a month and cash up to 500 000 RUB.";
        business.color = "#2E7D32";
        routes.packages.add(start);
        routes.packages.add(business);
        routes.connected.put("101", "P1");
        Map<String, Double> used = new LinkedHashMap<>();
        used.put("Payments", 3.0);
        routes.used.put("101", used);
        routes.tariffs.add(new Tariff("T1", "G1", "Settlement services", "Basic"));
        routes.tariffs.add(new Tariff("T2", "G1", "Settlement services", "Optimal"));
        routes.tariffs.get(1).description = "Unlimited payments to other banks";
        routes.tariffs.get(1).terms = "The tariff applies from the first day of the next month.";
        // the tariffs grouped by service type, in the order the bank lists them (TariffSaxHandler(1))
        DocumentRoutes.route(server, "dictionary", "tariffs", "getdict", (request, reply) -> {
            String orgId = request.param("g");
            if (SignInRoutes.signedIn(server.state, request).user.customers.stream().noneMatch(c -> c.id.equals(orgId))) {
                throw new BankServer.Fault("C001", 1, "Unknown customer " + orgId);
            }
            synchronized (server.state) {
                Map<String, Xml> groups = new LinkedHashMap<>();
                for (Tariff tariff : routes.tariffs) {
                    Xml group = groups.computeIfAbsent(tariff.groupId, id -> {
                        Xml xml = new Xml("servicetype").attr("id", id).attr("name", tariff.groupName)
                                .attr("priority", groups.size() + 1).attr("param", "1");
                        reply.add(xml);
                        return xml;
                    });
                    Xml service = new Xml("service").attr("id", tariff.id).attr("name", tariff.name)
                            .attr("descript", tariff.description).attr("priority", routes.tariffs.indexOf(tariff) + 1)
                            .attr("conText", tariff.terms);
                    group.add(service);
                    // the petitions to connect the tariff (ServiceConnection with Tariff 1) in the document store
                    for (DocumentStore.Document petition : DocumentRoutes.of(server).store.list("ServiceConnection", false)) {
                        if ("1".equals(petition.field("Tariff")) && tariff.id.equals(petition.field("ServiceId"))
                                && orgId.equals(petition.field("CustomerBankRecordID"))) {
                            service.add(new Xml("doc").attr("docId", petition.id).attr("status", petition.status)
                                    .attr("contractId", petition.field("ContractID")));
                        }
                    }
                }
            }
        });
        DocumentRoutes.route(server, "shortInfo", "clientPack", "", (request, reply) -> {
            String orgId = MarketRoutes.customer(server, request);
            synchronized (server.state) {
                reply.add(new Xml("infoText").attr("data", "Packages of services for " + orgId));
                int order = 1;
                for (Package offered : routes.packages) {
                    reply.add(routes.packageXml(orgId, offered, order++));
                }
            }
        });
        // the change to another package: what changes, then the cards the new package offers (none here)
        DocumentRoutes.route(server, "doc", "changePack", "", (request, reply) -> {
            String orgId = MarketRoutes.customer(server, request);
            synchronized (server.state) {
                Package wanted = routes.offered(request.param("packageId"));
                Package current = routes.connected.containsKey(orgId) ? routes.offered(routes.connected.get(orgId)) : null;
                reply.add(new Xml("changePack").attr("currentPackName", current == null ? "" : current.name)
                        .attr("newPackName", wanted.name).attr("desc", wanted.description).attr("cost", wanted.cost)
                        .attr("termsLink", server.baseUrl() + "/packages/" + wanted.id));
            }
        });
        DocumentRoutes.route(server, "changePackInfo", "changePack", "", (request, reply) -> {
            String orgId = MarketRoutes.customer(server, request);
            synchronized (server.state) {
                Package wanted = routes.offered(request.param("packageId"));
                reply.attr("responseId", orgId + "-" + wanted.id).attr("changeDateNotif", "01.01.2027")
                        .attr("selectCardsText", "The package offers no cards");
            }
        });
        // the ways to pay for a package: monthly at its cost, or a year in advance
        DocumentRoutes.route(server, "dictionary", "subtypePackage", "getdict", (request, reply) -> {
            Package wanted = routes.offered(request.param("packageId"));
            double monthly = Double.parseDouble(wanted.cost);
            reply.add(new Xml("subtypePackage").attr("id", wanted.id + "-M").attr("subTypeName", "Monthly")
                    .attr("subTypeCost", wanted.cost).attr("subTypeCode", "M").attr("advancePayment", "0"));
            reply.add(new Xml("subtypePackage").attr("id", wanted.id + "-Y").attr("subTypeName", "A year in advance")
                    .attr("subTypeCost", String.format(java.util.Locale.ROOT, "%.0f", monthly * 10)).attr("subTypeCode", "Y")
                    .attr("advancePayment", "1"));
        });
        DocumentRoutes.route(server, "fullInfo", "clientPack", "", (request, reply) -> {
            String orgId = MarketRoutes.customer(server, request);
            synchronized (server.state) {
                reply.add(routes.connectedXml(orgId));
            }
        });
        DocumentRoutes.route(server, "info", "clientPack", "", (request, reply) -> {
            String orgId = MarketRoutes.customer(server, request);
            synchronized (server.state) {
                reply.add(routes.packageXml(orgId, routes.offered(request.param("id")), 1));
            }
        });
    }

    /** The package of this id the bank offers, or the bank's error. */
    private Package offered(String id) {
        for (Package offered : packages) {
            if (offered.id.equals(id)) {
                return offered;
            }
        }
        throw new BankServer.Fault("BP01", 1, "Unknown package " + id);
    }

    /** The customer's connected package, its cost, what it has used of its limits. */
    private Xml connectedXml(String orgId) {
        for (Package mine : packages) {
            if (mine.id.equals(connected.get(orgId))) {
                Xml xml = new Xml("package").attr("name", mine.name).attr("cost", mine.cost).attr("actualDate", "14.12.2026")
                        .attr("payDate", "01.01.2027").attr("marketingName", mine.shortDescription).attr("infoText", mine.description);
                int rank = 1;
                for (Map.Entry<String, Double> limit : mine.limits.entrySet()) {
                    xml.add(new Xml("limit").attr("limitOrder", rank++).attr("name", limit.getKey()).attr("unit", mine.units.get(limit.getKey()))
                            .attr("currentValue", used.getOrDefault(orgId, Collections.emptyMap()).getOrDefault(limit.getKey(), 0.0))
                            .attr("maxValue", limit.getValue()));
                }
                return xml;
            }
        }
        throw new BankServer.Fault("BP02", 1, "No package connected");
    }

    /** A package as the customer sees it: connected (status 1, with its limits used) or offered (0). */
    private Xml packageXml(String orgId, Package offered, int order) {
        boolean mine = offered.id.equals(connected.get(orgId));
        Xml xml = new Xml("package").attr("id", offered.id).attr("packageId", offered.id).attr("name", offered.name)
                .attr("shortDesc", offered.shortDescription).attr("desc", offered.description).attr("cost", offered.cost)
                .attr("color", offered.color).attr("colorText", "#FFFFFF").attr("order", order).attr("status", mine ? 1 : 0)
                .attr("activeChangePackage", mine ? "1" : "0");
        int rank = 1;
        for (Map.Entry<String, Double> limit : offered.limits.entrySet()) {
            double spent = mine ? used.getOrDefault(orgId, Collections.emptyMap()).getOrDefault(limit.getKey(), 0.0) : 0;
            xml.add(new Xml("limit").attr("limitOrder", rank++).attr("name", limit.getKey()).attr("unit", offered.units.get(limit.getKey()))
                    .attr("currentValue", spent).attr("maxValue", limit.getValue()));
        }
        return xml;
    }
}
