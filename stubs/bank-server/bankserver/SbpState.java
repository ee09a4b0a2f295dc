// Stand-in for the bank's server (test scope): the SBP (faster payments) data, kept in memory.
package bankserver;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The bank's side of SBP: which customers are connected to it. {@link SbpRoutes} answers from it;
 * a test reads and changes it through {@link #of}.
 */
public final class SbpState {

    private static final Map<BankServer, SbpState> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** Ids of the customers connected to SBP. */
    public final Set<String> connected = new LinkedHashSet<>();

    public static SbpState of(BankServer server) {
        return ALL.get(server);
    }

    static SbpState register(BankServer server) {
        SbpState state = new SbpState();
        for (BankState.Customer customer : server.state.user().customers) {
            state.connected.add(customer.id);
        }
        ALL.put(server, state);
        return state;
    }
}
