/*
 * Shows the document-history list. onCreate builds a ServiceListFragment2 controller from the push
 * controller's bank data, and onCreateView adds the controller's own view into the data container
 * and passes it the empty-state TextView. onViewCreated then asks the controller to refresh. The
 * controller must exist before onCreateView uses it, which the lifecycle order of onCreate before
 * onCreateView provides.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.ServiceListFragment2;

public class DocumentHistoryFragment extends BaseFragment {
    public ServiceListFragment2 controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With hasInitialized set, controller stays null; onCreateView then returns null too, so
        // the controller is never dereferenced there.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) return;
        BankData bankData = (BankData) client.pushController.bankData;
        controller = new ServiceListFragment2(this, bankData, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) return null;
        rootView = inflater.inflate(LayoutIds.fragment_document_history, container, false);
        setupToolbar();
        ((TextView)rootView.findViewById(ViewIds.title)).setText(ResourceStrings.getString(getContext(), ResourceIds.documentHistory));
        ViewGroup data = rootView.findViewById(ViewIds.data);
        data.addView(controller.createView());
        TextView emptyView = rootView.findViewById(android.R.id.empty);
        controller.emptyView = emptyView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The refresh is posted only after the view exists, so the controller's view is already in
        // the hierarchy when it runs.
        controller.postRefresh();
    }
}
