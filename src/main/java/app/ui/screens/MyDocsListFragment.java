/*
 * Lists the current customer's own documents sent to the bank. buildRequestParams turns the
 * DocumentRequest filter into request parameters. It also adds the owners of accounts that may use
 * cancellation requests. startLoading tags the load by a hash of the filter. onLoadDone shows the
 * empty view when no items come back, and applyStyle keeps that view hidden until then. createView
 * replaces the list's first decoration with a themed divider for the document holder types and
 * hooks up row touch handling.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.attachment.upload.TouchInterceptor;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.history.viewholder.CorpCardViewHolder;
import app.history.viewholder.DocumentAmountViewHolder;
import app.history.viewholder.IssueAdditionalAccountPetitionViewHolder;
import app.history.viewholder.IssueInvestmentPetitionViewHolder;
import app.history.viewholder.OneTimeServiceViewHolder;
import app.history.viewholder.ServicePetitionViewHolder;
import app.model.BankData;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.ui.actions.MultiActionHandler;
import app.ui.list.DocumentsAdapter;
import app.util.ThemeUtils;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.view.DividerDecoration;
import app.requests.DocumentRequest;
import app.forms.FormContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MyDocsListFragment extends BaseListFragment {
    public DocumentRequest filter;

    public MyDocsListFragment(FormContext hostFragment, BankData bankData) {
        super(hostFragment, bankData);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();

        // A single document type is sent, wrapped in a one-element array.
        requestParams.putStringArray("DocumentTypes", new String[]{filter.documentType});
        // A status of -1 sends the category name instead, so exactly one of CategoryName and
        // Status is present.
        if (filter.status == -1) {
            requestParams.putString("CategoryName", filter.category);
        } else
            requestParams.putInt("Status", filter.status);
        requestParams.putString("MY_DOCS_LIST_TYPE", "MyDocsToBank");
        requestParams.putString("StartDatePeriod", filter.periodFrom);
        requestParams.putString("EndDatePeriod", filter.periodTo);

        final ArrayList<String> list = new ArrayList<>();
        // Collects distinct accountOwner values, in first-seen order, from the customer's accounts
        // that pass canUseCancellationRequest. For example, allowed accounts owned by A, A and B
        // give [A, B].
        for (Account e : (ArrayList<Account>) requestInfo.getAccountsOf(AccountUtils.getCurrentCustomerId())) {
            if (!list.contains(e.accountOwner) && PermissionChecker.getInstance().canUseCancellationRequest(e))
                list.add(e.accountOwner);
        }

        // With no qualifying owners, the BRANCHES_IDS key is left out rather than sent as an empty
        // array.
        if (!list.isEmpty()) {
            final String[] branchIds = list.toArray(new String[list.size()]);
            requestParams.putStringArray("BRANCHES_IDS", branchIds);
        }
    }

    @Override
    public final void applyStyle(TextView view) {
        // The view is only stored as emptyView and hidden, so it stays hidden until onLoadDone
        // decides.
        this.emptyView = view;
        if (view != null)
            view.setVisibility(View.GONE);
    }

    @Override
    public final void startLoading() {
        // Equal filters hash to the same tag. The hash also covers period, although only
        // periodFrom and periodTo are sent.
        listTag = "com.valritix.mbcphone.threads.worker.MyDocsListDataWorker." + Objects.hash(filter.documentType,
                filter.category,
                filter.status,
                filter.period,
                filter.periodFrom,
                filter.periodTo);

        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object data) {
        super.onLoadDone(bundle, data);

        if (emptyView != null) {
            // Emptiness is judged from data, which must be a List or null; null counts as empty.
            final boolean ok = data != null && ((List) data).size() > 0;

            emptyView.setVisibility(ok ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View createView() {
        final View result = super.createView();

        // Top and side padding are set to zero; only the bottom gets card_top_bottom_padding, in
        // pixels.
        recyclerView.setPadding(0, 0, 0, result.getResources().getDimensionPixelSize(DimenRes.card_top_bottom_padding));
        // At least one decoration must already be on the list; otherwise this throws
        // IndexOutOfBoundsException.
        recyclerView.removeItemDecorationAt(0);
        final int dividerColor = ThemeUtils.resolveColor(recyclerView.getContext(),
                ResourceIds.key_dividerColor, ColorRes.separator);
        final DividerDecoration.Builder decorationBuilder = new DividerDecoration.Builder(recyclerView.getContext());
        decorationBuilder.spacing = DimenRes.large_plus_horizontal_margin;
        decorationBuilder.drawableRes = Drawables.divider;
        decorationBuilder.tintColor = dividerColor;
        decorationBuilder.viewClasses = new Class[]{CorpCardViewHolder.class, IssueInvestmentPetitionViewHolder.class, DocumentAmountViewHolder.class,
                IssueAdditionalAccountPetitionViewHolder.class, ServicePetitionViewHolder.class, OneTimeServiceViewHolder.class};
        decorationBuilder.insetEnd = decorationBuilder.insetStart = DimenRes.page_side_margin;
        decorationBuilder.drawLast = true;
        final DividerDecoration decor = decorationBuilder.build();
        recyclerView.addItemDecoration(decor);

        recyclerView.addOnItemTouchListener(new TouchInterceptor(result.getContext(), new MultiActionHandler(16, this)));

        return result;
    }

    @Override
    public final void setupAdapter() {
        this.adapter = new DocumentsAdapter(1);
    }
}
