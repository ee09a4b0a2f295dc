/*
 * Holds an operation's id, status and transactions; toString prints id and transaction count,
 * failing while transactions is null.
 */
package tech.brisavik.sdk.core;

import java.util.ArrayList;

public final class PCOperation {
    public String id;
    public String status;
    public ArrayList transactions;

    @Override
    public final String toString() {
        return "PCOperation { id = " + this.id + "; number of transactions = " + this.transactions.size() + " }";
    }
}
