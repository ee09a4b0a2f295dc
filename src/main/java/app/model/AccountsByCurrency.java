/*
 * Groups a list of accounts into per-currency lists keyed by ISO code, then turns those groups
 * back into arrays of account documentId values. The constructor fills the map once and both
 * readers only look up and copy from it, so later changes to the source list are not seen. RUB and
 * RUR accounts end up in one group under RUR.
 */
package app.model;

import app.attachment.upload.CurrencyDictionary;
import app.bank.PermissionChecker;

import com.valritix.mbcphone.structures.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class AccountsByCurrency {

    public final TreeMap accountsByCode;

    public AccountsByCurrency(ArrayList accountsList) {
        this.accountsByCode = new TreeMap(CurrencyDictionary.cache);

        // Accounts keep their input order within each group, so the id arrays come out in that
        // same order.
        for (int i = 0; i < accountsList.size(); i++) {
            Account account = (Account) accountsList.get(i);
            String code = account.currency.isoCode;
            // RUB accounts are grouped under the RUR code
            if ("RUB".equals(code)) {
                code = "RUR";
            }

            if (this.accountsByCode.get(code) == null) {
                this.accountsByCode.put(code, new ArrayList());
            }

            ((List) this.accountsByCode.get(code)).add(account);
        }

    }

    public int[] getAllAccountIds() {
        ArrayList list = new ArrayList();
        // Values come out in the TreeMap's key order, so the ids are grouped by currency in that
        // order.
        for (Object o : accountsByCode.values()) {
            list.addAll((List) o);
        }

        // An empty result yields null rather than a zero-length array, so callers must check for
        // null.
        if (list.isEmpty()) {
            return null;
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            result[i] = ((Account) list.get(i)).documentId;
        }

        return result;
    }

    public int[] getAccountIdsByCurrency(String currency, boolean checkPermissions) {
        List localList = (List) this.accountsByCode.get(currency);
        // Null is returned both for an unknown currency and for an empty group.
        if (localList != null && !localList.isEmpty()) {
            int[] arr = new int[localList.size()];
            for (int i = 0; i < localList.size(); i++) {
                // When the check fails, the slot keeps its default 0, so the array length always
                // equals the group size.
                if (checkPermissions) {
                    PermissionChecker instance = PermissionChecker.getInstance();
                    Account account = (Account) localList.get(i);
                    if (instance.canUseAdvancedFor(account.accountNumber, account.accountOwner)) {
                        arr[i] = ((Account) localList.get(i)).documentId;
                    }
                } else {
                    arr[i] = ((Account) localList.get(i)).documentId;
                }
            }

            return arr;
        } else {
            return null;
        }
    }
}
