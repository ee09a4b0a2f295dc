// Stand-in for the bank's server (test scope): the data the main screen loads after sign-in.
package bankserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The main screen's start requests (WorkerRequestHandler's queue), answered from the signed-in
 * user's data in {@link BankState}: the menu dictionary (dictionary/menuitem/getdict), the profile
 * with customers, branches and licences (dictionary/filter/user), the mandatory-read counts
 * (count/mandatory/notification), the accounts (dictionary/account/user), the fraud check
 * (dictionary/fraudblocking/user) and the welcome slides check (check/welcomeSlide). These are
 * legacy requests, read by the app's SAX handlers named in each method.
 */
final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(BankServer server) {
        BankState state = server.state;
        server.route("dictionary", "menuitem", "getdict", "1.0", (request, reply) -> menu(state, request, reply));
        server.route("dictionary", "filter", "user", "1.0", (request, reply) -> profile(state, request, reply));
        server.route("count", "mandatory", "notification", "1.0", (request, reply) -> unread(state, request, reply));
        server.route("dictionary", "account", "user", "1.0", (request, reply) -> accounts(state, request, reply));
        server.route("dictionary", "fraudblocking", "user", "1.0", (request, reply) -> fraudBlocking(state, request, reply));
        server.route("check", "welcomeSlide", "", "1.0", (request, reply) -> welcomeSlides(state, request, reply));
    }

    /** DictionaryXmlHandler (MenuItem): one {@code <r n m b bo/>} per section. */
    private static void menu(BankState state, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        for (BankState.MenuEntry entry : state.menu) {
            reply.add(new Xml("r").attr("n", entry.name).attr("m", entry.inMainMenu ? "1" : "0")
                    .attr("b", entry.inBottomMenu ? "1" : "0").attr("bo", entry.bottomOrder));
        }
    }

    /**
     * ProfileXmlHandler: customers {@code <c i n q a w sv zku ou erdt/>} (the service flags must be
     * there, the app checks that it got some), branches {@code <f i b n p a g/>} and one profile
     * {@code <v c f .../>} per customer and branch, carrying the licences granted ("1"). All three
     * lists must be non-empty, or the app reports errorCustomersBranchesLoad.
     */
    private static void profile(BankState state, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        for (BankState.Customer customer : user.customers) {
            Xml c = new Xml("c").attr("i", customer.id).attr("n", customer.name).attr("q", customer.name)
                    .attr("a", customer.inn).attr("w", customer.kpp);
            customer.services.forEach(c::attr);
            customer.addresses.forEach((key, text) -> c.add(new Xml("a").attr("a", text).attr("t", key).attr("tr", key)));
            if (!customer.confirmSign.isEmpty() || !customer.confirmSend.isEmpty()) {
                c.add(SignRoutes.confirmation(customer));
            }
            reply.add(c);
        }
        for (BankState.Branch branch : user.branches) {
            reply.add(new Xml("f").attr("i", branch.id).attr("b", branch.bic).attr("n", branch.name)
                    .attr("p", branch.name).attr("a", branch.corrAccount).attr("g", "Moscow"));
        }
        for (BankState.Customer customer : user.customers) {
            for (BankState.Branch branch : user.branches) {
                Xml v = new Xml("v").attr("c", customer.id).attr("f", branch.id);
                state.licences.forEach(v::attr);
                Xml contracts = new Xml("contracts");
                for (BankState.Contract contract : customer.contracts) {
                    if (contract.branchId.equals(branch.id)) {
                        contracts.add(new Xml("contract").attr("contractId", contract.id).attr("num", contract.number)
                                .attr("date", contract.date).attr("tar", contract.tariffEnabled ? "1" : "0")
                                .attr("tariff", contract.tariff));
                    }
                }
                reply.add(v.add(contracts));
            }
        }
    }

    /**
     * ProfileHandler(0): {@code <d type o count/>} for each category the request asks for
     * ({@code <p><f g/><t n/>...</p>}); the app fails on a category missing from the reply.
     */
    private static void unread(BankState state, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        for (Node node = request.child("p").getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "t".equals(node.getNodeName())) {
                String type = ((Element) node).getAttribute("n");
                int[] unread = state.unread.getOrDefault(type, new int[] {0, 0});
                reply.add(new Xml("d").attr("type", type).attr("o", unread[1]).attr("count", unread[0]));
            }
        }
    }

    /**
     * AccountsXmlHandler2(0): one {@code <a/>} per account of the user's customers. The app's names
     * for the attributes: {@code a} the number, {@code o} the customer, {@code f} the branch, {@code t} the state,
     * {@code v} the letter currency code, {@code h} the numeric one, {@code b}/{@code ab} the
     * balance shown and the available one, {@code clientName} the user's name for it.
     */
    private static void accounts(BankState state, BankRequest request, Xml reply) {
        BankState.User user = SignInRoutes.signedIn(state, request).user;
        for (BankState.Account account : user.accounts) {
            reply.add(new Xml("a").attr("id", account.id).attr("a", account.number).attr("o", account.customerId)
                    .attr("f", account.branchId).attr("t", account.state).attr("v", account.currency).attr("h", account.kind)
                    .attr("b", account.balance.toPlainString()).attr("ab", account.balance.toPlainString())
                    .attr("clientName", account.name).attr("abi", account.restrictions == 0 ? null : account.restrictions)
                    .attr("sa", account.restricted == null ? null : account.restricted.toPlainString())
                    .attr("contractID", account.contract));
        }
    }

    /** StringValueHandler: {@code <s v="1"/>} when the customer is not blocked, else the reason as {@code <E>}. */
    private static void fraudBlocking(BankState state, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        if (state.fraudBlocking != null) {
            throw new BankServer.Fault("P901", 1, state.fraudBlocking);
        }
        reply.add(new Xml("s").attr("v", "1"));
    }

    /** VisibilityHandler(2): {@code <welcomeSlides visible/>}. */
    private static void welcomeSlides(BankState state, BankRequest request, Xml reply) {
        SignInRoutes.signedIn(state, request);
        reply.add(new Xml("welcomeSlides").attr("visible", state.welcomeSlides ? "1" : "0"));
    }
}
