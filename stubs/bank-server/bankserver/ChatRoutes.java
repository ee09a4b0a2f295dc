// Stand-in for the bank's server (test scope): the chat requests.
package bankserver;

/**
 * The web chat's parameters (getParams/aimee): the merchant, the chat's address and script under
 * the server's own address, and a token issued for the customer the chat is opened for, kept in
 * {@link ChatState}.
 */
final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(BankServer server) {
        BankState state = server.state;
        ChatState chat = ChatState.of(server);
        server.route("getParams", "aimee", "", "1.0", (request, reply) -> {
            BankState.User user = SignInRoutes.signedIn(state, request).user;
            String orgId = request.param("orgId");
            if (user.customers.stream().noneMatch(c -> c.id.equals(orgId))) {
                throw new BankServer.Fault("C001", 1, "Unknown customer " + orgId);
            }
            String base = server.baseUrl() + "/aimee";
            reply.add(new Xml("chatParams").attr("merchant", chat.merchant).attr("srcUrl", base + "/widget.js")
                    .attr("baseUrl", base).attr("token", chat.issue(orgId)));
        });
    }
}
