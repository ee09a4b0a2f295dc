/*
 * Lists transfers under a collapsible filter. onCreate builds a default TransferFilterState, which
 * AccountID and CategoryName arguments can narrow. createFilterContent inflates the list layout
 * with a CurTransfersListPresenter over the push controller's bank data. createFilterController
 * hands the same filter instance to a DocumentFilterFragment. The presenter receives that filter
 * and refreshes once the activity is created and again on every onUpdated.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.presenter.CurTransfersListPresenter;

import app.attachment.upload.ResourceStrings;
import app.filter.CollapsibleFilterPanel;
import app.filter.DocumentFilterFragment;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

public class CurTransfersFragment extends BaseFilterFragment {

	public CurTransfersListPresenter presenter;
	public app.filter.TransferFilterState filter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.filter.TransferFilterState transfersFilter = new app.filter.TransferFilterState();
		// Every bound starts null, so only the account, category, status and period type carry
		// values.
		transfersFilter.accountId = 0;
		transfersFilter.receiver = null;
		transfersFilter.category = "ALL";
		transfersFilter.status = -1;
		transfersFilter.periodType = DatePreset.PERIOD.toString();
		transfersFilter.periodStart = null;
		transfersFilter.periodEnd = null;
		transfersFilter.minAmount = null;
		transfersFilter.maxAmount = null;
		filter = transfersFilter;
		// Arguments override only the account and category; a missing key keeps the default above.
		if (getArguments() != null) {
			if (getArguments().containsKey("AccountID")) {
				filter.accountId = getArguments().getInt("AccountID");
			}
			if (getArguments().containsKey("CategoryName")) {
				filter.category = getArguments().getString("CategoryName");
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// presenter is assigned in createFilterContent, so the content must have been built before
		// this point or this line throws.
		presenter.filter = filter;
		presenter.postRefresh();
	}
	
	@Override
	public void onUpdated() {
		// Guarded because presenter stays null until createFilterContent runs.
		if (presenter != null) {
			presenter.filter = filter;
			presenter.postRefresh();
		}
	}
	
	@Override
	public View createFilterContent(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(LayoutIds.fragment_cur_transfers, container, false);
		// titleView comes from the base class and must already be set when this is called.
		titleView.setText( ResourceStrings.getString(getContext(), ResourceIds.transfers) );
		BankData bankData = MBSClient.instance.pushController.bankData;
		TextView emptyView = (TextView)view.findViewById(android.R.id.empty);
		presenter = new CurTransfersListPresenter(this, bankData);
		// The layout's android.R.id.empty view becomes the presenter's empty-state text.
		presenter.emptyView = emptyView;
		((ViewGroup)view.findViewById(ViewIds.content)).addView(presenter.createView());
		return view;
	}	
	
	@Override
	public CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup button, ViewGroup form) {
		// The panel gets the very instance the presenter refreshes with, so both see the same
		// values.
		return new DocumentFilterFragment(fragment, button, form, filter);
	}
		
}
