/*
 * Shows free-form documents exchanged with the bank, with a filter panel, inbox, outbox and drafts
 * tabs, and a multi-selection bar. onCreate builds a DocumentFilter from the customer's inbox and
 * outbox permissions and the NeedToReadMessagesFromBank screen extra, then creates an empty
 * selection state. createFilterContent uses those flags to set the subtitle, the tabs and the
 * write button, then builds a FreeDocumentsListPresenter. The filter is shared by the presenter,
 * the selection state and the filter panel. Each resume outside obligatory-to-read mode starts a
 * worker that loads inbox documents the customer must read.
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

import androidx.appcompat.app.AppCompatActivity;
import app.worker.WorkerController;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.presenter.FreeDocumentsListPresenter;

import app.selection.SelectionController;
import app.selection.TransitionSelectionBar;
import app.base.BaseActivity;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import app.bank.PermissionChecker;
import app.confirm.ConfirmationRegistry;
import app.criteria.DocumentFilter;
import app.document.actions.AccountUtils;
import app.filter.CollapsibleFilterPanel;
import app.filter.FilterFields;
import app.model.BankData;
import app.model.ScreenState;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.selection.DocumentSelectionState;
import app.util.ThemeUtils;
import androidx.transition.Transition;

import java.util.HashSet;

public class FreeDocumentsFragment extends BaseFilterFragment {
    public static final int defaultId = 0;
    /**
     * The selection state, created in onCreate. It is shared with the presenter and the selection
     * bar, and onUpdated passes it the current filter.
     */
    public DocumentSelectionState listManager;
    /**
     * Bank data taken from the push controller in onCreate and passed to the presenter.
     */
    public BankData repository;
    public FreeDocumentsListPresenter presenter;
    /**
     * The document filter, built in onCreate from the customer's permissions. The same instance is
     * read by the subtitle and tab setup, the presenter, the filter panel and the selection state.
     */
    public DocumentFilter filter;

    @Override
    public final void onUpdated() {
        // The selection state is updated with the filter first. The presenter reloads only if the
        // view, and so the presenter, was built.
        listManager.updateDocument(filter, false);
        if (presenter != null) {
            presenter.filter = filter;
            presenter.postRefresh();
        }
    }

    @Override
    public final void beforeTransition(Transition configurator) {
        // Keeps the document list and its rows out of the transition, provided the list exists.
        if (presenter != null && presenter.recyclerView != null) {
            configurator.excludeTarget(presenter.recyclerView, true);
            configurator.excludeChildren(presenter.recyclerView, true);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on createFilterContent having created the presenter; skipped when the view was not
        // built.
        if (presenter != null) {
            presenter.filter = filter;
            presenter.postRefresh();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a host flagged hasInitialized, setup stops here, and repository, filter and
        // listManager stay null.
        if (getActivity() != null && ((StatusBarColorActivity) ((BaseActivity) getActivity())).hasInitialized) {
            return;
        }
        WorkerController controller = MBSClient.instance.pushController;
        repository = (BankData) controller.bankData;
        ScreenState screenState = (ScreenState) controller.screenState;
        // This extra switches the screen into obligatory-to-read mode further below.
        boolean needToRead = screenState.extras.getBoolean("NeedToReadMessagesFromBank");
        boolean canUseFromBank = PermissionChecker.getInstance().canUseFreeDocFromBank(AccountUtils.getCurrentCustomerId());
        boolean canUseToBank = PermissionChecker.getInstance().canUseFreeDocToBank(AccountUtils.getCurrentCustomerId());
        // Inbox permission picks the default source. With it, the filter uses FreeDocFromBank with
        // status ALL. Without it, the filter uses FreeDocToBank with status OUTGOING.
        filter = new DocumentFilter(canUseFromBank, canUseToBank);
        if (canUseFromBank) {
            filter.source = "FreeDocFromBank";
            filter.status = "ALL";
        } else {
            filter.source = "FreeDocToBank";
            filter.status = "OUTGOING";
        }
        // obligatoryToRead is cleared here and set from needToRead below. All three date ranges
        // start as the PERIOD preset with no bounds, and the offset starts at "0".
        filter.obligatoryToRead = false;
        filter.period = DatePreset.PERIOD.toString();
        filter.periodFrom = null;
        filter.periodTo = null;
        filter.freeDocPeriod = DatePreset.PERIOD.toString();
        filter.freeDocFrom = null;
        filter.freeDocTo = null;
        filter.draftsPeriod = DatePreset.PERIOD.toString();
        filter.draftsFrom = null;
        filter.draftsTo = null;
        filter.offset = String.valueOf(0);
        filter.obligatoryToRead = needToRead;
        // Obligatory-to-read mode overrides the source chosen above. For example, a customer with
        // only outbox permission and the extra set still ends with FreeDocFromBank and status
        // OBLIGATORY_TO_READ.
        if (needToRead) {
            filter.source = "FreeDocFromBank";
            filter.status = "OBLIGATORY_TO_READ";
        }
        // Selection starts empty, idle and unhighlighted. A ConfirmationRegistry built with 2 is
        // its filter, and this fragment is its menu holder.
        listManager = new DocumentSelectionState();
        listManager.filter = new ConfirmationRegistry(2);
        listManager.selectedIds = new HashSet<>();
        listManager.inProgress = false;
        listManager.highlighted = false;
        listManager.menuHolder = this;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This runs on every resume once the presenter exists, but only outside obligatory-to-read
        // mode and only when inbox access is allowed.
        if (presenter != null && !presenter.filter.obligatoryToRead && presenter.filter.fromBankEnabled) {
            // Loads the documents from the bank that must be read before continuing
            Bundle bundleOptions = new Bundle(2);
            // The worker is asked for FreeDocFromBank documents belonging to the current customer.
            bundleOptions.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
            bundleOptions.putStringArray("DocumentTypes", new String[]{"FreeDocFromBank"});
            BaseFragment hostFragment = (BaseFragment) presenter.fragment;
            // The host fragment's root view is tagged with the worker name, then with the
            // presenter under PresenterObjectTag, before the worker starts.
            hostFragment.rootView.setTag("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.");
            hostFragment.rootView.setTag(ViewIds.PresenterObjectTag, presenter);
            // The worker is started for the presenter's fragment with the presenter's requestInfo
            // and the value 75.
            MBSClient.instance.pushController.startWorker(presenter.fragment,
                    "com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.", presenter.requestInfo,
                    75, bundleOptions);
        }
    }

    @Override
    public final View createFilterContent(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_free_documents, container, false);
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.freeDocuments));
        // The subtitle is hidden when both directions are allowed. It reads Inbox when only
        // incoming is allowed, and Outbox otherwise, including when neither is allowed.
        if (filter.fromBankEnabled) {
            if (filter.toBankEnabled) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(ResourceStrings.getString(getContext(), ResourceIds.freeDocumentInbox));
                subtitleView.setVisibility(View.VISIBLE);
            }
        } else {
            subtitleView.setText(ResourceStrings.getString(getContext(), ResourceIds.freeDocumentOutbox));
            subtitleView.setVisibility(View.VISIBLE);
        }
        final View toggleLayout = view.findViewById(ViewIds.toggle_layout_container);
        RadioGroup radioGroup = toggleLayout.findViewById(ViewIds.btn_container);
        // Tabs appear only when outgoing documents are allowed and the screen is not in
        // obligatory-to-read mode; otherwise the whole toggle bar is hidden. With inbox access
        // there are three tabs (Inbox, Outbox, Drafts), and without it two (Outbox, Drafts).
        if (filter.toBankEnabled && !filter.obligatoryToRead) {
            radioGroup.removeAllViews();
            if (filter.fromBankEnabled) {
                RadioButton inbox = new RadioButton(getContext());
                inbox.setId(ViewIds.btn_one);
                inbox.setAllCaps(true);
                inbox.setText(ResourceStrings.getString(getContext(), ResourceIds.freeDocumentInbox));
                radioGroup.addView(inbox);
            }
            RadioButton outbox = new RadioButton(getContext());
            outbox.setId(ViewIds.btn_two);
            outbox.setAllCaps(true);
            RadioButton draft = new RadioButton(getContext());
            draft.setId(ViewIds.btn_three);
            draft.setAllCaps(true);
            outbox.setText(ResourceStrings.getString(getContext(), ResourceIds.freeDocumentOutbox));
            draft.setText(ResourceStrings.getString(getContext(), ResourceIds.freeDocumentDrafts));
            radioGroup.addView(outbox);
            radioGroup.addView(draft);
            radioGroup.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // The first added button is checked, so the initial tab is Inbox when present and
            // Outbox otherwise. The listener, built with the value 2, is attached afterwards, so
            // this initial check is not reported to it.
            radioGroup.check(radioGroup.getChildAt(0).getId());
            radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 2));
        } else {
            toggleLayout.setVisibility(View.GONE);
        }
        TextView actionsButton = (TextView) view.findViewById(ViewIds.actionsButton);
        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);
        // The presenter shares the bank data and the selection state. Its filter is the same
        // object as this fragment's filter.
        presenter = new FreeDocumentsListPresenter(this, repository, listManager);
        presenter.emptyView = emptyView;
        presenter.filter = filter;
        if (actionsButton != null) {
            actionsButton.setText(ResourceStrings.getString(((Fragment) presenter.fragment).getContext(), ResourceIds.freeDocumentWriteTitle));
            PermissionChecker checker = PermissionChecker.getInstance();
            String customerId = AccountUtils.getCurrentCustomerId();
            DocumentFilter documentFilter = presenter.filter;
            // The write button shows only outside obligatory-to-read mode and only when the
            // customer has both advanced and outgoing free-document permissions. Its click
            // handler, built with the value 25, is attached only in that case.
            boolean canCreate = !documentFilter.obligatoryToRead && checker.canUseAdvanced(customerId) && checker.canUseFreeDocToBank(customerId);
            actionsButton.setVisibility(canCreate ? View.VISIBLE : View.GONE);
            if (canCreate) {
                actionsButton.setOnClickListener(new MultiClickListener(25, presenter));
            }
        }
        ((ViewGroup) view.findViewById(ViewIds.documents)).addView(presenter.createView());
        return view;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup content, ViewGroup hideShadow) {
        // The panel is built over the shared filter with the argument 3.
        return new FilterFields(this, content, hideShadow, filter, 3);
    }

    @Override
    public final SelectionController createSelectionController(BaseFragment fragment, ViewGroup content, ViewGroup hideShadow) {
        // Views are looked up on rootView, so the fragment's view must already exist. The tab bar
        // and write button are handed to the selection bar together with the shared selection
        // state.
        View toggleView = rootView.findViewById(ViewIds.toggle_layout_container);
        View buttonView = rootView.findViewById(ViewIds.actionsButton);
        return new TransitionSelectionBar(fragment, content, hideShadow, listManager, new View[]{toggleView, buttonView});
    }

    @Override
    public final void setupIcons() {
        // In obligatory-to-read mode, the action bar gets an up button and the icon applied by
        // ThemeUtils in place of the base icons. getSupportActionBar must be non-null here.
        if (filter.obligatoryToRead) {
            if (getActivity() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ThemeUtils.applyActionBarIcon((AppCompatActivity) getActivity());
            }
        } else {
            super.setupIcons();
        }
    }
}
