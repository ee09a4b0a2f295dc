// Stand-in for the bank's server (test scope): the merchant services ("My Deal").
package bankserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The merchant services of the bank: the "My Deal" connection (myDealApp/preConnect and connect).
 * The bank's offer (which contact fields it asks for, one or two steps, its terms) and the
 * connections it has taken are kept here; a test reads and changes them through {@link #of}.
 */
public final class MarketRoutes {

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

    /** The customer the request names ({@code orgId}), which must be one of the signed-in user's. */
    private static String customer(BankServer server, BankRequest request) {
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
