/*
 * Lists operations of several document kinds with group merging from GroupMergingAdapter.
 * getItemViewType maps each position to a type from the item's class and document type string.
 * onCreateViewHolder inflates a layout and holder for that type, and onBindViewHolder recomputes
 * the type and casts the item to match. When showFooter is set, the last position is a load-more
 * row. AmountTotals rows become section headers priced in the currency of params.accountId. mode3
 * decides which holder QR documents use.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.worker.WorkerController;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.history.viewholder.AcquiringViewHolder;
import app.history.viewholder.CreateQRCodeViewHolder;
import app.history.viewholder.MarketSbpRequestViewHolder;
import app.history.viewholder.OnlineCashViewHolder;
import app.history.viewholder.OperationViewHolder;
import app.history.viewholder.QrCodeViewHolder;
import app.model.AmountTotals;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.filter.model.DocumentFilter2;

public final class SbpOperationAdapter extends GroupMergingAdapter {

    /**
     * View type ids shared by the three adapter methods below; they must stay distinct, since each
     * one selects both a layout and a cast.
     */
    private static final int BASE_VIEW_TYPE = 0;
    private static final int BASE_LOAD_MORE_VIEW_TYPE = 1;
    private static final int SECTION_HEADER_TYPE = 2;
    private static final int MARKET_SBP_REQUEST_ITEM_VIEW_TYPE = 3;
    private static final int SBP_CREATE_REQUEST_VIEW_TYPE = 4;
    private static final int SBP_MERCHANT_ACQUIRING_LIST_VIEW_TYPE = 5;
    private static final int SBP_PHONE_ACQUIRING_LIST_VIEW_TYPE = 6;
    private static final int SBP_QR_LIST_VIEW_TYPE = 7;
    private static final int SBP_CASH_LIST_VIEW_TYPE = 8;

    /**
     * Only CREATE changes anything: it moves SystemFastPayQR documents from the QR list row to the
     * create-request row.
     */
    public DocumentViewMode mode3;
    /**
     * Must be set before any section header is bound, since its accountId is read without a null
     * check.
     */
    public DocumentFilter2 params;

    public SbpOperationAdapter(int columnCount) {
        super(columnCount);
    }

    /**
     * Only the key "Items" is mergeable; a null key returns false instead of throwing because the
     * literal is the receiver.
     */
    @Override
    public final boolean isMergeable(final String key) {
        return "Items".equals(key);
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType = BASE_VIEW_TYPE;
        // The footer check comes first, so the item at the last position is never inspected while
        // showFooter is on.
        if (position == getItemCount() - 1 && showFooter) {
            viewType = BASE_LOAD_MORE_VIEW_TYPE;
        } else {
            final Object value = getItem(position);
            // Items that are neither AmountTotals nor BaseStructure keep type 0 and are later
            // bound as SbpOperation.
            if (value instanceof AmountTotals) {
                viewType = SECTION_HEADER_TYPE;
            } else if (value instanceof BaseStructure) {
                final String documentType = ((BaseStructure) value).getDocumentType();
                // Switching on a String throws NullPointerException when documentType is null, and
                // any unlisted type throws IllegalStateException naming it.
                switch (documentType) {
                    case "OnlineCashStatement":
                        viewType = SBP_CASH_LIST_VIEW_TYPE;
                        break;
                    case "SystemFastPayQR":
                        // For example, mode3 equal to CREATE gives type 4; any other mode,
                        // including null, gives type 7.
                        viewType = mode3 != DocumentViewMode.CREATE ? SBP_QR_LIST_VIEW_TYPE : SBP_CREATE_REQUEST_VIEW_TYPE;
                        break;
                    case "FastPaymentSystemStatement":
                        viewType = MARKET_SBP_REQUEST_ITEM_VIEW_TYPE;
                        break;
                    case "PhoneAcquireStatement":
                        viewType = SBP_PHONE_ACQUIRING_LIST_VIEW_TYPE;
                        break;
                    case "TradeAcquireStatement":
                        viewType = SBP_MERCHANT_ACQUIRING_LIST_VIEW_TYPE;
                        break;
                    default:
                        throw new IllegalStateException("Invalid documentType: " + documentType);
                }
            }
        }

        return viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Phone and merchant acquiring share the acquiring_list_item layout and holder class; only
        // the resource id passed to the holder differs.
        switch (viewType) {
            case BASE_VIEW_TYPE:
                final View operationView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_operation_list_item, parent, false);
                return new OperationViewHolder(operationView);
            case BASE_LOAD_MORE_VIEW_TYPE:
                final View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(loadMoreView);
            case SECTION_HEADER_TYPE:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_doc_header_list_item, parent, false);
                return new ToolbarViewHolder(headerView);
            case MARKET_SBP_REQUEST_ITEM_VIEW_TYPE:
                final View marketSbpRequestView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.market_sbp_request_list_item, parent, false);
                return new MarketSbpRequestViewHolder(marketSbpRequestView);
            case SBP_QR_LIST_VIEW_TYPE:
                final View qrCodeView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_qr_code_list_item, parent, false);
                return new QrCodeViewHolder(qrCodeView);
            case SBP_CREATE_REQUEST_VIEW_TYPE:
                final View createQRCodePetitionView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_create_qr_code_petition_list_item, parent, false);
                return new CreateQRCodeViewHolder(createQRCodePetitionView);
            case SBP_PHONE_ACQUIRING_LIST_VIEW_TYPE:
                final View phoneAcquiringView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.acquiring_list_item, parent, false);
                return new AcquiringViewHolder(phoneAcquiringView, ResourceIds.mobileAcquiringRequesting);
            case SBP_MERCHANT_ACQUIRING_LIST_VIEW_TYPE:
                final View merchantAcquiringView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.acquiring_list_item, parent, false);
                return new AcquiringViewHolder(merchantAcquiringView, ResourceIds.merchantAcquiringRequesting);
            case SBP_CASH_LIST_VIEW_TYPE:
                final View onlineCashView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.online_cash_list_item, parent, false);
                return new OnlineCashViewHolder(onlineCashView);
        }
        // Reached for a type getItemViewType never produces here.
        throw new IllegalStateException();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder. The footer
        // type has no case, so load-more rows get no binding.
        final int viewType = getItemViewType(position);

        switch (viewType) {
            case BASE_VIEW_TYPE:
                final SbpOperation sbpOperationItem = (SbpOperation) getItem(position);
                ((OperationViewHolder) holder).bind(sbpOperationItem);
                break;
            case MARKET_SBP_REQUEST_ITEM_VIEW_TYPE:
                final MarketSbpRequest marketSbpRequestItem = (MarketSbpRequest) getItem(position);
                ((MarketSbpRequestViewHolder) holder).bindMarketSbpRequest(marketSbpRequestItem);
                break;
            case SBP_QR_LIST_VIEW_TYPE:
                final CreateQRCodePetition qrCodeItem = (CreateQRCodePetition) getItem(position);
                ((QrCodeViewHolder) holder).bindQrCode(qrCodeItem);
                break;
            case SBP_CREATE_REQUEST_VIEW_TYPE:
                final CreateQRCodePetition createQRCodePetitionItem = (CreateQRCodePetition) getItem(position);
                ((CreateQRCodeViewHolder) holder).bind(createQRCodePetitionItem);
                break;
            case SBP_PHONE_ACQUIRING_LIST_VIEW_TYPE:
            case SBP_MERCHANT_ACQUIRING_LIST_VIEW_TYPE:
                final Acquiring acquiringItem = (Acquiring) getItem(position);
                ((AcquiringViewHolder) holder).bind(acquiringItem);
                break;
            case SBP_CASH_LIST_VIEW_TYPE:
                final OnlineCash onlineCashItem = (OnlineCash) getItem(position);
                ((OnlineCashViewHolder) holder).bind(onlineCashItem);
                break;
            case SECTION_HEADER_TYPE:
                // The currency comes from the account's ISO code in the client's shared bank data.
                // When the lookup yields null, it falls back to "RUR".
                final int accountId = params.accountId;
                String currency = AccountUtils.getAccountIsoCode(accountId, (BankData) MBSClient.instance.pushController.bankData);
                if(currency==null){
                    currency="RUR";
                }
                final ToolbarViewHolder toolbarHolder = (ToolbarViewHolder) holder;
                final AmountTotals totals = (AmountTotals) getItem(position);

                final WorkerController binding = toolbarHolder.binding;
                // Header rows are recycled, so every amount view below gets an explicit visibility
                // on each bind instead of keeping the state from an earlier item.
                CurrencyUtils.setTextOrDash((StyledAppCompatTextView) binding.A, totals.currency);
                // Income is shown as an absolute value with a "+" sign, for example incomeAmount
                // 1500 as 1500 with "+"; otherwise the view is hidden.
                if (totals.hasPositiveIncome()) {
                    CurrencyUtils.setAmountText((TextViewMasked) binding.y, Math.abs(totals.incomeAmount), "+", currency);
                    ((TextViewMasked) binding.y).setVisibility(View.VISIBLE);
                } else {
                    ((TextViewMasked) binding.y).setVisibility(View.GONE);
                }

                // Balance uses a "-" sign the same way. The two other amount views, z and C, are
                // hidden on every header bind in this adapter.
                if (totals.hasPositiveBalance()) {
                    CurrencyUtils.setAmountText((TextViewMasked) binding.B, Math.abs(totals.balanceAmount), "-", currency);
                    ((TextViewMasked) binding.B).setVisibility(View.VISIBLE);
                } else {
                    ((TextViewMasked) binding.B).setVisibility(View.GONE);
                }
                ((TextViewMasked) binding.z).setVisibility(View.GONE);
                ((TextViewMasked) binding.C).setVisibility(View.GONE);
                break;
        }
    }
}
