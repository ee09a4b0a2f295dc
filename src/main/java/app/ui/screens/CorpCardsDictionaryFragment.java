/*
 * Loads a paged list of corporate cards for the current customer, limited to accounts where
 * corporate or digital cards are permitted. The constructor collects the eligible account document
 * ids once. buildRequestParams turns cardFilter into request parameters, and startLoading builds a
 * worker tag from the same filter values before handing over to the base class. cardFilter must be
 * assigned before loading, because both methods read it without a null check. createView adds
 * touch handling, card dividers and bottom padding, and onLoadDone switches the empty view from
 * the adapter's item count.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.attachment.upload.TouchInterceptor;
import app.forms.FormContext;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.filter.CardFormState;
import app.model.BankData;
import app.resources.DimenRes;
import app.ui.actions.MultiActionHandler;
import app.ui.list.CorpCardAdapter;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class CorpCardsDictionaryFragment extends BaseListPresenter {

    /**
     * Document ids of every account that passed either permission check, fixed at construction;
     * sent as the whole account set when the filter names no single account.
     */
    public final int [] accountIds;
    public CardFormState cardFilter;
    public TextView actionButton;

    public CorpCardsDictionaryFragment(FormContext fragment, BankData requestInfo) {
        super(fragment, requestInfo);
        this.requestId = 116;

        String customerId = AccountUtils.getCurrentCustomerId();
        ArrayList<Account> accounts = this.requestInfo.getFilteredAccounts(customerId, null, null, null);
        List<Integer> idList = new ArrayList<>(accounts.size());
        for (Account account : accounts) {
            // Either permission is enough: an account allowed only digital cards still qualifies.
            if (PermissionChecker.getInstance().canUseCorpCardsFor(account.accountNumber, account.accountOwner)
                    || PermissionChecker.getInstance().canUseDigitalCardsFor(account.accountNumber, account.accountOwner)) {
                idList.add(account.documentId);
            }
        }

        // Unboxes the collected ids into a primitive array, because the request bundle stores them
        // with putIntArray.
        int[] ids = new int[idList.size()];
        for (int i = 0; i < idList.size(); i++) {
            ids[i] = idList.get(i);
        }
        this.accountIds = ids;
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        // Параметры запроса
        requestParams.putString("DictionaryName", "CorpCard");
        // An accountId of 0 means no single account is chosen, so all eligible ids are sent; a
        // copy goes into the bundle so it does not share the field's array.
        if (cardFilter.accountId == 0) {
            requestParams.putIntArray("AccountsIds", Arrays.copyOf(accountIds, accountIds.length));
        } else {
            requestParams.putIntArray("AccountsIds", new int[] {cardFilter.accountId});
        }
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        // Status codes are sent only when a status is chosen; with none, no status restriction is
        // sent.
        if (cardFilter.statusCode != null) {
            requestParams.putStringArray("SYSTEM_STATUSES", new String[] {cardFilter.statusCode});
        }
        requestParams.putString("CorpCardNumber", cardFilter.cardNumber);
        requestParams.putString("Search", cardFilter.cardOwner);
    }

    @Override
    public final void startLoading() {
        // The hash of the filter fields makes the tag differ for each filter combination, so
        // results for different filters land under different tags; type is part of the hash even
        // though buildRequestParams never sends it.
        listTag = "com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker." + Objects.hash(cardFilter.accountId, cardFilter.type, cardFilter.statusCode, cardFilter.cardNumber, cardFilter.cardOwner);
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle requestParams, Object result) {
        super.onLoadDone(requestParams, result);

        if (emptyView != null) {
            // Emptiness is judged from the adapter's count after the base class has handled the
            // result, not from the result itself.
            boolean notEmpty = ((CorpCardAdapter) adapter).getItemCount() > 0;

            emptyView.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View createView() {
        View result = super.createView();

        recyclerView.addOnItemTouchListener(new TouchInterceptor(recyclerView.getContext(), new MultiActionHandler(9, this)));
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawLast = true;
        DividerDecoration cardsDivider = builder.build();

        recyclerView.addItemDecoration(cardsDivider);
        // Clears side padding, keeps the top and adds bottom padding so the last card does not sit
        // on the bottom edge.
        recyclerView.setPadding(0,recyclerView.getPaddingTop(),0, result.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));

        return result;
    }

    @Override
    public final void setupAdapter() {
        adapter = new CorpCardAdapter(1);
    }

}
