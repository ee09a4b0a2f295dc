// Stand-in for the bank's server (test scope): the dictionaries the payment forms read.
package bankserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the rouble payment form loads beside the document itself: the bank directory looked up by
 * the BIC typed (dictionary/bankru/getfull, CorrAccountsHandler), the send types and VAT
 * calculation types (DictionaryXmlHandler 23 and 20), the customer's KPP (10) and the form's
 * tooltips (TooltipXmlHandler). Registered by {@link DocumentRoutes#register}.
 */
public final class PaymentRoutes {

    /** A bank of the directory: BIC, name, correspondent account, place and place type. */
    public static final class Bank {
        public final String bic;
        public final String name;
        public final String corrAccount;
        public final String place;

        public Bank(String bic, String name, String corrAccount, String place) {
            this.bic = bic;
            this.name = name;
            this.corrAccount = corrAccount;
            this.place = place;
        }
    }

    /** The bank directory (the Central Bank's list of banks). */
    public final List<Bank> banks = new ArrayList<>();
    /** Send types {code, description, default "1"}. */
    public final List<String[]> sendTypes = new ArrayList<>();
    /** VAT calculation types {id, description, type, percent template}. */
    public final List<String[]> vatTypes = new ArrayList<>();

    private static final Map<BankServer, PaymentRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private PaymentRoutes(BankServer server) {
        banks.add(new Bank(server.state.bic, server.state.bankName, "30101810400000000225", "Moscow"));
        banks.add(new Bank("044525225", "Other Bank", "30101810400000000226", "Moscow"));
        sendTypes.add(new String[] {"0", "Electronic", "1"});
        sendTypes.add(new String[] {"5", "Urgent", "0"});
        vatTypes.add(new String[] {"1", "VAT 20%", "1", "VAT 20% - {0}"});
        vatTypes.add(new String[] {"4", "No VAT", "4", "No VAT"});
    }

    public static PaymentRoutes of(BankServer server) {
        return ALL.get(server);
    }

    static void register(BankServer server) {
        PaymentRoutes routes = new PaymentRoutes(server);
        ALL.put(server, routes);
        server.route("dictionary", "bankru", "getfull", "1.0", (request, reply) -> routes.bank(request, reply));
        server.route("dictionary", "paysendtype", "getdict", "1.0", (request, reply) -> {
            for (String[] type : routes.sendTypes) {
                reply.add(new Xml("r").attr("a", type[0]).attr("s", type[0]).attr("d", type[1]).attr("k", type[2]));
            }
        });
        server.route("dictionary", "ndscalculationtype", "getdict", "1.0", (request, reply) -> {
            for (String[] type : routes.vatTypes) {
                reply.add(new Xml("r").attr("a", type[0]).attr("s", type[1]).attr("g", type[2]).attr("f", type[3]));
            }
        });
        server.route("dictionary", "customerkpp", "getdict", "1.0", (request, reply) -> { });
        server.route("document", "PaymentOrder", "tooltip", "1.0", (request, reply) -> { });
    }

    /** {@code <p d=BIC/>} to the bank's {@code <r d x h v b/>} with its correspondent accounts; none if unknown. */
    private void bank(BankRequest request, Xml reply) {
        String bic = request.param("d");
        for (Bank bank : banks) {
            if (bank.bic.equals(bic)) {
                reply.add(new Xml("r").attr("d", bank.bic).attr("x", bank.name).attr("h", bank.corrAccount)
                        .attr("v", bank.place).attr("b", "G"));
                reply.add(new Xml("corraccounts").add(new Xml("corracc").attr("a", bank.corrAccount)));
            }
        }
    }
}
