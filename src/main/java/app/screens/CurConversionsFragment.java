/*
 * Builds a filterable list of currency conversions. onCreate fills the filter with defaults, with
 * an optional "CategoryName" argument overriding the category. createFilterContent builds the list
 * presenter over the client's shared bank data and wires the create-conversion button.
 * createFilterController passes the same filter object to the filter panel, so filter must already
 * be set by then. Category choices arrive through accept, and onUpdated pushes the current filter
 * into the presenter.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.state.BlockingNoticeHolder;
import app.model.BankData;
import app.filter.DocumentFilterFragment;
import app.filter.CollapsibleFilterPanel;
import app.ui.screens.ResultCallback;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.presenter.CurConversionsListPresenter;

public class CurConversionsFragment extends BaseFilterFragment implements ResultCallback {

	@Nullable
	@Override
	public final View createFilterContent(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(LayoutIds.fragment_cur_conversions, container, false);

		titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.curConversionTitle));

		TextView createConversionBtn = view.findViewById(ViewIds.actionButton);
		TextView emptyView = view.findViewById(android.R.id.empty);

		// создаем преобразователь данных в список отображения с помощью AppManager'а
		MBSClient client = MBSClient.instance;
		ViewGroup content = view.findViewById(ViewIds.content);
		// The fragment is passed both as host and as result callback; the cast throws
		// ClassCastException if the client's bank data is not a BankData.
		presenter = new CurConversionsListPresenter(this, (BankData) client.pushController.bankData, this);
		content.addView(presenter.createView());
		presenter.emptyView = emptyView;
		// The empty view starts hidden; a layout without android.R.id.empty leaves it null, hence
		// the check.
		if (presenter.emptyView != null)
				presenter.emptyView.setVisibility(View.GONE);

		CurConversionsListPresenter listPresenter = presenter;
		// A layout without an action button still returns a working list, just without the create
		// entry.
		if (createConversionBtn == null)
			return view;
		createConversionBtn.setText(ResourceStrings.getString(listPresenter.host.getContext(), ResourceIds.exchangeCurrency));
		// Clicks go to the list presenter through a MultiClickListener built with 24.
		createConversionBtn.setOnClickListener(new MultiClickListener(24, listPresenter));
		return view;
	}

	@Override
	public final CollapsibleFilterPanel createFilterController(Fragment appendSpellerMsgToEnd, ViewGroup spellerProgress, ViewGroup filterLayout) {
		// Looked up on rootView, so this needs the content view in place; a missing button puts
		// null into the array.
		View createBtn = rootView.findViewById(ViewIds.actionButton);
		View[] buttons = {createBtn};
		return new DocumentFilterFragment(this, spellerProgress, filterLayout, filter, buttons);
	}

	public CurConversionsListPresenter presenter;

	public BlockingNoticeHolder filter;

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		filter = new BlockingNoticeHolder();
		// Defaults are category "ALL", status -1, the PERIOD date preset, and no date or amount
		// bounds.
		filter.categoryCode = "ALL";
		filter.statusCode = -1;
		filter.period = DatePreset.PERIOD.toString();
		filter.periodStart = null;
		filter.periodEnd = null;
		filter.minAmount = null;
		filter.maxAmount = null;

		// The argument replaces the category only when the key is present.
		if (getArguments()!=null && getArguments().containsKey("CategoryName"))
			filter.categoryCode = getArguments().getString("CategoryName");
	}

	@Override
	public final void accept(String value) {
		filter.categoryCode = value;
		// Rebuilding the panel fields makes it show the newly chosen category.
		filterController.rebuildFields();
	}

	@Override
	public final void onUpdated() {
		// Updates that arrive before createFilterContent has made the presenter are dropped.
		if (presenter!=null)
			presenter.applyFilter(filter);
	}
}
