/*
 * Presents SBP documents as swipe-list sections, each backed by its own background request.
 * applyFilter is the entry point: it stores the new FilterState3 and rebuilds sections2 as an
 * optional "Categories" entry followed by "Items". It then builds one PendingRequest per entry
 * from buildSectionArgs and reloads. sections and sections2 share their indices, and the
 * "CardPosition" argument carries the index back into onRequestDone, which deduplicates and
 * toggles the empty view for the last section only. Forms opened here report back through a
 * launcher registered in the constructor.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.view.DividerDecoration;

import app.model.BankData;

import app.filtermodel.FilterState3;

import app.format.DateFormatter;

import app.screens.BaseFragment;

import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;

import app.ui.list.EmptyViewHolder3;
import app.ui.list.SbpPaymentsAdapter;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;

import app.action.ActionScenarioController;

import app.ui.screens.BaseSwipeListFragment;
import app.ui.screens.PendingRequest;
import app.ui.screens.ResultCallback;
import app.ui.screens.SbpDocsClickHandler;
import app.ui.screens.SbpDocsReceiver;

import app.common.SectionItem;
import app.selection.ChangeListener;
import app.selection.RefreshListener;
import app.selection.SbpPaymentSelection;

import app.util.ThemeUtils;

import app.attachment.upload.TouchInterceptor;

import app.history.viewholder.CreateQRCodeB2BViewHolder;
import app.history.viewholder.CreateQRCodeViewHolder;
import app.history.viewholder.PaymentViewHolder;
import app.history.viewholder.SbpB2BPaymentViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SbpDocsListPresenter extends BaseSwipeListFragment implements LifecycleEventObserver, ChangeListener, RefreshListener {

    /**
     * onStateChanged registers these for "ActionResult" and "DocumentFormClosed" broadcasts
     * respectively, and only while the fragment is between ON_START and ON_STOP.
     */
    public final SbpDocsReceiver actionResultReceiver = new SbpDocsReceiver(this, 0);
    public final SbpDocsReceiver formClosedReceiver = new SbpDocsReceiver(this, 1);

    public final ResultCallback resultCallback;
    public final SbpPaymentSelection selection;
    public final boolean showFilter;
    public FilterState3 filterState;
    /**
     * Holds the (tag, data) pairs the adapter displays. Once applyFilter has run, the last entry
     * is always "Items", which reload, refresh and onRequestDone depend on.
     */
    public final ArrayList<SectionItem> sections2;
    public TextView emptyView;
    public TextView summaryView;
    public final ActivityResultLauncher activityLauncher;

    public SbpDocsListPresenter(BaseFragment fragment, BankData requestInfo,
                                ResultCallback resultCallback, SbpPaymentSelection filter, boolean showFilter) {
        super(fragment, requestInfo);
        this.resultCallback = resultCallback;
        selection = filter;
        this.showFilter = showFilter;
        sections2 = new ArrayList<>();
        sections = new ArrayList<>();
        selection.refreshListener = this;
        selection.changeListener = this;

        ActionScenarioController actionScenarioController = MBSClient.instance.attachmentManager;  // <- обработка результата
        // registerForActivityResult has to be called while the fragment is still being created, so
        // the launcher is obtained here. The controller's launcher field serves as the contract
        // and the controller itself receives the results.
        activityLauncher = fragment.registerForActivityResult(actionScenarioController.launcher, actionScenarioController);

        fragment.getLifecycle().addObserver(this);
    }

    @Override
    public final synchronized void reload() {
        // The last section is replaced with the same tag and null data, so its old items are gone
        // before the base reload. With sections2 empty, lastIndex would be -1 and set would throw,
        // so applyFilter, which always adds "Items", must run first.
        int lastIndex = sections2.size() - 1;
        sections2.set(lastIndex, new SectionItem((String) sections2.get(lastIndex).first, null));
        adapter.notifyDataSetChanged();

        super.reload();
    }

    @Override
    public final View createView() {
        View view = super.createView();
        view.setPadding(0, 0, 0,0);

        // Top padding comes from the standard horizontal padding and bottom from the double
        // last-card padding, after the root view's own padding has been cleared.
        recyclerView.setPadding(0, view.getResources().getDimensionPixelSize(DimenRes.standard_horizontal_padding), 0,
                view.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_double_padding));

        int dividerColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        // Unlike the other list presenters, this one keeps the base decorations and passes five
        // holder types, including the empty-state and QR-creation holders.
        builder.viewClasses = new Class[]{EmptyViewHolder3.class,
                CreateQRCodeViewHolder.class,
                PaymentViewHolder.class,
                CreateQRCodeB2BViewHolder.class,
                SbpB2BPaymentViewHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration dividerDecoration = builder.build();
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.addOnItemTouchListener(new TouchInterceptor(view.getContext(), new SbpDocsClickHandler(this)));

        return view;
    }

    @Override
    public final void refresh() {
        // The items are always the last section, whether or not the categories section precedes
        // them.
        if (selection.inProgress)
            selection.addAll((List) ((SectionItem) sections2.get(sections2.size() - 1)).second);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final String buildSectionsTag() {
        // Equal filter values give equal tags, since Objects.hash combines the listed fields in a
        // fixed order. Null fields hash to zero without failing, but filterState itself must be
        // set.
        FilterState3 form = filterState;
        return "com.valritix.mbcphone.threads.worker.SbpDocsListDataWorker."
                + Objects.hash(form.documentKind, form.mode, form.qrType, form.phoneNumber, form.receivers, form.status,
                form.accountId, form.tspId, form.tspName, form.minAmount, form.maxAmount, form.periodKind,
                form.startDate, form.endDate, form.categoryName);
    }

    @Override
    public final void prepareLayout() {
        SbpPaymentsAdapter paymentsAdapter = new SbpPaymentsAdapter(0);
        adapter = paymentsAdapter;
        paymentsAdapter.setItems(sections2);
        paymentsAdapter.categoryListener = resultCallback;
        // Sharing the selection lets the adapter, refresh and onChanged work on the same
        // selected-document state.
        paymentsAdapter.selection = selection;
    }

    public final void openDocumentForm(String docType) {
        Intent intent =
                new Intent(host.getActivity(), DocumentActionHelper.getFormActivityClass(docType));
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("DocumentType", docType);
        // берем данные для шаблона из полей фильтра
        if ("SystemFastPayQR".equals(docType) || "SystemFastPayB2BQR".equals(docType)) {
            final String category = filterState.qrType;
            // An empty or null qrType adds no TYPE extra, so the form gets only ActionID and
            // DocumentType.
            if (!TextUtils.isEmpty(category)) {
                intent.putExtra("TYPE", filterState.qrType);
            }
        }

        // Launching through activityLauncher routes the form's result to the
        // ActionScenarioController registered in the constructor.
        activityLauncher.launch(intent);
    }

    /**
     * Builds the request arguments for one section. Every section gets its position, customer id,
     * account ids, page name and document types, and only "Items" adds the detailed filter fields.
     */
    public final Bundle buildSectionArgs(int position) {
        String tag = (String) sections2.get(position).first;
        Bundle bundle = new Bundle();

        bundle.putInt("CardPosition", position);
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        int debitAccountId = filterState.accountId;
        int[] debitAccountIds;
        // A default account expands to the customer's RUR accounts matching card filter {0, 5}.
        // E.g. three matching accounts give an array of their three documentIds in list order, and
        // no match gives an empty array.
        if (AccountUtils.isDefaultAccount(filterState.accountId)) {
            String customerId = AccountUtils.getCurrentCustomerId();
            String[] currencies = new String[] {"RUR"}; // <-- Only RUR currency
            int[] cardFilter;
            cardFilter = new int[]{0, 5};
            ArrayList<Account> accounts = requestSender.getFilteredAccounts(customerId, currencies, cardFilter, null);
            debitAccountIds = new int[accounts.size()];
            for (int i = 0; i < accounts.size(); i++)
                debitAccountIds[i] = accounts.get(i).documentId;
        }
        else {
            debitAccountIds = new int[]{debitAccountId};
        }
        bundle.putIntArray("AccountsIds", debitAccountIds);

        bundle.putString("PAGE_NAME", "MyDocsList");
        bundle.putStringArray("DocumentTypes", filterState.getDocumentTypes());

        if ("Items".equals(tag)) {
            // Общие параметры
            bundle.putString("CategoryName", filterState.categoryName);
            // A status of -1 leaves the Status key out.
            if (filterState.status != -1) {
                bundle.putInt("Status", filterState.status);
            }
            // QR типы формируется из других параметров
            String formTypePane = filterState.qrType;
            String[] formTypes = filterState.getDocumentTypes();
            ArrayList<String> qrModes = new ArrayList<>();
            // Each QR document type adds codes by qrType: "1" picks the first of its pair, "2" the
            // second, and any other value both. E.g. both QR types with qrType "1" give {"01",
            // "03"}, a null qrType gives {"01", "02", "03", "04"}, and no QR type gives an empty
            // array.
            for (String formType : formTypes) {
                if ("SystemFastPayQR".equals(formType)) {
                    if ("1".equals(formTypePane)) {
                        qrModes.add("01");
                    } else if ("2".equals(formTypePane)) {
                        qrModes.add("02");
                    } else {
                        qrModes.add("01");
                        qrModes.add("02");
                    }
                } else if ("SystemFastPayB2BQR".equals(formType)) {
                    if ("1".equals(formTypePane)) {
                        qrModes.add("03");
                    } else if ("2".equals(formTypePane)) {
                        qrModes.add("04");
                    } else {
                        qrModes.add("03");
                        qrModes.add("04");
                    }
                }
            }
            bundle.putStringArray("QrTypes", qrModes.toArray(new String[0]));

            bundle.putString("PHONE_NUMBER", filterState.phoneNumber);
            bundle.putString("Receivers", filterState.receivers);
            bundle.putString("TSP_ID", filterState.tspId);
            bundle.putString("StartDatePeriod", filterState.startDate);
            bundle.putString("EndDatePeriod", filterState.endDate);
            bundle.putString("MinAmount", filterState.minAmount);
            bundle.putString("MaxAmount", filterState.maxAmount);
        }
        return bundle;
    }

    public final void applyFilter(FilterState3 newFilter) {
        filterState = newFilter;

        // Both lists are rebuilt from scratch, so no section from a previous filter survives.
        sections2.clear();
        if (filterState.hasCategories())
            sections2.add(new SectionItem("Categories", null));
        sections2.add(new SectionItem("Items", null));

        sections.clear();
        // Each of the two possible tags yields a request, so sections keeps the same positions as
        // sections2. E.g. with categories, position 0 is the counts request 59 and position 1 the
        // list request 183, and CardPosition carries 0 or 1.
        for (int position = 0; position < sections2.size(); position++) {
            String sectionTag = (String) sections2.get(position).first;
            PendingRequest pendingRequest = null;
            if ("Categories".equals(sectionTag)) {
                String tag = "com.valritix.mbcphone.threads.worker.DocumentStatusesCountsDataWorker.";
                int requestId = 59;
                Bundle bundle = buildSectionArgs(position);
                pendingRequest = new PendingRequest(tag, requestId, bundle);
            } else if ("Items".equals(sectionTag)) {
                String tag = "com.valritix.mbcphone.threads.worker.SbpDocsListDataWorker.";
                int requestId = 183;
                Bundle bundle = buildSectionArgs(position);
                pendingRequest = new PendingRequest(tag, requestId, bundle);
            }
            if (pendingRequest != null)
                sections.add(pendingRequest);
        }

        adapter.setItems(sections2);

        // reload then clears the "Items" data and starts the base reload with the new requests.
        reload();
    }

    /**
     * The cast holds because prepareLayout installs an SbpPaymentsAdapter.
     */
    @Override
    public final void onChanged() {
        ((SbpPaymentsAdapter)adapter).notifyDataSetChanged();
    }

    @Override
    public final void onRequestDone(Bundle requestParams, Object resultData) {
        // A missing CardPosition defaults to 0, which is the "Items" section only when there are
        // no categories.
        int position = requestParams.getInt("CardPosition", 0);

        // Only the last ("Items") section is deduplicated against the items already shown, before
        // the base method handles the result.
        if (position == sections.size() - 1) {
            List newItems = (List) resultData;
            List existingItems = (List) ((SectionItem) adapter.getItems()
                    .get(position)).second;
            DocumentUtils2.dropLeadingDuplicate(existingItems, newItems);
        }

        super.onRequestDone(requestParams, resultData);

        if (position == sections.size() - 1) {
            // The empty view stays hidden on later pages, or when the adapter counts more than one
            // item with categories (more than zero without). E.g. on the first page with
            // categories and an item count of 1, it is shown.
            boolean emptyState = page > 0 || adapter.getItemCount() > (filterState.hasCategories() ? 1 : 0);
            if (emptyView != null) {
                emptyView.setVisibility(
                        emptyState ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        FragmentActivity activity;
        switch (event) {
            case ON_START:
                // host supplies the activity here; ON_STOP undoes each ON_START registration on
                // the same per-application manager.
                activity = this.host.getActivity();
                LocalBroadcastManager obtain2 = LocalBroadcastManager.getInstance(activity);
                obtain2.registerReceiver(actionResultReceiver, new IntentFilter("ActionResult"));
                obtain2.registerReceiver(formClosedReceiver, new IntentFilter("DocumentFormClosed"));
                break;
            case ON_STOP:
                activity = this.host.getActivity();
                LocalBroadcastManager obtain = LocalBroadcastManager.getInstance(activity);
                obtain.unregisterReceiver(actionResultReceiver);
                obtain.unregisterReceiver(formClosedReceiver);
                break;
            default:
                break;
        }
    }
}
