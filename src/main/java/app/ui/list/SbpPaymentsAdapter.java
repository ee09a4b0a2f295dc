/*
 * Lists Sbp payment history in sections through GroupMergingAdapter, mapping each item to one of
 * seven row kinds. getItemViewType decides first by position (categories at 0, footer at the end),
 * then by item class, then by document type string. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the item to its structure class. An optional
 * SbpPaymentSelection controls checkboxes on fast-pay rows; setItems resets it, and setItem
 * updates it when the last section changes. categoryListener is copied into the categories row
 * when that row is created.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.SectionItem;
import app.history.viewholder.CreateQRCodeB2BViewHolder;
import app.history.viewholder.CreateQRCodeViewHolder;
import app.history.viewholder.PaymentViewHolder;
import app.history.viewholder.SbpB2BPaymentViewHolder;
import app.model.AmountTotals;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.selection.SbpPaymentSelection;
import app.ui.screens.ResultCallback;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.view.NonScrollableListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SbpPaymentsAdapter extends GroupMergingAdapter {
    public ResultCallback categoryListener;
    public SbpPaymentSelection selection;
    public int sideMargin;

    @Override
    public boolean isMergeable(String str) {
        // True only for the exact key "Items"; null and every other string give false.
        return "Items".equals(str);
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 is the categories row only when items holds at least two entries.
        if (this.items.size() > 1 && i == 0) {
            return 3;
        }
        if (i == getItemCount() - 1 && this.showFooter) {
            return 1;
        }
        Object item = getItem(i);
        if (item instanceof AmountTotals) {
            return 2;
        }
        // Items that reach this point are cast to BaseStructure. Example: "SystemFastPayBack" and
        // "SystemFastPay" both give 4, while an unlisted type gives 0, which is bound as a QR code
        // petition.
        String documentType = ((BaseStructure) item).getDocumentType();
        switch (documentType) {
            case "SystemFastB2BPay":
                return 5;
            case "SystemFastPayBack":
            case "SystemFastPay":
                return 4;
            case "SystemFastPayB2BQR":
                return 6;
            default:
                return 0;
        }
    }

    public SbpPaymentsAdapter(int i) {
        super(i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.sideMargin = recyclerView.getResources().getDimensionPixelSize(DimenRes.page_side_margin);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // 1 is load-more, 2 is the currency header, 3 is the categories, 4 is a fast-pay payment,
        // 5 is B2B, 6 is a B2B QR petition, and any other type is a QR code petition.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i == 5) {
                            return new SbpB2BPaymentViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.sbp_b2b_payment_list_item, (ViewGroup) recyclerView, false), false);
                        }
                        if (i != 6) {
                            return new CreateQRCodeViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.sbp_create_qr_code_petition_list_item, (ViewGroup) recyclerView, false));
                        }
                        return new CreateQRCodeB2BViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.sbp_create_qr_code_b2b_petition_list_item, (ViewGroup) recyclerView, false));
                    }
                    return new PaymentViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.sbp_payment_list_item, (ViewGroup) recyclerView, false), false);
                }
                View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.categories_docs_count_layout, (ViewGroup) recyclerView, false);
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) inflate.getLayoutParams();
                // The margins align the categories list with the page side margin cached in
                // onAttachedToRecyclerView.
                layoutParams.rightMargin = layoutParams.leftMargin = this.sideMargin;
                ResultCallback listener = this.categoryListener;
                EmptyViewHolder3 categoriesHolder = new EmptyViewHolder3(inflate);
                (categoriesHolder.binding = new app.ui.list.ListViewBinding((NonScrollableListView) inflate)).y = listener;
                return categoriesHolder;
            }
            TextViewHolder3 headerHolder = new TextViewHolder3(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.my_docs_header_list_item, (ViewGroup) recyclerView, false));
            // The text view is looked up once here and reused on every bind of this holder.
            headerHolder.textView = (TextView) headerHolder.itemView.findViewById(ViewIds.date);
            return headerHolder;
        }
        View loadMoreView = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_load_more, recyclerView, false);
        return new LoadMoreViewHolder(loadMoreView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Stays false unless the checkbox is shown and the payment counts as selected.
        boolean selected = false;
        switch (getItemViewType(i)) {
            // The totals header shows only the currency, written into the date text view.
            case 2:
                ((TextViewHolder3) viewHolder).textView.setText(((AmountTotals) getItem(i)).currency);
                return;
            case 3:
                ((EmptyViewHolder3) viewHolder).binding.showCategories((HashMap) getItem(i));
                return;
            case 4:
                PaymentViewHolder paymentViewHolder = (PaymentViewHolder) viewHolder;
                SbpPayment sbpPayment = (SbpPayment) getItem(i);
                SbpPaymentSelection sbpPaymentSelection = this.selection;
                // hideCheckbox is true when selection marks should not show: no selection, selection
                // inactive or not highlighted, or the payment cannot be selected.
                boolean hideCheckbox = sbpPaymentSelection == null || !sbpPaymentSelection.actionAvailable || !sbpPaymentSelection.highlighted || !sbpPaymentSelection.isSelectable(sbpPayment);
                // While inProgress, every visible checkbox is checked whatever selectedIds holds.
                if (!hideCheckbox && (this.selection.inProgress || this.selection.selectedIds.contains(sbpPayment.bankRecordId))) {
                    selected = true;
                }
                paymentViewHolder.bindPayment(sbpPayment, hideCheckbox, selected);
                return;
            case 5:
                ((SbpB2BPaymentViewHolder) viewHolder).bind((SbpB2BPayment) getItem(i));
                return;
            case 6:
                ((CreateQRCodeB2BViewHolder) viewHolder).bind((CreateQRCodeB2BPetition) getItem(i));
                return;
            // Type 0, the fallback from getItemViewType, is bound as a QR code petition; the
            // footer type has no case and binds nothing.
            case 0:
                ((CreateQRCodeViewHolder) viewHolder).bind((CreateQRCodePetition) getItem(i));
                return;
        }
    }

    @Override
    public void setItems(List list) {
        // Replaces the list directly instead of calling the base method, then clears any
        // selection.
        this.items = list;
        SbpPaymentSelection sbpPaymentSelection = this.selection;
        if (sbpPaymentSelection != null) {
            sbpPaymentSelection.reset();
        }
    }

    @Override
    public void setItem(int i, Object obj) {
        // The base call stores the value first, so the section read below is the new one.
        super.setItem(i, obj);
        // Only a change to the last section, with a selection present, updates the selection
        // state.
        if (i != this.items.size() - 1 || this.selection == null) {
            return;
        }
        // A null or empty value clears ready and refreshes the menu; the scan below can set ready
        // again.
        if (obj == null || ((obj instanceof List) && ((List) obj).size() == 0)) {
            SbpPaymentSelection selection = this.selection;
            selection.ready = false;
            selection.updateMenu();
        }
        SbpPaymentSelection sbpPaymentSelection = this.selection;
        // The last item is cast to SectionItem and its second field is read as that section's
        // list; only this section is scanned.
        List payments = (List) ((SectionItem) this.items.get(i)).second;
        if (sbpPaymentSelection.canSelect() && !sbpPaymentSelection.ready) {
            Iterator it = payments.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                // The first selectable SbpPayment sets ready and refreshes the menu once; there is
                // no massPayment check here.
                if (next instanceof SbpPayment && sbpPaymentSelection.isSelectable((SbpPayment) next)) {
                    sbpPaymentSelection.ready = true;
                    sbpPaymentSelection.updateMenu();
                    break;
                }
            }
        }
        SbpPaymentSelection sbpPaymentSelection2 = this.selection;
        if (sbpPaymentSelection2.inProgress) {
            // During select-all, the section's payments are added so newly loaded rows join the
            // selection.
            sbpPaymentSelection2.addAll((List) ((SectionItem) this.items.get(i)).second);
        }
    }
}
