/*
 * Lists the customers from the worker manager's bank data as rows. Each row shows the customer's
 * short name, one colored total per currency over its accounts, and a check icon on the current
 * customer. loadCustomers rebuilds items on every content view creation, moving the current
 * customer to index 0. addItemViews then turns items into rows whose tags hold their index.
 */
package app.accountdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Customer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.BankData;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;

/**
 * Dialog that lets the user select a {@link Customer} entry; the active customer is listed first
 * and marked, each entry shows its account totals per currency.
 */
public class CustomerSelectDialog extends SimpleListDialogFragment<Customer> {
    public static final String CUSTOMER_SELECT_TAG = CustomerSelectDialog.class.getSimpleName() + "_TAG";

    /**
     * Set in onCreate. loadCustomers and addItemViews both read it, so neither may run before
     * onCreate.
     */
    public BankData customerRepository;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerRepository = (BankData) MBSClient.instance.workerManager.bankData;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Items are rebuilt before the superclass builds the content, so each new view reflects
        // the repository at that moment.
        loadCustomers();
        return super.createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public final void addItemViews(LayoutInflater inflater, LinearLayout listLayout) {
        int primaryTextColor = ThemeUtils.resolveColor(inflater.getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
        int secondaryTextColor = ThemeUtils.resolveColor(inflater.getContext(), ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
        for (int i = 0; i < items.size(); i++) {
            View view = inflater.inflate(LayoutIds.dialog_select_customer_item, listLayout, false);
            // The tag is the row's position in items, which is also the insertion index used by
            // addView below. This dialog is the click listener for every row.
            view.setTag(i);
            view.setOnClickListener(this);
            TextView textCustomer = (TextView) view.findViewById(ViewIds.customer);
            ViewGroup amountsContainer = (ViewGroup) view.findViewById(ViewIds.amounts_container);
            View activeIcon = view.findViewById(ViewIds.icon_check);

            Customer item = (Customer) items.get(i);
            String details = item.bankRecordId;
            // one total per currency over the customer's accounts
            for (Map.Entry<String, List<Account>> e : ((Map<String, List<Account>>) customerRepository.getAccountGroup(details).accountsByCode).entrySet()) {
                String currency = e.getKey();
                double amount = 0.0;
                for (Account account : e.getValue()) {
                    amount += account.incomingAmount;
                }
                TextView amountTextView = new TextView(amountsContainer.getContext());
                CurrencyUtils.setAmountColored(amountTextView, amount, null, currency, primaryTextColor, secondaryTextColor);
                amountsContainer.addView(amountTextView);
            }
            textCustomer.setText(item.shortName);
            // Only the active customer's row shows the check icon; it is first when listed.
            activeIcon.setVisibility(item.bankRecordId.equals(AccountUtils.getCurrentCustomerId()) ? View.VISIBLE : View.INVISIBLE);
            listLayout.addView(view, i);
        }
    }

    public void loadCustomers() {
        // A new list is built, so reordering it leaves the repository's customer list untouched.
        items = new ArrayList<>(customerRepository.customers);
        // select active Customer
        Customer activeCustomer = customerRepository.findCustomer(AccountUtils.getCurrentCustomerId());
        // Calling remove and then add at index 0 moves the active customer to the front without
        // duplicating it; remove drops only its first occurrence.
        items.remove(activeCustomer);
        items.add(0, activeCustomer);
    }
}
