/*
 * Shows a customer's short name, INN and SBP ID in a bottom sheet. createContentView finds the
 * three text views and reads a bank record ID from the arguments. It then looks the customer up in
 * the shared bank data held by MBSClient. A missing view raises an exception that names its ID.
 */
package app.accountdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import views.ViewFinder;

public class SbpOrgInfoFragment extends BottomSheetFragment
{
    public static final String TAG = SbpOrgInfoFragment.class.getName() + "_TAG";

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(LayoutIds.bottom_fragment_sbp_org_info, container, false);

        int id = ViewIds.inn;
        StyledAppCompatTextView innView = (StyledAppCompatTextView)ViewFinder.findChildViewById(rootView, id);
        if (innView != null)
        {
            id = ViewIds.sbpCustomerId;
            StyledAppCompatTextView sbpCustomerId = (StyledAppCompatTextView)ViewFinder.findChildViewById(rootView, id);
            if (sbpCustomerId != null)
            {
                id = ViewIds.title;
                StyledAppCompatTextView title = (StyledAppCompatTextView)ViewFinder.findChildViewById(rootView, id);
                if (title != null)
                {
                    LinearLayout layout = (LinearLayout)rootView;
                    String bankRecordId = requireArguments().getString("CustomerBankRecordId");

                    // The lookup goes through the global MBSClient instance, whose bank data is
                    // cast to BankData.
                    Customer customer = ((BankData)MBSClient.instance.pushController.bankData).findCustomer(bankRecordId);
                    if (customer == null)
                    {
                        // With no matching customer the sheet is dismissed, but the layout is
                        // still returned with its texts left as inflated.
                        dismiss();
                    }
                    else
                    {
                        title.setText(customer.shortName);
                        innView.setText(customer.inn);
                        sbpCustomerId.setText(customer.sbpId);
                    }
                    return layout;
                }
            }
        }

        // id holds the lookup that failed first, so the message names that view.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
