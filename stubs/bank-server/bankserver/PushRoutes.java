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
 * The push device registration (managepush/bind/push) is a start-up route.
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
