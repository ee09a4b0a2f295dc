// Stand-in for the bank's server (test scope): the SBP (faster payments) data, kept in memory.
package bankserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The bank's side of SBP: which customers are connected to it and their SBP operations, newest
 * first. {@link SbpRoutes} answers from it;
 * a test reads and changes it through {@link #of}.
 */
public final class SbpState {

    /** An SBP operation of a customer's account. */
    public static final class Operation {
        public final String id;
        public final String customerId;
        public final String account;
        /** The app's kinds: 1 C2B (in), 2 B2C (out), 3 B2C refund, 4/5 B2B in/out, 6/7 cashback. */
        public final String kind;
        public final double amount;
        public final long date;
        /** The counterparty's phone (transfers) and the payment's purpose. */
        public final String phone;
        public final String purpose;
        /** The counterparty's SBP bank: its name, BIC and SBP member id. */
        public String bankName = "AO Bank Example";
        public String bankBic = "044525999";
        public String bankMemberId = "100000000999";
        /** The sale point (TSP) it went through, by its SBP id; empty for none. */
        public String tspId = "";

        public Operation(String id, String customerId, String account, String kind, double amount, long date,
                String phone, String purpose) {
            this.id = id;
            this.customerId = customerId;
            this.account = account;
            this.kind = kind;
            this.amount = amount;
            this.date = date;
            this.phone = phone;
            this.purpose = purpose;
        }

        /** Money in: C2B payments, incoming B2B payments and cashback refunds. */
        public boolean incoming() {
            return "1".equals(kind) || "4".equals(kind) || "7".equals(kind);
        }
    }

    private static final Map<BankServer, SbpState> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** A person SBP knows by phone: full name, the masked name it shows to a payer (PAM) and INN. */
    public static final class Person {
        public final String surname;
        public final String name;
        public final String middleName;
        public final String inn;

        public Person(String surname, String name, String middleName, String inn) {
            this.surname = surname;
            this.name = name;
            this.middleName = middleName;
            this.inn = inn;
        }

        /** The name SBP shows a payer: first name, patronymic and the surname's initial. */
        public String pam() {
            return name + " " + middleName + " " + surname.charAt(0) + ".";
        }
    }

    /** The people SBP knows, by phone (the counterparties' phones of the operations). */
    public final Map<String, Person> people = new LinkedHashMap<>();
    /** Other organisations SBP knows by id (owners of the B2B QR codes the user may pay), as customers of another bank. */
    public final Map<String, BankState.Customer> organisations = new LinkedHashMap<>();
    /** The banks that are members of SBP: member id to {name, BIC} (the transfer's bank picker). */
    public final Map<String, String[]> banks = new LinkedHashMap<>();
    /** The bank's income type codes a transfer to a person names (the IncomeType dictionary): code to its meaning. */
    public final Map<String, String> incomeTypes = new LinkedHashMap<>();
    /** Ids of the customers connected to SBP. */
    public final Set<String> connected = new LinkedHashSet<>();
    public final List<Operation> operations = new ArrayList<>();
    /** The bank's commission on an SBP B2B payment: this share of its amount, at least {@link #b2bCommissionMin}. */
    public double b2bCommissionRate = 0.004;
    public double b2bCommissionMin = 5.00;
    /** How many QR codes SBP has registered for the bank's customers (the next code's id follows it). */
    public int qrCodesRegistered;
    /** Where the bank publishes the rules a customer accepts to connect (the fast connection offer's link). */
    public String agreementLink = "www.bank.example/sbp/rules";

    public static SbpState of(BankServer server) {
        return ALL.get(server);
    }

    static SbpState register(BankServer server) {
        SbpState state = new SbpState();
        for (BankState.Customer customer : server.state.user().customers) {
            state.connected.add(customer.id);
        }
        long day = 24 * 3600_000L;
        long today = System.currentTimeMillis() / day * day;
        BankState.Account account = server.state.user().accounts.get(0);
        state.operations.add(new Operation("SBP-3", account.customerId, account.number, "2", 1500.00, today,
                "79161234567", "Transfer to a client"));
        state.operations.add(new Operation("SBP-2", account.customerId, account.number, "1", 2350.50, today - day,
                "79035550101", "Payment by QR code"));
        state.operations.add(new Operation("SBP-1", account.customerId, account.number, "1", 780.00, today - 2 * day,
                "79264440202", "Payment by QR code"));
        state.organisations.put("901", new BankState.Customer("901", "OOO Vasilek", "7709876543", "770901001"));
        state.banks.put("100000000999", new String[] {"AO Bank Example", "044525999"});
        state.banks.put("100000000111", new String[] {"PAO Second Bank", "044525111"});
        state.incomeTypes.put("1", "Income on which the law limits recovery");
        state.incomeTypes.put("2", "Income on which no recovery may be levied");
        state.incomeTypes.put("3", "Income on which the law limits recovery, paid from the budget");
        state.people.put("79035550101", new Person("Petrov", "Petr", "Petrovich", "771234567890"));
        state.people.put("79264440202", new Person("Sidorova", "Anna", "Ivanovna", "772345678901"));
        state.people.put("79161234567", new Person("Smirnov", "Oleg", "Sergeevich", "773456789012"));
        ALL.put(server, state);
        return state;
    }
}
