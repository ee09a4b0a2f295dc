// Stand-in for the bank's server (test scope): the SBP (faster payments) requests.
package bankserver;

/**
 * The SBP requests, answered from the {@link SbpState} of the server and the user's customers in
 * {@link BankState}: the connection check (sbp/checkConnection, ScenarioXmlHandler mode 1).
 */
public final class SbpRoutes {

    private SbpRoutes() {
    }

    public static void register(BankServer server) {
        SbpState sbp = SbpState.register(server);
        BankState state = server.state;
        server.route("checkConnection", "sbp", "", "1.0", (request, reply) -> checkConnection(state, sbp, request, reply));
    }

    /**
     * {@code <p orgId=customer/>} to {@code <sbpInfo sbp="1"/>} when the customer is connected,
     * else to {@code <sbpInfo sbpText/>}, which the app shows as a notice.
     */
    private static void checkConnection(BankState state, SbpState sbp, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        String customer = request.param("orgId");
        boolean own = user.customers.stream().anyMatch(c -> c.id.equals(customer));
        if (!own) {
            throw new BankServer.Fault("SBP_NO_CUSTOMER", 1, "Unknown organisation");
        }
        reply.add(sbp.connected.contains(customer) ? new Xml("sbpInfo").attr("sbp", "1")
                : new Xml("sbpInfo").attr("sbp", "0").attr("sbpText", "The organisation is not connected to SBP"));
    }
}
