/*
 * Shows the corporate cards list: a collapsible filter panel above a list fragment that has an
 * order-card button. onCreate builds a CardFormState that limits the list only by account.
 * createFilterContent builds the list and works out whether the customer may order a card.
 * onActivityCreated and onUpdated hand the filter to the list and ask it to reload. The
 * canCreateCard flag and the panel's expanded state together decide whether the order button
 * shows.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import app.bank.PermissionChecker;
import app.base.BaseActivity;
import app.document.actions.AccountUtils;
import app.filter.CollapsibleFilterPanel;
import app.filter.FilterFormHelper;
import app.filter.CardFormState;
import app.model.BankData;
import app.model.FeatureScreen;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.CorpCardsDictionaryFragment;

public class CorpCardsFragment extends BaseFilterFragment {

    /**
     * Created in createFilterContent; onActivityCreated relies on it being set.
     */
    public CorpCardsDictionaryFragment dictionaryFragment;

    public CardFormState filter;

    /**
     * True only when the customer has advanced rights and the card-create screen right; computed
     * once in createFilterContent.
     */
    public boolean canCreateCard;

    @Override
    public final void toggleSelection(boolean selectState) {
        super.toggleSelection(selectState);
        if (dictionaryFragment != null && canCreateCard) {
            boolean visible = !filterController.expanded;
            View v = dictionaryFragment.actionButton;
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onUpdated() {
        if (dictionaryFragment != null) {
            dictionaryFragment.cardFilter = filter;
            dictionaryFragment.postRefresh();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Needs dictionaryFragment from createFilterContent, since it is dereferenced without a
        // check.
        super.onActivityCreated(savedInstanceState);
        dictionaryFragment.cardFilter = filter;
        dictionaryFragment.postRefresh();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        // Missing arguments or a missing "AccountID" give account 0.
        int accountId = getArguments() != null ? getArguments().getInt("AccountID", 0) : 0;
        CardFormState acquiringFilter = new CardFormState();
        AccountUtils.getCurrentAccountId();

        // Holder, status and type all start as null, so the only value that restricts the
        // initial list is the account.
        acquiringFilter.cardOwner = null;
        acquiringFilter.statusCode = null;
        acquiringFilter.type = null;
        acquiringFilter.accountId = accountId;
        filter = acquiringFilter;
    }

    @Override
    public final View createFilterContent(LayoutInflater inflater, ViewGroup contentPanel) {
        // Sets the screen title, inflates the list layout and attaches the dictionary fragment's
        // view to corp_cards_list.
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.corpCardsTitle));
        View content = inflater.inflate(LayoutIds.fragment_corp_cards, contentPanel, false);
        TextView emptyView = (TextView) content.findViewById(android.R.id.empty);
		TextView v = (TextView) content.findViewById(ViewIds.actionsButton);
        BankData bd = MBSClient.instance.pushController.bankData;
        dictionaryFragment = new CorpCardsDictionaryFragment(this, bd);
        ViewGroup container = (ViewGroup) content.findViewById(ViewIds.corp_cards_list);
        container.addView(dictionaryFragment.createView());
		CorpCardsDictionaryFragment listFragment = dictionaryFragment;
		listFragment.emptyView = emptyView;
		listFragment.actionButton = v;
		// The button text and click handler are set only when the layout contains actionsButton;
		// clicks go to the list fragment through MultiClickListener.
		if (v != null) {
		    v.setText(ResourceStrings.getString(((Fragment) listFragment.fragment).getContext(), ResourceIds.orderCard));
		    v.setOnClickListener(new MultiClickListener(23, listFragment));
		}
		PermissionChecker permissionChecker = PermissionChecker.getInstance();
		String customerID = AccountUtils.getCurrentCustomerId();
		// Ordering a card needs the customer's advanced rights and the card-create screen right.
		boolean accessible2 = permissionChecker.canUseAdvanced(customerID)
		        && ((app.bank.SessionService) permissionChecker.payload)
		                .O(customerID, FeatureScreen.CORP_CARDS_CREATE);
		// The result also controls the button later in toggleSelection.
		this.canCreateCard = accessible2;
		View v2 = this.dictionaryFragment.actionButton;
		v2.setVisibility((this.canCreateCard) ? View.VISIBLE : View.GONE);
        return content;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup filterContainer, ViewGroup filterContent) {
        // The helper is given the same CardFormState that onCreate built.
        return new FilterFormHelper(fragment, filterContainer, filterContent, filter);
    }
}
