/*
 * A Predicate with two modes chosen by type. Type 0 keeps PcKeyInfo items whose keyId is in the
 * given List. Any other type keeps Transaction items whose id is in the PCOperationFixer's
 * transactionIds.
 */
package app.migration;

import com.valritix.mbcphone.elbetor.transactions.PCOperationFixer;

import java.util.List;
import java.util.function.Predicate;

import tech.brisavik.sdk.core.Transaction;

public final class PcKeyFilter implements Predicate {
    public final int type;
    public final Object value;

    public PcKeyFilter(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.type) {
            case 0:
                return ((List) this.value).contains(((PcKeyInfo) obj).keyId);
            default:
                return ((PCOperationFixer) this.value).transactionIds.contains(((Transaction) obj).id);
        }
    }
}
