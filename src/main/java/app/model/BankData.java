/*
 * Holds one bank card's in-memory accounts, customers, branches and customer-branch relations, and
 * answers lookups over them by linear scan. linkRelations installs new branches and customers and
 * wires the links among them and into the relations map. setAccounts installs the accounts and
 * rebuilds the per-customer AccountsByCurrency groups from the customers present at that moment,
 * so calling linkRelations first lets every new customer get a group. Finders return the first
 * match or null, and list builders return a fresh ArrayList that is empty when nothing matches.
 */
package app.model;

import app.bank.PermissionChecker;
import app.auth.TaskAdapter;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankBusinessCard;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class BankData {

    public final TaskAdapter relations;
    /**
     * Maps a customer's bankRecordId to an AccountsByCurrency of that customer's accounts; only
     * setAccounts fills it.
     */
    public final HashMap accountGroups;

    public final BankBusinessCard card;

    /**
     * Raw list of Account objects, replaced as a whole by setAccounts rather than edited.
     */
    public List accounts;
    public List<Customer> customers;
    public List<Branch> branches;

    public BankData(BankBusinessCard card) {
        this.card = card;
        this.accounts = new ArrayList();
        this.customers = new ArrayList();
        this.branches = new ArrayList();
        this.relations = new TaskAdapter(6);
        this.accountGroups = new HashMap();
    }

    /**
     * Matches the code against bankRecordId and returns the first hit, or null.
     */
    public Account findAccountByCode(String code) {
        Iterator iterator = this.accounts.iterator();

        Account a;
        // code.equals is called on the argument, so a null code throws once there is at least one
        // account, while an account with a null bankRecordId simply never matches.
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            a = (Account) iterator.next();
        } while (!code.equals(a.bankRecordId));

        return a;
    }

    public Account findAccountById(int id) {
        Iterator iterator = this.accounts.iterator();

        Account a;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            a = (Account) iterator.next();
        } while (a.documentId != id);

        return a;
    }

    /**
     * Scans only the accounts whose accountNumber equals customerId, then returns the first whose
     * branchName equals the accountNumber argument.
     */
    public Account findAccountInCustomer(String accountNumber, String customerId) {
        Iterator iterator = this.getAccountsOf(customerId).iterator();

        Account a;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            a = (Account) iterator.next();
        } while (!a.branchName.equals(accountNumber));

        return a;
    }

    /**
     * Returns the first account whose branchName matches and whose relation, looked up by the
     * account's accountType, has a branch bic equal to customerId; accounts with no relation or a
     * null bic are passed over.
     */
    public Account findLinkedAccount(String branchName, String customerId) {
        Iterator iterator = this.accounts.iterator();

        while (true) {
            while (iterator.hasNext()) {
                Account a = (Account) iterator.next();
                if (a.branchName.equals(branchName)) {
                    CustomerBranch relation = this.getRelation(a.accountType);
                    if (relation != null) {
                        String extId = relation.branch.bic;
                        if (extId != null && extId.equals(customerId)) {
                            return a;
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Matches on accountNumber, so passing a customer's bankRecordId, as setAccounts does,
     * collects that customer's accounts.
     */
    public ArrayList getAccountsOf(String account) {
        ArrayList result = new ArrayList();
        Iterator iterator = this.accounts.iterator();

        while (iterator.hasNext()) {
            Account a = (Account) iterator.next();
            if (a.accountNumber.equals(account)) {
                result.add(a);
            }
        }

        return result;
    }

    public BankBusinessCard getCard() {
        return this.card;
    }

    public Branch findBranch(String bankRecordId) {
        Iterator iterator = this.branches.iterator();

        Branch b;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            b = (Branch) iterator.next();
        } while (!b.bankRecordId.equals(bankRecordId));

        return b;
    }

    /**
     * Keys are the count values registered by linkRelations; an unknown key gives null.
     */
    public CustomerBranch getRelation(int relationKey) {
        return (CustomerBranch) ((HashMap) this.relations.target).get(relationKey);
    }

    /**
     * Keeps the accounts whose accountNumber equals account, then applies three optional filters:
     * states and ids exclude the listed values, and currencies keeps only the listed ISO codes. A
     * null array turns that filter off. For example, states {3, 1} is sorted to {1, 3}, so an
     * account in state 3 is dropped and one in state 2 passes.
     */
    public ArrayList getFilteredAccounts(String account, String[] currencies, int[] states, int[] ids) {
        if (currencies != null) {
            // Arrays.sort works in place, so the caller's arrays come back sorted; binarySearch
            // below needs this order.
            Arrays.sort(currencies);
        }

        if (states != null) {
            Arrays.sort(states);
        }

        if (ids != null) {
            Arrays.sort(ids);
        }

        ArrayList result = new ArrayList();
        Iterator iterator = this.accounts.iterator();

        while (true) {
            while (true) {
                Account a;
                do {
                    if (!iterator.hasNext()) {
                        return result;
                    }

                    a = (Account) iterator.next();
                } while (!a.accountNumber.equals(account));

                int state = a.accountState;
                Currency c = a.currency;
                // When a currency filter is given, an account whose currency is null fails it.
                String currency = c != null ? c.isoCode : null;
                if ((states == null || Arrays.binarySearch(states, state) < 0)
                        && (currencies == null || currencies != null && currency != null && Arrays.binarySearch(currencies, currency) > -1)
                        && (ids == null || Arrays.binarySearch(ids, a.documentId) < 0)) {
                    result.add(a);
                }
            }
        }
    }

    public Customer findCustomer(String bankRecordId) {
        Iterator iterator = this.customers.iterator();

        Customer c;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            c = (Customer) iterator.next();
        } while (!c.bankRecordId.equals(bankRecordId));

        return c;
    }

    /**
     * Keys are customer bankRecordId values as put by setAccounts, so any other argument gives
     * null.
     */
    public AccountsByCurrency getAccountGroup(String currency) {
        return (AccountsByCurrency) this.accountGroups.get(currency);
    }

    /**
     * Works like getFilteredAccounts with the currency fixed to RUR and no id filter, plus a
     * PermissionChecker check on each remaining account's accountNumber and accountOwner.
     */
    public ArrayList getAvailableRurAccounts(String account, int[] states) {
        String[] currencies = new String[]{"RUR"};
        Arrays.sort(currencies);
        if (states != null) {
            Arrays.sort(states);
        }

        ArrayList result = new ArrayList();
        Iterator iterator = this.accounts.iterator();

        while (true) {
            Account a;
            String currency;
            boolean exclude;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return result;
                    }

                    a = (Account) iterator.next();
                } while (!a.accountNumber.equals(account));

                int state = a.accountState;
                Currency c = a.currency;
                currency = c != null ? c.isoCode : null;
                // An account whose state is in states is skipped before its currency is looked at.
                exclude = states != null && Arrays.binarySearch(states, state) > -1;
            } while (exclude);

            // An account with no currency is skipped before binarySearch.
            if (currency != null && Arrays.binarySearch(currencies, currency) > -1) {
                PermissionChecker instance = PermissionChecker.getInstance();
                if (instance.canUseAdvancedFor(a.accountNumber, a.accountOwner)) {
                    result.add(a);
                }
            }
        }
    }

    /**
     * Stores the given list itself without copying it, so later edits to it by the caller show up
     * here.
     */
    public void setAccounts(ArrayList accountsList) {
        this.accounts = accountsList;
        // Groups are rebuilt from scratch, so a customer who lost all its accounts loses its
        // group.
        this.accountGroups.clear();
        Iterator iterator = this.customers.iterator();

        while (iterator.hasNext()) {
            Customer c = (Customer) iterator.next();
            String bankRecordId = c.bankRecordId;
            ArrayList list = this.getAccountsOf(bankRecordId);
            // Customers with no matching accounts get no group, and getAccountGroup returns null
            // for them.
            if (list.size() > 0) {
                this.accountGroups.put(bankRecordId, new AccountsByCurrency(list));
            }
        }

    }

    /**
     * Links the three lists by documentId in three passes. Each branch gets the customers its
     * relations name in entries, each customer gets the matching branches in accounts, and each
     * relation's customer and branch references are swapped for the instances in the new lists
     * before it is registered. Because matching uses documentId, the relations may hold different
     * objects that carry the same ids. The nested scans cost branches times relations times
     * customers.
     */
    public void linkRelations(ArrayList newBranches, ArrayList newCustomers, ArrayList newRelations) {
        CustomerBranch cb;
        Iterator outerIterator;
        Branch b;
        Customer c;
        for (outerIterator = newBranches.iterator(); outerIterator.hasNext(); ) {
            b = (Branch) outerIterator.next();
            Iterator relationIterator = newRelations.iterator();

            while (relationIterator.hasNext()) {
                cb = (CustomerBranch) relationIterator.next();
                if (cb.branch.documentId == b.documentId) {
                    Iterator customerIterator = newCustomers.iterator();

                    while (customerIterator.hasNext()) {
                        c = (Customer) customerIterator.next();
                        if (c.documentId == cb.customer.documentId) {
                            // entries and accounts are only appended to, so linking the same
                            // objects twice, or a duplicate relation, adds the same entry twice.
                            b.entries.add(c);
                        }
                    }
                }
            }
        }

        outerIterator = newCustomers.iterator();

        while (outerIterator.hasNext()) {
            c = (Customer) outerIterator.next();
            Iterator relationIterator = newRelations.iterator();

            while (relationIterator.hasNext()) {
                cb = (CustomerBranch) relationIterator.next();
                if (cb.customer.documentId == c.documentId) {
                    Iterator branchIterator = newBranches.iterator();

                    while (branchIterator.hasNext()) {
                        b = (Branch) branchIterator.next();
                        if (b.documentId == cb.branch.documentId) {
                            c.accounts.add(b);
                        }
                    }
                }
            }
        }

        // Branches and customers are replaced here, but accountGroups is not rebuilt; call
        // setAccounts afterwards so new customers get groups.
        this.branches = newBranches;
        this.customers = newCustomers;
        // The relations map is not cleared: a relation overwrites only an earlier one with the
        // same count, and all others stay.
        Iterator relationIterator = newRelations.iterator();

        while (relationIterator.hasNext()) {
            cb = (CustomerBranch) relationIterator.next();
            int branchId = cb.branch.documentId;
            int customerId = cb.customer.documentId;
            Iterator innerIterator = newCustomers.iterator();

            while (innerIterator.hasNext()) {
                c = (Customer) innerIterator.next();
                if (c.documentId == customerId) {
                    // If no customer matches, the relation keeps its old reference; the same holds
                    // for the branch below.
                    cb.customer = c;
                }
            }

            innerIterator = newBranches.iterator();

            while (innerIterator.hasNext()) {
                b = (Branch) innerIterator.next();
                if (b.documentId == branchId) {
                    cb.branch = b;
                }
            }

            ((HashMap) this.relations.target).put(cb.count, cb);
        }

    }
}
