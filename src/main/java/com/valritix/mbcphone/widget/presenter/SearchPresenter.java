/*
 * Drives a search screen. Typed text is debounced, and queries of at least three characters are
 * sent as list requests whose mixed-type results share one DocumentListAdapter. Tapping an item
 * opens a screen or dialog chosen by the item's class. Template, goods and contractor actions go
 * through callback objects built in the constructor, and a template-creation result is told apart
 * from list results by its ActionID. Local broadcast receivers are active only between the
 * fragment's start and stop.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.accountdetails.GoodsItemDialog;
import app.action.ActionScenarioController;
import app.attachment.upload.Debouncer;
import app.attachment.upload.RequestHandler;
import app.auth.ui.MenuSection;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.Option;
import app.presenter.actions.DocumentActionPresenter;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.ui.list.DocumentListAdapter;
import app.ui.screens.ActionResultReceiver;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.ContractorLinkManager;
import app.ui.screens.TemplateActions;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.util.FormUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.DealItemClickListener;
import callbacks.TemplateList;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.Keyboard;

import java.util.List;

public class SearchPresenter extends BaseListPresenter
    implements DealItemClickListener, RequestHandler, LifecycleEventObserver, TemplateList
{
    /**
     * Submitted to the debouncer on each refresh and passed on to the details screen when an
     * option is tapped.
     */
    public String query = "";
    /**
     * Created on first use by loadSearchResults and reused for later submissions.
     */
    public Debouncer searchTask;

    /**
     * Built with arguments 0 and 1; onStateChanged registers them for "ActionResult" and
     * "DocumentFormClosed".
     */
    public final ActionResultReceiver actionResultReceiver = new ActionResultReceiver(this, 0);
    public final ActionResultReceiver formClosedReceiver = new ActionResultReceiver(this, 1);

    public final ActivityResultLauncher activityLauncher;

    public SearchPresenter(BaseFragment fragment, BankData requestInfo) {
        super(fragment, requestInfo);
        requestId = 131;
        templateCallback = new TemplateActions(fragment, requestInfo, this);
        goodsCallback = new TemplateActions(fragment, requestInfo, this);
        contractorsCallback = new ContractorLinkManager(fragment, requestInfo, this);
        // A fresh bundle that both handleRequest and buildRequestParams write into.
        requestParams = new Bundle();

        ActionScenarioController manager = MBSClient.instance.attachmentManager;
        // Must run before the fragment reaches CREATED; free-document forms opened from
        // onItemClick are launched through it.
        activityLauncher = ((Fragment) this.fragment).registerForActivityResult(manager.launcher, manager);

        fragment.getLifecycle().addObserver(this);
    }


    // Dependencies

    public final TemplateActions templateCallback;
    /**
     * A second TemplateActions instance, handed to GoodsItemDialog as its picker.
     */
    public final TemplateActions goodsCallback;
    public final ContractorLinkManager contractorsCallback;

    // TemplateList

    @Override
    public final int indexOf(Parcelable group) {
        // Returns -1 when the adapter has no item list; otherwise it returns the list's own
        // indexOf, which is also -1 when the group is absent.
        List dataList = ((DocumentListAdapter) adapter).getItems();
        if (dataList == null) {
            return -1;
        }
        return dataList.indexOf(group);
    }


    // RequestHandler

    @Override
    public final void handleRequest(Object text) {
        String str = (String)text;
        // Text shorter than three characters, e.g. "ab", clears the list and reports an empty load
        // so the empty view updates; "abc" or longer starts a request.
        if (TextUtils.isEmpty(str) || str.length() < 3) {
            adapter.reset();
            onLoadDone(new Bundle(), null);
        }
        else {
            requestParams.putString("Search", str);
            // The tag carries the customer id and the query, so each query gets its own tag.
            listTag = "com.valritix.mbcphone.threads.worker.SearchDataWorker.." + AccountUtils.getCurrentCustomerId() + '.' + str;
            startLoading();
        }
    }

    @Override
    public final void onListRequestDone(Bundle payload) {
        // Hides the progress dialog and reruns the current search.
        hideLoading();
        postRefresh();
    }


    @Override
    public final void onListRequestFailed(String message) {
        hideLoading();
        // The toast is skipped when the fragment is no longer attached to an activity.
        if (((Fragment) fragment).getActivity() != null) {
            DialogHelper.showToast(((Fragment) fragment).getActivity(), message);
        }
    }

    public final void loadSearchResults() {
        // The debouncer is created once, with this presenter as its handler.
        searchTask = searchTask == null ? new Debouncer(this) : searchTask;
        // The spinner is shown before the debounced submission.
        refreshLayout.setRefreshing(true);
        searchTask.submit(query);
    }

    public final void hideLoading() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) fragment).getActivity());
    }

    // BaseListPresenter

    @Override
    public void onRefresh() {
        loadSearchResults();
    }

    @Override
    public void postRefresh() {
        // Posted to the refresh layout's queue, so the search runs after the current message
        // rather than inside this call.
        refreshLayout.post(() -> onRefresh());
    }

    @Override
    public void buildRequestParams() {
        // Does not call the base method; the page number and customer id go into the same bundle
        // that already holds Search.
        requestParams.putInt("PageNumber", pageNumber);
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
    }

    // DealItemClickListener

    @Override
    public final void onItemClick(int position) {
        // Each branch handles one item class; an item that matches none of them is ignored.
        Object item = adapter.getItem(position);

        if (item instanceof Option) {
            Option searchOption = (Option)item;
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();
            Intent intent = new Intent(activity, ContainerActivity.class);
            // Opens the search details screen with the current query, using the option's key as
            // the data type.
            intent.putExtra("TARGET_FRAGMENT", MenuSection.SEARCH_DETAILS);
            intent.putExtra("Search", query);
            intent.putExtra("SEARCH_DATA_TYPE", searchOption.key);
            activity.startActivity(intent);
        }
        else if (item instanceof BaseDocument) {
            BaseDocument document = (BaseDocument) item;
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();

                // Hides the keyboard before the document form opens.
                Keyboard.clearFocusAndHide(activity);

            String documentType = document.getDocumentType();
            Bundle params = new Bundle();
            params.putString("BankRecordID", document.bankRecordId);
            params.putString("ActionID", "VIEW");

            // documentType must be non-null, because a switch on a null string throws.
            switch (documentType) {
                case "FreeDocFromBank":
                case "FreeDocToBank":
                    params.putString("FreeDocType", documentType);
                    Intent intent = new Intent(activity, FreeDocumentFormActivity.class);
                    intent.putExtras(params);
                    // Both free document types open through the activity launcher; every other
                    // type uses the petition form.
                    activityLauncher.launch(intent);
                    break;

                default:
                    params.putString("DocumentType", documentType);
                    FormUtils.showDocumentPetition(activity, params, documentType);
            }
        }
        else if (item instanceof Template) {
            Template template = (Template)item;
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();

                Keyboard.clearFocusAndHide(activity);

            FormUtils.showTemplateDialog(activity,template, templateCallback);
        }
        else if (item instanceof StatementDoc) {
            StatementDoc statementDoc = (StatementDoc)item;
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();

                Keyboard.clearFocusAndHide(activity);

            String documentType = statementDoc.docType;
            // The dialog opens only when an account for this docType is found for the current
            // customer; otherwise the tap does nothing.
            BaseStructure base = requestInfo.findAccountInCustomer(documentType, AccountUtils.getCurrentCustomerId());
            if (base != null) {
                FormUtils.showStatementDocDialog(activity, statementDoc, base.documentId,
                        new DocumentActionPresenter((BaseFragment) fragment, 1));
            }
        }
        else if (item instanceof Goods) {
            Goods goods = (Goods)item;
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();

            Bundle args = new Bundle(1);
            args.putParcelable("DictionaryItemData", goods);
            String tag = GoodsItemDialog.GOODS_ITEM_TAG;
            // Any dialog already under the same tag is removed before the new one is shown.
            DialogHelper.removeFragmentByTag(activity, tag);
            GoodsItemDialog dialog = new GoodsItemDialog();
            dialog.picker = goodsCallback;
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), tag);
        }
        else if (item instanceof ContractorsGroup) {
            ContractorsGroup contractorsGroup = (ContractorsGroup)item;
            FormUtils.showContractorsGroupDialog((AppCompatActivity) ((Fragment) fragment).getActivity(),
                                                 contractorsGroup, contractorsCallback);
        }
    }


    // BaseListPresenter

    @Override
    public final void onRequestDone(Bundle requestData, Object data) {
        // A template-creation result is not list data, so it closes the dialog and reruns the
        // search instead of reaching onLoadDone.
        if ("CREATE_TEMPLATE".equals(requestData.getString("ActionID"))) {
            hideLoading();
            postRefresh();
            return;
        }

        onLoadDone(requestData, data);
    }

    @Override
    public final void onRequestFailed(Bundle requestData, String logMsg, String message) {
        // A failed template creation shows logMsg in a toast and skips the list failure path.
        if ("CREATE_TEMPLATE".equals(requestData.getString("ActionID"))) {
            hideLoading();
            DialogHelper.showToast(((Fragment) fragment).getActivity(), logMsg);
            return;
        }

        onLoadFailed(logMsg, message);
    }

    @Override
    synchronized public final void onLoadDone(Bundle requestData, Object data) {
        super.onLoadDone(requestData, data);
        // The flag is true when the new data or the adapter has items, so the empty view is shown
        // only when both are empty, e.g. null data with an empty adapter.
        boolean empty = (data != null && ((List) data).size() > 0) || recyclerView.getAdapter().getItemCount() > 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View createView() {
        View view = super.createView();
        // All padding on the refresh layout is cleared.
        refreshLayout.setPadding(0, 0, 0, 0);
        // Replaces the first decoration with the divider built below; index 0 must exist or
        // RecyclerView throws.
        recyclerView.removeItemDecorationAt(0);

        int color = ThemeUtils.resolveColor(recyclerView.getContext(),
                ResourceIds.key_dividerColor,
                ColorRes.separator);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = color;
        // Dividers apply to all view types of the document list adapter, the last row included.
        builder.viewClasses = DocumentListAdapter.VIEW_TYPE_CLASSES;
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration decoration = builder.build();

        recyclerView.addItemDecoration(decoration);

        return view;
    }

    @Override
    public final void setupAdapter() {
        // The adapter reports clicks to this presenter, which handles them in onItemClick.
        adapter = new DocumentListAdapter();
        ((DocumentListAdapter) adapter).listener = this;
    }


    // Lifecycle

    @Override
    public final void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Receivers are registered on ON_START and unregistered on ON_STOP; all other events are
        // ignored.
        switch (event) {
            case ON_START: {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance((AppCompatActivity) ((Fragment) fragment).getActivity());
                broadcastManager.registerReceiver(actionResultReceiver, new IntentFilter("ActionResult"));
                broadcastManager.registerReceiver(formClosedReceiver, new IntentFilter("DocumentFormClosed"));
                break;
            }
            case ON_STOP: {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance((AppCompatActivity) ((Fragment) fragment).getActivity());
                broadcastManager.unregisterReceiver(actionResultReceiver);
                broadcastManager.unregisterReceiver(formClosedReceiver);
                break;
            }
        }
    }

}
