/*
 * Lists SBP sale points through a TspDictionaryFragment presenter. onCreateView inflates the
 * layout, enables the up arrow, sets the title, configures the presenter and places its view in
 * the list container; onViewCreated then asks it to refresh.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.ClickHandler;
import app.ui.screens.TspDictionaryFragment;
import app.util.ThemeUtils;
import com.valritix.mbcphone.application.MBSClient;

public class SbpSalePointsFragment extends BaseFragment {
    public TspDictionaryFragment salePointsPresenter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both a missing activity and an initialized one yield no view, and then the framework
        // does not call onViewCreated.
        if (getActivity() == null || ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_sbp_sale_points, container, false);
        setupToolbar();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThemeUtils.applyActionBarIcon((AppCompatActivity) getActivity());
        ((TextView)rootView.findViewById(ViewIds.title)).setText(ResourceStrings.getString(getContext(), ResourceIds.tsp));
        TextView actionButton = rootView.findViewById(ViewIds.actionButton);
        TextView emptyView = rootView.findViewById(android.R.id.empty);
        BankData repository = MBSClient.instance.pushController.bankData;
        TspDictionaryFragment presenter = new TspDictionaryFragment(this, repository);
        // requestId and listTag are set right after construction, before any other call on the
        // presenter.
        presenter.requestId = 116;
        presenter.listTag = "com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker.TSP";
        salePointsPresenter = presenter;
        if (actionButton != null) {
            actionButton.setText(ResourceStrings.getString(actionButton.getContext(), ResourceIds.createTsp));
            actionButton.setOnClickListener(new ClickHandler(0, presenter));
            // The button gets its text and click handler but starts hidden; nothing in this class
            // shows it again.
            actionButton.setVisibility(View.GONE);
        }
        // Assigned before createView is called.
        salePointsPresenter.emptyView = emptyView;
        ((ViewGroup) rootView.findViewById(ViewIds.list)).addView(salePointsPresenter.createView());
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        salePointsPresenter.postRefresh();
    }
}
