// Stand-in for the bank's server (test scope): the requests the app sends at start-up.
package bankserver;

import java.util.Map;

/**
 * The start-up requests, in the order ConfigLoader's steps send them after config.xml: versions
 * (VersionsHandler), styles (PermissionChecker kind 1), localization (LocalizationLoader), bank
 * (BankResponseHandler). Each reply has the shape of the app's model class named in its method.
 */
final class StartupRoutes {

    private StartupRoutes() {
    }

    static void register(BankServer server) {
        BankState state = server.state;
        server.route("dictionary", "versionsinfo", "getdict", "1.0", (request, reply) -> versions(server, reply));
        // Listed in the versions so that VersionsHandler asks for styles; without it the loader
        // skips ahead and reports done before the bank reply.
        server.route("dictionary", "style40", "", "1.0", (request, reply) -> styles(state, request, reply));
        server.route("dictionary", "localization", "getdict", "1.0",
                (request, reply) -> localization(state, request, reply));
        server.route("dictionary", "bank", "", "5.0", (request, reply) -> bank(server, reply));
    }

    /**
     * VersionsResponse: {@code <requests><i t n c v/>...</requests>}, "requests" required and all four
     * attributes on every row. The rows are the route table, so what the app finds enabled
     * (isEnabled, isActionAllowed) and the versions it sends are what this server serves.
     */
    private static void versions(BankServer server, Xml reply) {
        Xml requests = new Xml("requests");
        for (BankServer.Route route : server.routes()) {
            requests.add(new Xml("i").attr("t", route.t).attr("n", route.n).attr("c", route.c).attr("v", route.v));
        }
        reply.add(requests);
    }

    /**
     * StyleResponse: page elements of {@code <a k v/>} rows and {@code <hash v/>} (an attribute, where
     * the request's {@code <hash>} is text). A client that already has this hash gets only the hash.
     */
    private static void styles(BankState state, BankRequest request, Xml reply) {
        String hash = state.stylesHash();
        if (!hash.equals(request.text("hash"))) {
            for (Map.Entry<String, Map<String, String>> page : state.styles.entrySet()) {
                Xml element = new Xml(page.getKey());
                page.getValue().forEach((key, value) -> element.add(new Xml("a").attr("k", key).attr("v", value)));
                reply.add(element);
            }
        }
        reply.add(new Xml("hash").attr("v", hash));
    }

    /**
     * LocalizationResponse: {@code <languages><f id n in sn md hash/>...</languages>} (LocalizationCallback
     * walks the list without a null check, so it is always sent) and, unless the client already has
     * the selected language's hash, {@code <localization><f n v/>...</localization>}. Request:
     * {@code <p hash langid deviceos/>}; an empty or unknown langid selects the default language.
     */
    private static void localization(BankState state, BankRequest request, Xml reply) {
        Xml languages = new Xml("languages");
        for (BankState.Language language : state.languages) {
            languages.add(new Xml("f").attr("id", language.id).attr("n", language.name)
                    .attr("in", language.internationalName).attr("sn", language.shortName)
                    .attr("md", language.isDefault ? "1" : "0").attr("hash", language.hash()));
        }
        reply.add(languages);
        BankState.Language selected = state.language(request.param("langid"));
        if (selected != null && !selected.texts.isEmpty() && !selected.hash().equals(request.param("hash"))) {
            Xml localization = new Xml("localization");
            selected.texts.forEach((key, value) -> localization.add(new Xml("f").attr("n", key).attr("v", value)));
            reply.add(localization);
        }
    }

    /**
     * MyBankResponse: {@code <b i n a b s dt [e p t]><service id url/></b>}, {@code <s .../>} (read
     * without a null check, so always sent) and {@code <settings currEx banksOnMap ...><auth><f n v/>
     * ...</auth>...</settings>}. Request: {@code <p d t/>}, the screen density and the client's update
     * time; the record is always sent whole.
     */
    private static void bank(BankServer server, Xml reply) {
        BankState state = server.state;
        Xml bank = new Xml("b").attr("i", state.bankId).attr("n", state.bankName).attr("a", state.bankForeignName)
                .attr("b", state.bic).attr("s", state.dbo).attr("dt", state.timeZone)
                .attr("e", state.email).attr("p", state.supportPhone).attr("t", state.updated);
        bank.add(new Xml("service").attr("id", 1).attr("url", server.baseUrl() + state.suffix));
        reply.add(bank);
        Xml serverSettings = new Xml("s");
        state.serverSettings.forEach(serverSettings::attr);
        reply.add(serverSettings);
        Xml settings = new Xml("settings");
        state.settingsAttributes.forEach(settings::attr);
        for (Map.Entry<String, Map<String, String>> category : state.settings.entrySet()) {
            Xml element = new Xml(category.getKey());
            category.getValue().forEach((name, value) -> element.add(new Xml("f").attr("n", name).attr("v", value)));
            settings.add(element);
        }
        reply.add(settings);
    }
}
