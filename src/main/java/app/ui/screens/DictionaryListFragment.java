/*
 * Shows a paged, searchable list of one dictionary's items and lets the user pick, open or delete
 * an item. It builds its request from the page number, the host fragment's arguments, the search
 * text and the dictionary name. reloadData sets the worker tag and request id from the
 * dictionary's category. It then either submits the search text to a Debouncer, which gets this
 * object as its RequestHandler, or starts loading at once. A picked item goes back through the
 * CallbackDispatcher, an extra click opens an item form for result 55, and a confirmed delete
 * removes the item from the adapter.
 */
package app.ui.screens;

import android.os.Parcelable;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.util.KindRunnable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.Debouncer;
import app.attachment.upload.RequestHandler;
import app.attachment.upload.ResourceStrings;
import app.callbacks.CallbackDispatcher;
import app.document.actions.AccountUtils;
import app.callbacks.DealItemClickListener;
import app.forms.FormContext;
import app.download.ItemDownloadListener;
import callbacks.TemplateList;
import app.migration.ConfirmDialogHandler;
import app.model.BankData;
import app.model.DictionaryRegistry;
import app.parse.FragmentStringUtils;
import app.resources.DimenRes;
import app.ui.list.DictionaryAdapter;
import app.util.DialogHelper;
import com.valritix.mbcphone.activities.DictionaryItemFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.view.Keyboard;

import java.util.List;

public class DictionaryListFragment extends BaseListFragment implements DictionaryView,
        DealItemClickListener, ItemDownloadListener, TemplateList, RequestHandler {

    /**
     * Current search text, set only by showMessage; it is sent as "Search" and submitted to the
     * debouncer.
     */
    public String search = "";
    public final DictionaryRegistry dictionary;
    public CallbackDispatcher listener;
    public Debouncer dataLoader;


    public DictionaryListFragment(FormContext formContext, BankData bankData, DictionaryRegistry registry) {
        super(formContext, bankData);

        this.dictionary = registry;
        // Dividers and the selection listener both depend on this flag, which is true only for an
        // enabled registry whose category is 2.
        this.showDividers = registry.enabled &&
                DictionaryRegistry.getDictionaryCategory(this.dictionary.dictionaryName) == 2;

        // One Bundle is reused for every request, so keys written by earlier calls stay until they
        // are overwritten.
        this.requestParams = new Bundle();
    }

    @Override
    public final void setupAdapter() {
        // The item click listener is always attached; selection and extra-click listeners are
        // added only under their flags.
        DictionaryAdapter dictionaryAdapter = new DictionaryAdapter(this.dictionary);
        this.adapter = dictionaryAdapter;
        dictionaryAdapter.clickListener4 = this;
        if (this.showDividers) {
            dictionaryAdapter.selectionListener = this;
        }
        if (this.dictionary.enabled) {
            dictionaryAdapter.extraClickListener = this;
        }
    }

    @Override
    public final void buildRequestParams() {
        this.requestParams.putInt("PageNumber", this.pageNumber);
        // Bundle.putAll overwrites matching keys: a "PageNumber" argument would replace the page
        // set above, while Search and DictionaryName are written after the arguments and so take
        // precedence over them.
        this.requestParams.putAll(((Fragment) this.fragment).getArguments());
        this.requestParams.putString("Search", this.search);
        this.requestParams.putString("DictionaryName", this.dictionary.dictionaryName);
    }

    public final void closeSearch() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) this.fragment).getActivity());
    }

    public void openItemForSelection(BaseDictionaryData baseDictionaryData) {
        // Does nothing without a listener; otherwise it returns the fragment arguments plus the
        // item's content values under "DictionaryItemData".
        if (this.listener != null) {
            Bundle arguments = new Bundle();
            arguments.putAll(((Fragment) this.fragment).getArguments());
            arguments.putParcelable("DictionaryItemData", baseDictionaryData.toContentValues2());
            this.listener.finishWithResult(arguments);
        }
    }

    @Override
    public final void setListener(CallbackDispatcher documentSelectionListener) {
        this.listener = documentSelectionListener;
    }

    public final void reloadData() {
        int category = DictionaryRegistry.getDictionaryCategory(this.dictionary.dictionaryName);
        // Category 1 uses the plain data-worker tag and request 27, and category 2 uses the
        // paging-worker tag and request 116. Any other category keeps the previous tag and id.
        if (category != 1) {
            if (category == 2) {
                this.requestId = 116;
                this.listTag = FragmentStringUtils.appendTwo(
                        new StringBuilder("com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker.")
                                .append(AccountUtils.getCurrentCustomerId()).append("."), this.dictionary.dictionaryName, ".");
            }
        } else {
            this.listTag = "com.valritix.mbcphone.threads.worker.DictionaryDataWorker." + AccountUtils.getCurrentCustomerId() + "." + this.dictionary.dictionaryName;
            this.requestId = 27;
        }
        // With list fields the load goes through the debouncer, which is created on first use and
        // then reused, and the spinner is shown at once.
        if (this.dictionary.getListFields().size() > 0) {
            this.dataLoader = this.dataLoader == null ? new Debouncer(this) : this.dataLoader;
            this.refreshLayout.setRefreshing(true);
            this.dataLoader.submit(this.search);
            return;
        }
        // Without list fields nothing is debounced and loading starts directly.
        startLoading();
    }

    @Override
    public final void onListRequestFailed(String error) {
        // Dismisses the open dialog before showing the error toast.
        closeSearch();
        DialogHelper.showToast(((Fragment) this.fragment).getContext(), error);
    }

    @Override
    public final void deleteItem(int i) {
        String str;
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) this.fragment).getActivity();
        // The confirmation text comes from a string resource whose name is the dictionary tag,
        // looked up at run time; an empty tag gives an empty message.
        if (!TextUtils.isEmpty(this.dictionary.tag)) {
            int identifier = MBSClient.instance.getResources().getIdentifier(this.dictionary.tag, "string", MBSClient.instance.getPackageName());
            str = ResourceStrings.getString(MBSClient.instance, identifier);
        } else {
            str = "";
        }
        DialogHelper.showMessageDialog(activity, str, null, new ConfirmDialogHandler(i, 3, this));
    }

    @Override
    public final View draw() {
        View v = this.createView();

        // Server-side or hidden dictionaries lose the root padding and get the last-card bottom
        // padding; the others get the card top/bottom padding.
        if (this.dictionary.isServerDictionary() || this.dictionary.hidden) {
            v.setPadding(0, 0, 0, 0);
            this.recyclerView.setPadding(0, 0, 0, MBSClient.instance.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));
        } else {
            this.recyclerView.setPadding(0, 0, 0, MBSClient.instance.getResources().getDimensionPixelSize(DimenRes.card_top_bottom_padding));
        }

        return v;
    }

    @Override
    public final void clear() {
        reloadData();
    }

    @Override
    public final void onExtraClick(int position) {
        // Passes the fragment arguments and the clicked item to the form; its result arrives at
        // the host fragment with request code 55.
        BaseDictionaryData baseDictionaryData = (BaseDictionaryData) ((DictionaryAdapter) this.adapter).getItem(position);

        Fragment fragment = (Fragment) this.fragment;
        Intent intent = new Intent(fragment.getContext(), DictionaryItemFormActivity.class);
        intent.putExtras(fragment.getArguments());
        intent.putExtra("DictionaryItemData", baseDictionaryData);
        fragment.startActivityForResult(intent, 55);
    }

    @Override
    public final void onListRequestDone(Bundle bundle) {
        // The cached dictionary is invalidated first so later loads refetch it. The returned item
        // is then removed from the selection and, if equals finds it in the list, from the list
        // with a single-row notification; a result of -1 changes nothing.
        MBSClient.instance.serviceLocator.invalidateDictionary(this.dictionary.dictionaryName);
        closeSearch();
        BaseDictionaryData baseDictionaryData = (BaseDictionaryData) bundle.getParcelable("DictionaryItemData");
        DictionaryAdapter listViewAdapter = (DictionaryAdapter) this.adapter;
        if (listViewAdapter.selectedItems != null) {
            listViewAdapter.selectedItems.remove(baseDictionaryData);
        }
        int indexOf = listViewAdapter.items.indexOf(baseDictionaryData);
        if (indexOf >= 0) {
            listViewAdapter.items.remove(indexOf);
            listViewAdapter.notifyItemRemoved(indexOf);
        }
    }

    /**
     * Invalidating before reloading makes the reload fetch fresh data rather than the cached
     * dictionary.
     */
    public final void onDataChanged() {
        MBSClient.instance.serviceLocator.invalidateDictionary(this.dictionary.dictionaryName);
        reloadData();
    }

    @Override
    public final void onItemClick(int i) {
        // Hides the keyboard before handing the tapped item to the selection path.
        Keyboard.hideKeyboard(this.refreshLayout);
        openItemForSelection((BaseDictionaryData) ((DictionaryAdapter) this.adapter).getItem(i));
    }

    @Override
    public final void showMessage(String str) {
        // Only stores the text; the new search is applied on the next reload.
        this.search = str;
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object obj) {
        super.onLoadDone(bundle, obj);
        if (this.emptyView != null) {
            // The empty view shows for a null or empty result and hides otherwise.
            boolean isDataEmpty = obj == null || ((List) obj).size() <= 0;

            this.emptyView.setVisibility(isDataEmpty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void handleRequest(Object arg) {
        // The search text is both sent and appended to the current tag, so results for different
        // texts use different tags.
        this.requestParams.putString("Search", (String) arg);
        this.listTag = FragmentStringUtils.appendTwo(new StringBuilder(), this.listTag, (String) arg);
        startLoading();
    }

    @Override
    public final void postRefresh() {
        // The refresh runs later on the refresh layout's UI thread, not inside this call.
        this.refreshLayout.post(new KindRunnable(20, this));
    }

    /** Position of the item in the shown list, or -1 when it is not there. */
    @Override
    public final int indexOf(Parcelable item) {
        java.util.List items = adapter.getItems();
        return items == null ? -1 : items.indexOf(item);
    }
}
