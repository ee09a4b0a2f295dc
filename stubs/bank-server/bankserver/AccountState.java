// Stand-in for the bank's server (test scope): what it knows about the accounts beyond the list.
package bankserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts group's data: the operations on the stand-in's accounts (the statements and the
 * analytics are computed from them), the statement distribution rules, the seizures and filings
 * on the accounts, and what the app sent out (e-mails, statement exports). Guarded, like the rest
 * of the server's data, by the lock of {@link BankState}.
 */
public final class AccountState {

    /** One operation on an account, as a statement row shows it. */
    public static final class Operation {
        public final String id;
        /** The stand-in's own account the operation is on. */
        public final String account;
        public final long date;
        /** True for money in (credit), false for money out (debit). */
        public final boolean credit;
        public final double amount;
        public final String number;
        public final String contractor;
        public final String contractorAccount;
        public final String contractorInn;
        public final String bic;
        public final String bankName;
        public final String purpose;

        public Operation(String id, String account, long date, boolean credit, double amount, String number,
                String contractor, String contractorAccount, String contractorInn, String bic, String bankName,
                String purpose) {
            this.id = id;
            this.account = account;
            this.date = date;
            this.credit = credit;
            this.amount = amount;
            this.number = number;
            this.contractor = contractor;
            this.contractorAccount = contractorAccount;
            this.contractorInn = contractorInn;
            this.bic = bic;
            this.bankName = bankName;
            this.purpose = purpose;
        }
    }

    public final List<Operation> operations = new ArrayList<>();
    /** Statement distribution rules by their id, each with the fields the app sends (Account, ExportEmail, ...). */
    public final Map<String, Map<String, String>> distributions = new LinkedHashMap<>();
    /** Seizures and restrictions on accounts, as the restriction rows' attributes ({@code i a dn sa ...}). */
    public final List<Map<String, String>> restrictions = new ArrayList<>();
    /** Filings (card index) on accounts, as the filing rows' attributes ({@code i a dn ds ...}). */
    public final List<Map<String, String>> filings = new ArrayList<>();
    /** E-mails the app asked the bank to send: {@code e} address, {@code s} subject, {@code t} text. */
    public final List<Map<String, String>> mails = new ArrayList<>();
    /** Statement exports sent by e-mail: the request's parameters with {@code e} the address. */
    public final List<Map<String, String>> exports = new ArrayList<>();
    private int nextId = 1;

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The operations on {@code account} from {@code from} (inclusive) to {@code to} (exclusive), oldest first. */
    public List<Operation> operations(String account, long from, long to) {
        List<Operation> found = new ArrayList<>();
        for (Operation operation : operations) {
            if (operation.account.equals(account) && operation.date >= from && operation.date < to) {
                found.add(operation);
            }
        }
        found.sort((a, b) -> Long.compare(a.date, b.date));
        return found;
    }

    /** Money in less money out on {@code account} from {@code from} on. */
    public double turnoverSince(String account, long from) {
        double sum = 0;
        for (Operation operation : operations(account, from, Long.MAX_VALUE)) {
            sum += operation.credit ? operation.amount : -operation.amount;
        }
        return sum;
    }
}
