package app.document.actions;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.BankData;

/** The branches a form offers for a customer: a filter narrows the offer, not the customer's branches. */
@RunWith(RobolectricTestRunner.class)
public class DocumentUtils2Test {

    @Test
    public void filteringBranchesKeepsTheCustomersBranches() {
        BankData bankData = new BankData(null);
        Customer customer = new Customer(0, null);
        customer.bankRecordId = "101";
        for (String id : new String[] {"201", "202"}) {
            Branch branch = new Branch(0, null);
            branch.bankRecordId = id;
            customer.accounts.add(branch);
        }
        bankData.customers.add(customer);
        Bundle args = new Bundle();
        args.putString("CustomerBankRecordId", "101");
        args.putStringArrayList("BankRecordIDs", new ArrayList<>(Arrays.asList("202")));

        assertEquals(1, DocumentUtils2.filterBranches(bankData, args).size());
        assertEquals(2, customer.accounts.size());
    }
}
