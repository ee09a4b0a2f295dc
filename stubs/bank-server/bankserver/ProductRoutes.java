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
 * 11). The petitions themselves are documents of the {@link DocumentRoutes} store
 * (ReferenceRequest, ...). Tests read and change the catalogues through {@link #of}.
 */
public final class ProductRoutes {

    /** One entry of a catalogue: a reference type, a service or a one-time service type. */
    public static final class Product {
        public final String id;
        public final String name;
        public final String description;
        /** The price the bank names for it, as the app shows it. */
        public final String price;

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
    /** How the bank hands a reference over (DeliveryType). */
    public final List<Product> deliveryTypes = new ArrayList<>();

    private ProductRoutes() {
        referenceTypes.add(new Product("1", "Account balance reference", "The balance of the account on a date", "300"));
        referenceTypes.add(new Product("2", "Account turnover reference", "The turnover of the account for a period", "500"));
        deliveryTypes.add(new Product("1", "At the bank's office", "", ""));
        deliveryTypes.add(new Product("2", "By courier", "", ""));
    }

    public static void register(BankServer server) {
        ProductRoutes products = new ProductRoutes();
        ALL.put(server, products);
        DocumentRoutes.route(server, "dictionary", "referencetype", "getdict", (request, reply) -> products.referenceTypes(reply));
        DocumentRoutes.route(server, "dictionary", "referencetype", "getfull",
                (request, reply) -> products.referenceType(request, reply));
        DocumentRoutes.route(server, "dictionary", "deliverytype", "getdict", (request, reply) -> {
            for (Product type : products.deliveryTypes) {
                reply.add(new Xml("r").attr("i", type.id).attr("n", type.name));
            }
        });
    }

    /** The products of this server. */
    public static ProductRoutes of(BankServer server) {
        return ALL.get(server);
    }

    /** ReferenceHandler 1: {@code <p l="1"/>} and one {@code <r id name/>} per reference type. */
    private void referenceTypes(Xml reply) {
        reply.add(new Xml("p").attr("l", "1"));
        for (Product type : referenceTypes) {
            reply.add(new Xml("r").attr("id", type.id).attr("name", type.name));
        }
    }

    /** MultiModeXmlHandler: {@code <p s=type/>} to the type's {@code <r name desc price/>}. */
    private void referenceType(BankRequest request, Xml reply) {
        Product type = find(referenceTypes, request.param("s"));
        reply.add(new Xml("r").attr("name", type.name).attr("desc", type.description).attr("price", type.price));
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
