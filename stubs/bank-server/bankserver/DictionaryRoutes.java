// Stand-in for the bank's server (test scope): the user's own dictionary items.
package bankserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The customer's goods and services (dictionary GoodsService), each item kept as its reply
 * attributes ({@code i n o u p nn}): the list by page and search text (getdict, DictionaryHandler 7),
 * an item added or changed (save, ScenarioXmlHandler 0) and one deleted (delete,
 * StringValueHandler). An unknown item gets {@code <E>}.
 */
public final class DictionaryRoutes {

    private static final int PAGE = 20;
    private static final Map<BankServer, DictionaryRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<Map<String, String>> goods = new ArrayList<>();
    private int last;

    private DictionaryRoutes() {
    }

    public static DictionaryRoutes of(BankServer server) {
        return ALL.get(server);
    }

    static void register(BankServer server) {
        DictionaryRoutes routes = new DictionaryRoutes();
        ALL.put(server, routes);
        DocumentRoutes.route(server, "dictionary", "goodsservice", "getdict", (request, reply) -> routes.list(request, reply));
        DocumentRoutes.route(server, "dictionary", "goodsservice", "save", (request, reply) -> {
            if (request.param("i") == null) {
                routes.add(request.param("o"), request.param("n"), request.param("u"), request.param("p"), request.param("nds"));
            } else {
                Map<String, String> item = routes.find(request.param("i"));
                item.put("n", request.param("n"));
                item.put("u", request.param("u"));
                item.put("p", request.param("p"));
                item.put("nn", request.param("nds"));
            }
            reply.add(new Xml("s").attr("v", "1"));
        });
        DocumentRoutes.route(server, "dictionary", "goodsservice", "delete", (request, reply) -> {
            routes.goods.remove(routes.find(request.param("i")));
            reply.add(new Xml("s").attr("v", "1"));
        });
    }

    /** Adds an item of the customer (the bank's data for a test, or a saved one): price and VAT rate as numbers. */
    public synchronized Map<String, String> add(String customerId, String name, String units, String price, String nds) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("i", "G" + (++last));
        item.put("n", name);
        item.put("o", customerId);
        item.put("u", units);
        item.put("p", price);
        item.put("nn", nds);
        goods.add(item);
        return item;
    }

    /** {@code <p d p n o doctype/>}: the customer's items whose name contains d, a page of them. */
    private void list(BankRequest request, Xml reply) {
        String text = request.param("d") == null ? "" : request.param("d").toLowerCase();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> item : goods) {
            if (item.get("o").equals(request.param("o")) && item.get("n").toLowerCase().contains(text)) {
                found.add(item);
            }
        }
        int page = request.param("p") == null || request.param("p").isEmpty() ? 0 : Integer.parseInt(request.param("p"));
        int end = Math.min(found.size(), (page + 1) * PAGE);
        reply.add(new Xml("p").attr("l", end == found.size() ? "1" : "0"));
        for (Map<String, String> item : found.subList(Math.min(end, page * PAGE), end)) {
            Xml r = new Xml("r");
            item.forEach(r::attr);
            reply.add(r);
        }
    }

    private Map<String, String> find(String id) {
        for (Map<String, String> item : goods) {
            if (item.get("i").equals(id)) {
                return item;
            }
        }
        throw new BankServer.Fault("D001", 1, "Unknown item " + id);
    }
}
