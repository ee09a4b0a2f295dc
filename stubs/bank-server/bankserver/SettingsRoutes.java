// Stand-in for the bank's server (test scope): the settings and security requests.
package bankserver;

/**
 * The settings and security requests of a signed-in user: the device list
 * (dictionary/managedevicelist), binding and unbinding a device (managedevice/bind|unbind, then
 * managedevice/code/cryptoprofiles|sms|send), the default signature (default/cryptoprofile/getdict|setdefault),
 * the control questions (dictionary/forgotpassword/getdict) and the user's choice
 * (choose/forgotpassword/question). The current control question (current/forgotpassword/question)
 * and the password change (auth/passchange) are the sign-in routes' own, on the user's record. Data in
 * {@link SettingsState}.
 */
final class SettingsRoutes {

    /** Code of the error reply for a request that names nothing the user has. */
    static final String NOT_FOUND = "P404";

    private SettingsRoutes() {
    }

    static void register(BankServer server) {
        BankState state = server.state;
        SettingsState settings = SettingsState.of(server);
        // MyDevicesResponse: {@code <d a n i t/>} per device, t a number.
        server.route("dictionary", "managedevicelist", "getdict", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            for (SettingsState.Device device : settings.devices) {
                reply.add(new Xml("d").attr("a", device.id).attr("n", device.name).attr("i", device.imei)
                        .attr("t", device.created));
            }
        });
        server.route("default", "cryptoprofile", "getdict", "1.0", (request, reply) -> signatures(state, settings, request, reply));
        server.route("default", "cryptoprofile", "setdefault", "1.0",
                (request, reply) -> setDefault(state, settings, request, reply));
        server.route("managedevice", "bind", "", "1.0", (request, reply) -> bind(state, settings, request, reply));
        server.route("managedevice", "unbind", "", "1.0", (request, reply) -> unbind(state, settings, request, reply));
        registerCodeSteps(server, "managedevice");
        // The control questions to choose from ({@code <r q/>}), and the user's choice with its
        // answer ({@code <p q a/>}, kept on the user's record; {@code <s v="1"/>}).
        server.route("dictionary", "forgotpassword", "getdict", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            settings.controlQuestions.forEach(question -> reply.add(new Xml("r").attr("q", question)));
        });
        server.route("choose", "forgotpassword", "question", "1.0", (request, reply) -> {
            BankState.User user = SignInRoutes.signedIn(state, request).user;
            if (!settings.controlQuestions.contains(request.param("q")) || request.param("a") == null || request.param("a").isEmpty()) {
                throw new BankServer.Fault(NOT_FOUND, 1, "Choose a question and give its answer");
            }
            user.controlQuestion = request.param("q");
            user.controlAnswer = request.param("a");
            reply.add(new Xml("s").attr("v", "1"));
        });
    }

    /**
     * The confirmation steps of a device change ({@code family}/code/...): the methods ({@code <s t
     * u p/>}), a code sent by SMS for the device named {@code <p n/>} ({@code <s v=phone/>}) and its
     * check ({@code <s v p z/>}; the right code carries out the pending change; a wrong one costs an
     * attempt, and none left drops the code).
     */
    static void registerCodeSteps(BankServer server, String family) {
        BankState state = server.state;
        SettingsState settings = SettingsState.of(server);
        server.route(family, "code", "cryptoprofiles", "1.0", (request, reply) -> {
            BankState.Session session = SignInRoutes.signedIn(state, request);
            for (BankState.CryptoProfile profile : session.user.profiles) {
                reply.add(new Xml("s").attr("t", profile.type).attr("u", profile.id).attr("p", profile.name));
            }
        });
        server.route(family, "code", "sms", "1.0", (request, reply) -> {
            BankState.Session session = SignInRoutes.signedIn(state, request);
            if (settings.pending == null) {
                throw new BankServer.Fault(NOT_FOUND, 1, "Nothing to confirm");
            }
            settings.code = state.randomDigits(state.codeLength());
            settings.attemptsLeft = state.codeAttempts;
            settings.deviceName = request.param("n");
            String phone = session.user.phone;
            reply.add(new Xml("s").attr("v", phone.substring(0, 2) + "\u2022\u2022\u2022" + phone.substring(phone.length() - 4)));
        });
        server.route(family, "code", "send", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            if (settings.code == null || settings.pending == null) {
                throw new BankServer.Fault(NOT_FOUND, 1, "No code was sent");
            }
            if (!settings.code.equals(request.param("c"))) {
                if (--settings.attemptsLeft <= 0) {
                    settings.code = null;
                }
                reply.add(new Xml("s").attr("v", "0").attr("p", Math.max(settings.attemptsLeft, 0)));
                return;
            }
            settings.pending.run();
            settings.pending = null;
            settings.code = null;
            reply.add(new Xml("s").attr("v", "1").attr("z", "1"));
        });
    }

    /**
     * Binding this device: {@code <p i=device id/>}; the reply offers the confirmation methods
     * ({@code <a v="1"/>}, SMS); once the code is confirmed the device joins the list under the name
     * its code was sent for, and the user counts as bound (auth/access z=1).
     */
    private static void bind(BankState state, SettingsState settings, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        String deviceId = request.param("i");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new BankServer.Fault(BankServer.BAD_REQUEST, 1, "No device id");
        }
        settings.pending = () -> {
            settings.devices.add(new SettingsState.Device(settings.nextDeviceId(), settings.deviceName, deviceId, System.currentTimeMillis()));
            user.deviceAccess = 1;
        };
        reply.add(new Xml("a").attr("v", "1"));
    }

    /** Unbinding a device of the list: {@code <p a=its id/>}; it leaves the list once the code is confirmed. */
    private static void unbind(BankState state, SettingsState settings, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        String id = request.param("a");
        SettingsState.Device device = settings.devices.stream().filter(d -> d.id.equals(id)).findFirst().orElse(null);
        if (device == null) {
            throw new BankServer.Fault(NOT_FOUND, 1, "No such device");
        }
        settings.pending = () -> settings.devices.remove(device);
        reply.add(new Xml("a").attr("v", "1"));
    }

    /** SignaturesListForDocsResponse: {@code <k u p t d/>} per profile, the default one with d="1". Request {@code <p g/>}. */
    private static void signatures(BankState state, SettingsState settings, BankRequest request, Xml reply) {
        BankState.Session session = SignInRoutes.signedIn(state, request);
        customer(session, request.param("g"));
        for (SettingsState.Signature profile : settings.signatures) {
            reply.add(new Xml("k").attr("u", profile.id).attr("p", profile.name).attr("t", profile.type)
                    .attr("d", profile.id.equals(settings.defaultSignature) ? "1" : "0"));
        }
    }

    /** SetDefaultSignatureResponse: {@code <s v="1"/>}. Request {@code <u>profile id, or "" for none</u><p g/>}. */
    private static void setDefault(BankState state, SettingsState settings, BankRequest request, Xml reply) {
        BankState.Session session = SignInRoutes.signedIn(state, request);
        customer(session, request.param("g"));
        String id = request.text("u") == null ? "" : request.text("u");
        if (!id.isEmpty() && settings.signatures.stream().noneMatch(profile -> profile.id.equals(id))) {
            throw new BankServer.Fault(NOT_FOUND, 1, "No such signature profile");
        }
        settings.defaultSignature = id;
        reply.add(new Xml("s").attr("v", "1"));
    }

    private static void customer(BankState.Session session, String id) {
        if (session.user.customers.stream().noneMatch(customer -> customer.id.equals(id))) {
            throw new BankServer.Fault(NOT_FOUND, 1, "No such customer");
        }
    }
}
