// Stand-in for the bank's server (test scope): letters, documents from the bank, my documents, invoices, dictionaries.
package bankserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The requests of the letters group, answered from the {@link DocumentRoutes} store of the server
 * and the bank's letter dictionaries kept here: the letters from the bank (FreeDocFromBank) beside
 * the types the store serves from the start, and the message types a letter to the bank takes
 * (dictionary/messagetype/getdict, DictionaryXmlHandler 19: {@code <r a t d s/>}).
 */
public final class LetterRoutes {

    /** A kind of letter to the bank: id, name, hint, whether it is signed ("0" sign and send, "1" send). */
    public static final class MessageType {
        public final String id;
        public final String type;
        public final String hint;
        public final String sign;

        public MessageType(String id, String type, String hint, String sign) {
            this.id = id;
            this.type = type;
            this.hint = hint;
            this.sign = sign;
        }
    }

    private static final Map<BankServer, LetterRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public final List<MessageType> messageTypes = new ArrayList<>();

    private LetterRoutes() {
        messageTypes.add(new MessageType("1", "Request", "A request to the bank", "1"));
        messageTypes.add(new MessageType("2", "Claim", "A claim to the bank", "1"));
    }

    public static LetterRoutes of(BankServer server) {
        return ALL.get(server);
    }

    public static void register(BankServer server) {
        LetterRoutes letters = new LetterRoutes();
        ALL.put(server, letters);
        DocumentRoutes documents = DocumentRoutes.of(server);
        documents.type("FreeDocFromBank");
        DocumentRoutes.route(server, "dictionary", "messagetype", "getdict", (request, reply) -> {
            synchronized (server.state) {
                for (MessageType type : letters.messageTypes) {
                    reply.add(new Xml("r").attr("a", type.id).attr("t", type.type).attr("d", type.hint).attr("s", type.sign));
                }
            }
        });
    }
}
