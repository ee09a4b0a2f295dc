/*
 * Presents payment templates as a paged list filtered by the account ids and document types in
 * filterParams, and handles actions on single templates. startLoading builds listTag from a hash
 * of the filter, so replies for an older filter can be told apart. Replies whose ActionID is
 * CREATE_TEMPLATE rename a row in place; all other replies are treated as list pages, which also
 * toggle the empty message. A delete first asks for confirmation. When onListRequestDone receives
 * the deleted Document, it removes that template from the adapter's items and selection.
 */
package app.ui.screens;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.attachment.upload.ResourceStrings;
import app.callbacks.DealItemClickListener;
import callbacks.TemplateList;
import app.filtermodel.TemplateFilter;
import app.migration.ConfirmDialogHandler;
import app.model.BankData;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.ui.list.TemplateAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import com.valritix.mbcphone.structures.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class TemplatesListPresenter extends BaseListFragment implements DealItemClickListener, TemplateList {

    /**
     * When true, a tap opens a dialog of template actions instead of opening the template
     * directly.
     */
    public boolean selectionMode;
    public final TemplateActions templateActions;

    /**
     * Must be set before startLoading or buildRequestParams, both of which read it without a null
     * check.
     */
    public TemplateFilter filterParams;
    public TextView emptyMessageView;

    public TemplatesListPresenter(BaseFragment fragment, BankData requestInfo) {
        super(fragment, requestInfo);
        requestId = 74;
        templateActions = new TemplateActions(fragment, requestInfo, this);
    }

    @Override
    public final void buildRequestParams() {
        // The superclass call must come first so requestParams exists before the template fields
        // are added. ListType 1 and PaymentType 0 are fixed for this list.
        super.buildRequestParams();
        requestParams.putIntArray("AccountsIds", filterParams.accountIds);
        requestParams.putInt("ListType", 1);
        BaseBundle bundle = requestParams;
        bundle.putInt("PaymentType", 0);
        requestParams.putStringArray("DocumentTypes", filterParams.documentTypes);
    }

    public final void hideProgress() {
        // Dismisses the shared progress dialog. Each outcome handler below calls this before doing
        // anything else.
        DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) fragment).getActivity());
    }

    @Override
    public final void onListRequestFailed(String error) {
        hideProgress();
        Fragment fragment = (Fragment) this.fragment;
        if (fragment.getActivity() != null) {
            DialogHelper.showToast(fragment.getActivity(), error);
        }
    }

    @Override
    public final void deleteItem(int position) {
        Fragment fragmentObj = (Fragment) fragment;
        // Nothing is deleted until the user confirms. The confirm handler receives the position
        // and this presenter.
        DialogHelper.showMessageDialog((AppCompatActivity) fragmentObj.getActivity(), ResourceStrings.getString(fragmentObj.getContext(), ResourceIds.warningAreYouSureToDeleteTemplate), null, new ConfirmDialogHandler(position, 5, this));
    }

    @Override
    public final void applyStyle(TextView emptyView) {
        // Keeps the view in emptyMessageView, which onLoadDone and onListRequestDone show or hide.
        this.emptyMessageView = emptyView;
    }

    @Override
    public final void onListRequestDone(Bundle bundle) {
        hideProgress();
        Template template = bundle.getParcelable("Document");
        TemplateAdapter templateAdapter = (TemplateAdapter) adapter;
        // selectedItems may be null, so removal from it is guarded; items is not null-checked here.
        if (templateAdapter.selectedItems != null) {
            templateAdapter.selectedItems.remove(template);
        }
        // The row is found by equality with the returned Document rather than by a stored
        // position. A template no longer in the list is skipped.
        int i = templateAdapter.items.indexOf(template);
        if (i >= 0) {
            templateAdapter.items.remove(i);
            templateAdapter.notifyItemRemoved(i);
        }
        // Example: deleting the only template drops the count to 0, so the empty message becomes
        // visible.
        if (emptyMessageView != null && templateAdapter.getItemCount() == 0) {
            emptyMessageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int indexOf(Parcelable document) {
        Template template = (Template) document;
        List items = ((TemplateAdapter) adapter).getItems();
        // Returns -1 when the adapter has no item list or the template is absent.
        return items == null ? -1 : items.indexOf(template);
    }

    @Override
    public final void onItemClick(int position) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) fragment).getActivity();
        // A detached fragment has no activity, so the tap is ignored.
        if (activity == null) return;

        Template template = (Template) ((TemplateAdapter) adapter).getItem(position);
        if (selectionMode) {
            FormUtils.showTemplateDialog(activity, template, templateActions);
        } else {
            templateActions.openTemplate(template);
        }
    }

    @Override
    public final void onRequestDone(Bundle arguments, Object result) {
        // CREATE_TEMPLATE replies carry Position and TemplateName and update that row in place.
        // Any other reply is handled as a list page.
        if ("CREATE_TEMPLATE".equals(arguments.getString("ActionID"))) {
            hideProgress();
            List list = ((TemplateAdapter) adapter).getItems();
            if (list == null) return;
            int position = arguments.getInt("Position", -1);
            // A Position of -1, which is also the value when the key is missing, leaves the list
            // untouched.
            if (position != -1) {
                String templateName = arguments.getString("TemplateName");
                Template temp = (Template) list.get(position);
                temp.templateName = templateName;
                ((TemplateAdapter) adapter).notifyItemChanged(position);
            }
        } else {
            onLoadDone(arguments, result);
        }
    }

    @Override
    public final void onRequestFailed(Bundle arguments, String description, String details) {
        // Failures of template actions only toast the description. List failures go to
        // onLoadFailed.
        if ("CREATE_TEMPLATE".equals(arguments.getString("ActionID"))) {
            hideProgress();
            FragmentActivity activity = ((BaseFragment) fragment).getActivity();
            if (activity == null) return;
            DialogHelper.showToast(activity, description);
        } else {
            onLoadFailed(description, details);
        }
    }

    @Override
    public final void startLoading() {
        // The tag combines a fixed prefix with Objects.hash over 0 and the current documentTypes
        // and accountIds arrays. Arrays contribute their own hashCode, so the tag changes when
        // those array objects are replaced.
        Object[] values = new Object[3];
        values[0] = Integer.valueOf(0);
        values[1] = filterParams.documentTypes;
        values[2] = filterParams.accountIds;
        listTag = "com.valritix.mbcphone.threads.worker.TemplatesListDataWorker.." + (String.valueOf(Objects.hash(values)));
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle arguments, Object result) {
        super.onLoadDone(arguments, result);
        // Data counts as present if this page brought rows or the adapter already holds some. An
        // empty later page therefore does not show the empty message over earlier rows.
        boolean hasData = (result != null && ((ArrayList<?>) result).size() > 0) || (this.recyclerView.getAdapter().getItemCount() > 0);
        if (emptyMessageView != null) {
            emptyMessageView.setVisibility(hasData ? View.GONE : View.VISIBLE);
            emptyMessageView.setText(ResourceStrings.getString(((Fragment) fragment).getContext(), ResourceIds.templatesEmptyMessage));
        }
    }

    @Override
    public final View createView() {
        View view = super.createView();
        // Bottom padding is added after the base view is built, because recyclerView is only
        // assigned there.
        recyclerView.setPadding(0, 0, 0, ((Fragment) fragment).getResources().getDimensionPixelSize(DimenRes.card_top_bottom_padding));
        return view;
    }

    @Override
    public final void setupAdapter() {
        // Routes click, selection and template callbacks to this presenter. The click handler is
        // built around the adapter itself.
        TemplateAdapter templateAdapter = new TemplateAdapter();
        templateAdapter.templateClickListener = new app.ui.list.ItemClickHandler(12, templateAdapter);
        adapter = templateAdapter;
        templateAdapter.selectionListener = this;
        templateAdapter.templateListener = this;
    }
}
