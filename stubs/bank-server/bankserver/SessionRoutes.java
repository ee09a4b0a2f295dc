// Stand-in for the bank's server (test scope): closing a session, PIN sign-in.
package bankserver;

/**
 * The session's end and the PIN: auth/closesession drops the session the request names (the app
 * ignores the reply).
 */
final class SessionRoutes {

    private SessionRoutes() {
    }

    static void register(BankServer server) {
        BankState state = server.state;
        server.route("auth", "closesession", "", "1.0", (request, reply) -> {
            state.sessions.remove(SignInRoutes.session(state, request).id);
            reply.add(new Xml("s").attr("v", "1"));
        });
    }
}
