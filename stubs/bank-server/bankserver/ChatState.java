// Stand-in for the bank's server (test scope): what it keeps for the web chat.
package bankserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The bank's web chat: the chat merchant the bank is registered under and the chat tokens it has
 * issued, one per chat opened, each for the customer it was asked for. The chat script and its
 * API sit under the server's own address ({@code <base>/aimee}). One per server; tests read it
 * through {@link #of}.
 */
public final class ChatState {

    private static final Map<BankServer, ChatState> STATES = new WeakHashMap<>();

    public String merchant = "bank-chat";
    /** Token issued -> customer id. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    public String lastToken;

    /** Issues a new chat token for the customer. */
    synchronized String issue(String customerId) {
        lastToken = UUID.randomUUID().toString();
        tokens.put(lastToken, customerId);
        return lastToken;
    }

    /** The state of this server, made when its routes are registered. */
    public static ChatState of(BankServer server) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(server, key -> new ChatState());
        }
    }
}
