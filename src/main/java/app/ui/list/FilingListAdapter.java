/*
 * Turns filing items into rows of a paged, sectioned RecyclerView list. onCreateViewHolder
 * inflates a load-more layout for view type 1 and a filing row layout for every other type.
 * onBindViewHolder fills only the filing rows, reading named fields from the item, formatting them
 * through resource templates and writing them into the row binding.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.CurrencyDictionary;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.FilingItem;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class FilingListAdapter extends SectionedListAdapter {
    /**
     * The page size is passed unchanged to SectionedListAdapter.
     */
    public FilingListAdapter(int pageSize) {
        super(pageSize);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // view type 1 is the "load more" row
        if (getItemViewType(position) != 1) {
            // Both casts assume that a position whose view type is not 1 holds a FilingItem and
            // that its holder came from onCreateViewHolder as a DocumentRowHolder.
            final FilingItem item = (FilingItem) getItem(position);
            final DocumentRowHolder vh = (DocumentRowHolder) viewHolder;
            final BaseAbstractField dateField = item.getMetaField("FilingDateFrom");
            // If the meta field is missing or its value cannot be converted, null goes on to
            // formatDateOrDash rather than a numeric default.
            Long dateFrom = dateField != null ? FormUtils.objectToLongOrDefault(dateField.value, null) : null;
            final Context context = vh.itemView.getContext();
            final String dateFromStr = ResourceStrings.format(context, ResourceIds.filingItemDateTmpl, DateUtils.formatDateOrDash(dateFrom));
            String regNumber = item.getStringValue("FilingDocumentNumber");
            String docType = item.getStringValue("FilingDocumentType");
            // The raw type is replaced by the template filled with the type first and the
            // registration number second.
            docType = ResourceStrings.format(context, ResourceIds.docTypeNumberTmpl, docType, regNumber);
            // The stored currency value is mapped to an alpha code once, and both amount texts
            // below use it.
            String curCode = CurrencyDictionary.getInstance().getAlphaCode(item.getStringValue("FilingDocumentCurrency"));
            double amount = item.getDoubleValue("FilingDocumentAmount");
            String receiverName = item.getStringValue("FilingReceiver");
            // The remaining amount becomes a string before it goes into its template, so the call
            // at 53 gets finished text, while the call at 52 gets the raw double.
            final String remainder = AmountFormat.formatAmount(item.getDoubleValue("FilingRemainingAmount"),
                    null, -1, -1);
            final String remainderStr = ResourceStrings.format(context, ResourceIds.filingItemRemainingAmountTmpl, remainder);
            final app.ui.list.RowBinding binding = vh.binding;
            ((StyledAppCompatTextView) binding.z).setText(dateFromStr);
            ((StyledAppCompatTextView) binding.D).setText(receiverName);
            ((StyledAppCompatTextView) binding.A).setText(docType);
            CurrencyUtils.setAmountText((StyledAppCompatTextView) binding.y, amount, null, curCode);
            CurrencyUtils.setAmountWithCurrencyText((StyledAppCompatTextView) binding.E, remainderStr, curCode);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.filing_list_item, parent, false);
            return new DocumentRowHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
        return new LoadMoreViewHolder(view);
    }
}
