// Stand-in for the bank's server (test scope): the merchant services (markets, "My Deal").
package bankserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The merchant services of the bank: the customers' markets (points of sale: market/marketList,
 * info, editFavourites, accessControl, accessControlSave; their registration and change:
 * preCreateMarketForm, translateNameMarket, preCreateMarket/createMarket, preEditMarket/editMarket; the online
 * cash register application's onlineCash/init and taxSystemType; the acquiring application's acquire/init and
 * fillTariff) and the "My Deal" connection
 * (myDealApp/preConnect and connect). The markets, the bank's "My Deal" offer (which contact fields it asks for, one or two steps, its
 * terms) and the connections it has taken are kept here; a test reads and changes them through
 * {@link #of}.
 */
public final class MarketRoutes {

    /** A point of sale of a customer, with the state of each service there. */
    public static final class Market {
        public final String id;
        public final String customerId;
        public String name;
        public String address;
        /** What its registration gave the bank (the registration form's fields, by name). */
        public final Map<String, String> details = new LinkedHashMap<>();
        public String tspId = "";
        public String sbpTspId = "";
        public String occupation = "retail";
        public String activityType = "Retail trade";
        public String mccCode = "5411";
        public String mccCategory = "Grocery stores";
        public String registered = "01.03.2026";
        public boolean favourite;
        public boolean accessControl;
        /** Access control: whether the market's own list overrides the users' rights, and the users it blocks. */
        public boolean overrideAccess;
        public final Set<String> blocked = new LinkedHashSet<>();
        /** The services' states, the app's ResultStatus order: 0 unknown, 1 done, 2 none, 3 accepted, 4 processed. */
        public int sbpStatus = 2;
        public int tradeAcquireStatus = 2;
        public int phoneAcquireStatus = 2;
        public int onlineCashStatus = 2;

        public Market(String id, String customerId, String name, String address) {
            this.id = id;
            this.customerId = customerId;
            this.name = name;
            this.address = address;
        }
    }

    /** The customer's users a market's access control may block: login, name. */
    public final Map<String, String> users = new LinkedHashMap<>();
    /** The kinds of activity (the list's headers): id, the card colour. */
    public final Map<String, String> occupations = new LinkedHashMap<>();
    public final List<Market> markets = new ArrayList<>();
    /** The kinds of activity a market is registered with (dictionary groupMCC): id, name. */
    public final Map<String, String> activityTypes = new LinkedHashMap<>();
    /** The merchant category codes (dictionary MCC): code, {kind of activity id, description}. */
    public final Map<String, String[]> mccCodes = new LinkedHashMap<>();
    /** The taxation systems (dictionary taxSystemType): code, name. */
    public final Map<String, String> taxSystems = new LinkedHashMap<>();
    /** The online cash register the bank offers: its package, costs and SBP tariff, and the terms a customer agrees to. */
    public final Map<String, String> onlineCashTariff = new LinkedHashMap<>();
    /**
     * The acquiring the bank offers (marketData of acquire/init): the package and its rate, the trade terms with a
     * subscription ("sub:") and without one ("no:"), the phone acquiring's fixed fee ("phone:").
     */
    public final Map<String, String> acquiringTariff = new LinkedHashMap<>();
    /** The bank's manager of the merchant services, named in the application (managerName, managerDuties, managerPhone, managerEmail). */
    public final Map<String, String> manager = new LinkedHashMap<>();
    /** The address the bank has of each customer (by id), which a new market's registration starts from. */
    public final Map<String, Map<String, String>> customerAddresses = new LinkedHashMap<>();

    private static final Map<BankServer, MarketRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** The contact fields the bank asks for in a "My Deal" request. */
    public boolean askManager = true;
    public boolean askPhone = true;
    public boolean askEmail = false;
    /** A two-step statement is saved first and sent later; else it is signed and sent at once. */
    public boolean twoStep = false;
    public String offerText = "My Deal: the bank keeps your sales and taxes.";
    /** The "My Deal" connections the bank has taken, by customer id: the fields sent with connect. */
    public final Map<String, Map<String, String>> connections = new LinkedHashMap<>();

    private MarketRoutes() {
    }

    public static MarketRoutes of(BankServer server) {
        return ALL.get(server);
    }

    static void register(BankServer server) {
        MarketRoutes routes = new MarketRoutes();
        ALL.put(server, routes);
        // the market's statements to the bank are documents of the shared store
        for (String type : new String[] {"TradeAcquireStatement", "PhoneAcquireStatement", "OnlineCashStatement"}) {
            DocumentRoutes.of(server).type(type);
        }
        routes.users.put("ivanov", "Ivanov Ivan");
        routes.users.put("petrova", "Petrova Anna");
        routes.occupations.put("retail", "#2E7D32");
        routes.occupations.put("services", "#1565C0");
        routes.activityTypes.put("retail", "Retail trade");
        routes.activityTypes.put("services", "Catering");
        routes.mccCodes.put("5411", new String[] {"retail", "Grocery stores"});
        routes.mccCodes.put("5912", new String[] {"retail", "Drug stores"});
        routes.mccCodes.put("5812", new String[] {"services", "Restaurants"});
        routes.taxSystems.put("OSN", "General");
        routes.taxSystems.put("USN", "Simplified");
        routes.onlineCashTariff.put("packageName", "Cash register Start");
        routes.onlineCashTariff.put("tariff", "1500");
        routes.onlineCashTariff.put("costCash", "15000");
        routes.onlineCashTariff.put("costService", "1500");
        routes.onlineCashTariff.put("sbpTariff", "0.4%");
        routes.acquiringTariff.put("packageName", "Acquiring Trade");
        routes.acquiringTariff.put("tariff", "1.8%");
        routes.acquiringTariff.put("sub:costSubscription", "1990");
        routes.acquiringTariff.put("sub:tariffLimit", "300000");
        routes.acquiringTariff.put("sub:limitTerminal", "2");
        routes.acquiringTariff.put("no:minTurn", "100000");
        routes.acquiringTariff.put("no:cost", "2500");
        routes.acquiringTariff.put("phone:fixConcession", "300");
        routes.manager.put("managerName", "Sidorov Petr");
        routes.manager.put("managerDuties", "Merchant services");
        routes.manager.put("managerPhone", "+78432000000");
        routes.manager.put("managerEmail", "merchants@stand-in.bank");
        Map<String, String> address = new LinkedHashMap<>();
        address.put("regionCode", "16");
        address.put("region", "Tatarstan");
        address.put("addrIndex", "420111");
        address.put("addrCity", "Kazan");
        address.put("addrStreet", "Kremlevskaya");
        address.put("addrHome", "5");
        routes.customerAddresses.put("101", address);
        Market shop = new Market("M1", "101", "Vasilek on Lenina", "Kazan, Lenina 1");
        shop.favourite = true;
        shop.accessControl = true;
        shop.tspId = "T1";
        shop.sbpStatus = 1;
        shop.sbpTspId = "MB0000000001";
        shop.details.put("addrCity", "Kazan");
        shop.details.put("addrStreet", "Lenina");
        shop.details.put("addrHome", "1");
        routes.markets.add(shop);
        Market cafe = new Market("M2", "101", "Cafe Romashka", "Kazan, Baumana 5");
        cafe.occupation = "services";
        cafe.activityType = "Catering";
        cafe.mccCode = "5812";
        cafe.mccCategory = "Restaurants";
        routes.markets.add(cafe);
        DocumentRoutes.route(server, "marketList", "market", "", (request, reply) -> {
            String orgId = customer(server, request);
            boolean favourites = "1".equals(request.param("favourites"));
            synchronized (server.state) {
                for (Map.Entry<String, String> occupation : routes.occupations.entrySet()) {
                    reply.add(new Xml("headerMarket").attr("idOccupationH", occupation.getKey()).attr("value", occupation.getValue())
                            .attr("imageBase64", ""));
                }
                for (Market market : routes.markets) {
                    if (market.customerId.equals(orgId) && (!favourites || market.favourite)) {
                        reply.add(new Xml("market").attr("id", market.id).attr("tspId", market.tspId).attr("sbpTspId", market.sbpTspId)
                                .attr("idOccupationH", market.occupation).attr("marketClientName", market.name)
                                .attr("isFavourite", flag(market.favourite)).attr("isAccessControl", flag(market.accessControl))
                                .attr("sbpStatus", market.sbpStatus).attr("tradeAcquireStatus", market.tradeAcquireStatus)
                                .attr("phoneAcquireStatus", market.phoneAcquireStatus).attr("onlineCashStatus", market.onlineCashStatus));
                    }
                }
            }
        });
        DocumentRoutes.route(server, "info", "market", "", (request, reply) -> {
            Market market = routes.market(server, request, request.param("id"));
            reply.add(new Xml("market").attr("name", market.name).attr("address", market.address)
                    .attr("activityType", market.activityType).attr("mccCode", market.mccCode).attr("mccCategory", market.mccCategory)
                    .attr("registrationDate", market.registered).attr("sbpStatus", market.sbpStatus)
                    .attr("tradeAcquireStatus", market.tradeAcquireStatus).attr("phoneAcquireStatus", market.phoneAcquireStatus)
                    .attr("onlineCashStatus", market.onlineCashStatus));
        });
        DocumentRoutes.route(server, "accessControl", "market", "", (request, reply) -> {
            Market market = routes.market(server, request, request.param("marketId"));
            synchronized (server.state) {
                reply.add(new Xml("tsp").attr("tspId", market.id).attr("tspName", market.name)
                        .attr("overrideAccess", flag(market.overrideAccess)));
                for (Map.Entry<String, String> user : routes.users.entrySet()) {
                    reply.add(new Xml("user").attr("id", user.getKey()).attr("name", user.getValue())
                            .attr("isCurrentUser", flag(market.blocked.contains(user.getKey()))));
                }
            }
        });
        DocumentRoutes.route(server, "accessControlSave", "market", "", (request, reply) -> {
            Element tsp = request.child("tsp");
            Market market = routes.market(server, request, tsp == null ? null : tsp.getAttribute("tspId"));
            synchronized (server.state) {
                market.overrideAccess = "1".equals(tsp.getAttribute("overrideAccess"));
                market.blocked.clear();
                for (Node node = request.root.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (node instanceof Element && "user".equals(((Element) node).getTagName())
                            && "1".equals(((Element) node).getAttribute("isCurrentUser"))) {
                        if (!routes.users.containsKey(((Element) node).getAttribute("id"))) {
                            throw new BankServer.Fault("MK02", 1, "Unknown user " + ((Element) node).getAttribute("id"));
                        }
                        market.blocked.add(((Element) node).getAttribute("id"));
                    }
                }
            }
        });
        DocumentRoutes.route(server, "editFavourites", "market", "", (request, reply) -> {
            Market market = routes.market(server, request, request.param("marketId"));
            synchronized (server.state) {
                market.favourite = "1".equals(request.param("favourites"));
            }
        });
        // a market's registration: the dictionaries of its form, the form the bank fills, the check, then create or edit
        DocumentRoutes.route(server, "tooltip", "market", "", (request, reply) -> { });
        DocumentRoutes.route(server, "dictionary", "groupMCC", "getdict", (request, reply) -> {
            synchronized (server.state) {
                routes.activityTypes.forEach((id, name) -> reply.add(new Xml("mccGroup").attr("id", id).attr("name", name)));
            }
        });
        DocumentRoutes.route(server, "dictionary", "MCC", "getdict", (request, reply) -> {
            String group = request.param("groupId");
            synchronized (server.state) {
                routes.mccCodes.forEach((code, mcc) -> {
                    if (group == null || group.isEmpty() || group.equals(mcc[0])) {
                        reply.add(new Xml("mcc").attr("id", code).attr("mccCode", code).attr("name", code).attr("desc", mcc[1])
                                .attr("group", routes.activityTypes.get(mcc[0])).attr("activityType", mcc[0]));
                    }
                });
            }
        });
        DocumentRoutes.route(server, "preCreateMarketForm", "market", "", (request, reply) -> {
            String id = request.param("marketId");
            Map<String, String> form = new LinkedHashMap<>();
            synchronized (server.state) {
                if (id != null) {
                    Market market = routes.market(server, request, id);
                    form.put("marketId", market.id);
                    form.put("orgId", market.customerId);
                    form.put("marketName", market.name);
                    form.put("activityTypeId", market.occupation);
                    form.put("activityType", market.activityType);
                    form.put("marketMCC", market.mccCode);
                    form.put("marketMCCDescription", market.mccCategory);
                    form.putAll(market.details);
                    form.put("marketClientName", market.name);
                } else {
                    BankState.Customer customer = SignInRoutes.signedIn(server.state, request).user.customers.get(0);
                    form.put("orgId", customer.id);
                    form.put("marketName", customer.name);
                    form.putAll(routes.customerAddresses.getOrDefault(customer.id, Collections.emptyMap()));
                }
            }
            form.forEach((name, value) -> reply.add(new Xml("f").attr("n", name).attr("v", value)));
        });
        // the online cash register application of a market: the dictionary of its form, then what the bank fills in
        DocumentRoutes.route(server, "dictionary", "taxSystemType", "getdict", (request, reply) -> {
            synchronized (server.state) {
                routes.taxSystems.forEach((code, name) -> reply.add(new Xml("taxSystemType").attr("id", code).attr("name", name).attr("code", code)));
            }
        });
        DocumentRoutes.route(server, "init", "onlineCash", "", (request, reply) -> {
            String orgId = customer(server, request);
            Market market = routes.market(server, request, request.param("marketId"));
            BankState.User user = SignInRoutes.signedIn(server.state, request).user;
            synchronized (server.state) {
                Xml accounts = new Xml("accountInfo");
                for (BankState.Account account : user.accounts) {
                    if (account.customerId.equals(orgId)) {
                        accounts.add(new Xml("account").attr("accountId", account.id).attr("default", account == user.accounts.get(0) ? "1" : "0"));
                    }
                }
                reply.add(accounts);
                reply.add(new Xml("marketData").attr("marketName", market.name).attr("marketAddress", market.address));
                Xml tariff = new Xml("tariffData");
                routes.onlineCashTariff.forEach(tariff::attr);
                reply.add(tariff);
                Xml manager = new Xml("managerData");
                routes.manager.forEach(manager::attr);
                reply.add(manager);
                String terms = server.baseUrl() + "/onlineCash/terms";
                reply.add(new Xml("commonData").attr("agreementFlag", terms).attr("agreementPayFlag", terms + "/pay")
                        .attr("agreementAcceptFlag", terms + "/accept").attr("agreementPersFlag", terms + "/personal")
                        .attr("agreementMarketFlag", terms + "/market"));
            }
        });
        // the acquiring application of a market: what the bank fills in, then the turnover's tariff
        DocumentRoutes.route(server, "init", "acquire", "", (request, reply) -> {
            String orgId = customer(server, request);
            Market market = routes.market(server, request, request.param("marketId"));
            BankState.User user = SignInRoutes.signedIn(server.state, request).user;
            String kind = "phone".equals(request.param("acquireType")) ? "phone" : "1".equals(request.param("acqSubscription")) ? "sub" : "no";
            synchronized (server.state) {
                Xml accounts = new Xml("accountInfo");
                for (BankState.Account account : user.accounts) {
                    if (account.customerId.equals(orgId)) {
                        accounts.add(new Xml("account").attr("accountId", account.id).attr("default", account == user.accounts.get(0) ? "1" : "0"));
                    }
                }
                reply.add(accounts);
                Xml data = new Xml("marketData").attr("marketName", market.name).attr("marketAddress", market.address)
                        .attr("activityType", market.activityType).attr("activityTypeId", market.occupation)
                        .attr("mssCategory", market.mccCode + " " + market.mccCategory);
                routes.acquiringTariff.forEach((name, value) -> {
                    if (!name.contains(":") || name.startsWith(kind + ":")) {
                        data.attr(name.substring(name.indexOf(':') + 1), value);
                    }
                });
                reply.add(data);
                reply.add(new Xml("userData").attr("senderOfficials", routes.manager.get("managerName"))
                        .attr("phoneOfficials", routes.manager.get("managerPhone")));
                String terms = server.baseUrl() + "/acquire/terms";
                reply.add(new Xml("commonData").attr("agreementFlagText", terms).attr("agreementPayFlagText", terms + "/pay")
                        .attr("agreementAcceptFlagText", terms + "/accept").attr("agreementPersFlagText", terms + "/personal"));
            }
        });
        DocumentRoutes.route(server, "fillTariff", "acquire", "", (request, reply) -> {
            customer(server, request);
            routes.market(server, request, request.param("marketId"));
            long turnover = Long.parseLong(request.param("averageMonthlyTurnover"));
            int terminals = Integer.parseInt(request.param("equipmentQuantity"));
            // the bank's rate falls with the turnover per terminal; other banks' cards cost 0.3% more
            double rate = turnover / Math.max(terminals, 1) >= 500000 ? 1.6 : 2.1;
            reply.add(new Xml("tariffInfo").attr("tariffId", turnover >= 500000 ? "Turnover from 500 000" : "Turnover up to 500 000")
                    .attr("ourBankCardsTariff", rate + "%").attr("otherBankCardsTariff", Math.round((rate + 0.3) * 10) / 10.0 + "%")
                    .attr("fixConcession", "phone".equals(request.param("acquireType")) ? routes.acquiringTariff.get("phone:fixConcession") : ""));
        });
        // the market's name in Latin letters, for its international name
        DocumentRoutes.route(server, "translateNameMarket", "market", "", (request, reply) ->
                reply.add(new Xml("translateNameMarket").attr("marketInternationalName", transliterate(request.param("rusNameMarket")))));
        for (String action : new String[] {"preCreateMarket", "createMarket", "preEditMarket", "editMarket"}) {
            DocumentRoutes.route(server, action, "market", "", (request, reply) -> routes.saveMarket(server, request, reply, action));
        }
        DocumentRoutes.route(server, "preConnect", "myDealApp", "", (request, reply) -> {
            String orgId = customer(server, request);
            String terms = server.baseUrl() + "/mydeal/terms";
            synchronized (server.state) {
                if (routes.connections.containsKey(orgId)) {
                    reply.add(new Xml("error").attr("title", "My Deal").attr("text", "The organization is already connected")
                            .attr("allowCreate", "0"));
                    return;
                }
                reply.add(new Xml("myDealApp").attr("isManagerNameFieldAvailable", flag(routes.askManager))
                        .attr("isPhoneFieldAvailable", flag(routes.askPhone)).attr("isEmailFieldAvailable", flag(routes.askEmail))
                        .attr("isTwoStepStatement", flag(routes.twoStep)).attr("textContract", routes.offerText)
                        .attr("termsLinkAccounting", terms + "/short").attr("termsLink", terms));
            }
        });
        DocumentRoutes.route(server, "connect", "myDealApp", "", (request, reply) -> {
            String orgId = customer(server, request);
            Map<String, String> fields = request.params();
            if (fields.getOrDefault("businessForm", "").isEmpty()) {
                throw new BankServer.Fault("MD01", 1, "The business form is not given");
            }
            synchronized (server.state) {
                if (routes.connections.containsKey(orgId)) {
                    throw new BankServer.Fault("MD02", 1, "The organization is already connected");
                }
                routes.connections.put(orgId, fields);
            }
        });
    }

    /**
     * A registration sent as {@code <p n v/>} fields: the bank's checks come back in {@code <errorList>}, as
     * warnings on the first step (preCreateMarket, preEditMarket) and as critical errors on the second
     * (createMarket, editMarket), which registers the market or changes it when nothing is missing.
     */
    private void saveMarket(BankServer server, BankRequest request, Xml reply, String action) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Node node = request.root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "p".equals(((Element) node).getTagName())) {
                fields.put(((Element) node).getAttribute("n"), ((Element) node).getAttribute("v"));
            }
        }
        boolean check = action.startsWith("pre");
        Xml errors = new Xml("errorList");
        reply.add(errors);
        String[][] required = {{"marketClientName", "The name for clients is not given"}, {"activityType", "The activity type is not chosen"},
                {"marketMCC", "The MCC is not chosen"}, {"addrCity", "The city is not given"}};
        boolean missing = false;
        for (String[] field : required) {
            if (fields.getOrDefault(field[0], "").isEmpty()) {
                missing = true;
                errors.add(new Xml("error").attr("type", check ? "WARN" : "CRITICAL_ERROR").attr("field", field[0]).attr("message", field[1]));
            }
        }
        if (check) {
            errors.add(new Xml("error").attr("type", "WARN").attr("message", "The bank registers the market within a working day"));
        }
        if (check || missing) {
            return;
        }
        String orgId = fields.getOrDefault("orgId", "");
        BankState.User user = SignInRoutes.signedIn(server.state, request).user;
        if (user.customers.stream().noneMatch(c -> c.id.equals(orgId))) {
            throw new BankServer.Fault("C001", 1, "Unknown customer " + orgId);
        }
        synchronized (server.state) {
            Market market = action.equals("editMarket") ? market(server, request, fields.get("marketId"))
                    : new Market("M" + (markets.size() + 1), orgId, "", "");
            if (!markets.contains(market)) {
                markets.add(market);
            }
            market.name = fields.get("marketClientName");
            market.details.putAll(fields);
            market.details.remove("marketId");
            market.activityType = fields.get("activityType");
            market.mccCode = fields.get("marketMCC");
            market.mccCategory = fields.get("marketMCCDescription");
            activityTypes.forEach((id, name) -> {
                if (name.equals(market.activityType)) {
                    market.occupation = id;
                }
            });
            StringBuilder address = new StringBuilder();
            for (String part : new String[] {"addrCity", "addrStreet", "addrHome"}) {
                if (!fields.getOrDefault(part, "").isEmpty()) {
                    address.append(address.length() == 0 ? "" : " ").append(fields.get(part));
                }
            }
            market.address = address.toString();
            market.registered = new java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.ROOT).format(new java.util.Date());
        }
    }

    /** Russian letters in Latin ones (the passport rules), other characters as they are. */
    static String transliterate(String text) {
        String russian = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
        String[] latin = {"a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "i", "k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f",
                "kh", "ts", "ch", "sh", "shch", "ie", "y", "", "e", "iu", "ia"};
        StringBuilder out = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            int index = russian.indexOf(Character.toLowerCase(c));
            String letters = index < 0 ? String.valueOf(c) : latin[index];
            out.append(Character.isUpperCase(c) && !letters.isEmpty()
                    ? Character.toUpperCase(letters.charAt(0)) + letters.substring(1) : letters);
        }
        return out.toString();
    }

    /** The market of this id of one of the signed-in user's customers, or the bank's error. */
    private Market market(BankServer server, BankRequest request, String id) {
        BankState.User user = SignInRoutes.signedIn(server.state, request).user;
        synchronized (server.state) {
            for (Market market : markets) {
                if (market.id.equals(id) && user.customers.stream().anyMatch(c -> c.id.equals(market.customerId))) {
                    return market;
                }
            }
        }
        throw new BankServer.Fault("MK01", 1, "Unknown market " + id);
    }

    /** The customer the request names ({@code orgId}), which must be one of the signed-in user's. */
    static String customer(BankServer server, BankRequest request) {
        String orgId = request.param("orgId");
        BankState.User user = SignInRoutes.signedIn(server.state, request).user;
        if (user.customers.stream().noneMatch(c -> c.id.equals(orgId))) {
            throw new BankServer.Fault("C001", 1, "Unknown customer " + orgId);
        }
        return orgId;
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }
}
