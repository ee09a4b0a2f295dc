/*
 * Builds the push history screen on the filter-fragment base. onCreate makes the AuthStepHandler
 * filter. createFilterContent inflates the layout and builds the list presenter inside it.
 * createFilterController gives the same filter object to a FilterFields panel. onActivityCreated
 * and onUpdated copy that filter into the presenter and post a refresh, so the panel and the list
 * share one filter object.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.auth.AuthStepHandler;
import app.filter.CollapsibleFilterPanel;
import app.filter.FilterFields;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.DatePreset;

public class PushHistoryFragment extends BaseFilterFragment {

	public app.ui.screens.PushHistoryFragment listPresenter;
	public AuthStepHandler pushFilter;

	@Override
	public final void onUpdated() {
		// The presenter exists only after createFilterContent has run, so any update that arrives
		// before then is ignored.
		if (this.listPresenter != null) {
			this.listPresenter.pushFilter = this.pushFilter;
			this.listPresenter.postRefresh();
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// Unlike onUpdated, this method does not check listPresenter, so createFilterContent must
		// have run before the activity is created.
		super.onActivityCreated(savedInstanceState);

		// perform the initial search
		this.listPresenter.pushFilter = this.pushFilter;
		this.listPresenter.postRefresh();
	}

	@Override
	public final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Built here, before any view exists, so that createFilterController and both refresh
		// paths can use it.
		this.pushFilter = new AuthStepHandler( 1 );
		this.pushFilter.holder   = "all";
		this.pushFilter.target = DatePreset.PERIOD.toString();
		this.pushFilter.extra = null;
		this.pushFilter.owner = null;
		this.pushFilter.holder = "all";
	}

	@Override
	public final View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		final View view = super.onCreateView( inflater, container, savedInstanceState );
		this.titleView.setText( ResourceStrings.getString( this.getContext(), ResourceIds.pushHistoryTitle ) );
		return view;
	}

	@Override
	public final View createFilterContent( final LayoutInflater inflater, final ViewGroup parent )
	{
		final View view = inflater.inflate( LayoutIds.fragment_push_history, parent, false );

		final BankData accountRepository = MBSClient.instance.pushController.bankData;

		final TextView emptyPushHitstory = view.findViewById( android.R.id.empty );

		// The presenter gets this fragment and the push controller's bank data. Its request id and
		// empty view are set before createView builds the list view that goes into the
		// push_history container.
		this.listPresenter = new app.ui.screens.PushHistoryFragment( this, accountRepository );
		this.listPresenter.requestId = 130;

		this.listPresenter.emptyView = emptyPushHitstory;

		final ViewGroup presenterContainer = view.findViewById( ViewIds.push_history );
		presenterContainer.addView( this.listPresenter.createView() );

		return view;
	}

	@Override
	public final CollapsibleFilterPanel createFilterController( final Fragment parentFragment, final ViewGroup container, final ViewGroup rootView )
	{
		// The panel receives the same pushFilter instance that onUpdated copies into the
		// presenter.
		return new FilterFields( this, container, rootView, this.pushFilter, 5 );
	}
}
