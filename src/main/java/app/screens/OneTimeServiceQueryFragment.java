/*
 * Shows one-time service applications under two tabs, each backed by its own list presenter.
 * onCreateView builds both presenters and the two radio buttons, shows the first tab through
 * selectTab, and sets the title from the intent's Name extra. selectTab swaps the current
 * presenter and replaces the content area with that presenter's view. onViewCreated then refreshes
 * the first tab's list.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.presenter.OneTimeServiceListPresenter;

import app.base.BaseActivity;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.ServiceListFragment;

public class OneTimeServiceQueryFragment extends BaseFragment {
    public static final int defaultId = 0;
    /**
     * Index 0 is the one-time service list and index 1 is a ServiceListFragment built with 0. Both
     * are created once per view and reused on every tab switch.
     */
    public BaseListPresenter[] tabPresenters;
    /**
     * The presenter whose view is currently shown in contentContainer. Only selectTab sets it.
     */
    public BaseListPresenter currentPresenter;
    public ViewGroup contentContainer;
    public TextView emptyView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a StatusBarColorActivity. When its hasInitialized flag is true, no view
        // is built and null is returned.
        if (((StatusBarColorActivity) ((BaseActivity) getActivity())).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_one_time_service_query, container, false);
        setupToolbar();
        BankData repository = MBSClient.instance.pushController.bankData;
        tabPresenters = new BaseListPresenter[]{new OneTimeServiceListPresenter(this, repository),
                new ServiceListFragment(this, repository, 0)};
        contentContainer = rootView.findViewById(ViewIds.data);
        emptyView = rootView.findViewById(android.R.id.empty);
        RadioGroup radioGroup = rootView.findViewById(ViewIds.btn_container);
        radioGroup.removeAllViews();
        RadioButton applications = new RadioButton(getContext());
        applications.setId(ViewIds.btn_one);
        applications.setAllCaps(true);
        RadioButton history = new RadioButton(getContext());
        history.setId(ViewIds.btn_two);
        history.setAllCaps(true);
        // The first tab (btn_one) is labelled with completedApplications and the second with
        // availableApplications.
        applications.setText(ResourceStrings.getString(getContext(), ResourceIds.completedApplications));
        history.setText(ResourceStrings.getString(getContext(), ResourceIds.availableApplications));
        radioGroup.addView(applications);
        radioGroup.addView(history);
        radioGroup.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The listener is attached after the initial check, so the first tab's content is shown by
        // calling selectTab directly. contentContainer and emptyView are looked up before this
        // call because selectTab uses both.
        radioGroup.check(ViewIds.btn_one);
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 8));
        selectTab(ViewIds.btn_one);
        TextView title = rootView.findViewById(ViewIds.title);
        Intent intent = getActivity().getIntent();
        String intentTitle = intent.getStringExtra("Name");
        // An empty or missing Name extra falls back to the default title.
        title.setText(TextUtils.isEmpty(intentTitle) ? ResourceStrings.getString(getContext(), ResourceIds.oneTimeServiceQuery)
                : intentTitle);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the presenter of the initially shown tab is refreshed here. Android calls
        // onViewCreated only when onCreateView returned a view, so currentPresenter is set by
        // then.
        currentPresenter.postRefresh();
    }

    /**
     * Any id other than btn_one selects the second presenter. The empty view is styled by the new
     * presenter, and the container's old content is replaced by a freshly created view; no refresh
     * is scheduled here.
     */
    public final void selectTab(int id) {
        if (id == ViewIds.btn_one) {
            currentPresenter = tabPresenters[0];
        } else {
            currentPresenter = tabPresenters[1];
        }
        currentPresenter.applyStyle(emptyView);
        contentContainer.removeAllViews();
        contentContainer.addView(currentPresenter.createView());
    }
}
