package app.accountdetails;

import com.valritix.mbcphone.structures.Customer;

import java.util.ArrayList;

import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;

/**
 * Variant of {@link CustomerSelectDialog} that lists only the customers passing a
 * permission check, with the active customer first when it is among them.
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
        // The active customer is put first only when it passed the permission check.
        if (items.remove(activeCustomer)) {
            items.add(0, activeCustomer);
        }
    }
}
