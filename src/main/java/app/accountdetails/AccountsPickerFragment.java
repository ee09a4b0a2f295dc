/*
 * Shows a bottom sheet listing the accounts whose ids arrive in the fragment arguments. onCreate
 * takes the shared BankData from MBSClient and reads the title, subtitle and id array from the
 * arguments. createContentView then inflates the layout and checks that four child views exist. It
 * builds a PanelBinding, fills the two texts and hands the looked-up accounts to a
 * MixedListAdapter. onCreate must run first, because createContentView iterates accountIds, so the
 * arguments need to carry "AccountsIds".
 */
package app.accountdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import app.ui.binding.PanelBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.list.MixedListAdapter;
import app.model.BankData;
import views.ViewFinder;

import java.util.ArrayList;

/**
 * Список счетов
 */
public class AccountsPickerFragment extends BottomSheetFragment {

    public static final String TAG = AccountsPickerFragment.class.getSimpleName() + "_TAG";

    /**
     * Shared account store taken from the global client; used only to resolve each id in
     * accountIds to an account.
     */
    public BankData accountManager;

    public String title;
    public String subtitle;
    public int[] accountIds;

    public PanelBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = MBSClient.instance.pushController.bankData;
        if (getArguments() != null) {
            title = getArguments().getString("Title");
            subtitle = getArguments().getString("SubTitle");
            accountIds = getArguments().getIntArray("AccountsIds");
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.bottom_fragment_tariff_account, container, false);

        // Все view разметки обязательны: при отсутствии любой из них бросается NullPointerException
        int viewId;
        // Before each lookup, viewId is set to the id being checked, so a break leaves the missing
        // view's id behind for the resource-name message after the block; only a complete set
        // reaches the return inside.
        lookup:
        {
            viewId = ViewIds.divider;
            final StyledView dividerView = (StyledView) ViewFinder.findChildViewById(view, viewId);
            if (dividerView == null) {
                break lookup;
            }
            viewId = ViewIds.recyclerView;
            final RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, viewId);
            if (recyclerView == null) {
                break lookup;
            }
            viewId = ViewIds.subtitle;
            final StyledAppCompatTextView subtitleView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (subtitleView == null) {
                break lookup;
            }
            viewId = ViewIds.title;
            final TextView titleView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (titleView == null) {
                break lookup;
            }

            // The binding is built from exactly the views found above, so its fields are non-null
            // for the rest of the block.
            binding = new PanelBinding((NestedScrollView) view, dividerView, recyclerView, subtitleView, titleView, 3, 0);

            titleView.setText(title);
            ((StyledAppCompatTextView) binding.A).setText(subtitle);

            final ArrayList accounts = new ArrayList<>();
            // Ids are resolved one by one in array order, so the list shows accounts in the order
            // the caller passed; whatever findAccountById returns is added unchanged.
            for (int id : accountIds) {
                accounts.add(accountManager.findAccountById(id));
            }
            final MixedListAdapter adapter = new MixedListAdapter();
            // The adapter gets the list directly as its items, with no copy or filtering.
            adapter.items = accounts;
            ((RecyclerView) binding.z).setAdapter(adapter);

            return (NestedScrollView) binding.x;
        }
        final String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
