// Stand-in for the bank's server (test scope): closing a session, PIN sign-in.
package bankserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The session's end and the PIN: auth/closesession drops the session the request names (the app
 * ignores the reply); auth/pin/create keeps the PIN hash of a signed-in user for the device,
 * auth/pin signs in the user a device's PIN belongs to (SigninByPinResponse {@code <s v n touch/>}),
 * a wrong PIN is P319 with the tries left and P709 once none are left (the app drops its PIN then),
 * and auth/pin/reset forgets the device's PIN.
 */
final class SessionRoutes {

    /** Wrong PIN, tries left: the app shows the text and keeps its PIN. */
    static final String WRONG_PIN = "P319";
    /** No PIN for the device, or no tries left: the app drops its PIN. */
    static final String NO_PIN = "P709";

    /** A device's PIN: the user who made it and the hash the app sent (salted with the device id). */
    static final class Pin {
        final BankState.User user;
        final String hash;
        int attemptsLeft = 3;

        Pin(BankState.User user, String hash) {
            this.user = user;
            this.hash = hash;
        }
    }

    private SessionRoutes() {
    }

    static void register(BankServer server) {
        BankState state = server.state;
        Map<String, Pin> pins = new LinkedHashMap<>();
        server.route("auth", "closesession", "", "1.0", (request, reply) -> {
            state.sessions.remove(SignInRoutes.session(state, request).id);
            reply.add(new Xml("s").attr("v", "1"));
        });
        server.route("auth", "pin", "create", "1.0", (request, reply) -> {
            BankState.Session session = SignInRoutes.signedIn(state, request);
            // The request names no device in its parameters: its DeviceId cookie does.
            pins.put(request.deviceId, new Pin(session.user, request.param("pin")));
            reply.add(new Xml("s").attr("v", "1"));
        });
        server.route("auth", "pin", "", "1.0", (request, reply) -> {
            Pin pin = pins.get(request.param("d"));
            if (pin == null) {
                throw new BankServer.Fault(NO_PIN, 1, "No PIN is set for this device");
            }
            if (!pin.hash.equals(request.param("pin"))) {
                if (--pin.attemptsLeft == 0) {
                    pins.remove(request.param("d"));
                    throw new BankServer.Fault(NO_PIN, 1, "Wrong PIN, no tries left: sign in with the password");
                }
                throw new BankServer.Fault(WRONG_PIN, 1, "Wrong PIN, tries left: " + pin.attemptsLeft);
            }
            pin.attemptsLeft = 3;
            BankState.Session session = new BankState.Session(state.randomHex(16), pin.user);
            session.confirmed = true;
            state.sessions.put(session.id, session);
            reply.add(new Xml("s").attr("v", session.id).attr("n", "0").attr("touch", pin.user.touch ? "1" : "0").attr("c", "0"));
        });
        server.route("auth", "pin", "reset", "1.0", (request, reply) -> {
            pins.remove(request.param("d"));
            reply.add(new Xml("s").attr("v", "1"));
        });
    }
}
