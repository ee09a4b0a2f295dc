/*
 * Loads the free documents list and keeps its selection state and empty view in step with each
 * load. buildRequestParams turns the current filter into request keys, and startLoading tags the
 * load with a hash of every filter field. The DocumentSelectionState is shared with the adapter,
 * and this presenter registers as its refresh and change listener, so selection changes come back
 * here as redraws. onRequestDone sends worker type 75 results to navigation or an unread-count
 * broadcast, and treats all other results as list data. Two local receivers are registered on
 * ON_START and removed on ON_STOP, so they only receive while the fragment is started.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.list.FreeDocumentAdapter;

import app.ui.actions.MultiActionHandler;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import app.action.ActionScenarioController;

import app.selection.SelectionController;

import app.criteria.DocumentFilter;

import app.screens.BaseFragment;
import app.screens.FreeDocumentsFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.model.AppSection;
import app.model.BankData;
import app.model.ScreenState;

import app.util.BottomMenuHelper;

import app.ui.screens.BaseListPresenter;
import app.ui.screens.FreeDocsActionReceiver;

import app.resources.DimenRes;

import app.signing.flow.ActionType;

import app.selection.ChangeListener;
import app.selection.DocumentSelectionState;
import app.selection.RefreshListener;

import app.attachment.upload.TouchInterceptor;

import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;

/**
 * Контроллер для списка свободных документов.
 */
public class FreeDocumentsListPresenter extends BaseListPresenter
    implements ChangeListener, RefreshListener, LifecycleEventObserver {

    /**
     * Given to the adapter in setupAdapter. refresh, onLoadDone and setDocumentRead read its
     * inProgress flag, selected ids and counter listener.
     */
    public final DocumentSelectionState selectionHandler;
    /**
     * Taken from the client's push controller. Its extras hold the NeedToReadMessagesFromBank
     * flag, which this presenter reads and clears.
     */
    public final ScreenState settings;

    /**
     * Not set in the constructor. It must be assigned before buildRequestParams, startLoading or
     * updateSelectionState run, because each of them dereferences it.
     */
    public DocumentFilter filter;

    /**
     * The two receivers differ only by the second argument. onStateChanged binds the first to
     * ActionResult broadcasts and the second to DocumentFormClosed broadcasts.
     */
    public final FreeDocsActionReceiver fromBankReceiver = new FreeDocsActionReceiver(this, 0);
    public final FreeDocsActionReceiver closedFormReceiver = new FreeDocsActionReceiver(this, 1);

    /**
     * Registered in the constructor, while the fragment is still early in its lifecycle as
     * AndroidX requires. The attachment manager supplies both the contract and the callback.
     */
    public final ActivityResultLauncher documentPickerLauncher;

    public FreeDocumentsListPresenter(
        BaseFragment fragment,
        BankData bankData,
        DocumentSelectionState selectionHandler
    ) {
        super(fragment, bankData);
        // onRequestDone and onRequestFailed fall back to this id when a request bundle has no
        // WORKER_DATA_TYPE.
        requestId = 91;
        this.selectionHandler = selectionHandler;
        MBSClient client = MBSClient.instance;
        settings = (ScreenState) client.pushController.screenState;

        // Makes the shared selection state call refresh and onChanged on this presenter.
        selectionHandler.refreshListener = this;
        selectionHandler.changeListener = this;

        ActionScenarioController attachmentManager = client.attachmentManager;
        documentPickerLauncher = ((Fragment) this.fragment).registerForActivityResult(
            attachmentManager.launcher, attachmentManager
        );
        // Observing the fragment lifecycle drives the receiver registration in onStateChanged.
        fragment.getLifecycle().addObserver(this);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();

        String documentType = filter.source;
        String category = filter.status;
        String startDate, endDate;
        // Bank documents use the free-document period. For any other source, status DRAFTS selects
        // draftsFrom and draftsTo, and any other status selects periodFrom and periodTo.
        if ("FreeDocFromBank".equals(documentType)) { // БС
            startDate = filter.freeDocFrom;
            endDate = filter.freeDocTo;
        } else { // НД
            startDate = "DRAFTS".equals(category) ? filter.draftsFrom : filter.periodFrom;
            endDate = "DRAFTS".equals(category) ? filter.draftsTo : filter.periodTo;
        }

        boolean obligatoryOnly = filter.obligatoryToRead;
        // Sent as the string "1" or "0", not as a boolean.
        String obligatoryValue = obligatoryOnly ? "1" : "0";
        // With obligatoryToRead set, or unreadFromBank "1", WasRead is sent as "0"; otherwise it is
        // empty. unreadFromBank must not be null here, because equals is called on it.
        String readValue = obligatoryOnly || filter.unreadFromBank.equals("1") ? "0" : "";

        requestParams.putString("ObligatoryOnly", obligatoryValue);
        requestParams.putString("WasRead", readValue);
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        requestParams.putString("DocumentType", documentType);
        requestParams.putString("CategoryName", category);
        requestParams.putString("StartDatePeriod", startDate);
        requestParams.putString("EndDatePeriod", endDate);
    }

    @Override
    public final void startLoading() {
        // The tag hashes every filter field, so any filter change gives a new tag and a separate
        // load. Example: changing only the drafts period still changes the hash.
        listTag = "com.valritix.mbcphone.threads.worker.FreeDocumentsListDataWorker." +
            Objects.hash(
                filter.period, filter.freeDocPeriod,
                filter.source, filter.status, filter.draftsPeriod,
                filter.freeDocFrom, filter.freeDocTo, filter.offset,
                filter.periodFrom, filter.periodTo, filter.obligatoryToRead,
                filter.draftsFrom, filter.draftsTo,
                filter.unreadFromBank
            );
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle requestData, Object result) {
        // A loaded page resets the selection state unless a selection is in progress on a list
        // that already has rows. The raw result is checked before the base class merges it into
        // the adapter.
        if (!selectionHandler.inProgress || adapter.getItemCount() == 0) {
            //noinspection unchecked
            updateSelectionState((List<BaseDocument>) result);
        }
        // The adapter is read only after the base call, so the counts below include the data from
        // this load.
        super.onLoadDone(requestData, result);

        // В режиме обязательных к прочтению пустой список означает, что читать больше нечего:
        // сбрасываем флаг и переходим на главный экран.
        boolean notEmpty = adapter.getItemCount() > 0;
        if (filter.obligatoryToRead && !notEmpty) {
            settings.extras.putBoolean("NeedToReadMessagesFromBank", false);
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();
            // getActivity is null once the fragment is detached. In that case the flag is still
            // cleared, but no navigation happens.
            if (activity != null) BottomMenuHelper.openItem(activity, AppSection.MAIN);
        } else if (emptyView != null) {
            emptyView.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
        }
    }

    public final void onActionScenario(ActionScenario model) {
        // Only actions whose scenarioId equals the current source and that canExecute accepts are
        // handled. A SELECTION action also clears the selection before postRefresh reloads the
        // list.
        if (model.scenarioId.equals(filter.source) && DocumentActionHelper.canExecute(model)) {
            if (model.status == ActionType.SELECTION) selectionHandler.reset();
            postRefresh();
        }
    }

    //region Listeners
    @Override
    public final void onChanged() {
        // Redraws every row, since a selection change is not tied to one position.
        adapter.notifyDataSetChanged();
    }
    //endregion Listeners

    public final void setDocumentRead(int index, boolean needToCheck) {
        if (index == -1) return; // не нашли требуемый документ

        BaseDocument document = (BaseDocument) ((FreeDocumentAdapter) adapter).getItem(index);
        // Only bank documents have their WasRead field changed here. For other types the call does
        // nothing.
        if (!"FreeDocFromBank".equals(document.getDocumentType()))
            return;

        // setFieldValue takes the value first and the field name second.
        document.setFieldValue(needToCheck ? "1" : "0", "WasRead");
        adapter.notifyItemChanged(index);

        // Marking a document read may leave no unread ones, so the whole list is scanned again.
        // Marking one unread guarantees that an unread document exists, so active is passed as
        // true without a scan.
        if (needToCheck) {
            updateSelectionState(((FreeDocumentAdapter) adapter).getItems());
        } else {
            selectionHandler.updateDocument(filter, /* active */ true);
        }
    }

    /** Проверяет, есть ли в списке непрочитанные БС, и передаёт результат в selectionHandler. */
    public final void updateSelectionState(List<BaseDocument> items) {
        // active starts as true only for the bank source outside obligatory mode and with a
        // non-empty list.
        boolean active = "FreeDocFromBank".equals(filter.source) && !filter.obligatoryToRead
            && items != null && !items.isEmpty();
        if (active) {
            // The loop stops at the first unread bank document. Example: [read, unread] sets
            // active to false, then true, and breaks. If no item is a bank document, active keeps
            // its starting value.
            for (BaseDocument item : items)
                if ("FreeDocFromBank".equals(item.getDocumentType())) {
                    active = !((FreeDocumentFromBank) item).isRead();
                    if (active) break;
                }
        }

        selectionHandler.updateDocument(filter, active);
    }

    /** Если идёт выбор, отмечаем все подходящие документы из списка. */
    @Override
    public final void refresh() {
        DocumentSelectionState state = selectionHandler;
        if (state.inProgress) {
            List<BaseDocument> items = ((FreeDocumentAdapter) adapter).getItems();
            // Every unread bank document's bankRecordId is added to the HashSet, so a repeated
            // refresh does not add duplicates or raise the count.
            if (items != null) for (BaseDocument item : items)
                if (state.isFreeDocUnread(item)) {
                    HashSet selected = state.selectedIds;
                    selected.add(item.bankRecordId);
                    SelectionController countListener = state.counterListener;
                    // The counter gets the set size after each addition. Example: three new unread
                    // ids give calls with 1, 2 and 3.
                    if (countListener != null) countListener.updateSelection(selected.size(), true);
                }
        }
        // Runs whether or not a selection is in progress.
        adapter.notifyDataSetChanged();
    }

    //region Overrides
    @Override
    public final void setupAdapter() {
        FreeDocumentAdapter freeDocumentAdapter = new FreeDocumentAdapter(1);
        adapter = freeDocumentAdapter;
        // The adapter reads the same selection state that this presenter updates.
        freeDocumentAdapter.selectionManager = selectionHandler;
    }

    @Override
    public final View createView() {
        View view = super.createView();

        // Row gestures go to a MultiActionHandler built with 14 and this presenter.
        TouchInterceptor interceptor = new TouchInterceptor(
            view.getContext(), new MultiActionHandler(14, this)
        );
        recyclerView.addOnItemTouchListener(interceptor);

        // Дополнительный отступ снизу под последней карточкой.
        View v = recyclerView;
        // Sets the horizontal padding to zero, keeps the top padding, and sets the bottom from
        // last_card_bottom_padding.
        v.setPadding(0, v.getPaddingTop(), 0, view.getResources()
            .getDimensionPixelSize(DimenRes.last_card_bottom_padding));

        DividerDecoration.Builder decorationBuilder =
            new DividerDecoration.Builder(recyclerView.getContext());
        decorationBuilder.spacing = DimenRes.large_plus_horizontal_margin;
        decorationBuilder.drawLast = true;
        DividerDecoration decoration = decorationBuilder.build();
        recyclerView.addItemDecoration(decoration);

        return view;
    }

    @Override
    public final void onRequestDone(Bundle requestData, Object result) {
        // A bundle without WORKER_DATA_TYPE falls back to 91, so it is treated as list data.
        int workerType = requestData.getInt("WORKER_DATA_TYPE", requestId);
        // Results of type 75 are not list data. The list is left as it is, and the result either
        // goes to the main section or triggers an unread-count broadcast.
        if (workerType == 75) {
            if (settings.extras.getBoolean("NeedToReadMessagesFromBank")) {
                AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();
                if (activity != null) BottomMenuHelper.openItem(activity, AppSection.MAIN);
            } else {
                // сообщаем об изменении числа непрочитанных документов
                Fragment documentsFragment = (FreeDocumentsFragment) fragment;
                // getContext is null once the fragment is detached, and then the broadcast is
                // skipped.
                if (documentsFragment.getContext() != null) {
                    LocalBroadcastManager.getInstance(documentsFragment.getContext())
                        .sendBroadcast(new Intent("UNREAD_DOCS_UPDATED_ACTION"));
                }
            }
        } else {
            onLoadDone(requestData, result);
        }
    }

    @Override
    public final void onRequestFailed(Bundle requestData, String message, String reason) {
        // The failure is reported first. For type 75, super.startLoading reloads the list with the
        // listTag from the last startLoading call, because the override that recomputes the tag is
        // bypassed.
        onLoadFailed(message, reason);

        int workerType = requestData.getInt("WORKER_DATA_TYPE", requestId);
        if (workerType == 75)
            super.startLoading();
    }
    //endregion Overrides

    //region Lifecycle
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Each ON_START registration is matched by an unregistration on ON_STOP, so a receiver is
        // never registered twice.
        switch (event) {
            case ON_START: {
                LocalBroadcastManager broadcast = LocalBroadcastManager
                    .getInstance(((Fragment) fragment).getActivity());
                broadcast.registerReceiver(fromBankReceiver, new IntentFilter("ActionResult"));
                broadcast.registerReceiver(closedFormReceiver, new IntentFilter("DocumentFormClosed"));
                break;
            }

            case ON_STOP: {
                LocalBroadcastManager broadcast = LocalBroadcastManager
                    .getInstance(((Fragment) fragment).getActivity());
                broadcast.unregisterReceiver(fromBankReceiver);
                broadcast.unregisterReceiver(closedFormReceiver);
                break;
            }

            default:
                break;
        }
    }
    //endregion Lifecycle
}
