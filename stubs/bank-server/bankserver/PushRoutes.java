// Stand-in for the bank's server (test scope): the push requests.
package bankserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The push history of a signed-in user (dictionary/history/push): the pushes the bank sent, kept in
 * {@link SettingsState#pushes}, and the app's notice that the user read one (managepush/read/push).
 * The device's registration for pushes with its tokens (managepush/bind/push, at start-up) and the
 * user's push settings on it: loaded (managepush/userbind/push), info pushes switched
 * (managepush/message/push), and pushes with the sign-in code switched (managepush/code/push,
 * confirmed by an SMS code through managepush/code/...); kept in {@link SettingsState#pushDevices}.
 */
final class PushRoutes {

    private PushRoutes() {
    }

    static void register(BankServer server) {
        BankState state = server.state;
        SettingsState settings = SettingsState.of(server);
        server.route("dictionary", "history", "push", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            history(settings, request, reply);
        });
        server.route("managepush", "read", "push", "1.0", (request, reply) -> read(settings, request, reply));
        server.route("managepush", "bind", "push", "1.0", (request, reply) -> bind(settings, request, reply));
        server.route("managepush", "userbind", "push", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            userSettings(settings, request, reply);
        });
        server.route("managepush", "message", "push", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            device(settings, request.param("i")).infoPushes = flag(request);
            reply.add(new Xml("a").attr("v", "0"));
        });
        server.route("managepush", "code", "push", "1.0", (request, reply) -> {
            SignInRoutes.signedIn(state, request);
            SettingsState.PushDevice device = device(settings, request.param("i"));
            boolean on = flag(request);
            settings.pending = () -> device.codePushes = on;
            reply.add(new Xml("a").attr("v", "1"));
        });
        SettingsRoutes.registerCodeSteps(server, "managepush");
    }

    /**
     * DeviceInfoResponse: {@code <s v t/>}, both required. Request: {@code <p did pushid pcpushid ms
     * dph dnm os osv apv/>}, sent before sign-in; the device is stored (or its tokens updated) by its
     * id. A device that shows no notifications ({@code dph="0"}) is refused: {@code <s v="0" t=why/>}.
     */
    private static void bind(SettingsState settings, BankRequest request, Xml reply) {
        String deviceId = request.param("did");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new BankServer.Fault(BankServer.BAD_REQUEST, 1, "No device id");
        }
        if ("0".equals(request.param("dph"))) {
            reply.add(new Xml("s").attr("v", "0").attr("t", "Notifications are off on this device: the bank sends it no pushes"));
            return;
        }
        synchronized (settings) {
            settings.pushDevices.computeIfAbsent(deviceId, id -> new SettingsState.PushDevice()).info = request.params();
        }
        reply.add(new Xml("s").attr("v", "1").attr("t", ""));
    }

    /**
     * PushSettingsResponse: {@code <d tp pc i p pm ti/>}, all required but p: the warning shown before
     * code pushes are switched off, code pushes on, the device registered, pushes on, info pushes
     * on, the text shown once info pushes are on. Request: {@code <p>device id</p>}.
     */
    private static void userSettings(SettingsState settings, BankRequest request, Xml reply) {
        SettingsState.PushDevice device = settings.pushDevices.get(request.text("p"));
        boolean registered = device != null && device.info != null && !device.info.getOrDefault("pushid", "").isEmpty();
        reply.add(new Xml("d").attr("tp", "Codes will come by SMS")
                .attr("pc", registered && device.codePushes ? "1" : "0").attr("i", registered ? "1" : "0")
                .attr("p", registered ? "1" : "0").attr("pm", registered && device.infoPushes ? "1" : "0")
                .attr("ti", "Info pushes are on"));
    }

    /** The setting's new value {@code <p v>}: "1" on, "0" off. */
    private static boolean flag(BankRequest request) {
        String value = request.param("v");
        if (!"1".equals(value) && !"0".equals(value)) {
            throw new BankServer.Fault(BankServer.BAD_REQUEST, 1, "The value is 1 or 0");
        }
        return "1".equals(value);
    }

    /** The registered device with this id; the settings of any other are refused. */
    private static SettingsState.PushDevice device(SettingsState settings, String id) {
        SettingsState.PushDevice device = id == null ? null : settings.pushDevices.get(id);
        if (device == null) {
            throw new BankServer.Fault(SettingsRoutes.NOT_FOUND, 1, "Device not registered for pushes");
        }
        return device;
    }

    /**
     * ConfirmPushResponse: {@code <s v t/>}, the push's text (a code, PC or fraud push would add
     * {@code c}, {@code trid}/{@code operid}/{@code k}, {@code did}/{@code dt}). Request:
     * {@code <u>message id</u>}. A push can be read before sign-in (the sign-in code), so no
     * session is asked for.
     */
    private static void read(SettingsState settings, BankRequest request, Xml reply) {
        String id = request.text("u");
        SettingsState.Push push;
        synchronized (settings) {
            int index = id == null || !id.matches("\\d+") ? -1 : Integer.parseInt(id);
            if (index < 0 || index >= settings.pushes.size()) {
                throw new BankServer.Fault(SettingsRoutes.NOT_FOUND, 1, "No such push");
            }
            push = settings.pushes.get(index);
            push.read = true;
        }
        reply.add(new Xml("s").attr("v", "1").attr("t", push.text));
    }

    /**
     * StatementXmlHandler (mode 1): {@code <ds l="1"/>} (the last page) and one {@code <m n=date>} per
     * day, newest first, with {@code <r a t s dt m/>} per push (payer or payee, kind, amount, document,
     * text). Request: {@code <p p s e><a a=kind/>...</p>}, the page, the period and the kinds wanted;
     * everything fits on page 0.
     */
    private static void history(SettingsState settings, BankRequest request, Xml reply) {
        List<String> kinds = new ArrayList<>();
        Element p = request.child("p");
        for (Node node = p == null ? null : p.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "a".equals(((Element) node).getTagName())) {
                kinds.add(((Element) node).getAttribute("a"));
            }
        }
        reply.add(new Xml("ds").attr("l", "1"));
        if (!"0".equals(request.param("p"))) {
            return;
        }
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        Map<String, Xml> days = new LinkedHashMap<>();
        for (int i = settings.pushes.size() - 1; i >= 0; i--) {
            SettingsState.Push push = settings.pushes.get(i);
            if (!kinds.isEmpty() && !kinds.contains(push.type)) {
                continue;
            }
            Xml group = days.computeIfAbsent(day.format(new Date(push.sent)), name -> new Xml("m").attr("n", name));
            group.add(new Xml("r").attr("a", push.party).attr("t", push.type).attr("s", push.amount)
                    .attr("dt", push.document).attr("m", push.text));
        }
        days.values().forEach(reply::add);
    }
}
