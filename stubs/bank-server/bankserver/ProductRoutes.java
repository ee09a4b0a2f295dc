// Stand-in for the bank's server (test scope): the bank's products and the petitions for them.
package bankserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bank's catalogues of products and the requests that read them: the reference (certificate)
 * types (dictionary/referencetype; ReferenceHandler 1 for the list, MultiModeXmlHandler for one
 * type's parameters) and how they are handed over (dictionary/deliverytype, DictionaryXmlHandler
 * 11), the one-time services (dictionary/onetimeservicetype, ReferenceHandler 0; one service's
 * parameters from dictionary/onetimeservice, ServiceHandler) and the currencies of additional
 * accounts (dictionary/newacc, AccountsCurrencyParser), the services catalogue (dictionary/service,
 * AdvancedServicesXmlHandler; one service's parameters, ServiceParamsXmlHandler). The petitions themselves are documents of the {@link DocumentRoutes} store
 * (ReferenceRequest, OneTimeService, AdditionalAcc, ServiceConnection). Tests read and change the catalogues through {@link #of}.
 */
public final class ProductRoutes {

    /** One entry of a catalogue: a reference type, a service or a one-time service type. */
    public static final class Product {
        public final String id;
        public final String name;
        public final String description;
        /** The price the bank names for it, as the app shows it. */
        public final String price;
        /** The terms the customer agrees to by the petition (the bank's agreement text), or null: none. */
        public String terms;

        public Product(String id, String name, String description, String price) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.price = price;
        }
    }

    private static final Map<BankServer, ProductRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** The references the bank issues on request. */
    public final List<Product> referenceTypes = new ArrayList<>();
    /** The bank's services a customer connects by petition (ServiceConnection), at every branch. */
    public final List<Product> services = new ArrayList<>();
    /** The one-time services the bank renders on application. */
    public final List<Product> oneTimeServices = new ArrayList<>();
    /** The currencies (ISO code and name) in which the bank opens additional accounts, and its account types. */
    public final List<Product> accountCurrencies = new ArrayList<>();
    public final List<String> accountTypes = new ArrayList<>();
    /** How the bank hands a reference over (DeliveryType). */
    public final List<Product> deliveryTypes = new ArrayList<>();
    /** How many of the customer's accounts a service or one-time service petition may name (numberAcc; none: 0). */
    public int petitionAccounts = 2;
    /** What a petition sent beside its fields, by its id: the accounts a service, one-time service or reference petition named ({@code <accounts><account a/>}), the files of an additional account's petition. */
    public final Map<String, List<String>> accounts = new java.util.LinkedHashMap<>();
    public final Map<String, List<LetterRoutes.Attachment>> files = new java.util.LinkedHashMap<>();

    private ProductRoutes() {
        referenceTypes.add(new Product("1", "Account balance reference", "The balance of the account on a date", "300"));
        referenceTypes.add(new Product("2", "Account turnover reference", "The turnover of the account for a period", "500"));
        services.add(new Product("21", "Payroll project", "Salaries paid to the employees' cards", "0"));
        services.add(new Product("22", "Cash delivery", "Cash brought to the office on order", "2000"));
        oneTimeServices.add(new Product("11", "Cash collection", "One collection of cash at the office", "1500"));
        oneTimeServices.add(new Product("12", "Document courier", "One delivery of documents to the bank", "700"));
        accountCurrencies.add(new Product("RUB", "Russian rouble", "Opening terms of a rouble account", ""));
        accountCurrencies.add(new Product("CNY", "Chinese yuan", "Opening terms of a yuan account", ""));
        accountTypes.add("Settlement account");
        referenceTypes.get(1).terms = "The reference is issued within three working days of the petition.";
        services.get(0).terms = "The payroll project is connected under the bank's payroll agreement.";
        oneTimeServices.get(0).terms = "The cash is collected on the next working day after the application.";
        accountCurrencies.get(1).terms = "A yuan account is opened under the bank's currency control rules.";
        deliveryTypes.add(new Product("1", "At the bank's office", "", ""));
        deliveryTypes.add(new Product("2", "By courier", "", ""));
    }

    public static void register(BankServer server) {
        ProductRoutes products = new ProductRoutes();
        ALL.put(server, products);
        DocumentRoutes.route(server, "dictionary", "referencetype", "getdict",
                (request, reply) -> list(products.referenceTypes, reply));
        DocumentRoutes.route(server, "dictionary", "referencetype", "getfull",
                (request, reply) -> products.referenceType(request, reply));
        DocumentRoutes.route(server, "dictionary", "service", "getdict", (request, reply) -> products.services(server.state, reply));
        DocumentRoutes.route(server, "dictionary", "service", "getfull", (request, reply) -> products.service(request, reply));
        DocumentRoutes.route(server, "dictionary", "onetimeservicetype", "getdict",
                (request, reply) -> list(products.oneTimeServices, reply));
        DocumentRoutes.route(server, "dictionary", "onetimeservice", "getfull",
                (request, reply) -> products.oneTimeService(request, reply));
        DocumentRoutes.route(server, "dictionary", "newacc", "getdict", (request, reply) -> products.accountCurrencies(reply));
        DepositRoutes.register(server);
        CreditRoutes.register(server);
        DocumentRoutes.route(server, "dictionary", "deliverytype", "getdict", (request, reply) -> {
            for (Product type : products.deliveryTypes) {
                reply.add(new Xml("r").attr("i", type.id).attr("n", type.name));
            }
        });
        for (String type : new String[] {"ReferenceRequest", "AdditionalAcc", "ServiceConnection", "OneTimeService"}) {
            BankServer.Handler put = server.routes().stream().filter(r -> r.t.equals("document") && r.n.equals(type) && r.c.equals("put")).findFirst().get().handler;
            server.route("document", type, "put", "1.0", (request, reply) -> {
                put.handle(request, reply);
                products.keep(server, type, request);
            });
        }
    }

    /** The products of this server. */
    public static ProductRoutes of(BankServer server) {
        return ALL.get(server);
    }

    /**
     * After the store's put, the last petition of the type keeps the {@code <accounts><account a/>} it names and the files
     * ({@code <s f=temporary id/>}, BaseDocument.appendAttachments) uploaded by filesUpload/attachment.
     */
    private void keep(BankServer server, String type, BankRequest request) {
        DocumentStore.Document petition = null;
        for (DocumentStore.Document document : DocumentRoutes.of(server).store.documents.values()) {
            petition = document.type.equals(type) ? document : petition;
        }
        List<String> named = new ArrayList<>();
        for (org.w3c.dom.Element list : DocumentRoutes.children(request.root, "accounts")) {
            DocumentRoutes.children(list, "account").forEach(account -> named.add(account.getAttribute("a")));
        }
        List<LetterRoutes.Attachment> uploaded = new ArrayList<>();
        for (org.w3c.dom.Element s : DocumentRoutes.children(request.root, "s")) {
            java.util.Optional.ofNullable(LetterRoutes.of(server).uploads.remove(s.getAttribute("f"))).ifPresent(uploaded::add);
        }
        if (petition != null && !named.isEmpty()) {
            accounts.put(petition.id, named);
        }
        if (petition != null && !uploaded.isEmpty()) {
            files.put(petition.id, uploaded);
        }
    }

    /** ReferenceHandler 1 and 0: {@code <p l="1"/>} and one {@code <r id name/>} per product. */
    private static void list(List<Product> products, Xml reply) {
        reply.add(new Xml("p").attr("l", "1"));
        for (Product product : products) {
            reply.add(new Xml("r").attr("id", product.id).attr("name", product.name));
        }
    }

    /** MultiModeXmlHandler: {@code <p s=type/>} to the type's {@code <r name desc price selectAcc context/>}, its accounts chosen on the petition. */
    private void referenceType(BankRequest request, Xml reply) {
        Product type = find(referenceTypes, request.param("s"));
        reply.add(new Xml("r").attr("name", type.name).attr("desc", type.description).attr("price", type.price)
                .attr("selectAcc", "1").attr("context", type.terms));
    }

    /** ServiceHandler: {@code <p s=service/>} to the one-time service's {@code <service name desc selectAcc numberAcc context/>}. */
    private void oneTimeService(BankRequest request, Xml reply) {
        Product service = find(oneTimeServices, request.param("s"));
        reply.add(new Xml("service").attr("name", service.name).attr("desc", service.description)
                .attr("selectAcc", petitionAccounts > 0 ? "1" : "0").attr("numberAcc", petitionAccounts).attr("context", service.terms));
    }

    /**
     * AccountsCurrencyParser: one {@code <currency CurrencyISOCode CurrencyName AgreementTerms .../>} per
     * currency (a comment and documents allowed, its agreement's text where it has one) with a
     * {@code <type AccountType/>} per account type.
     */
    private void accountCurrencies(Xml reply) {
        for (Product currency : accountCurrencies) {
            Xml row = new Xml("currency").attr("CurrencyISOCode", currency.id).attr("CurrencyName", currency.name)
                    .attr("AgreementTerms", currency.description).attr("IsCommentByClientAllowed", "1").attr("IsAttachmentsByClientAllowed", "1")
                    .attr("AgreementType", currency.terms == null ? null : "TEXT").attr("AgreementContent", currency.terms);
            for (String type : accountTypes) {
                row.add(new Xml("type").attr("AccountType", type));
            }
            reply.add(row);
        }
    }

    /**
     * AdvancedServicesXmlHandler: one {@code <service id title name connectedServAction disabledServAction>}
     * per service with a {@code <branch id available/>} per branch of the user (none connected yet: a
     * tap starts the connection petition) and {@code <eos id/>}, the service the petition asks for.
     */
    private void services(BankState state, Xml reply) {
        for (Product service : services) {
            Xml row = new Xml("service").attr("id", service.id).attr("title", service.name).attr("name", service.name)
                    .attr("desc", service.description).attr("connectedServAction", "Services")
                    .attr("disabledServAction", "ServiceConnection");
            for (BankState.Branch branch : state.user().branches) {
                row.add(new Xml("branch").attr("id", branch.id).attr("available", "0"));
            }
            reply.add(row.add(new Xml("eos").attr("id", service.id)));
        }
    }

    /** ServiceParamsXmlHandler: {@code <p s=service/>} to the service's {@code <service name desc selectAcc numberAcc context/>}. */
    private void service(BankRequest request, Xml reply) {
        Product service = find(services, request.param("s"));
        reply.add(new Xml("service").attr("name", service.name).attr("desc", service.description)
                .attr("selectAcc", petitionAccounts > 0 ? "1" : "0").attr("numberAcc", petitionAccounts).attr("context", service.terms));
    }

    private static Product find(List<Product> products, String id) {
        for (Product product : products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        throw new BankServer.Fault("D404", 1, "No such product: " + id);
    }
}
