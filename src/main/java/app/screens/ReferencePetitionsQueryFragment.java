/*
 * Two-tab screen over the push controller's bank data: btn_one shows a
 * ReferencePetitionsListPresenter and btn_two a ServiceListFragment built with argument 1.
 * onCreateView builds the radio group's two buttons in code and attaches a mode 10
 * RadioCheckListener, which calls selectTab and then refreshes activePresenter. selectTab swaps
 * the chosen presenter's view into the data container. The first tab is selected while the view is
 * built and refreshed in onViewCreated.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.presenter.ReferencePetitionsListPresenter;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.ServiceListFragment;

public class ReferencePetitionsQueryFragment extends BaseFragment {

	public static final int NONE = 0;
	
	public BaseListPresenter[] presenters;
	public BaseListPresenter activePresenter;
	public TextView emptyView;
	public ViewGroup dataContainer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized)
			return null;

		rootView = inflater.inflate(LayoutIds.fragment_references_query, container, false);
		setupToolbar();
		BankData bankData = MBSClient.instance.pushController.bankData;
		// Order matters: selectTab uses index 0 for btn_one and index 1 for every other id.
		presenters = new BaseListPresenter[] {
			new ReferencePetitionsListPresenter(this, bankData),
			new ServiceListFragment(this, bankData, 1)
		};
		
		dataContainer = (ViewGroup)rootView.findViewById(ViewIds.data);
		emptyView = (TextView)rootView.findViewById(android.R.id.empty);
		
		RadioGroup group = (RadioGroup)rootView.findViewById(ViewIds.btn_container);
		// Drops any buttons the layout declares, so only the two made here remain, with the ids
		// the listener expects.
		group.removeAllViews();
		{
			RadioButton query = new RadioButton(getContext());
			query.setId(ViewIds.btn_one );
			query.setAllCaps(true);

			RadioButton order = new RadioButton(getContext());
			order.setId(ViewIds.btn_two );
			order.setAllCaps(true);

			query.setText(ResourceStrings.getString(getContext(), ResourceIds.queriedReferences));
			order.setText( ResourceStrings.getString(getContext(), ResourceIds.availableReferences) );
			
			group.addView(query);
			group.addView(order);
			
			group.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		}
		
		// Checked before the listener is attached, so no refresh fires here; selectTab is called
		// directly instead, and onViewCreated does the first refresh.
		group.check(ViewIds.btn_one);
		group.setOnCheckedChangeListener(new RadioCheckListener(this, 10));
		selectTab(ViewIds.btn_one);
		((TextView)rootView.findViewById(ViewIds.title)).setText( ResourceStrings.getString(getContext(), ResourceIds.referencesQuery) );
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// AndroidX calls this only when onCreateView returned a view, so activePresenter is
		// already set.
		activePresenter.postRefresh();
	}
	
	public void selectTab(int tabId) {
		activePresenter = (tabId == ViewIds.btn_one) ? presenters[0] : presenters[1];
		activePresenter.applyStyle(emptyView);
		
		// Removes the previous tab's view first, so the container never holds two lists.
		dataContainer.removeAllViews();
		dataContainer.addView(activePresenter.createView());
	}
}
