package app.accountdetails;

import com.valritix.mbcphone.structures.Customer;

import java.util.ArrayList;

import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;

/**
 * Variant of {@link CustomerSelectDialog} that lists only the customers passing a
 * permission check, with the active customer first.
 */
public class FilteredCustomerDialog extends CustomerSelectDialog {

    /**
     * Overrides the base list with only the customers allowed by canUseSbpPaymentB2b; a null
     * customer list yields an empty filter result.
     */
    @Override
    public final void loadCustomers() {
        items = new ArrayList<>();
        if (customerRepository.customers != null) {
            for (Customer c : customerRepository.customers) {
                String bankRecordId = c.bankRecordId;
                if (PermissionChecker.getInstance().canUseSbpPaymentB2b(bankRecordId)) {
                    items.add(c);
                }
            }
        }
        // select active Customer
        Customer activeCustomer = customerRepository.findCustomer(AccountUtils.getCurrentCustomerId());
        // The active customer is put first even if it failed the permission check, because add(0,
        // ...) runs regardless of whether remove found it.
        items.remove(activeCustomer);
        items.add(0, activeCustomer);
    }
}
