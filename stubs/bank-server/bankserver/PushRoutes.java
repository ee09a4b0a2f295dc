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
 * {@link SettingsState#pushes}. The push device registration (managepush/bind/push) is a start-up
 * route.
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
