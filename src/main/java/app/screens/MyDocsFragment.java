/*
 * Lists the customer's documents under a collapsible filter panel. onCreate builds the filter
 * request, createFilterContent inflates the screen, optionally adds an incoming/outgoing toggle
 * and creates the list presenter, and createFilterController hands that same request object to the
 * filter form helper, so the panel and the list work on one request. onUpdated pushes the request
 * into the presenter, accept changes one field and rebuilds the panel, and activity results go to
 * the presenter's photo payment handler first.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.list.RowBinding;
import app.bank.SessionService;
import app.base.BaseActivity;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.bank.PermissionChecker;
import androidx.transition.Transition;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.filter.CollapsibleFilterPanel;
import app.filter.FilterFormHelper;
import app.model.BankData;
import app.model.FeatureScreen;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.screens.ResultCallback;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.presenter.MyDocsListPresenter;

public class MyDocsFragment extends BaseFilterFragment implements ResultCallback {

    /**
     * Filter request shared by the filter panel and the list; created in onCreate and left null
     * when the activity already reports hasInitialized.
     */
    public RowBinding myDocsRequest;
    /**
     * Created in createFilterContent, so toggleSelection, onUpdated, beforeTransition and
     * onActivityResult check it for null first.
     */
    public MyDocsListPresenter listPresenter;

    @Override
    public final void toggleSelection(boolean selected) {
        super.toggleSelection(selected);

        if (listPresenter != null) {
            // Export is shown only while the filter panel is collapsed and E still holds
            // "MyDocsToBank"; for example, an expanded panel hides it whatever E holds.
            listPresenter.updateExportVisibility(!filterController.expanded
                    && "MyDocsToBank".equals((String) myDocsRequest.E));
        }
    }

    @Override
    public final void onUpdated() {
        if (listPresenter != null) {
            listPresenter.applyFilter(myDocsRequest);
        }
    }

    @Override
    public final void beforeTransition(final Transition configurator) {
        if (listPresenter != null && listPresenter.recyclerView != null) {
            // Keeps the transition from animating the list view and its rows.
            configurator.excludeTarget(listPresenter.recyclerView, true);
            configurator.excludeChildren(listPresenter.recyclerView, true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null && ((BaseActivity) getActivity()).hasInitialized) {
            return;
        }

        // The document types come from the same "MyDocsToBank" key that is stored in E below.
        final String[] docTypes = DocumentUtils2.getDocTypes("MyDocsToBank");
        myDocsRequest = new RowBinding(docTypes);

        myDocsRequest.x = AccountUtils.getCurrentCustomerId();
        myDocsRequest.z = null;
        // Starts from the period date preset; D starts as "ALL" and is later replaced through
        // accept.
        myDocsRequest.A = DatePreset.PERIOD.toString();
        myDocsRequest.B = null;
        myDocsRequest.C = null;
        myDocsRequest.D = "ALL";
        myDocsRequest.E = "MyDocsToBank";
    }

    @Override
    public final View createFilterContent(final LayoutInflater inflater, final ViewGroup container) {
        PermissionChecker permissionChecker = PermissionChecker.getInstance();
        String customerId = AccountUtils.getCurrentCustomerId();

        // The toggle appears only when both canUseAdvanced and the payload check for
        // FeatureScreen.OFFER pass for the current customer.
        boolean advancedPermission = permissionChecker.canUseAdvanced(customerId)
                    && ((SessionService) permissionChecker.payload).O(customerId, FeatureScreen.OFFER);

        final View v = inflater.inflate(LayoutIds.fragment_my_docs, container, false);

        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.myDocuments));

        final View viewToggle = v.findViewById(ViewIds.toggle_layout_container);

        if (advancedPermission) {
            final RadioGroup buttonContainer = viewToggle.findViewById(ViewIds.btn_container);

            // Existing children are cleared so the container holds exactly the two buttons built
            // below.
            buttonContainer.removeAllViews();

            final RadioButton toggleButtonOne = new RadioButton(getContext());
            toggleButtonOne.setId(ViewIds.btn_one);
            toggleButtonOne.setAllCaps(true);
            final RadioButton toggleButtonTwo = new RadioButton(getContext());
            toggleButtonTwo.setId(ViewIds.btn_two);
            toggleButtonTwo.setAllCaps(true);

            toggleButtonOne.setText(ResourceStrings.getString(getContext(), ResourceIds.incomingLabel));
            toggleButtonTwo.setText(ResourceStrings.getString(getContext(), ResourceIds.outgoingLabel));

            buttonContainer.addView(toggleButtonOne);
            buttonContainer.addView(toggleButtonTwo);
            // The second button is checked before the listener is attached, so this initial check
            // does not fire it.
            buttonContainer.check(ViewIds.btn_two);

            buttonContainer.setOnCheckedChangeListener(new RadioCheckListener(this, 7));

            viewToggle.setVisibility(View.VISIBLE);
        } else {
            viewToggle.setVisibility(View.GONE);
        }

        final TextView actionButton = v.findViewById(ViewIds.actionButton);
        final TextView emptyView = v.findViewById(android.R.id.empty);
        final ViewGroup contentView = v.findViewById(ViewIds.content);


        // Создание и заполнение презентера для отображения списка документов
        final BankData bankData = (BankData) MBSClient.instance.dataHolder.bankData;
        listPresenter = new MyDocsListPresenter(this, bankData, this);
        contentView.addView(listPresenter.createContentView());

        // Кнопка создания нового документа и её обработчик
        listPresenter.actionButton = actionButton;
        // The action button and empty view may be absent from the layout, so both are
        // null-checked; the presenter receives them either way.
        if (actionButton != null) {
            actionButton.setText(ResourceStrings.getString(listPresenter.rootView.getContext(), ResourceIds.create));
            actionButton.setOnClickListener(new MultiClickListener(27, listPresenter));
        }

        final String docType = (String) myDocsRequest.E;
        // Here only the document type decides export visibility; the collapsed-panel condition is
        // added later in toggleSelection.
        listPresenter.updateExportVisibility("MyDocsToBank".equals(docType));

        listPresenter.emptyView = emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(final Fragment screenFragment, final ViewGroup filterViewGroup, final ViewGroup underlaidView) {
        // The helper gets the same myDocsRequest instance that onUpdated later passes to the
        // presenter.
        return new FilterFormHelper(this, filterViewGroup, underlaidView, myDocsRequest);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to super only when there is no presenter or handler, or the handler
        // returns false for it.
        if (listPresenter == null || listPresenter.photoPaymentActionsHandler == null ||
                !listPresenter.photoPaymentActionsHandler.handleOnActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listPresenter.photoPaymentActionsHandler != null) {
            listPresenter.photoPaymentActionsHandler.handleOnRequestPermissionsResult(requestCode, grantResults);
        }
    }

    @Override
    public final void accept(String value) {
        // Replacing D changes the filter request in place, and rebuildFields refreshes the panel
        // to show it.
        myDocsRequest.D = value;
        filterController.rebuildFields();
    }

    public static final int DEFAULT_PAGE = 0;
}
