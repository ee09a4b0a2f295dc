// Stand-in for the bank's server (test scope): the sign-in requests.
package bankserver;

import org.spongycastle.crypto.CryptoException;
import org.spongycastle.crypto.agreement.srp.SRP6Server;
import org.spongycastle.crypto.digests.SHA256Digest;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Sign-in, in the order the app's SignInPresenter sends it: auth/preLogin and auth/signin (the
 * SRP-6a proof of the password, checked by spongycastle's SRP6Server against the user's verifier),
 * the device step auth/macip, the confirmation methods auth/code/cryptoprofiles, the SMS code
 * auth/code/sms and its check auth/code/send (where the bank asks the sign-in to be confirmed, the
 * round of dictionary/confirmcryptoprofile/getdict, confirm/start/user and confirm/check/user follows,
 * in SignRoutes), then auth/access; auth/passchange with the current
 * control question the password screen shows (current/forgotpassword/question, LinkHandler
 * {@code <f q a/>}) and the session check auth/checksession (CheckSessionResponse {@code <s v/>}).
 * A session is
 * opened by signin and counts as signed in once its code is confirmed (or no code is asked).
 */
final class SignInRoutes {

    /** Wrong login or password. */
    static final String WRONG_PASSWORD = "P102";
    /** Wrong code with no tries left (CheckConfirmationCodeHandler shows its own text). */
    static final String NO_ATTEMPTS = "P302";
    /** Session unknown or expired: the app logs off. */
    static final String SESSION_EXPIRED = "S103";

    private SignInRoutes() {
    }

    static void register(BankServer server) {
        BankState state = server.state;
        server.route("auth", "preLogin", "", "1.0", (request, reply) -> preLogin(state, request, reply));
        server.route("auth", "signin", "", "1.0", (request, reply) -> signIn(state, request, reply));
        server.route("auth", "macip", "", "3.0", (request, reply) -> macip(state, request, reply));
        server.route("auth", "code", "cryptoprofiles", "1.0", (request, reply) -> cryptoProfiles(state, request, reply));
        server.route("auth", "code", "sms", "1.0", (request, reply) -> sendCode(state, request, reply));
        server.route("auth", "code", "etokenpass", "1.0", (request, reply) -> sendCode(state, request, reply));
        server.route("auth", "code", "send", "1.0", (request, reply) -> checkCode(state, request, reply));
        server.route("auth", "access", "", "1.0", (request, reply) -> access(state, request, reply));
        server.route("auth", "passchange", "", "1.0", (request, reply) -> changePassword(state, request, reply));
        // The bank asks for a control question with the new password; the form shows its hint above the question.
        state.setting("changePassword", "registrarNeedQuestionHint", "Choose a control question: the bank asks it when you restore access");
        server.route("current", "forgotpassword", "question", "1.0", (request, reply) -> {
            BankState.User user = session(state, request).user;
            reply.add(new Xml("f").attr("q", user.controlQuestion).attr("a", user.controlAnswer));
        });
        server.route("auth", "checksession", "", "1.0", (request, reply) -> {
            signedIn(state, request);
            reply.add(new Xml("s").attr("v", "1"));
        });
    }

    /** The session the request names, or the expired-session error. */
    static BankState.Session session(BankState state, BankRequest request) {
        BankState.Session session = request.sid == null ? null : state.sessions.get(request.sid);
        if (session == null) {
            throw new BankServer.Fault(SESSION_EXPIRED, 1, "Session expired");
        }
        return session;
    }

    /** The session of a signed-in user (code confirmed), as every request after sign-in needs. */
    static BankState.Session signedIn(BankState state, BankRequest request) {
        BankState.Session session = session(state, request);
        if (!session.confirmed) {
            throw new BankServer.Fault(SESSION_EXPIRED, 1, "Sign-in not finished");
        }
        return session;
    }

    /**
     * PreLoginResponse: {@code <salt> <clientSalt> <login> <preLoginId> <bBytes>}, all text and all
     * required. An unknown login gets a pre-login too (with a verifier no password matches), so the
     * reply does not tell which logins exist.
     */
    private static void preLogin(BankState state, BankRequest request, Xml reply) {
        String login = request.param("login");
        if (login == null || login.isEmpty()) {
            throw new BankServer.Fault(WRONG_PASSWORD, 1, "Enter the login");
        }
        BankState.User user = state.users.get(login);
        String salt = user != null ? user.salt : state.randomHex(8);
        BigInteger verifier = user != null ? user.verifier : new BigInteger(state.randomHex(32), 16);
        SRP6Server srp = new SRP6Server();
        srp.init(BankState.SRP_GROUP, verifier, new SHA256Digest(), new SecureRandom());
        BigInteger b = srp.generateServerCredentials();
        String preLoginId = state.randomDigits(12);
        state.preLogins.put(preLoginId, new Object[] {login, srp, user});
        reply.add(new Xml("salt").text(salt));
        reply.add(new Xml("clientSalt").text(state.randomHex(8)));
        reply.add(new Xml("login").text(login));
        reply.add(new Xml("preLoginId").text(preLoginId));
        reply.add(new Xml("bBytes").text(b.toString(16)));
    }

    /**
     * SignInResponse: {@code <s v=SID c n touch [cr]/>}. Request: {@code <p login preLoginId d/>},
     * {@code <passwordDataExt>} the proof M1 and {@code <extPasswordDataExt>} the client's public
     * value A, both hex. A pre-login serves one try.
     */
    private static void signIn(BankState state, BankRequest request, Xml reply) {
        Object[] preLogin = state.preLogins.remove(request.param("preLoginId"));
        BankState.User user = preLogin == null ? null : (BankState.User) preLogin[2];
        boolean verified = false;
        if (user != null && user.login.equals(request.param("login"))) {
            try {
                SRP6Server srp = (SRP6Server) preLogin[1];
                srp.calculateSecret(new BigInteger(request.text("extPasswordDataExt").trim(), 16));
                verified = srp.verifyClientEvidenceMessage(new BigInteger(request.text("passwordDataExt").trim(), 16));
            } catch (CryptoException | RuntimeException e) {
                verified = false;
            }
        }
        if (!verified) {
            throw new BankServer.Fault(WRONG_PASSWORD, 1, "Wrong login or password");
        }
        BankState.Session session = new BankState.Session(state.randomHex(16), user);
        session.confirmed = "0".equals(user.nextStep) && !user.confirmAuth;
        state.sessions.put(session.id, session);
        reply.add(new Xml("s").attr("v", session.id).attr("c", user.changePassword ? "1" : "0")
                .attr("n", user.nextStep).attr("touch", user.touch ? "1" : "0").attr("cr", user.confirmAuth ? "1" : "0"));
    }

    /**
     * SendDeviceMacResponse: {@code <s n/>}, the next step. Request: {@code <p m i d apv apc osv osvk
     * model pn termsDate/>}, kept with the user's devices.
     */
    private static void macip(BankState state, BankRequest request, Xml reply) {
        BankState.Session session = session(state, request);
        String deviceId = request.param("d");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new BankServer.Fault(BankServer.BAD_REQUEST, 1, "No device id");
        }
        state.devices.put(deviceId, request.params());
        session.confirmed = "0".equals(session.user.macNextStep) && !session.user.confirmAuth;
        reply.add(new Xml("s").attr("n", session.user.macNextStep));
    }

    /**
     * GetSignatireMethodsResponse (a strict root): one {@code <s t u p/>} per method, nothing else.
     */
    private static void cryptoProfiles(BankState state, BankRequest request, Xml reply) {
        BankState.Session session = session(state, request);
        for (BankState.CryptoProfile profile : session.user.profiles) {
            reply.add(new Xml("s").attr("t", profile.type).attr("u", profile.id).attr("p", profile.name).attr("k", profile.pcKeyId));
        }
    }

    /**
     * ConfirmationCodeResponse: {@code <s v=phone mask/>}, or {@code <s c=token/>} for an eToken PASS
     * method (no {@code <p>} block, which would switch on code signing). Request: {@code <u>} the
     * chosen method. A new code is made and kept for the session (the phone and the token are
     * devices: tests read it from the state).
     */
    private static void sendCode(BankState state, BankRequest request, Xml reply) {
        BankState.Session session = session(state, request);
        BankState.CryptoProfile profile = profile(session, uid(request));
        session.attemptsLeft = state.codeAttempts;
        if (profile.type != 1) {
            // eToken PASS: the user's token shows a 6-digit code (the app's code field waits for
            // 6); the reply names the token.
            session.code = state.randomDigits(6);
            reply.add(new Xml("s").attr("c", profile.id));
            return;
        }
        session.code = state.randomDigits(state.codeLength());
        String phone = session.user.phone;
        reply.add(new Xml("s").attr("v", phone.substring(0, 2) + "\u2022\u2022\u2022" + phone.substring(phone.length() - 4)));
    }

    /**
     * CheckConfirmationCodeResponse: {@code <s v="1"/>} for the right code; else {@code <s v="0" p=tries
     * left/>}, or P302 when none are left. Request: {@code <p c/>} and {@code <u>}.
     */
    private static void checkCode(BankState state, BankRequest request, Xml reply) {
        BankState.Session session = session(state, request);
        profile(session, uid(request));
        if (session.code == null) {
            throw new BankServer.Fault(NO_ATTEMPTS, 1, "No code was sent");
        }
        if (session.code.equals(request.param("c"))) {
            session.code = null;
            // A bank that confirms sign-ins takes the code of the confirmation round (SignRoutes).
            session.confirmed = !session.user.confirmAuth;
            reply.add(new Xml("s").attr("v", "1"));
            return;
        }
        session.attemptsLeft--;
        if (session.attemptsLeft <= 0) {
            session.code = null;
            throw new BankServer.Fault(NO_ATTEMPTS, 1, "No attempts left");
        }
        reply.add(new Xml("s").attr("v", "0").attr("p", session.attemptsLeft));
    }

    /** The chosen method: {@code <u>} at sign-in, {@code <p u/>} in the confirmation round. */
    private static String uid(BankRequest request) {
        return request.text("u") != null ? request.text("u") : request.param("u");
    }

    private static BankState.CryptoProfile profile(BankState.Session session, String id) {
        for (BankState.CryptoProfile profile : session.user.profiles) {
            if (profile.id.equals(id == null ? "" : id.trim())) {
                return profile;
            }
        }
        throw new BankServer.Fault(BankServer.BAD_REQUEST, 1, "Unknown confirmation method " + id);
    }

    /**
     * GetAvailableAccessResponse: {@code <s z icType/>} (z required), the user's {@code <ui f e p/>}, the
     * access recovery {@code <fp e/>} ({@link MainPageRoutes#recovery}), each customer's signature
     * scheme {@code <personInfo><org id ps/>} and, after an earlier sign-in, {@code <lastAuth i m/>}: whether to show it and when it was.
     */
    private static void access(BankState state, BankRequest request, Xml reply) {
        BankState.User user = signedIn(state, request).user;
        reply.add(new Xml("s").attr("z", user.deviceAccess).attr("icType", 0));
        reply.add(new Xml("ui").attr("f", user.fullName).attr("e", user.email).attr("p", user.phone));
        reply.add(MainPageRoutes.recovery(state, user));
        Xml persons = new Xml("personInfo");
        for (BankState.Customer customer : user.customers) {
            Xml org = new Xml("org").attr("id", customer.id).attr("ps", customer.signatureScheme);
            for (Map.Entry<String, String> person : customer.persons.entrySet()) {
                String[] names = person.getValue().split(" ");
                org.add(new Xml("ulk").attr("id", person.getKey()).attr("surname", names[0]).attr("name", names[1])
                        .attr("patr", names[2]).attr("email", "").attr("phone", ""));
            }
            persons.add(org);
        }
        reply.add(persons);
        if (user.lastSignIn != null) {
            String when = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(new Date(user.lastSignIn));
            reply.add(new Xml("lastAuth").attr("i", user.showLastAuth ? "1" : "0").attr("m", "Last sign-in " + when));
        }
        user.lastSignIn = System.currentTimeMillis();
    }

    /**
     * ChangePasswordResponse: {@code <a n=next step/>}. Request: {@code <p pass newpass [question
     * answer]/>}; the old password must match, the new one becomes the user's verifier and a
     * question with its answer the user's control question.
     */
    private static void changePassword(BankState state, BankRequest request, Xml reply) {
        BankState.Session session = session(state, request);
        String password = request.param("pass");
        String newPassword = request.param("newpass");
        BankState.User check = new BankState.User(session.user.login, password == null ? "" : password);
        if (!check.verifier.equals(session.user.verifier)) {
            throw new BankServer.Fault(WRONG_PASSWORD, 1, "Wrong password");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            throw new BankServer.Fault(BankServer.BAD_REQUEST, 1, "Enter the new password");
        }
        session.user.setPassword(newPassword);
        session.user.changePassword = false;
        if (request.param("question") != null) {
            session.user.controlQuestion = request.param("question");
            session.user.controlAnswer = request.param("answer");
        }
        reply.add(new Xml("a").attr("n", "0"));
    }
}
